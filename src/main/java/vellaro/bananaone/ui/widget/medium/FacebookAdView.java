/*
 * Loads a Facebook Audience Network native ad and lays it out inside a NativeAdLayout child
 * created in the constructor: a full-size ad for the Medium style and a native banner otherwise.
 * setLayoutAndLoad stores the layout id and calls loadAd. loadAd checks the Facebook config and
 * the ad config status, picks a placement id, destroys any previous ad of that kind and starts a
 * new load with this view as the listener. onAdLoaded and onError compare the callback's ad with
 * the nativeAd and bannerAd fields, so only the current request is reported and rendered.
 * renderFullAd and renderBannerAd inflate a layout, add media views, fill in the text and register
 * the clickable views with the ad.
 */
package vellaro.bananaone.ui.widget.medium;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import vellaro.bananaone.ui.widget.medium.style.AdSize;
import vellaro.bananaone.ui.widget.medium.style.AdStyle;
import vellaro.bananaone.ui.widget.medium.style.AdTheme;
import vellaro.bananaone.ui.widget.medium.style.NativeAdTemplate;

import adkit.core.data.remote.model.config.AdConfig;
import adkit.core.data.remote.model.config.FacebookConfigSource;
import adkit.core.callback.LoadCallback;

import com.cyraren.lagusleep.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook implementation of the native ad
 */
class FacebookAdView extends NativeAdTemplate implements NativeAdListener {

    /**
     * The current full-size ad. It is declared as NativeAdBase but is only ever assigned a
     * NativeAd in loadAd, which is why onAdLoaded can cast it.
     */
    private NativeAdBase nativeAd;
    /**
     * The current native banner ad, loaded only when the style size is not Medium.
     */
    private NativeBannerAd bannerAd;
    /**
     * Holds every rendered ad view; the renderers and the failure paths clear this layout rather
     * than this view.
     */
    private NativeAdLayout adLayout;

    /*
     * Constructor
     */
    public FacebookAdView(Context context, AdStyle adStyle) {
        super(context, adStyle);
        // The ad layout is added in the constructor so it exists before any load, since
        // notifyFailure and onError call removeAllViews on it.
        initAdLayout();
    }

