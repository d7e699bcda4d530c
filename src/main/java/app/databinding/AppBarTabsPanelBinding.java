/*
 * Binds the app bar panel layout: it locates the views, passes them to AppBarTabsBinding, and
 * switches the visibility of the button and tab strip from showButtons. Setters and invalidateAll
 * mark mDirtyFlags under the object lock and request a rebind; executeBindings takes and clears
 * the flags in one locked step and updates visibility when bit 0x1 or 0x2 is set. The constructor
 * ends in invalidateAll, so a first pass runs even if showButtons is never set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.cyraren.lagusleep.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

@SuppressWarnings("all")
public class AppBarTabsPanelBinding extends AppBarTabsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 3 and 4 are found by these view IDs; slots 0 to 2 (root, tabs, button) come from
        // binding tags, which the private constructor then clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 3);
        sViewsWithIds.put(R.id.viewPager, 4);
    }

    private final LinearLayout rootLayout;
    /**
     * The constructor's invalidateAll overwrites this starting value with 2 before any pass.
     */
    private long mDirtyFlags = -1L;

    public AppBarTabsPanelBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public void setShowButtons(boolean showButtons) {
        this.showButtons = showButtons;
        synchronized(this) {
            mDirtyFlags |= 1L     ;
        }
        // Id 5 matches the id that setVariable routes to this setter.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under one lock means a setter call arriving mid-pass sets a fresh
        // bit and causes another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // the button is shown when the flag is set, the tabs otherwise
        boolean showButtons = this.showButtons;
        // With showButtons true the tabs get GONE and the button VISIBLE.
        int showButtonsViewGONEViewVISIBLE = (showButtons) ? View.GONE : View.VISIBLE;
        int showButtonsViewVISIBLEViewGONE = (showButtons) ? View.VISIBLE : View.GONE;
        // Example: after setShowButtons(true) the snapshot is 1, and 1 & 3 is nonzero, so the
        // button turns VISIBLE and the tabs GONE; a snapshot of 0 touches neither view.
        if ((dirtyFlags & 0x3L) != 0) {
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= (showButtons) ? 0x8L: 0x4L;
                dirtyFlags |= (showButtons) ? 0x20L: 0x10L;
            }
        if((dirtyFlags & 0x3L) != 0) {
            this.button.setVisibility(showButtonsViewVISIBLEViewGONE);
            this.tabLayout.setVisibility(showButtonsViewGONEViewVISIBLE);
        }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 2 forces the visibility update even if setShowButtons was never called; showButtons
            // then defaults to false.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    private AppBarTabsPanelBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppBarLayout) bindings[3]
            , (Button) bindings[2]
            , (TabLayout) bindings[1]
            , (ViewPager) bindings[4]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.button.setTag(null);
        this.tabLayout.setTag(null);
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
        if (5 == variableId) {
            // A null value fails when unboxed and throws NullPointerException; any other id
            // returns false as not handled.
            setShowButtons((Boolean) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since the local field count is 0.
        return false;
    }
}
