/*
 * Names the ad placements, each with an integer code; fromValue maps a code back to a placement
 * and throws IllegalArgumentException for an unknown code.
 */
package vellaro.bananaone.ui.widget.medium.style;

public enum AdPlacement
{
	Normal(0),
	Exit(1),
	Message(2);

	AdPlacement(int value)
	{
		this.code = value;
	}

	final int code;


	public static AdPlacement fromValue(int value)
	{
		AdPlacement[] placements = AdPlacement.values();
		for (AdPlacement p : placements)
		{
			if (p.code == value)
				return p;
		}

		throw new IllegalArgumentException();
	}
}
