/*
 * Holds final references to every view of the cutter layout: the waveform, the start and end
 * markers with their text fields and labels, an info label, four layout guidelines, the toolbar
 * and the save, previous, play/pause, next and refresh buttons. It extends ViewDataBinding but
 * declares no bindable variables. A concrete subclass such as CutterBindingImpl only has to locate
 * these views once and pass them up through the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.cyraren.lagusleep.ui.widget.mp3cutter.MarkerView;
import com.cyraren.lagusleep.ui.widget.mp3cutter.WaveformView;
import com.cyraren.lagusleep.ui.widget.playpause.MaterialPlayPauseButton;

public abstract class AbstractCutterBinding extends ViewDataBinding {
    public final MarkerView endMarker;
    public final EditText endText;
    public final Guideline guideline1;
    public final Guideline guideline2;
    public final Guideline guideline3;
    public final Guideline guideline4;
    public final TextView infoText;
    public final TextView markEndText;
    public final TextView markStartText;
    public final ImageButton nextButton;
    public final ImageButton prevButton;
    public final ImageButton refreshButton;
    public final ImageButton saveButton;
    public final MaterialPlayPauseButton playPauseButton;
    public final MarkerView startMarker;
    public final EditText startText;
    public final Toolbar toolbar;
    public final WaveformView waveform;

    /**
     * Each view argument is stored in the field of the same name, and the three leading arguments
     * go to ViewDataBinding, where _localFieldCount is the number of observable fields the binding
     * tracks. Arguments of the same type, such as the four guidelines or the five ImageButtons,
     * are told apart only by position, so callers must keep this order.
     */
    protected AbstractCutterBinding(Object _bindingComponent, View _root, int _localFieldCount,
        MarkerView endMarker, EditText endText, Guideline guideline1, Guideline guideline2,
        Guideline guideline3, Guideline guideline4, TextView infoText, TextView markEndText,
        TextView markStartText, ImageButton nextButton, ImageButton prevButton,
        ImageButton refreshButton, ImageButton saveButton, MaterialPlayPauseButton playPauseButton,
        MarkerView startMarker, EditText startText, Toolbar toolbar, WaveformView waveform) {
        super(_bindingComponent, _root, _localFieldCount);
        this.endMarker = endMarker;
        this.endText = endText;
        this.guideline1 = guideline1;
        this.guideline2 = guideline2;
        this.guideline3 = guideline3;
        this.guideline4 = guideline4;
        this.infoText = infoText;
        this.markEndText = markEndText;
        this.markStartText = markStartText;
        this.nextButton = nextButton;
        this.prevButton = prevButton;
        this.refreshButton = refreshButton;
        this.saveButton = saveButton;
        this.playPauseButton = playPauseButton;
        this.startMarker = startMarker;
        this.startText = startText;
        this.toolbar = toolbar;
        this.waveform = waveform;
    }
}
