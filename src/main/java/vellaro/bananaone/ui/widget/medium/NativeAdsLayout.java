package vellaro.bananaone.ui.widget.medium;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import vellaro.bananaone.ui.widget.medium.style.AdPlacement;
import vellaro.bananaone.ui.widget.medium.style.BaseSmartAdView;
import vellaro.bananaone.ui.widget.medium.style.NativeAdTemplate;

import adkit.core.callback.LoadCallback;
import adkit.core.data.remote.model.config.AdConfig;

import com.cyraren.lagusleep.R;

/**
 * Native ad slot. The remote config picks the networks: with its status at 1, AdMob, Facebook and
 * MoPub are tried in turn when they have a config, and the house ("Dude") list comes last. The first
 * ad that loads replaces the slot's content; the caller hears one success, or one failure when none
 * loads.
 */
public class NativeAdsLayout extends BaseSmartAdView {
    /**
     * Order of the chain: a failure moves to the next higher number. DUDE is last and needs no
     * config.
     */
    private static final int ADMOB = 0;
    private static final int FACEBOOK = 1;
    private static final int MOPUB = 2;
    private static final int DUDE = 3;

    protected int layoutId = R.layout.native_layout_medium;
    private boolean adLoaded = false;
    /**
     * Counts the loads started, so the answers of a load that a newer one replaced are dropped.
     */
    private int loadCount = 0;

    public NativeAdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyColor();
    }

    public NativeAdsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyColor();
    }

    /**
     * The style's colour (sm_color, or the theme's) fills a slot that its layout gives no background.
     */
    private void applyColor() {
        if (getBackground() == null && style.getColor() != 0)
            setBackgroundColor(style.getColor());
    }

    public void setOnLoadedResponse(LoadCallback loadResponse) {
        this.loadCallback = loadResponse;
    }

    /**
     * The exit dialog asks for the exit placement ids.
     */
    public void setExit(boolean exit) {
        style.setPlacement(exit ? AdPlacement.Exit : AdPlacement.Normal);
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    /**
     * The drawable gives the slot its rounded background, and the ad is clipped to it.
     */
    public void setCornerRadius(int backgroundRes) {
        setBackgroundResource(backgroundRes);
        setClipToOutline(true);
    }

    public void loadAd(int backgroundRes) {
        setCornerRadius(backgroundRes);
        loadAd();
    }

    public void loadAds() {
        loadAd();
    }

    /**
     * A shown ad stays until a new one has loaded.
     */
    public void loadAd() {
        // Each call takes a new number, so answers still pending from an earlier chain are stale.
        // A late success neither replaces the slot nor reaches the caller, and a late failure does
        // not go on down the chain.
        loadFrom(ADMOB, ++loadCount);
    }

    /**
     * AdMob, Facebook and MoPub count only when the config exists with status 1 and their own
     * config is present. Any other number, DUDE included, always counts.
     */
    private boolean isConfigured(int network) {
        AdConfig config = adManager.getConfig();
        boolean networkAds = config != null && config.getStatus() == 1;
        switch (network) {
            case ADMOB:
                return networkAds && adManager.getAdMobConfig() != null;
            case FACEBOOK:
                return networkAds && adManager.getFacebookConfig() != null;
            case MOPUB:
                return networkAds && adManager.getMoPubConfig() != null;
            default:
                return true;
        }
    }

    private void loadFrom(int network, int load) {
        // Skips networks without a config, stopping at DUDE at the latest. Example: with status 0,
        // loadFrom(ADMOB) goes straight to DUDE; a failed DUDE calls loadFrom(4), which lands in
        // the default branch.
        while (network < DUDE && !isConfigured(network))
            network++;

        switch (network) {
            case ADMOB:
                AdMobAdView adMob = new AdMobAdView(context, style);
                // The listener is set before the load starts, so an answer given during the load
                // call is still heard.
                listen(adMob, network, load);
                adMob.setLayoutAndLoad(layoutId);
                break;
            case FACEBOOK:
                FacebookAdView facebook = new FacebookAdView(context, style);
                listen(facebook, network, load);
                facebook.setLayoutAndLoad(layoutId);
                break;
            case MOPUB:
                MoPubAdView moPub = new MoPubAdView(context, style);
                listen(moPub, network, load);
                moPub.setLayoutAndLoad(layoutId);
                break;
            case DUDE:
                DudeListAdView dude = new DudeListAdView(context, style);
                listen(dude, network, load);
                dude.setLayoutAndLoad(layoutId);
                break;
            default:
                // Reached only after DUDE failed: the shown ad is removed and the caller hears the
                // failure.
                removeAllViews();
                adLoaded = false;
                if (loadCallback != null)
                    loadCallback.onFailed();
        }
    }

    private void listen(final NativeAdTemplate adView, final int network, final int load) {
        adView.setOnLoadedResponse(new LoadCallback() {
            @Override
            public void onSuccess() {
                if (load != loadCount)
                    return;
                // A view that is already the child is left in place rather than removed and added
                // again.
                if (adView.getParent() != NativeAdsLayout.this) {
                    removeAllViews();
                    addView(adView, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            layoutId == R.layout.native_layout_medium_adaptive ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT
                    ));
                }
                adLoaded = true;
                if (loadCallback != null)
                    loadCallback.onSuccess();
            }

            @Override
            public void onFailed() {
                // Only the current load moves on, passing its number along to the next network.
                if (load == loadCount)
                    loadFrom(network + 1, load);
            }
        });
    }
}
