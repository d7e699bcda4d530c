/*
 * Shows one Google Mobile Ads native ad by placing a UnifiedNativeAdView inside this FrameLayout
 * and inflating a caller-chosen layout into it. The constructor inflates the layout, looks up the
 * child views once and keeps them in fields. setNativeAd then copies the ad's fields into those
 * views, registers each view with the ad view, and hands over the ad last. setStyles stores a
 * NativeAdConfig and recolors the text for its theme; it reads the config's AdStyle, so that style
 * must be set before the call.
 */
package vellaro.bananaone.ui.widget.medium.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import vellaro.bananaone.ui.widget.medium.style.AdTheme;

import com.cyraren.lagusleep.R;

public class MediumNativeAdView extends FrameLayout {

    private UnifiedNativeAdView nativeAdView;
    private TextView headlineView;
    private TextView storeView;
    private TextView bodyView;
    private Button ctaButton;
    private ImageView iconImage;
    private CardView iconContainer;
    private MediaView mediaView;
    private MaterialRatingBar ratingBar;
    private TextView sponsoredLabel;

    private Context context;
    /**
     * Picks the layout to inflate and also decides whether the ad view fills or wraps its height.
     */
    private int layoutId;

    private NativeAdConfig styles;

    public MediumNativeAdView(Context context, int layoutId) {
        super(context);
        this.context = context;
        this.layoutId = layoutId;

        initView();
    }

    private void initView() {
        nativeAdView = new UnifiedNativeAdView(context);
        // Only the adaptive medium layout fills the parent's height; every other layout wraps its
        // content.
        if (layoutId == R.layout.native_layout_medium_adaptive) {
            addView(nativeAdView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            addView(nativeAdView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to nativeAdView puts the layout inside the ad view, so the lookups below
        // search that tree.
        inflater.inflate(layoutId, nativeAdView, true);

        headlineView = nativeAdView.findViewById(R.id.primary);
        sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        // The sponsored label is hidden here and is never shown again in this class.
        sponsoredLabel.setVisibility(GONE);
        storeView = nativeAdView.findViewById(R.id.secondary);
        bodyView = nativeAdView.findViewById(R.id.body);
        iconContainer = nativeAdView.findViewById(R.id.myCardViewIconContainer);
        ratingBar = nativeAdView.findViewById(R.id.ratingBar);
        // Disabled so the bar only displays the ad's rating and takes no input.
        ratingBar.setEnabled(false);
        ctaButton = nativeAdView.findViewById(R.id.cta);
        iconImage = nativeAdView.findViewById(R.id.native_ad_icon_image);

        // The media container is optional; without it mediaView stays null.
        RelativeLayout layoutMediaView = nativeAdView.findViewById(R.id.myLayoutMediaViewContainer);
        if (layoutMediaView != null) {
            // Clears whatever the layout placed in the container, so the newly created MediaView
            // is its only child.
            layoutMediaView.removeAllViews();
            this.mediaView = new MediaView(context);
            layoutMediaView.addView(mediaView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Applies the text colors of the configured theme to the native ad views.
     */
    private void applyStyles() {
        // Any theme other than Light gets the dark colors.
        if (styles.getAdStyle().getTheme() == AdTheme.Light) {
            headlineView.setTextColor(context.getResources().getColor(R.color.native_text_title_light));
            // Some layouts have no body view, so its color is set only when one was found.
            if (bodyView != null) {
                bodyView.setTextColor(context.getResources().getColor(R.color.native_text_body_light));
            }

            storeView.setTextColor(context.getResources().getColor(R.color.native_text_title_2_light));
            ctaButton.setTextColor(context.getResources().getColor(R.color.native_cta_text_color_light));
        } else {
            headlineView.setTextColor(context.getResources().getColor(R.color.native_text_title_dark));
            if (bodyView != null) {
                bodyView.setTextColor(context.getResources().getColor(R.color.native_text_body_dark));
            }

            storeView.setTextColor(context.getResources().getColor(R.color.native_text_title_2_dark));
            ctaButton.setTextColor(context.getResources().getColor(R.color.native_cta_text_color_dark));
        }

        // Redraws and re-measures the view after the colors change.
        invalidate();
        requestLayout();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        String store = ad.getStore();
        String advertiser = ad.getAdvertiser();
        String headline = ad.getHeadline();
        String body = ad.getBody();
        String cta = ad.getCallToAction();
        Double starRating = ad.getStarRating();
        NativeAd.Image icon = ad.getIcon();
        String price = ad.getPrice();

        nativeAdView.setCallToActionView(ctaButton);
        nativeAdView.setHeadlineView(headlineView);
        nativeAdView.setMediaView(mediaView);
        storeView.setVisibility(View.VISIBLE);

        // Only one line of text is shown under the headline, chosen in this order: store, then
        // advertiser, then price. For example, an empty store and advertiser with price "$1.99"
        // shows "$1.99". A store and an advertiser both present shows the advertiser.
        boolean hasStoreOnly = hasStoreOnly(ad);

        if (hasStoreOnly) {
            nativeAdView.setStoreView(storeView);
        } else if (!TextUtils.isEmpty(advertiser)) {
            nativeAdView.setAdvertiserView(storeView);
            store = advertiser;
        } else if(!TextUtils.isEmpty(price))
        {
            nativeAdView.setPriceView(storeView);
            store = price;
        }else {
            // When none of the three is available, the line is blank but stays visible.
            store = "";
        }

        headlineView.setText(headline);
        ctaButton.setText(cta);

        //  Show the star rating if available.
        if (starRating != null
                && starRating > 0) {
            ratingBar.setVisibility(View.VISIBLE);
            // Caps the bar at 5, so a rating of 4.5 fills four and a half steps.
            ratingBar.setMax(5);
            ratingBar.setRating(starRating.floatValue());
            nativeAdView.setStarRatingView(ratingBar);
        } else {
            ratingBar.setVisibility(GONE);
        }


        storeView.setText(store);
        storeView.setVisibility(View.VISIBLE);

        if (icon != null) {
            iconContainer.setVisibility(View.VISIBLE);
            iconImage.setImageDrawable(icon.getDrawable());
        } else {
            iconContainer.setVisibility(GONE);
        }

        // The body text is set and registered only when the layout has a body view.
        if (bodyView != null) {
            bodyView.setText(body);
            nativeAdView.setBodyView(bodyView);
        }

        // Called after every asset view has been assigned, so the ad is bound to the complete set
        // of views.
        nativeAdView.setNativeAd(ad);
    }

    public void setStyles(NativeAdConfig styles) {
        this.styles = styles;
        applyStyles();
    }

    /**
     * True only when the store is non-empty and the advertiser is empty; when both are present,
     * the advertiser takes the line instead.
     */
    private boolean hasStoreOnly(UnifiedNativeAd nativeAd)
    {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();

        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
    }

}
