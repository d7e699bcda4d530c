/*
 * Locates the player layout's twenty-three views by id (media title and description, action
 * buttons, time labels and seek bar, guidelines, playback controls, a disk view, a native ads
 * layout and a view flipper) and passes them to PlayerBaseBinding. It declares no variables or
 * expressions. The dirty flag only tracks whether the binding pass, which applies nothing, has run
 * since construction or the last invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.cyraren.lagusleep.R;

public class PlayerBinding extends PlayerBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // All twenty-three non-root views are found by id at slots 1 through 23, so mapBindings
        // needs no tags for them.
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
    // views
    private final LinearLayout rootLayout;

    public PlayerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 24 is the root slot plus slots 1 through 23; a new id entry needs this count raised as
        // well.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private PlayerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in PlayerBaseBinding's parameter order, not slot order: slot 11
        // (curTimeTv) and slot 13 (durationTv) go first, and slot 12 (mBigSeekbar) comes later as
        // the SeekBar. Many arguments share a type (eight ImageButtons, four Guidelines, four
        // TextViews), so swapping slots among them compiles but wires the wrong view.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[17]
            , (android.widget.SeekBar) bindings[12]
            , (android.widget.ImageButton) bindings[22]
            , (android.widget.ImageButton) bindings[19]
            , (android.widget.ImageButton) bindings[23]
            , (android.widget.ImageButton) bindings[18]
            , (com.cyraren.lagusleep.ui.widget.MyDiskView) bindings[3]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.ImageButton) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (vellaro.bananaone.ui.widget.medium.AdaptiveNativeAdsLayout) bindings[4]
            , (com.cyraren.lagusleep.ui.widget.playpause.MaterialPlayPauseButton) bindings[20]
            , (android.widget.ProgressBar) bindings[21]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
        );
        // The root's lookup tag is cleared before setRootTag stores this binding on the root view.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit suffices because the pass has nothing to recompute; it only marks
                // the pass as due.
                dirtyFlags = 0x1l;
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
    protected void executeBindings() {
        // With no expressions, clearing the flag is the whole pass.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
