/*
 * Requests a MoPub static native ad and shows the result in this view. setLayoutAndLoad stores the
 * layout id and calls loadAd. loadAd checks the MoPub config and placement id, then registers a
 * renderer whose ViewBinder maps the layout's view ids to the ad's fields: the full layout for
 * Medium and the small layout otherwise. onNativeLoad reports success, builds the ad view, hides
 * the rating bar and adds the view. onNativeFail and the config checks report onFailed and clear
 * the view.
 */
package vellaro.bananaone.ui.widget.medium;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;

import vellaro.bananaone.ui.widget.medium.style.AdSize;
import vellaro.bananaone.ui.widget.medium.style.AdStyle;
import vellaro.bananaone.ui.widget.medium.style.NativeAdTemplate;

import adkit.core.data.remote.model.config.MoPubConfigSource;
import adkit.core.callback.LoadCallback;

import com.cyraren.lagusleep.R;

class MoPubAdView extends NativeAdTemplate implements MoPubNative.MoPubNativeNetworkListener {


    /**
     * Replaced on every loadAd call; this view is its network listener, so its results arrive in
     * onNativeLoad and onNativeFail.
     */
    private MoPubNative moPubNative;
    /**
     * Attached to each loaded ad; click and impression events trigger nothing here.
     */
    NativeAd.MoPubNativeEventListener eventListener = new NativeAd.MoPubNativeEventListener() {

        @Override
        public void onClick(View view) {

        }

        @Override
        public void onImpression(View view) {

        }
    };

    public MoPubAdView(Context context, AdStyle style) {
        super(context, style);
    }

    protected void notifyFailure() {
        if(loadCallback != null)
            loadCallback.onFailed();
        removeAllViews();
    }

    public void loadAd() {
        //get the mopub config
        MoPubConfigSource moPubConfig = adManager.getMoPubConfig();
        if(moPubConfig == null){
            notifyFailure();
            return;
        }

        // A null or empty placement id fails before any request object is created.
        if(moPubConfig.getPlacementId() == null || moPubConfig.getPlacementId().isEmpty()){
            notifyFailure();
            return;
        }

        moPubNative = new MoPubNative(context, moPubConfig.getPlacementId(), this);


        ViewBinder binder;
        // Medium binds the main image and body text from layoutId. Other sizes bind the small
        // layout with no main image and put the ad text in the secondary view. Both sizes map the
        // extras "sponsoredtext" and "sponsoredimage" to the sponsored label and image.
        if(style.getSize() == AdSize.Medium){
            binder = new ViewBinder.Builder(layoutId)
                    .mainImageId(R.id.native_ad_main_image)
                    .iconImageId(R.id.native_ad_icon_image)
                    .titleId(R.id.primary)
                    .callToActionId(R.id.cta)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .textId(R.id.body)
                    .addExtra("sponsoredtext", R.id.native_ad_sponsored_label)
                    .addExtra("sponsoredimage", R.id.sponsored_image)
                    .build();
        }else{
            binder = new ViewBinder.Builder(R.layout.native_layout_small)
                    .iconImageId(R.id.native_ad_icon_image)
                    .titleId(R.id.primary)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .textId(R.id.secondary)
                    .callToActionId(R.id.cta)
                    .addExtra("sponsoredtext", R.id.native_ad_sponsored_label)
                    .addExtra("sponsoredimage", R.id.sponsored_image)
                    .build();
        }
        // The renderer is registered before makeRequest so that a loaded ad can be drawn with this
        // binder.
        MoPubStaticNativeAdRenderer myAdRenderer = new MoPubStaticNativeAdRenderer(binder);


        moPubNative.registerAdRenderer(myAdRenderer);
        moPubNative.makeRequest();
    }

    /**
     * Measure dimensions
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring is left to the superclass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        // notify the caller
        if(loadCallback != null)
            loadCallback.onFailed();
        // The error code is not passed on; the caller sees only onFailed.
        removeAllViews();
    }

    @Override
    public void onNativeLoad(NativeAd nativeAd) {
        // notify the caller
        if(loadCallback != null)
            loadCallback.onSuccess();
        // onSuccess has already been sent when this check runs, so a null ad leaves the current
        // children in place.
        if (nativeAd == null) {
            return;
        }
        removeAllViews();

        // The view is built for this ad with no view to reuse and this view as its parent.
        View adView = new AdapterHelper(getContext(), 0, 3)
                .getAdView(null, this, nativeAd, new ViewBinder.Builder(0).build());
        // set the event listener on the native ad
        nativeAd.setMoPubNativeEventListener(eventListener);
        // hide the rating bar
        RatingBar ratingBar = adView.findViewById(R.id.ratingBar);
        // The rating bar is hidden and colours are applied before the view is added. An adaptive
        // medium layout then fills the parent's height, and others wrap their content.
        ratingBar.setVisibility(GONE);

        // apply colors to the views
        applyTextColors(adView);
        // set the views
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
    }

    /**
     * Set the on loaded listener
     */
    @Override
    public void setOnLoadedResponse(LoadCallback loadResponse) {
        this.loadCallback = loadResponse;
    }

    @Override
    protected void setLayoutAndLoad(int layoutId) {
        // loadAd reads layoutId when it builds the Medium ViewBinder, so the id must be stored
        // first.
        this.layoutId = layoutId;
        loadAd();
    }
}
