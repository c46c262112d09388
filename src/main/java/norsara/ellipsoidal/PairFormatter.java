/*
 * Describes every pair with one fixed label, whatever its positions hold; length, format and
 * toHuman all use that same text.
 */
package norsara.ellipsoidal;

import java.text.ParsePosition;

class PairFormatter implements GeodeticFormatter
{
	static String text = "Two Positions";

	public int length()
	{
		return text.length();
	}

	public String format()
	{
		return text;
	}

	public StringBuffer toHuman(Geodetic g, StringBuffer buffer)
	{
        buffer.append(text);
        return buffer;
	}

    public Geodetic fromHuman(String human, ParsePosition pos)
	{
		// Any input yields null, and pos is never advanced.
		return null;
	}

} // PairFormatter
