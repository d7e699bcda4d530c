/*
 * Holds one ViewStubProxy, through which callers reach a stubbed view, and its binding if it has
 * one, once the stub is inflated; it declares no variables.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SingleViewBinding extends ViewDataBinding {
    public final androidx.databinding.ViewStubProxy dataView;

    protected SingleViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        androidx.databinding.ViewStubProxy dataView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dataView = dataView;
    }
}
