/*
 * Converts between a Position in radians and text of degrees, whole minutes and seconds to a
 * tenth, such as N12°30'00.0" E005°00'45.0". toString rounds each angle to integer tenths of a
 * second, then splits that count into degrees, minutes and seconds. fromString parses the three
 * parts of each angle and sums them as degrees before converting to radians. The seconds format,
 * set by the constructor, uses GeodeticFormatter.locale; the other formats use the default locale.
 */
package norsara.ellipsoidal;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.ParseException;

final class PolarDMS extends Projection
{
	static String formatString = "N99\u00B059'59.9\" E199\u00B059'59.9\"";
	static DecimalFormat latitudeDegrees = new DecimalFormat("00\u00B0");
	static DecimalFormat longitudeDegrees = new DecimalFormat("000\u00B0");
	static DecimalFormat minutes = new DecimalFormat("00''");
	static DecimalFormat seconds;

	public PolarDMS()
	{
		seconds = (DecimalFormat) DecimalFormat.getInstance(GeodeticFormatter.locale);
		seconds.applyLocalizedPattern("00.0\"");
	}

	/**
	 * Rounds half away from zero, because the long cast truncates toward zero.
	 */
	private static long round(double a)
	{
		if (a < 0) return (long) (a - 0.5);
		return (long) (a + 0.5);
	}

	public String toString(Position position)
	{
		StringBuffer stringBuffer = new StringBuffer();
		// One degree is 36000 tenths of a second. For example, 12.5° gives 450000, which splits
		// into 12 degrees, then remainder 18000 / 600 = 30 minutes, then 0 / 10.0 = 0.0 seconds.
		long tmp = round(position.latitude() * 180 / Math.PI * 60 * 60 * 10);
		stringBuffer.append((tmp < 0) ? SOUTH : NORTH);
		tmp = Math.abs(tmp);
		latitudeDegrees.format(tmp / 36000, stringBuffer, new FieldPosition(0));
		tmp = tmp % 36000;
		minutes.format(tmp / 600, stringBuffer, new FieldPosition(0));
		tmp = tmp % 600;
		// Because rounding happens before the split, 59.96 seconds carries into the next minute
		// instead of printing as 60.0.
		seconds.format(tmp / 10.0, stringBuffer, new FieldPosition(1));
		stringBuffer.append(" ");
		tmp = round(position.longitude() * 180 / Math.PI * 60 * 60 * 10);
		stringBuffer.append((tmp < 0) ? WEST : EAST);
		tmp = Math.abs(tmp);
		longitudeDegrees.format(tmp / 36000, stringBuffer, new FieldPosition(0));
		tmp = tmp % 36000;
		minutes.format(tmp / 600, stringBuffer, new FieldPosition(0));
		tmp = tmp % 600;
		seconds.format(tmp / 10.0, stringBuffer, new FieldPosition(1));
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
			Number _min = minutes.parse(str, pos);
			if (_min == null) throw new ParseException("Latitude minute", pos.getIndex());
			Number _sec = seconds.parse(str, pos);
			if (_sec == null) throw new ParseException("Latitude seconds", pos.getIndex());
			// Sums the parts as degrees, so 12°30'36.0" gives 12 + 0.5 + 0.01 = 12.51.
			lat = multlat * (_lat.doubleValue() + _min.doubleValue() / 60.0 + _sec.doubleValue() / 3600.0);
			pos.add(1);
			char lonLetter = str.charAt(pos.getIndex());
			double multlon = (lonLetter == EAST) ? 1 : -1;
			pos.add(1);
			Number _lon = longitudeDegrees.parse(str, pos);
			if (_lon == null) throw new ParseException("Longitude degree", pos.getIndex());
			_min = minutes.parse(str, pos);
			if (_min == null) throw new ParseException("Longitude minute", pos.getIndex());
			_sec = seconds.parse(str, pos);
			if (_sec == null) throw new ParseException("Longitude seconds", pos.getIndex());
			lon = multlon * (_lon.doubleValue() + _min.doubleValue() / 60 + _sec.doubleValue() / 3600);
		}
		catch (ParseException x)
		{
			return null;
		}
		return new Position(lat * Math.PI / 180, lon * Math.PI / 180);
	}

	public String getFormat()
	{
		return formatString;
	}
}
