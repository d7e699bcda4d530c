/*
 * Binds the mini player panel, which has a relative layout root, to the views
 * MiniPlayerBaseBinding takes: a small seek bar, play/pause and queue buttons, an icon image, an
 * offset panel, a right-hand linear layout, a loading progress bar, and title and description
 * texts. It defines no variables; invalidateAll sets a single dirty flag and requests a rebind,
 * and executeBindings only clears that flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyraren.lagusleep.R;
import com.cyraren.lagusleep.ui.widget.playpause.MaterialPlayPauseButton;
import com.makeramen.roundedimageview.RoundedImageView;

@SuppressWarnings("all")
public class PlayerPanelBinding extends MiniPlayerBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // mapBindings fills 10 slots: slot 0 is the root from its binding tag, and slots 1 to 9
        // come from these IDs.
        sViewsWithIds.put(R.id.myLayoutOffsetPanel, 1);
        sViewsWithIds.put(R.id.myLayoutRight, 2);
        sViewsWithIds.put(R.id.myImageButtonPlaying, 3);
        sViewsWithIds.put(R.id.myImageButtonQueue, 4);
        sViewsWithIds.put(R.id.myImageViewIcon, 5);
        sViewsWithIds.put(R.id.mSmallSeekbar, 6);
        sViewsWithIds.put(R.id.myProgressBarLoading, 7);
        sViewsWithIds.put(R.id.myTextViewMediaTitle, 8);
        sViewsWithIds.put(R.id.myTextViewMediaDes, 9);
    }

    private final RelativeLayout rootLayout;
    private long mDirtyFlags = -1L;

    public PlayerPanelBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to apply; clearing the flag ends the pending state.
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    private PlayerPanelBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // The slots are passed in MiniPlayerBaseBinding's parameter order, not slot order: for
        // instance, slot 6 (mSmallSeekbar) comes first and slot 8 (the title) comes last.
        super(bindingComponent, root, 0
            , (SeekBar) bindings[6]
            , (MaterialPlayPauseButton) bindings[3]
            , (ImageButton) bindings[4]
            , (RoundedImageView) bindings[5]
            , (RelativeLayout) bindings[1]
            , (LinearLayout) bindings[2]
            , (ProgressBar) bindings[7]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's binding tag is cleared after the lookup.
        this.rootLayout.setTag(null);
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
        // Reports every id as handled and discards the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
