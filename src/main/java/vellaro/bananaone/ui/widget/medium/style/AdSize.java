/*
 * Ad sizes with integer codes; fromValue maps 1 to Medium, and an unknown value such as 2 throws
 * IllegalArgumentException.
 */
package vellaro.bananaone.ui.widget.medium.style;

public enum AdSize
{
	Banner(0), Medium(1);

	final int code;

	AdSize(int value)
	{
		this.code = value;
	}

	public static AdSize fromValue(int value)
	{
		for (AdSize size : AdSize.values())
		{
			if (size.code == value)
			{
				return size;
			}
		}

		throw new IllegalArgumentException();
	}
}
