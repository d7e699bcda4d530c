/*
 * Locates the cutter layout's eighteen named views and hands them to AbstractCutterBinding; there
 * are no binding variables or expressions. The public constructor asks mapBindings for a 19-slot
 * array, and the private one casts each slot into the parent constructor. The dirty-flag methods
 * only track whether the binding pass, which has nothing to apply, is still due.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.cyraren.lagusleep.R;

public class CutterBindingImpl extends AbstractCutterBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Every non-root view has an id entry, slots 1 through 18, so mapBindings finds all of
        // them by id; slot 0 is left for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.waveform, 2);
        sViewsWithIds.put(R.id.startmarker, 3);
        sViewsWithIds.put(R.id.endmarker, 4);
        sViewsWithIds.put(R.id.info, 5);
        sViewsWithIds.put(R.id.mark_start, 6);
        sViewsWithIds.put(R.id.starttext, 7);
        sViewsWithIds.put(R.id.mark_end, 8);
        sViewsWithIds.put(R.id.endtext, 9);
        sViewsWithIds.put(R.id.guideline1, 10);
        sViewsWithIds.put(R.id.guideline2, 11);
        sViewsWithIds.put(R.id.guideline3, 12);
        sViewsWithIds.put(R.id.guideline4, 13);
        sViewsWithIds.put(R.id.myButtonSave, 14);
        sViewsWithIds.put(R.id.myButtonPrev, 15);
        sViewsWithIds.put(R.id.myPlayPauseView, 16);
        sViewsWithIds.put(R.id.myButtonNext, 17);
        sViewsWithIds.put(R.id.myButtonRefresh, 18);
    }
    // views
    private final LinearLayout rootLayout;

    public CutterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 19 is slot 0 plus the eighteen mapped ids; adding a view needs both a new id entry and a
        // larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private CutterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers must match the id map: slot 4 is endmarker and becomes endMarker, slot 3
        // startmarker becomes startMarker, and slot 14 myButtonSave becomes saveButton. Swapping
        // two slots of the same type, such as two ImageButtons, still compiles but binds the wrong
        // view.
        super(bindingComponent, root, 0
            , (com.cyraren.lagusleep.ui.widget.mp3cutter.MarkerView) bindings[4]
            , (android.widget.EditText) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageButton) bindings[17]
            , (android.widget.ImageButton) bindings[15]
            , (android.widget.ImageButton) bindings[18]
            , (android.widget.ImageButton) bindings[14]
            , (com.cyraren.lagusleep.ui.widget.playpause.MaterialPlayPauseButton) bindings[16]
            , (com.cyraren.lagusleep.ui.widget.mp3cutter.MarkerView) bindings[3]
            , (android.widget.EditText) bindings[7]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (com.cyraren.lagusleep.ui.widget.mp3cutter.WaveformView) bindings[2]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's lookup tag is cleared before setRootTag stores this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because the pass has nothing to recompute; it only marks that
                // a pass is due.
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
        // With no expressions to evaluate, the pass just clears the flag, which makes
        // hasPendingBindings return false afterwards.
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
