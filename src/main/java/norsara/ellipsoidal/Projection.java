package norsara.ellipsoidal;

import java.text.ParsePosition;

/**
 * This class provides a means for converting between a Position object and a string
 * representation of it.
 */
public abstract class Projection
{
	/** the North latitude character. */
	static final char NORTH = 'N';
	/** the South latitude character. */
	static final char SOUTH = 'S';
	/** the East longitude character. */
	static final char EAST = 'E';
	/** the West longitude character. */
	static final char WEST = 'W';
	/**
	 * Process-wide setting shared by every formatter; it starts as degrees and decimal minutes.
	 */
	static Projection current = new PolarDM();
	/**
	 * Zero values for negative(): compareTo greater than zero means n is below zero.
	 */
	static Double doubleNull = new Double(0);
	static Long longNull = new Long(0);

	/**
	 * Create a string from a position using the currently selected human readable
	 * presentation method.
	 * 
	 * @param _position the position to convert.
	 * 
	 * @return the String representing <B>_position </B>.
	 */
	public abstract String toString(Position _position);

	/**
	 * Create a position from a string using the currently selected human readable
	 * presentation method.
	 * 
	 * @param _str the String to convert.
	 * 
	 * @return the Position representing <B>_str </B>.
	 */
	public abstract Position fromString(String _str);

	/**
	 * Get the currently defined format.
	 * 
	 * @return the String for the currently defined format.
	 */
	public abstract String getFormat();

	/**
	 * Tests whether a number is negative.
	 * 
	 * @param n a Double or Long value to test.
	 * 
	 * @return true if <B>n </B> is negative else false.
	 */
	public boolean negative(Number n)
	{
		if (n instanceof Double) return doubleNull.compareTo((Double) n) > 0; else
		if (n instanceof Long) return longNull.compareTo((Long) n) > 0;
		// Number types other than Double and Long are never reported as negative.
		return false;
	}

	/**
	 * Set the projection for Position conversion.
	 * <DL>
	 * 
	 * <DD>p=D</DD><DT>360 decimal <U>degrees</U></DT>
	 * <DD>p=DM</DD><DT>degrees & decimal <U>minutes</U></DT>
	 * <DD>p=DMS</DD><DT>degrees, minutes & decimal <U>seconds</U></DT>
	 * <DD>p=radians</DD><DT>decimal <U>radians</U></DT>
	 * <p>
	 * <DD>p=UTM</DD><DT>UTM string</DT>
	 * </p>
	 * </DL>
	 * 
	 * @param p a string determining the projection required.
	 */
	public static void setProjection(String p)
	{
		// An unknown string leaves the projection unchanged, and a null one throws
		// NullPointerException. Each match builds a new instance, which also rebuilds that class's
		// shared static formats.
		if (p.equals("D")) current = new PolarD();
		if (p.equals("DM")) current = new PolarDM();
		if (p.equals("DMS")) current = new PolarDMS();
		if (p.equals("UTM")) current = new UTM();
		if (p.equals("radians")) current = new Polar();
	}

	/**
	 * Get the current Projection.
	 * 
	 * @return the Projection currently in use.
	 */
	public static Projection getProjection()
	{
		return current;
	}

	/**
	 * A ParsePosition that starts at 0 and can step forward by a relative amount, used to skip
	 * letters and spaces.
	 */
	class Pos extends ParsePosition
	{
		Pos()
		{
			super(0);
		}

		void add(int offset)
		{
			setIndex(getIndex() + offset);
		}
	}
}
