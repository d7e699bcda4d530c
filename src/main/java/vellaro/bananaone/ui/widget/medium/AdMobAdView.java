/*
 * Loads one AdMob unified native ad for the configured placement and shows it inside this view.
 * setLayoutAndLoad stores the layout id and then calls loadAd. loadAd checks the ad manager's
 * AdMob config, the placement id and the ad config status before it builds an AdLoader. On
 * success, the loaded-ad listener wraps the ad in a MediumNativeAdView, replaces any child views
 * with it and calls onSuccess. A missing config or a load error goes to notifyFailure, which calls
 * onFailed and clears the view. layoutId must be set before loadAd runs, because the success path
 * reads it for both the layout and the height.
 */
package vellaro.bananaone.ui.widget.medium;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import vellaro.bananaone.ui.widget.medium.nativead.MediumNativeAdView;
import vellaro.bananaone.ui.widget.medium.nativead.NativeAdConfig;
import vellaro.bananaone.ui.widget.medium.style.AdSize;
import vellaro.bananaone.ui.widget.medium.style.AdStyle;
import vellaro.bananaone.ui.widget.medium.style.NativeAdTemplate;

import adkit.core.data.remote.model.config.AdConfig;
import adkit.core.data.remote.model.config.AdMobConfigSource;
import adkit.core.callback.LoadCallback;

import com.cyraren.lagusleep.R;

class AdMobAdView extends NativeAdTemplate {
    /**
     * Holds the ad most recently handed to the loaded listener; it is assigned just before being
     * passed to the view.
     */
    private UnifiedNativeAd loadedNativeAd;
    /**
     * Kept in a field only so the loader built in loadAd is referenced after the method returns.
     */
    private AdLoader adMobLoader;

    public AdMobAdView(Context context, AdStyle style) {
        super(context, style);
    }

    @Override
    public void setOnLoadedResponse(LoadCallback loadResponse) {
        this.loadCallback = loadResponse;
    }

    public void loadAd() {
        //get the admob config
        AdMobConfigSource adMobConfig = adManager.getAdMobConfig();
        if(adMobConfig == null){
            notifyFailure();
            return;
        }
        // The placement id is looked up by the style's placement, so different placements can map
        // to different ad units in the same config.
        String placementId = adMobConfig.getPlacementId(style.getPlacement());

        AdConfig adConfig = adManager.getConfig();

        // The adMobConfig null test repeats the earlier check; together these require a non-empty
        // placement and an ad config whose status is exactly 1.
        if(adMobConfig == null || placementId == null || placementId.isEmpty() || adConfig == null || adConfig.getStatus() != 1){
            notifyFailure();
            return;
        }

        // The loader is bound to this view's context and uses the placement id as its ad unit.
        AdLoader.Builder builder = new AdLoader.Builder(context, placementId);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Show the ad.
                        NativeAdConfig.Builder configBuilder = new NativeAdConfig.Builder();
                        // pass the style to it
                        configBuilder.setAdStyle(style);
                        // build te ad config
                        NativeAdConfig nativeAdConfig = configBuilder.build();

                        // setup for the ad style
                        MediumNativeAdView adView;
                        // Only the Medium size uses the layout id given to setLayoutAndLoad; every
                        // other size is shown with the small layout.
                        if(style.getSize() == AdSize.Medium)
                            adView = new MediumNativeAdView(AdMobAdView.this.context, layoutId);
                        else
                            adView = new MediumNativeAdView(AdMobAdView.this.context, R.layout.native_layout_small);

                        loadedNativeAd = unifiedNativeAd;
                        adView.setStyles(nativeAdConfig);
                        adView.setNativeAd(loadedNativeAd);
                        // Clearing children before addView keeps a single ad view in this
                        // container when loadAd runs again. An adaptive medium layout then fills
                        // the parent's height, and any other layout wraps its content.
                        removeAllViews();

                        // add the view
                        if(layoutId == R.layout.native_layout_medium_adaptive)
                            addView(adView, new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                            ));
                        else
                            addView(adView, new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            ));

                        // notify the caller
                        if(loadCallback != null)
                            loadCallback.onSuccess();
                    }
                });

        // Every AdMob load error, whatever its code, ends in notifyFailure, so callers see only
        // onFailed and never the code.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                notifyFailure();
            }
        });

        adMobLoader = builder.build();


        // The request is asynchronous; loadAd returns before either listener runs.
        adMobLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Reports failure before removing views, and skips the callback when none was set through
     * setOnLoadedResponse.
     */
    protected void notifyFailure() {
        if(loadCallback != null)
            loadCallback.onFailed();
        removeAllViews();
    }

    @Override
    protected void setLayoutAndLoad(int layoutId) {
        // The id is stored before loadAd because the success listener reads layoutId when the ad
        // arrives.
        this.layoutId = layoutId;
        loadAd();
    }
}
