package vellaro.bananaone.ui.widget.medium;

import android.content.Context;
import android.util.AttributeSet;

import com.cyraren.lagusleep.R;

/**
 * Ad slot of the player screens: the ad fills the slot's height, and the slot loads itself once it is
 * on screen.
 */
public class AdaptiveNativeAdsLayout extends NativeAdsLayout {

    public AdaptiveNativeAdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super returns, so every load started after construction inflates the adaptive
        // layout.
        layoutId = R.layout.native_layout_medium_adaptive;
    }

    public AdaptiveNativeAdsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutId = R.layout.native_layout_medium_adaptive;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A slot that already shows an ad keeps it when attached again instead of loading anew.
        if (!isAdLoaded())
            loadAd();
    }
}