    private void renderFullAd(NativeAd nativeAd){
        setVisibility(View.VISIBLE);

        // Inflates the layout id from setLayoutAndLoad. That layout must contain the icon, media,
        // text, button, sponsored label and rating bar ids looked up below, because those lookups
        // are used without null checks.
        View adView = inflater.inflate(layoutId, null);
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // remove all the views
        adLayout.removeAllViews();
        // The old ad view is cleared first so adLayout holds a single ad view; an adaptive medium
        // layout gets the full height, and others wrap their content.
        adLayout.addView(adView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                // if it's medium adaptive height
                layoutId == R.layout.native_layout_medium_adaptive ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        // The AdChoices container is optional in the layout; when present, the options view is
        // inserted as its first child.
        if(adChoicesContainer != null)
            adChoicesContainer.addView(new AdOptionsView(context, nativeAd, adLayout), 0);
        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = new MediaView(this.getContext());

        // The icon MediaView fills the icon container, and existing children are removed first so
        // that reloads do not stack icons.
        RelativeLayout adIconContainer = adView.findViewById(R.id.myLayoutIconContainer);
        adIconContainer.removeAllViews();
        adIconContainer.addView(nativeAdIcon, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        TextView nativeAdTitle = adView.findViewById(R.id.primary);
        TextView nativeAdBody = adView.findViewById(R.id.body);

        // A second MediaView shows the main media; it is passed to registerViewForInteraction as
        // the media view.
        MediaView nativeAdMedia = new MediaView(this.getContext());
        RelativeLayout mediaContainer = adView.findViewById(R.id.myLayoutMediaViewContainer);

        mediaContainer.removeAllViews();
        mediaContainer.addView(nativeAdMedia, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));


        TextView sponsoredLabelView = adView.findViewById(R.id.native_ad_sponsored_label);
        // Set up the Media View component.
        nativeAdMedia.setListener(new MediaViewListener() {

            // Every media callback is empty, so this listener affects neither rendering nor
            // reporting.
            @Override
            public void onVolumeChange(MediaView mediaView, float v) {

            }

            @Override
            public void onPause(MediaView mediaView) {

            }

            @Override
            public void onPlay(MediaView mediaView) {

            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {

            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {

            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {

            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {

            }

            @Override
            public void onComplete(MediaView mediaView) {

            }
        });


        TextView nativeAdSocialContext = adView.findViewById(R.id.secondary);
        Button nativeAdCallToAction = adView.findViewById(R.id.cta);

        // Setting the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // Without a call to action the button is INVISIBLE rather than GONE, so it still keeps its
        // space in the layout.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabelView.setText(nativeAd.getSponsoredTranslation());


        // add the views for interaction
        List<View> clickableViews = new ArrayList<>();
        // Only the icon, the media view and the button are registered as clickable; the title and
        // body are not.
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        // register the views for interaction
        nativeAd.registerViewForInteraction(
                adView, nativeAdMedia, nativeAdIcon, clickableViews);

        // set the tag ids
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        // Each text view is tagged with the ad component it displays.
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

        // hide the rating bar
        RatingBar ratingBar = adView.findViewById(R.id.ratingBar);
        // The rating bar is hidden for every full ad.
        ratingBar.setVisibility(GONE);

        // The full ad gets its text colours from applyTextColors, while renderBannerAd sets its
        // colours inline by theme.
        applyTextColors(adView);
    }

    private void initAdLayout(){
        // create the ad layout
        adLayout = new NativeAdLayout(context);
        addView(adLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * Load the ad from the server
     */
    public void loadAd() {
        //get the facebook config
        FacebookConfigSource facebookConfig = adManager.getFacebookConfig();
        // A missing Facebook config fails before the ad config status is checked.
        if(facebookConfig == null){
            notifyFailure();
            return;
        }

        AdConfig adConfig = adManager.getConfig();
        // The ad config must exist and have a status of exactly 1; any other value, such as 0,
        // fails without a request.
        if(adConfig == null || adConfig.getStatus() != 1){
            notifyFailure();
            return;
        }

        // if the ad size is medium
        if(style.getSize() == AdSize.Medium){
            //build the native ad
            String placementId = facebookConfig.getPlacementId(style.getPlacement());
            // Medium uses the placement id for the style's placement, and a null or empty id
            // fails.
            if(placementId == null || placementId.isEmpty()){
                notifyFailure();
                return;
            }
            // Replacing nativeAd here means callbacks from an earlier request no longer match in
            // onAdLoaded and onError and are dropped; the earlier ad is destroyed first.
            if(nativeAd != null)
                nativeAd.destroy();
            nativeAd = new NativeAd(context, placementId);
            NativeAdBase.NativeAdLoadConfigBuilder builder = nativeAd.buildLoadAdConfig();
            builder.withAdListener(this);
            // The load is asynchronous; its outcome arrives through onAdLoaded or onError on this
            // view.
            nativeAd.loadAd(builder.build());
        }else{
            //get the facebook config
            String placementId = facebookConfig.getBannerPlacementId();
            // Non-Medium sizes use the single banner placement id, whatever the style's placement.
            if(placementId == null || placementId.isEmpty()){
                notifyFailure();
                return;
            }
            // As with the full ad, any earlier banner is destroyed and replaced, so its late
            // callbacks no longer match bannerAd.
            if(bannerAd != null)
                bannerAd.destroy();
            bannerAd = new NativeBannerAd(context, placementId);
            NativeAdBase.NativeAdLoadConfigBuilder builder = bannerAd.buildLoadAdConfig();
            builder.withAdListener(this);
            bannerAd.loadAd(builder.build());
        }
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // an error of an ad that a newer load replaced is ignored
        if(ad != nativeAd && ad != bannerAd)
            return;
        // notify that the ad loading has failed
        if(this.loadCallback != null)
            this.loadCallback.onFailed();
        // Only the ad layout's children are cleared; the layout itself stays attached for the next
        // load.
        adLayout.removeAllViews();
    }

    /**
     * Success is reported before the size branch checks whether the ad belongs to that branch's
     * field, so it goes out before any rendering happens.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        //notify the caller, unless a newer load replaced this ad
        if(this.loadCallback != null && (ad == nativeAd || ad == bannerAd))
            this.loadCallback.onSuccess();

        // if the size is medium
        if(style.getSize() == AdSize.Medium){
            // ignore an ad that is not the current one
            if (nativeAd == null || nativeAd != ad) {
                return;
            }
            // Unregister last ad
            nativeAd.unregisterView();

            // Add the Ad view into the ad container.

            renderFullAd((NativeAd) nativeAd);
        }else{
            // For other sizes, only the current bannerAd is rendered; unregisterView first drops
            // any views the ad was registered with before renderBannerAd registers new ones.
            if (bannerAd == null || bannerAd != ad) {
                return;
            }

            // Unregister last ad
            bannerAd.unregisterView();

            // Add the Ad view into the ad container.

            renderBannerAd(bannerAd);
        }

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Measure dimensions
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring is left entirely to the superclass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Set the on loaded listener
     */
    @Override
    public void setOnLoadedResponse(LoadCallback loadResponse) {
        this.loadCallback = loadResponse;
    }

    /**
     * Covers config and placement failures found before any request; failures reported by the
     * network come through onError instead.
     */
    protected void notifyFailure() {
        // notify the caller
        if(loadCallback != null)
            loadCallback.onFailed();
        // remove all views
        adLayout.removeAllViews();
    }

    /**
     * Set the layout and load the ad
     */
    @Override
    protected void setLayoutAndLoad(int layoutId) {
        // layoutId must be set first because renderFullAd reads it after the ad loads.
        this.layoutId = layoutId;
        loadAd();
    }


    private void renderBannerAd(NativeBannerAd nativeBannerAd) {
        setVisibility(View.VISIBLE);

        // The banner always uses the small layout and, unlike the full ad, always fills the
        // parent's height.
        View adView = inflater.inflate(
                R.layout.native_layout_small, null);
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // remove all the views
        adLayout.removeAllViews();
        adLayout.addView(adView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        if(adChoicesContainer != null)
            adChoicesContainer.addView(new AdOptionsView(context, nativeBannerAd, adLayout), 0);
        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.primary);
        TextView nativeAdSocialContext = adView.findViewById(R.id.secondary);
        TextView sponsoredLabelView = adView.findViewById(R.id.native_ad_sponsored_label);

        // The banner's icon MediaView is both displayed and passed as the icon to
        // registerViewForInteraction.
        MediaView nativeAdIcon = new MediaView(this.getContext());


        RelativeLayout adIconContainer = adView.findViewById(R.id.myLayoutIconContainer);
        adIconContainer.removeAllViews();
        adIconContainer.addView(nativeAdIcon, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        Button nativeAdCallToAction = adView.findViewById(R.id.cta);


        // Setting the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);


        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabelView.setText(nativeBannerAd.getSponsoredTranslation());

        // register the views for interaction
        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIcon, new ArrayList<View>(){{
                    // The title and the call-to-action button are the banner's clickable views,
                    // collected in an anonymous ArrayList subclass through its initializer block.
                    add(nativeAdTitle);
                    add(nativeAdCallToAction);
                }});


        // set the text colors for the theme
        if(style.getTheme() == AdTheme.Light){
            // The Light theme uses the light colour resources for all four text views; any other
            // theme uses the dark set.
            nativeAdTitle.setTextColor(getContext().getResources().getColor(R.color.native_text_title_light));
            nativeAdSocialContext.setTextColor(getContext().getResources().getColor(R.color.native_text_title_2_light));
            sponsoredLabelView.setTextColor(getContext().getResources().getColor(R.color.native_text_sponsored_light));
            nativeAdCallToAction.setTextColor(getContext().getResources().getColor(R.color.native_cta_text_color_light));
        }else{
            nativeAdTitle.setTextColor(getContext().getResources().getColor(R.color.native_text_title_dark));
            nativeAdSocialContext.setTextColor(getContext().getResources().getColor(R.color.native_text_title_2_dark));
            sponsoredLabelView.setTextColor(getContext().getResources().getColor(R.color.native_text_sponsored_dark));
            nativeAdCallToAction.setTextColor(getContext().getResources().getColor(R.color.native_cta_text_color_dark));
        }

    }
}
