/*
 * Binds the full player layout, whose root is a linear layout, to the view fields of
 * PlayerBaseBinding. mapBindings fills 24 slots: slot 0 is the root, found by its binding tag, and
 * slots 1 to 23 are found by the view IDs in the static table. The private constructor casts each
 * slot to its type and passes the slots in the base's parameter order. With no variables, the
 * dirty flag only records whether the pass scheduled by the constructor's invalidateAll has run.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyraren.lagusleep.R;
import com.cyraren.lagusleep.ui.widget.MyDiskView;
import com.cyraren.lagusleep.ui.widget.playpause.MaterialPlayPauseButton;

import vellaro.bananaone.ui.widget.medium.AdaptiveNativeAdsLayout;

@SuppressWarnings("all")
public class PlayerFlipperBinding extends PlayerBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each slot number here is an index into the array that the private constructor casts;
        // changing one means changing the matching cast.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.myViewFlipper, 1);
        sViewsWithIds.put(R.id.myLayoutFront, 2);
        sViewsWithIds.put(R.id.myDiskView, 3);
        sViewsWithIds.put(R.id.myNativeAdsLayout, 4);
        sViewsWithIds.put(R.id.myTextViewMediaTitle, 5);
        sViewsWithIds.put(R.id.myTextViewMediaDes, 6);
        sViewsWithIds.put(R.id.myImageButtonRingtone, 7);
        sViewsWithIds.put(R.id.myImageButtonDefaultAlarm, 8);
        sViewsWithIds.put(R.id.myImageButtonDefaultNotification, 9);
        sViewsWithIds.put(R.id.myImageButtonMore, 10);
        sViewsWithIds.put(R.id.curTimeTv, 11);
        sViewsWithIds.put(R.id.mBigSeekbar, 12);
        sViewsWithIds.put(R.id.durationTv, 13);
        sViewsWithIds.put(R.id.guideline1, 14);
        sViewsWithIds.put(R.id.guideline2, 15);
        sViewsWithIds.put(R.id.guideline3, 16);
        sViewsWithIds.put(R.id.guideline4, 17);
        sViewsWithIds.put(R.id.myButtonShuffle, 18);
        sViewsWithIds.put(R.id.myButtonPrev, 19);
        sViewsWithIds.put(R.id.myPlayPauseView, 20);
        sViewsWithIds.put(R.id.myProgressBarLoading, 21);
        sViewsWithIds.put(R.id.myButtonNext, 22);
        sViewsWithIds.put(R.id.myButtonRepeat, 23);
    }

    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    public PlayerFlipperBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is the slot count: the root plus the 23 IDs.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the pending flag; no expression touches the views.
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

    private PlayerFlipperBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // Example: slot 12 (mBigSeekbar) becomes bigSeekBar, slot 22 (myButtonNext) becomes
        // nextButton and slot 1 (myViewFlipper) becomes viewFlipper, even though the table lists
        // the slots in a different order from these parameters.
        super(bindingComponent, root, 0
            , (TextView) bindings[11]
            , (TextView) bindings[13]
            , (Guideline) bindings[14]
            , (Guideline) bindings[15]
            , (Guideline) bindings[16]
            , (Guideline) bindings[17]
            , (SeekBar) bindings[12]
            , (ImageButton) bindings[22]
            , (ImageButton) bindings[19]
            , (ImageButton) bindings[23]
            , (ImageButton) bindings[18]
            , (MyDiskView) bindings[3]
            , (ImageButton) bindings[8]
            , (ImageButton) bindings[9]
            , (ImageButton) bindings[10]
            , (ImageButton) bindings[7]
            , (ConstraintLayout) bindings[2]
            , (AdaptiveNativeAdsLayout) bindings[4]
            , (MaterialPlayPauseButton) bindings[20]
            , (ProgressBar) bindings[21]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (RelativeLayout) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's binding tag is cleared once the root has been found.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag, so hasPendingBindings returns true until the first executeBindings.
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
        // Any id is reported as handled and the value is ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, since the local field count passed up is 0.
        return false;
    }
}
