package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyraren.lagusleep.R;

/**
 * Binding for the file details dialog's seven text views. No variables are declared, so binding
 * only tracks a pending flag.
 */
@SuppressWarnings("all")
public class DialogFileDetailsBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 7 must match the casts in the constructor. Slot 0 is the root.
        sViewsWithIds.put(R.id.file_name, 1);
        sViewsWithIds.put(R.id.file_path, 2);
        sViewsWithIds.put(R.id.file_size, 3);
        sViewsWithIds.put(R.id.file_format, 4);
        sViewsWithIds.put(R.id.track_length, 5);
        sViewsWithIds.put(R.id.bitrate, 6);
        sViewsWithIds.put(R.id.sampling_rate, 7);
    }

    @NonNull
    public final TextView bitrate;
    @NonNull
    public final TextView fileFormat;
    @NonNull
    public final TextView fileName;
    @NonNull
    public final TextView filePath;
    @NonNull
    public final TextView fileSize;
    @NonNull
    public final TextView samplingRate;
    @NonNull
    public final TextView trackLength;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * All bits set means a bind is pending before the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public DialogFileDetailsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the array size: the root plus seven mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private DialogFileDetailsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast reads the slot given in sViewsWithIds. For example, bitrate is slot 6.
        this.bitrate = (TextView) bindings[6];
        this.fileFormat = (TextView) bindings[4];
        this.fileName = (TextView) bindings[1];
        this.filePath = (TextView) bindings[2];
        this.fileSize = (TextView) bindings[3];
        this.samplingRate = (TextView) bindings[7];
        this.trackLength = (TextView) bindings[5];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag that marked the root for binding lookup.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flags are shared across threads, so access holds this lock.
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
        // There are no variables to set, so any id is reported as handled.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Binding has no work, so this just marks it clean.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
