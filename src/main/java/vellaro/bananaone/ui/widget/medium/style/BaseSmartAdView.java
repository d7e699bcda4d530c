/*
 * Base LinearLayout for ad views that prepares the context, an inflater, the AdManager instance
 * and an AdStyle for subclasses to use. The style is either passed in, given defaults, or read
 * from XML attributes. loadCallback is declared here but never assigned here.
 */
package vellaro.bananaone.ui.widget.medium.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import adkit.core.callback.LoadCallback;
import app.core.util.AdManager;

import com.cyraren.lagusleep.R;

public abstract class BaseSmartAdView extends LinearLayout
{
	protected Context context;
	protected LayoutInflater inflater;
	protected LoadCallback loadCallback;
	protected AdManager adManager;
	protected AdStyle style;

	public BaseSmartAdView(Context context, AdStyle adsStyle)
	{
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.adManager = AdManager.getInstance(context);

		// A null style is replaced by Medium size, Light theme and the light background color.
		if (adsStyle != null)
		{
			style = adsStyle;
		}
		else
		{
			style = new AdStyle();
			style.setSize(AdSize.Medium);
			style.setTheme(AdTheme.Light);
			style.setColor(getContext().getResources().getColor(R.color.native_bg_color_light));
		}
	}

	/**
	 * This constructor keeps only the field defaults of AdStyle, so the color stays 0.
	 */
	protected BaseSmartAdView(Context context)
	{
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.adManager = AdManager.getInstance(context);
		this.style = new AdStyle();
	}

	/**
	 * Both XML constructors set up every field through initAttributes instead of the code used by
	 * the other constructors.
	 */
	public BaseSmartAdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public BaseSmartAdView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.adManager = AdManager.getInstance(context);

		style = new AdStyle();

		if (attrs != null)
		{
			TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.SmartAdsAttrs);
			// Missing attributes default to 1, 0 and 0, which give Medium, Light and Normal. A
			// value outside the enum codes throws IllegalArgumentException and so makes the view
			// fail to construct.
			style.setSize(AdSize.fromValue(styledAttrs.getInt(R.styleable.SmartAdsAttrs_sm_adsSize, 1)));
			style.setTheme(AdTheme.fromValue(styledAttrs.getInt(R.styleable.SmartAdsAttrs_sm_theme, 0)));
			style.setPlacement(AdPlacement.fromValue(styledAttrs.getInt(R.styleable.SmartAdsAttrs_sm_adsPlace, 0)));


			int color;

			// An explicit sm_color always wins. Otherwise the theme chooses the color, so
			// sm_theme=1 with no sm_color gives the dark background color.
			if (styledAttrs.hasValue(R.styleable.SmartAdsAttrs_sm_color))
			{
				color = styledAttrs.getColor(R.styleable.SmartAdsAttrs_sm_color, getContext().getResources().getColor(R.color.native_bg_color_light));
				style.setColor(color);
			}
			else if (style.getTheme() == AdTheme.Dark)
			{
				color = getContext().getResources().getColor(R.color.native_bg_color_dark);
				style.setColor(color);
			}
			else
			{
				color = getContext().getResources().getColor(R.color.native_bg_color_light);
				style.setColor(color);
			}

			// Released after all reads, since a recycled TypedArray must not be read again.
			styledAttrs.recycle();
		}
		else
		{
			// Without attributes, the style falls back to the same defaults as a null style in the
			// first constructor.
			style.setSize(AdSize.Medium);
			style.setTheme(AdTheme.Light);
			style.setPlacement(AdPlacement.Normal);
			style.setColor(getContext().getResources().getColor(R.color.native_bg_color_light));
		}
	}
}
