/*
 * Binds a button/progress layout where one loading variable shows either the button or its
 * container. The public constructor lets mapBindings fill five slots, the private one casts them
 * into ProgressButtonBinding, and setLoading sets dirty bit 0x1 and requests a rebind.
 * executeBindings then applies opposite visibilities to the two views, with 0x2 standing for a
 * full refresh.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.cyraren.lagusleep.R;

public class ProgressButtonBindingImpl extends ProgressButtonBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only the message text (slot 3) and progress bar (slot 4) are found by id; the container
        // (slot 1) and button (slot 2) are absent, so mapBindings locates them by the tags data
        // binding places on views with expressions.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.myTextViewProgress, 3);
        sViewsWithIds.put(R.id.myProgressBar, 4);
    }
    // views
    private final RelativeLayout rootLayout;

    public ProgressButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ProgressButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.TextView) bindings[3]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Those two tags, like the root's, are cleared once lookup is done.
        this.button.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 makes the next pass apply loading to both views whatever its value.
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
    public void setLoading(boolean loading) {
        this.loading = loading;
        synchronized(this) {
            // The value is stored before 0x1 is set, so the pass that sees the bit reads the new
            // value; 3 is the same variable id setVariable accepts.
            dirtyFlags |= 0x1l;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean loading = this.loading;
        int loadingViewVISIBLEViewINVISIBLE = 0;
        int loadingViewINVISIBLEViewVISIBLE = 0;

        // 0x3 matches a loading change or a full refresh. Example: after setLoading(true) the
        // flags are 0x1, the button becomes INVISIBLE and the container VISIBLE; setLoading(false)
        // reverses them, and the first pass with loading false shows the button.
        if ((dirtyFlags & 0x3l) != 0) {
            // read loading ? View.VISIBLE : View.INVISIBLE
            loadingViewVISIBLEViewINVISIBLE = loading ? View.VISIBLE : View.INVISIBLE;
            // read loading ? View.INVISIBLE : View.VISIBLE
            loadingViewINVISIBLEViewVISIBLE = loading ? View.INVISIBLE : View.VISIBLE;
            if((dirtyFlags & 0x3l) != 0) {
                if(loading) {
                        dirtyFlags |= 0x8l;
                        dirtyFlags |= 0x20l;
                }
                else {
                        dirtyFlags |= 0x4l;
                        dirtyFlags |= 0x10l;
                }
            }

        }
        // batch finished
        if ((dirtyFlags & 0x3l) != 0) {
            // INVISIBLE rather than GONE keeps the hidden view's space, so swapping the two does
            // not shift the surrounding layout.
            this.button.setVisibility(loadingViewINVISIBLEViewVISIBLE);
            this.container.setVisibility(loadingViewVISIBLEViewINVISIBLE);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        if (3 == variableId) {
            // The cast unboxes, so a null value throws NullPointerException; other ids return
            // false.
            setLoading((Boolean) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
