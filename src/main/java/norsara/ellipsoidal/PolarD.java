/*
 * Converts between a Position held in radians and text in decimal degrees with six decimals, such
 * as N45.000000° W090.000000°. The constructor sets the shared static formats, so it must run
 * before toString or fromString. Units are converted at the edges: radians become degrees on
 * output and degrees become radians on input.
 */
package norsara.ellipsoidal;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.ParseException;

final class PolarD extends Projection
{
	static String formatString = "N99.999999\u00B0 E199.999999\u00B0";
	static DecimalFormat latitudeDegrees;
	static DecimalFormat longitudeDegrees;

	public PolarD()
	{
		latitudeDegrees = (DecimalFormat) DecimalFormat.getInstance(GeodeticFormatter.locale);
		// The degree sign is a pattern suffix, so parsing consumes it along with the number.
		// Longitude keeps three integer digits so the output matches the template width.
		latitudeDegrees.applyLocalizedPattern("00.000000\u00B0");
		longitudeDegrees = (DecimalFormat) DecimalFormat.getInstance(GeodeticFormatter.locale);
		longitudeDegrees.applyLocalizedPattern("000.000000\u00B0");
	}

	public String toString(Position position)
	{
		StringBuffer stringBuffer = new StringBuffer();
		double tmp = position.latitude() * 180 / Math.PI;
		stringBuffer.append((tmp < 0) ? SOUTH : NORTH);
		latitudeDegrees.format(Math.abs(tmp), stringBuffer, new FieldPosition(1));
		stringBuffer.append(" ");
		tmp = position.longitude() * 180 / Math.PI;
		stringBuffer.append((tmp < 0) ? WEST : EAST);
		longitudeDegrees.format(Math.abs(tmp), stringBuffer, new FieldPosition(1));
		return stringBuffer.toString();
	}

	public Position fromString(String str)
	{
		double lat;
		double lon;
		try
		{
			Pos pos = new Pos();
			char latLetter = str.charAt(pos.getIndex());
			double multlat = (latLetter == NORTH) ? 1 : -1;
			pos.add(1);
			Number _lat = latitudeDegrees.parse(str, pos);
			if (_lat == null) throw new ParseException("Latitude degree", pos.getIndex());

			lat = multlat * _lat.doubleValue();
			// Skips the space after the latitude's degree sign.
			pos.add(1);
			char lonLetter = str.charAt(pos.getIndex());
			double multlon = (lonLetter == EAST) ? 1 : -1;
			pos.add(1);
			Number _lon = longitudeDegrees.parse(str, pos);
			if (_lon == null) throw new ParseException("Longitude degree", pos.getIndex());
			lon = multlon * _lon.doubleValue();
		}
		catch (ParseException x)
		{
			return null;
		}
		// Parsed degrees go back to radians, so 45 becomes π/4.
		return new Position(lat * Math.PI / 180, lon * Math.PI / 180);
	}

	public String getFormat()
	{
		return formatString;
	}
}
