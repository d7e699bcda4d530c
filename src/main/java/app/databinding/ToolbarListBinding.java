/*
 * Declares the views of a toolbar list layout (app bar, toolbar, RecyclerView and empty-text
 * label) plus emptyVisible and progressVisible flags, which AppBarListBindingImpl turns into view
 * visibility. Callers change the flags only through the two abstract setters, which in
 * AppBarListBindingImpl also schedule the rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ToolbarListBinding extends ViewDataBinding {
    // variables
    protected boolean emptyVisible;
    /**
     * Like emptyVisible above, it starts false, and the binding pass reads it only after a setter
     * has stored a new value.
     */
    protected boolean progressVisible;

    public final RelativeLayout appBar;
    public final TextView emptyText;
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;

    protected ToolbarListBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RelativeLayout appBar, TextView emptyText, RecyclerView recyclerView, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.emptyText = emptyText;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }
    /**
     * Setters store the value, flag it dirty and request a rebind, so the view change shows at the
     * next binding pass rather than at the call.
     */
    public abstract void setProgressVisible(boolean progressVisible);
    public abstract void setEmptyVisible(boolean emptyVisible);
}
