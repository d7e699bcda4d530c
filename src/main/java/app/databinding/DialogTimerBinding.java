package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyraren.lagusleep.R;

/**
 * Binding for the timer dialog: a seek bar and three text views. It has no variables.
 */
@SuppressWarnings("all")
public class DialogTimerBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // View id to slot mapping. The constructor casts must use the same slots, and slot 0 is
        // the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.myTextViewTime, 1);
        sViewsWithIds.put(R.id.mSeekbar, 2);
        sViewsWithIds.put(R.id.myTextViewCancel, 3);
        sViewsWithIds.put(R.id.myTextViewSetTimer, 4);
    }

    @NonNull
    public final SeekBar mSeekbar;
    @NonNull
    public final TextView myTextViewCancel;
    @NonNull
    public final TextView myTextViewSetTimer;
    @NonNull
    public final TextView myTextViewTime;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Every bit set, so hasPendingBindings is true before the first bind.
     */
    private long mDirtyFlags = -1L;

    public DialogTimerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the array size: the root plus four mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private DialogTimerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0);
        // The seek bar is slot 2, as mapped above.
        this.mSeekbar = (SeekBar) bindings[2];
        this.myTextViewCancel = (TextView) bindings[3];
        this.myTextViewSetTimer = (TextView) bindings[4];
        this.myTextViewTime = (TextView) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag that marked the root for binding lookup.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flags are read and written under this lock because callers may be on different threads.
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
        // There are no variables, so any id is reported as handled.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No bindings to apply. This only clears the pending flag.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
