/*
 * Abstract base for native ad templates. It starts from the medium layout and leaves loading and
 * callback wiring to subclasses, and it offers a helper that colors a template's text views by
 * theme.
 */
package vellaro.bananaone.ui.widget.medium.style;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyraren.lagusleep.R;

import adkit.core.callback.LoadCallback;

public abstract class NativeAdTemplate extends BaseSmartAdView
{
	protected int layoutId;

	public NativeAdTemplate(Context context, AdStyle adsStyle)
	{
		super(context, adsStyle);

		// Starts as the medium layout; subclasses choose which id they pass to setLayoutAndLoad.
		layoutId = R.layout.native_layout_medium;
	}

	public abstract void setOnLoadedResponse(LoadCallback loadResponse);

	protected abstract void setLayoutAndLoad(int layoutId);


	/**
	 * Looks the views up by id inside the given container. The title, subtitle, sponsored label
	 * and call-to-action are used without a null check, so the container must hold all four; the
	 * body is optional. Unlike MediumNativeAdView, this method also colors the sponsored label.
	 */
	protected void applyTextColors(View container)
	{
		TextView title = container.findViewById(R.id.primary);
		TextView sponsoredLabel = container.findViewById(R.id.native_ad_sponsored_label);
		TextView subTitle = container.findViewById(R.id.secondary);
		Button cta = container.findViewById(R.id.cta);
		TextView body = container.findViewById(R.id.body);

		// Any theme other than Light gets the dark colors.
		if(style.getTheme() == AdTheme.Light)
		{
			title.setTextColor(getContext().getResources().getColor(R.color.native_text_title_light));
			subTitle.setTextColor(getContext().getResources().getColor(R.color.native_text_title_2_light));
			sponsoredLabel.setTextColor(getContext().getResources().getColor(R.color.native_text_sponsored_light));
			cta.setTextColor(getContext().getResources().getColor(R.color.native_cta_text_color_light));

			if (body != null)
				body.setTextColor(getContext().getResources().getColor(R.color.native_text_body_light));
		}
		else
		{
			title.setTextColor(getContext().getResources().getColor(R.color.native_text_title_dark));
			subTitle.setTextColor(getContext().getResources().getColor(R.color.native_text_title_2_dark));
			sponsoredLabel.setTextColor(getContext().getResources().getColor(R.color.native_text_sponsored_dark));
			cta.setTextColor(getContext().getResources().getColor(R.color.native_cta_text_color_dark));

			if (body != null)
				body.setTextColor(getContext().getResources().getColor(R.color.native_text_body_dark));
		}
	}
}
