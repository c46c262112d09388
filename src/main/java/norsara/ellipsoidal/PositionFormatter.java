/*
 * Adapts whichever Projection is current to the GeodeticFormatter interface, so both output and
 * parsing change with Projection.setProjection.
 */
package norsara.ellipsoidal;

import java.text.ParsePosition;

final class PositionFormatter implements GeodeticFormatter
{
	public int length()
	{
		return Projection.getProjection().getFormat().length();
	}

	public String format()
	{
		return Projection.getProjection().getFormat();
	}

	public StringBuffer toHuman(Geodetic from, StringBuffer to)
	{
		Position _from = (Position) from;
		to.append(Projection.getProjection().toString(_from));
		return to;
	}

	public Geodetic fromHuman(String str, ParsePosition pos)
	{
		str = str.substring(pos.getIndex());
		// Advances pos by the template length, not by the characters consumed; each projection's
		// template is as wide as its output.
		pos.setIndex(pos.getIndex() + length());
		return Projection.getProjection().fromString(str);
	}
}
