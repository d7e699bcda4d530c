/*
 * Holds final references to a LoadingLayout and a RecyclerView for a list screen; it declares no
 * bindable variables, so LoadingListBindingImpl only has to locate and pass both views.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cyraren.lagusleep.ui.widget.LoadingLayout;

public abstract class LoadingListBinding extends ViewDataBinding {
    public final LoadingLayout loadingLayout;
    public final RecyclerView recyclerView;

    protected LoadingListBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LoadingLayout loadingLayout, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loadingLayout = loadingLayout;
        this.recyclerView = recyclerView;
    }
}
