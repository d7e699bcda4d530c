/*
 * Mutable holder of an ad's background color, size, theme and placement, shared by the views and
 * templates. Size, theme and placement start as Medium, Light and Normal.
 */
package vellaro.bananaone.ui.widget.medium.style;

public class AdStyle
{
	/**
	 * Stays 0 until setColor is called.
	 */
	private int color;
	private AdSize size = AdSize.Medium;
	private AdTheme theme = AdTheme.Light;
	private AdPlacement placement = AdPlacement.Normal;

	public void setColor(int color)
	{
		this.color = color;
	}

	public AdSize getSize()
	{
		return size;
	}

	public AdTheme getTheme()
	{
		return theme;
	}

	public int getColor()
	{
		return color;
	}

	public void setSize(AdSize size)
	{
		this.size = size;
	}

	public void setTheme(AdTheme theme)
	{
		this.theme = theme;
	}

	public AdPlacement getPlacement() {
		return placement;
	}

	public void setPlacement(AdPlacement placement) {
		this.placement = placement;
	}
}
