package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cyraren.lagusleep.R;

/**
 * Shows either the text view or the recycler view, depending on the empty flag.
 */
@SuppressWarnings("all")
public class FragmentDetailBinding extends EmptyStateView {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The recycler view is slot 2. The text view in slot 1 has no id and is found by its
        // binding tag instead.
        sViewsWithIds.put(R.id.recyclerview, 2);
    }

    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    /**
     * Bit 1 means empty changed and bit 2 means a full rebind. All bits set forces both on the
     * first bind.
     */
    private long mDirtyFlags = -1L;

    public FragmentDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[2]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 2 is the full-rebind bit. Bit 1 is kept for changes to empty.
            mDirtyFlags = 2L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 4 is the only variable and routes to setEmpty. A null value fails when it is unboxed.
        if (4 == variableId) {
            setEmpty((Boolean) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setEmpty(boolean empty) {
        // Stored before the flag is raised, so the next executeBindings reads the new value.
        this.mEmpty = empty;
        synchronized(this) {
            mDirtyFlags |= 1L;
        }
        // Uses the same id 4 that setVariable accepts.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives during
            // binding schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean empty = mEmpty;
        // 0x3 covers both bits: empty changed, or a full rebind.
        if ((dirtyFlags & 0x3L) != 0) {
            // Exactly one of the two views is shown. Empty shows the text, otherwise the list.
            this.mboundView1.setVisibility(empty ? View.VISIBLE : View.GONE);
            this.recyclerview.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }
}
