package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for bindings that switch between a list and an empty-state view.
 */
public abstract class EmptyStateView extends ViewDataBinding {

    @NonNull
    public final RecyclerView recyclerview;

    /**
     * Stays false until setEmpty is called, so the list starts as the visible view.
     */
    protected boolean mEmpty;

    protected EmptyStateView(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView recyclerview
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerview = recyclerview;
    }

    public abstract void setEmpty(boolean empty);

    public boolean isEmpty() {
        return mEmpty;
    }
}
