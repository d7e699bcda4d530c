package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.cyraren.lagusleep.ui.widget.playpause.MaterialPlayPauseButton;
import com.makeramen.roundedimageview.RoundedImageView;

public abstract class MiniPlayerBaseBinding extends ViewDataBinding {

    @NonNull
    public final SeekBar mSmallSeekbar;
    @NonNull
    public final MaterialPlayPauseButton myImageButtonPlaying;
    @NonNull
    public final ImageButton myImageButtonQueue;
    @NonNull
    public final RoundedImageView myImageViewIcon;
    @NonNull
    public final RelativeLayout myLayoutOffsetPanel;
    @NonNull
    public final LinearLayout myLayoutRight;
    @NonNull
    public final ProgressBar myProgressBarLoading;
    @NonNull
    public final TextView myTextViewMediaDes;
    @NonNull
    public final TextView myTextViewMediaTitle;

    protected MiniPlayerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , SeekBar mSmallSeekbar
        , MaterialPlayPauseButton myImageButtonPlaying
        , ImageButton myImageButtonQueue
        , RoundedImageView myImageViewIcon
        , RelativeLayout myLayoutOffsetPanel
        , LinearLayout myLayoutRight
        , ProgressBar myProgressBarLoading
        , TextView myTextViewMediaDes
        , TextView myTextViewMediaTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mSmallSeekbar = mSmallSeekbar;
        this.myImageButtonPlaying = myImageButtonPlaying;
        this.myImageButtonQueue = myImageButtonQueue;
        this.myImageViewIcon = myImageViewIcon;
        this.myLayoutOffsetPanel = myLayoutOffsetPanel;
        this.myLayoutRight = myLayoutRight;
        this.myProgressBarLoading = myProgressBarLoading;
        this.myTextViewMediaDes = myTextViewMediaDes;
        this.myTextViewMediaTitle = myTextViewMediaTitle;
    }
}
