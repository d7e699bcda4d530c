package vellaro.bananaone.ui.widget.medium.style;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.resources.ColorIds;
import app.resources.IdIds;
import app.resources.LayoutIds;

public abstract class NativeAdTemplate extends BaseSmartAdView
{
	protected int layoutId;

	/**
	 * Every template starts from the medium layout; subclasses may reassign layoutId.
	 */
	public NativeAdTemplate(Context context, AdStyle adsStyle)
	{
		super(context, adsStyle);

		layoutId = LayoutIds.native_layout_medium;
	}


	/**
	 * The container must hold the title, secondary, sponsored label and CTA views; only the body
	 * is optional.
	 */
	protected void applyTextColors(View container)
	{
		TextView title = container.findViewById(IdIds.primary);
		TextView sponsoredLabel = container.findViewById(IdIds.native_ad_sponsored_label);
		TextView subTitle = container.findViewById(IdIds.secondary);
		Button cta = container.findViewById(IdIds.cta);
		TextView body = container.findViewById(IdIds.body);

		// Any theme other than Light receives the dark colors.
		if(style.getTheme() == AdTheme.Light)
		{
			title.setTextColor(getContext().getResources().getColor(ColorIds.native_text_title_light));
			subTitle.setTextColor(getContext().getResources().getColor(ColorIds.native_text_title_2_light));
			sponsoredLabel.setTextColor(getContext().getResources().getColor(ColorIds.native_text_sponsored_light));
			cta.setTextColor(getContext().getResources().getColor(ColorIds.native_cta_text_color_light));

			if (body != null)
				body.setTextColor(getContext().getResources().getColor(ColorIds.native_text_body_light));
		}
		else
		{
			title.setTextColor(getContext().getResources().getColor(ColorIds.native_text_title_dark));
			subTitle.setTextColor(getContext().getResources().getColor(ColorIds.native_text_title_2_dark));
			sponsoredLabel.setTextColor(getContext().getResources().getColor(ColorIds.native_text_sponsored_dark));
			cta.setTextColor(getContext().getResources().getColor(ColorIds.native_cta_text_color_dark));

			if (body != null)
				body.setTextColor(getContext().getResources().getColor(ColorIds.native_text_body_dark));
		}
	}
}
