/*
 * Abstract base binding for the full player screen, holding final references to its views: time
 * and duration texts, a large seek bar, previous, next, shuffle and repeat buttons, a play/pause
 * button with a loading progress bar, a disk view, media title and description texts, ringtone,
 * alarm, notification and more buttons, a native ads layout, a front constraint layout, a relative
 * layout container and four guidelines. It binds no variables; a subclass such as
 * PlayerFlipperBinding finds the views and passes them to the constructor, which stores each one
 * once.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.cyraren.lagusleep.ui.widget.MyDiskView;
import com.cyraren.lagusleep.ui.widget.playpause.MaterialPlayPauseButton;

import vellaro.bananaone.ui.widget.medium.AdaptiveNativeAdsLayout;

/**
 * Unlike the app bar and list bases, it declares no bindable property and no abstract setter.
 */
public abstract class PlayerBaseBinding extends ViewDataBinding {

    @NonNull
    public final TextView curTimeText;
    @NonNull
    public final TextView durationText;
    /**
     * ConstraintLayout guidelines draw nothing and only serve as anchor lines for constraints;
     * holding them lets code read or shift those positions.
     */
    @NonNull
    public final Guideline guideline1;
    @NonNull
    public final Guideline guideline2;
    @NonNull
    public final Guideline guideline3;
    @NonNull
    public final Guideline guideline4;
    @NonNull
    public final SeekBar bigSeekBar;
    @NonNull
    public final ImageButton nextButton;
    @NonNull
    public final ImageButton previousButton;
    @NonNull
    public final ImageButton repeatButton;
    @NonNull
    public final ImageButton shuffleButton;
    @NonNull
    public final MyDiskView diskView;
    @NonNull
    public final ImageButton defaultAlarmButton;
    @NonNull
    public final ImageButton defaultNotificationButton;
    @NonNull
    public final ImageButton moreButton;
    @NonNull
    public final ImageButton ringtoneButton;
    @NonNull
    public final ConstraintLayout frontLayout;
    @NonNull
    public final AdaptiveNativeAdsLayout nativeAdsLayout;
    @NonNull
    public final MaterialPlayPauseButton playPauseButton;
    @NonNull
    public final ProgressBar loadingProgressBar;
    @NonNull
    public final TextView mediaDescriptionText;
    @NonNull
    public final TextView mediaTitleText;
    @NonNull
    public final RelativeLayout viewFlipper;

    /**
     * Subclass constructors must pass views in exactly this order; if two views of the same type
     * were swapped, such as the next and previous buttons, they would bind silently to the wrong
     * fields.
     */
    protected PlayerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView curTimeText
        , TextView durationText
        , Guideline guideline1
        , Guideline guideline2
        , Guideline guideline3
        , Guideline guideline4
        , SeekBar bigSeekBar
        , ImageButton nextButton
        , ImageButton previousButton
        , ImageButton repeatButton
        , ImageButton shuffleButton
        , MyDiskView diskView
        , ImageButton defaultAlarmButton
        , ImageButton defaultNotificationButton
        , ImageButton moreButton
        , ImageButton ringtoneButton
        , ConstraintLayout frontLayout
        , AdaptiveNativeAdsLayout nativeAdsLayout
        , MaterialPlayPauseButton playPauseButton
        , ProgressBar loadingProgressBar
        , TextView mediaDescriptionText
        , TextView mediaTitleText
        , RelativeLayout viewFlipper
        ) {
        // The local field count is forwarded unchanged; PlayerFlipperBinding passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.curTimeText = curTimeText;
        this.durationText = durationText;
        this.guideline1 = guideline1;
        this.guideline2 = guideline2;
        this.guideline3 = guideline3;
        this.guideline4 = guideline4;
        this.bigSeekBar = bigSeekBar;
        this.nextButton = nextButton;
        this.previousButton = previousButton;
        this.repeatButton = repeatButton;
        this.shuffleButton = shuffleButton;
        this.diskView = diskView;
        this.defaultAlarmButton = defaultAlarmButton;
        this.defaultNotificationButton = defaultNotificationButton;
        this.moreButton = moreButton;
        this.ringtoneButton = ringtoneButton;
        this.frontLayout = frontLayout;
        this.nativeAdsLayout = nativeAdsLayout;
        this.playPauseButton = playPauseButton;
        this.loadingProgressBar = loadingProgressBar;
        this.mediaDescriptionText = mediaDescriptionText;
        this.mediaTitleText = mediaTitleText;
        this.viewFlipper = viewFlipper;
    }

}
