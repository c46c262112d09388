/*
 * Converts between a Position in radians and text of whole degrees plus decimal minutes, such as
 * N12°30.000' E005°00.000'. toString works in integer thousandths of a minute, so rounding happens
 * once, before degrees and minutes are split. fromString reads the degree and minute parts in turn
 * and sums them back into radians. The minutes format, set by the constructor, uses
 * GeodeticFormatter.locale, while the degree formats use the default locale.
 */
package norsara.ellipsoidal;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.ParseException;

final class PolarDM extends Projection
{
	static String formatString = "N99\u00B059.999' E199\u00B059.999'";
	static DecimalFormat latitudeDegrees = new DecimalFormat("00\u00B0");
	static DecimalFormat longitudeDegrees = new DecimalFormat("000\u00B0");
	static DecimalFormat minutes;

	public PolarDM()
	{
		minutes = (DecimalFormat) DecimalFormat.getInstance(GeodeticFormatter.locale);
		minutes.applyLocalizedPattern("00.000''");
	}

	/**
	 * Rounds half away from zero, because the cast alone truncates toward zero: -2.5 gives -3 and
	 * 2.5 gives 3.
	 */
	private static long round(double a)
	{
		if (a < 0) return (long) (a - 0.5);
		return (long) (a + 0.5);
	}

	public String toString(Position position)
	{
		StringBuffer stringBuffer = new StringBuffer();
		// Scaling by 60000 and rounding first lets a carry reach the degrees. For example,
		// 12°59.9996' becomes 780000 units and prints as 13°00.000', not as 60.000 minutes.
		long tmp = round(position.latitude() * 180 / Math.PI * 60000);
		stringBuffer.append((tmp < 0) ? SOUTH : NORTH);
		tmp = Math.abs(tmp);
		latitudeDegrees.format(tmp / 60000, stringBuffer, new FieldPosition(0));
		// For example, 750000 units give 12 degrees and 30000/1000.0 = 30.000 minutes.
		minutes.format((tmp % 60000) / 1000.0, stringBuffer, new FieldPosition(1));
		stringBuffer.append(" ");
		tmp = round(position.longitude() * 180 / Math.PI * 60000);
		stringBuffer.append((tmp < 0) ? WEST : EAST);
		tmp = Math.abs(tmp);
		longitudeDegrees.format(tmp / 60000, stringBuffer, new FieldPosition(0));
		minutes.format((tmp % 60000) / 1000.0, stringBuffer, new FieldPosition(1));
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
			double multlat = latLetter == NORTH ? 1 : -1;
			pos.add(1);
			Number _lat = latitudeDegrees.parse(str, pos);
			if (_lat == null) throw new ParseException("Latitude degree", pos.getIndex());
			Number _min = minutes.parse(str, pos);
			if (_min == null) throw new ParseException("Latitude minute", pos.getIndex());
			lat = multlat * (_lat.doubleValue() + _min.doubleValue() / 60.0);
			pos.add(1);
			char lonLetter = str.charAt(pos.getIndex());
			double multlon = lonLetter == EAST ? 1 : -1;
			pos.add(1);
			Number _lon = longitudeDegrees.parse(str, pos);
			if (_lon == null) throw new ParseException("Longitude degree", pos.getIndex());
			_min = minutes.parse(str, pos);
			if (_min == null) throw new ParseException("Longitude minute", pos.getIndex());
			lon = multlon * (_lon.doubleValue() + _min.doubleValue() / 60);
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
