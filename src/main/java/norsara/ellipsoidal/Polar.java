/*
 * Converts between a Position and text made of hemisphere letters and absolute radian values, such
 * as N0.50000000 E1.00000000. The constructor fills the shared static formats, so an instance must
 * exist before either conversion runs. toString and fromString both use these formats, and
 * getFormat returns the fixed template.
 */
package norsara.ellipsoidal;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.ParseException;

public class Polar extends Projection
{
	static String formatString = "N1.99999999 E3.99999999";
	static DecimalFormat latitudeRadians;
	static DecimalFormat longitudeRadians;

	public Polar()
	{
		// Both formats take their digit and separator symbols from GeodeticFormatter.locale, so
		// output and parsing follow that locale.
		latitudeRadians = (DecimalFormat) DecimalFormat.getInstance(GeodeticFormatter.locale);
		latitudeRadians.applyLocalizedPattern("0.00000000");
		longitudeRadians = (DecimalFormat) DecimalFormat.getInstance(GeodeticFormatter.locale);
		longitudeRadians.applyLocalizedPattern("0.00000000");
	}

	public String toString(Position position)
	{
		StringBuffer stringBuffer = new StringBuffer();
		double tmp = position.latitude();
		// The sign moves into the letter and only the magnitude is printed, so -0.5 becomes
		// S0.50000000.
		stringBuffer.append((tmp < 0) ? SOUTH : NORTH);
		latitudeRadians.format(Math.abs(tmp), stringBuffer, new FieldPosition(1));
		stringBuffer.append(" ");
		tmp = position.longitude();
		stringBuffer.append((tmp < 0) ? WEST : EAST);
		longitudeRadians.format(Math.abs(tmp), stringBuffer, new FieldPosition(1));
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
			// Any first character other than N makes the latitude negative.
			double multlat = (latLetter == NORTH) ? 1 : -1;
			pos.add(1);
			Number _lat = latitudeRadians.parse(str, pos);
			if (_lat == null) throw new ParseException("Latitude radians", pos.getIndex());
			lat = multlat * _lat.doubleValue();
			// Steps over the single separator between the two halves.
			pos.add(1);

			char lonLetter = str.charAt(pos.getIndex());
			double multlon = (lonLetter == EAST) ? 1 : -1;
			pos.add(1);
			Number _lon = longitudeRadians.parse(str, pos);
			if (_lon == null) throw new ParseException("Longitude radians", pos.getIndex());
			lon = multlon * _lon.doubleValue();
		}
		catch (ParseException x)
		{
			return null;
		}
		return new Position(lat, lon);
	}

	public String getFormat()
	{
		return formatString;
	}
}
