/*
 * Light and dark themes with codes 0 and 1; fromValue maps a code to its theme and throws
 * IllegalArgumentException otherwise.
 */
package vellaro.bananaone.ui.widget.medium.style;

public enum AdTheme
{
	Light(0),
	Dark(1);

	final int code;

	AdTheme(int value)
	{
		code = value;
	}

	public static AdTheme fromValue(int value)
	{
		for (AdTheme theme : AdTheme.values())
		{
			if (theme.code == value)
			{
				return theme;
			}
		}

		throw new IllegalArgumentException();
	}
}
