/*
 * Abstract base binding for a container holding a progress bar and a text view, exposing each as a
 * final field set once by the constructor; LoadingProgressBinding supplies the views.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ProgressTextBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView textView;

    /**
     * No property or setter is declared; subclasses only supply the views.
     */
    protected ProgressTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout container
        , ProgressBar progressBar
        , TextView textView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.progressBar = progressBar;
        this.textView = textView;
    }

}
