package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyraren.lagusleep.R;

/**
 * Binding for the file save dialog: a name field and two buttons. It has no variables.
 */
@SuppressWarnings("all")
public class DialogFileSaveBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot numbers here must match the casts below. Slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.myDeitTextName, 1);
        sViewsWithIds.put(R.id.myButtonSave, 2);
        sViewsWithIds.put(R.id.myButtonCancel, 3);
    }

    @NonNull
    public final Button myButtonCancel;
    @NonNull
    public final Button myButtonSave;
    @NonNull
    public final EditText myDeitTextName;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * All bits set so a bind is pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public DialogFileSaveBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the array size: the root plus three mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private DialogFileSaveBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0);
        this.myButtonCancel = (Button) bindings[3];
        this.myButtonSave = (Button) bindings[2];
        this.myDeitTextName = (EditText) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag used to find the root during mapping.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Guards the flags against access from other threads.
        synchronized(this) {
            mDirtyFlags = 1L;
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
        // There are no variables, so every id is accepted and ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the pending flag, since nothing is bound.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
