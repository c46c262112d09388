/*
 * Converts between a Position and UTM text made of zone number, zone letter, easting and northing,
 * such as 33U E500000 N5500000. Both directions go through UTMPosition. toString has it fill the
 * grid fields from the position, while fromString fills those fields itself and asks it for the
 * position back. The constructor sets the shared static formats and template, so an instance must
 * exist before use.
 */
package norsara.ellipsoidal;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.ParseException;

public class UTM extends Projection
{
	static String formatString;
	static DecimalFormat eastingFormat;
	static DecimalFormat northingFormat;
	static DecimalFormat zoneFormat;

	public UTM()
	{
		formatString = "59U e999999 n9999999";
		eastingFormat = new DecimalFormat("000000");
		northingFormat = new DecimalFormat("0000000");
		zoneFormat = new DecimalFormat("00");
	}

	public String toString(Position position)
	{
		StringBuffer stringBuffer = new StringBuffer();
		UTMPosition _position = new UTMPosition();
		_position.setPosition(position);
		zoneFormat.format(_position.zoneNumber, stringBuffer, new FieldPosition(0));
		stringBuffer.append(_position.zoneLetter);
		stringBuffer.append(" E");
		// The casts truncate metres toward zero, so an easting of 500000.9 prints as 500000.
		eastingFormat.format((long) _position.easting, stringBuffer, new FieldPosition(0));
		stringBuffer.append(" N");
		northingFormat.format((long) _position.northing, stringBuffer, new FieldPosition(0));
		return stringBuffer.toString();
	}

	public Position fromString(String str)
	{
		float latitude = 0;
		float longitude = 0;
		UTMPosition utmPosition = new UTMPosition();
		Pos pos = new Pos();
		try
		{
			Number _zone = zoneFormat.parse(str, pos);
			if (_zone == null) throw new ParseException("Zone number", pos.getIndex());
			utmPosition.zoneNumber = _zone.intValue();
			// Checks bounds before charAt, so a string that ends after the zone number returns
			// null instead of throwing.
			if (pos.getIndex() >= str.length()) throw new ParseException("Zone letter", pos.getIndex());
			utmPosition.zoneLetter = str.charAt(pos.getIndex());
			pos.add(1);
			// Skips the space and the E label without checking them; the later add(2) skips the
			// space and N the same way.
			pos.add(2);
			Number _easting = eastingFormat.parse(str, pos);
			if (_easting == null) throw new ParseException("Easting", pos.getIndex());
			utmPosition.easting = _easting.doubleValue();
			pos.add(2);
			Number _northing = northingFormat.parse(str, pos);
			if (_northing == null) throw new ParseException("Northing", pos.getIndex());
			utmPosition.northing = _northing.doubleValue();
		}
		catch (ParseException px)
		{
			return null;
		}
		// Conversion back to latitude and longitude is left to UTMPosition.
		return utmPosition.getPosition();
	}

	public String getFormat()
	{
		return formatString;
	}
}
