/*
 * Declares the views of a control that swaps a button for a progress display (the button, a
 * container, a progress bar and a message text) plus a loading variable. ProgressButtonBindingImpl
 * stores loading through setLoading and shows either the button or the container depending on it.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ProgressButtonBinding extends ViewDataBinding {
    // variables
    protected boolean loading;

    public final Button button;
    public final LinearLayout container;
    public final ProgressBar progressBar;
    public final TextView messageText;

    protected ProgressButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button button, LinearLayout container, ProgressBar progressBar, TextView messageText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.container = container;
        this.progressBar = progressBar;
        this.messageText = messageText;
    }
    public abstract void setLoading(boolean loading);
    /**
     * Returns the last value passed to setLoading, even if the pass that applies it has not run
     * yet.
     */
    public boolean getLoading() {
        return loading;
    }
}
