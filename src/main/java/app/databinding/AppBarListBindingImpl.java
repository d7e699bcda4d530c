/*
 * Binds a list layout whose progress bar and empty-text label follow two boolean variables. The
 * public constructor has mapBindings collect six views into an array, and the private one hands
 * four of them to ToolbarListBinding and keeps the root and progress bar itself. Setters record a
 * bit in dirtyFlags (0x1 empty, 0x2 progress, 0x4 everything) and request a rebind.
 * executeBindings later takes the bits and turns each flagged boolean into VISIBLE or GONE on its
 * view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import com.cyraren.lagusleep.R;

public class AppBarListBindingImpl extends ToolbarListBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id that mapBindings should look up to its slot: appbar to 3, toolbar to 4,
     * recyclerview to 5. Slots 1 and 2 are missing, so mapBindings finds the progress bar and
     * empty text through the tags data binding writes on views that have expressions.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.recyclerview, 5);
    }
    // views
    private final LinearLayout rootLayout;
    private final ProgressBar progressBar;

    public AppBarListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 6 sizes the bindings array for slot 0 (the root) plus the five views; a slot
        // of 6 or more would fall outside it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AppBarListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow ToolbarListBinding's parameter order (appBar, emptyText,
        // recyclerView, toolbar). The 0 tells ViewDataBinding that no observable fields are
        // tracked, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clearing the tags once the views are found removes the markers mapBindings used to
        // locate them.
        this.rootLayout.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[1];
        this.progressBar.setTag(null);
        this.emptyText.setTag(null);
        setRootTag(root);
        // Queues the first full pass, so each visibility is applied once even if no setter is ever
        // called.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough, since 0x4 alone makes executeBindings
                // update both views.
                dirtyFlags = 0x4l;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including the all-ones start value before the first pass.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setProgressVisible(boolean progressVisible) {
        // The field is written before the bit is set, so the pass that sees 0x2 also sees the new
        // value; notifyPropertyChanged(1) reports the change under the same id setVariable
        // accepts.
        this.progressVisible = progressVisible;
        synchronized(this) {
            dirtyFlags |= 0x2l;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setEmptyVisible(boolean emptyVisible) {
        // Same order as setProgressVisible, with bit 0x1 and variable id 2.
        this.emptyVisible = emptyVisible;
        synchronized(this) {
            dirtyFlags |= 0x1l;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the flags under the setters' lock keeps a bit set during this pass
        // for the next pass instead of wiping it after the copy.
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean emptyVisible = this.emptyVisible;
        boolean progressVisible = this.progressVisible;
        int emptyVisibleViewVISIBLEViewGONE = 0;
        int progressVisibleViewVISIBLEViewGONE = 0;

        // 0x5 tests the empty bit or the full-refresh bit. Example: setEmptyVisible(true) alone
        // leaves 0x1, so 0x1 & 0x5 is set and 0x1 & 0x6 is not, and only emptyText changes, to
        // VISIBLE.
        if ((dirtyFlags & 0x5l) != 0) {
            if((dirtyFlags & 0x5l) != 0) {
                if(emptyVisible) {
                        dirtyFlags |= 0x40l;
                }
                else {
                        dirtyFlags |= 0x20l;
                }
            }
            // read emptyVisible ? View.VISIBLE : View.GONE
            emptyVisibleViewVISIBLEViewGONE = emptyVisible ? View.VISIBLE : View.GONE;
        }
        // 0x6 tests the progress bit or the full-refresh bit; GONE rather than INVISIBLE lets the
        // hidden progress bar give up its space.
        if ((dirtyFlags & 0x6l) != 0) {
            if((dirtyFlags & 0x6l) != 0) {
                if(progressVisible) {
                        dirtyFlags |= 0x10l;
                }
                else {
                        dirtyFlags |= 0x8l;
                }
            }
            // read progressVisible ? View.VISIBLE : View.GONE
            progressVisibleViewVISIBLEViewGONE = progressVisible ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x6l) != 0) {
            this.progressBar.setVisibility(progressVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x5l) != 0) {
            this.emptyText.setVisibility(emptyVisibleViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // The Boolean casts unbox, so a null value throws NullPointerException and a non-Boolean
        // throws ClassCastException; unknown ids return false to report that nothing was set.
        if (1 == variableId) {
            setProgressVisible((Boolean) variable);
            return true;
        }
        if (2 == variableId) {
            setEmptyVisible((Boolean) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
