/*
 * Binds a layout with an app bar, a swipe-refresh container, a RecyclerView, a progress view and a
 * loading widget, where the single loading variable shows or hides the content layout. The public
 * constructor lets mapBindings fill seven slots, and the private one casts them into
 * AppBarRefreshBinding. setLoading marks a dirty bit and requests a rebind, and executeBindings
 * turns the flagged value into VISIBLE or GONE on contentLayout.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.cyraren.lagusleep.R;

/**
 * Bit 0x1 is loading and 0x2 is invalidate-all.
 */
public class SwipeRefreshBindingImpl extends AppBarRefreshBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1 has no id entry, so mapBindings finds the content layout through the tag data
        // binding writes on views with expressions; the other five views come by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 2);
        sViewsWithIds.put(R.id.swipe_container, 3);
        sViewsWithIds.put(R.id.recyclerview, 4);
        sViewsWithIds.put(R.id.progress_view, 5);
        sViewsWithIds.put(R.id.myLayoutLoading, 6);
    }
    // views
    private final CoordinatorLayout rootLayout;

    public SwipeRefreshBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 7 covers the root slot and slots 1 through 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SwipeRefreshBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows AppBarRefreshBinding's parameters: slot 6 (myLayoutLoading) is the
        // second argument, ahead of the content layout in slot 1.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (vellaro.bananaone.ui.widget.LoadingWidget) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
        );
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clearing the content layout's tag after lookup removes the marker mapBindings used to
        // find it.
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 replaces the all-ones start value, so the next pass applies
                // loading once.
                dirtyFlags = 0x2l;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean loading = this.loading;
        int contentLayoutLoadingGone = 0;

        // 0x3 matches a loading change or a full refresh. Example: the first pass after
        // construction sees 0x2 with loading still false, so contentLayout becomes GONE;
        // setLoading(true) then sets 0x1 and the next pass makes it VISIBLE.
        if ((dirtyFlags & 0x3l) != 0) {
            if((dirtyFlags & 0x3l) != 0) {
                if(loading) {
                        dirtyFlags |= 0x8l;
                }
                else {
                        dirtyFlags |= 0x4l;
                }
            }
            // read loading ? View.VISIBLE : View.GONE
            contentLayoutLoadingGone = loading ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x3l) != 0) {
            // GONE also frees the content layout's space while loading is false.
            this.contentLayout.setVisibility(contentLayoutLoadingGone);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        if (3 == variableId) {
            // The cast unboxes, so a null value throws NullPointerException; ids other than 3
            // return false.
            setLoading((Boolean) variable);
            return true;
        }
        return false;
    }

    public void setLoading(boolean loading) {
        // Storing the field before setting 0x1 means the pass that sees the bit reads the new
        // value; notifyPropertyChanged(3) uses the same id setVariable accepts.
        this.loading = loading;
        synchronized(this) {
            dirtyFlags |= 0x1l;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
