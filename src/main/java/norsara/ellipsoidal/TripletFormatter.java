/*
 * Gives any Triplet the fixed label Three Positions, which is 15 characters long. fromHuman parses
 * nothing, returns null and leaves pos unchanged.
 */
package norsara.ellipsoidal;

import java.text.ParsePosition;

final class TripletFormatter implements GeodeticFormatter
{
	static String text = "Three Positions";

	public int length()
	{
		return text.length();
	}

	public String format()
	{
		return text;
	}

	public StringBuffer toHuman(Geodetic from, StringBuffer to)
	{
		to.append(text);
		return to;
	}

	public Geodetic fromHuman(String str, ParsePosition pos)
	{
		return null;
	}
}
