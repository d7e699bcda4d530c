/*
 * Binds the loading list layout and keeps the visibility of loadMoreLayout in step with
 * loadingMore. setLoadingMore, or setVariable with id 6, stores the flag, sets bit 0x1 under the
 * lock and requests a rebind; invalidateAll sets bit 0x2 instead. executeBindings takes and clears
 * the flags together and, when either bit is set, shows the row for true and hides it for false.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyraren.lagusleep.R;
import com.cyraren.lagusleep.ui.widget.LoadingLayout;

/**
 * Binds the loading list layout. The inner linear layout is hidden or shown from the loadingMore field.
 */
@SuppressWarnings("all")
public class LoadingSwipeRecyclerLayoutBinding extends LoadingSwipeRecyclerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 5 are found by these IDs; slot 0 (root) and slot 1 (load-more row) come from
        // binding tags, six slots in all.
        sViewsWithIds.put(R.id.swipe_container, 2);
        sViewsWithIds.put(R.id.recyclerview, 3);
        sViewsWithIds.put(R.id.progress_view, 4);
        sViewsWithIds.put(R.id.myLoadingWidget, 5);
    }

    private final LinearLayout rootLayout;
    /**
     * Replaced by 2 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public LoadingSwipeRecyclerLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and reset happen under one lock, so a setLoadingMore call during this
            // pass leaves bit 0x1 set for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean loadingMore = this.loadingMore;
        // loadingMore true makes the layout VISIBLE.
        int loadingMoreViewVISIBLEViewGONE = (loadingMore) ? View.VISIBLE : View.GONE;
        // Example: setLoadingMore(true) gives a snapshot of 1, and 1 & 3 is nonzero, so the row
        // becomes VISIBLE; a snapshot of 0 leaves the row unchanged.
        if ((dirtyFlags & 0x3L) != 0) {
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= (loadingMore) ? 0x8L: 0x4L;
            }
        if((dirtyFlags & 0x3L) != 0) {
            this.loadMoreLayout.setVisibility(loadingMoreViewVISIBLEViewGONE);
        }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 2 forces the visibility pass. With loadingMore at its default false, the inner layout
            // becomes GONE.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    private LoadingSwipeRecyclerLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (LoadingLayout) bindings[5]
            , (ProgressBar) bindings[4]
            , (RecyclerView) bindings[3]
            , (SwipeRefreshLayout) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.loadMoreLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        if (6 == variableId) {
            // A null Boolean throws NullPointerException when unboxed; any other id returns false.
            setLoadingMore((Boolean) variable);
            return true;
        }
        return false;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        synchronized(this) {
            mDirtyFlags |= 1L;
        }
        // Id 6 is the same id that setVariable accepts for this property.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields to react to.
        return false;
    }
}
