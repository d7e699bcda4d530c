/*
 * Holds the AdStyle that MediumNativeAdView.setStyles reads, built through a Builder.
 */
package vellaro.bananaone.ui.widget.medium.nativead;

import vellaro.bananaone.ui.widget.medium.style.AdStyle;

public class NativeAdConfig
{
	public AdStyle adStyle;

	public AdStyle getAdStyle() {
		return adStyle;
	}

	public NativeAdConfig()
	{

	}

	public static class Builder
	{
		private NativeAdConfig config;

		public Builder()
		{
			config = new NativeAdConfig();
		}

		public Builder setAdStyle(AdStyle style)
		{
			config.adStyle = style;
			return this;
		}

		/**
		 * Returns the same instance every time, so later setAdStyle calls also change configs that
		 * were already built.
		 */
		public NativeAdConfig build()
		{
			return config;
		}
	}
}
