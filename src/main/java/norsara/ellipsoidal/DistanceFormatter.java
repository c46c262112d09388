/*
 * Renders a Distance as its length divided by a unit factor, with at least two integer digits,
 * three decimals and the unit suffix, and parses such text back by multiplying by the factor.
 */
package norsara.ellipsoidal;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

final class DistanceFormatter implements GeodeticFormatter {
    /**
     * Each instance keeps its own suffix, factor and pattern.
     */
    DecimalFormat lengthFormat;
    String suffix = "km";
    /**
     * Field initializers run before the constructor bodies, so the no-argument constructor gets
     * kilometres with factor 1000.
     */
    double factor = 1000;

    public DistanceFormatter() {
	lengthFormat = (DecimalFormat)DecimalFormat.getInstance(locale);
	// Uses the default suffix, "km".
	lengthFormat.applyLocalizedPattern("00.000"+suffix);
    }
    public DistanceFormatter(String _suffix, double _factor) {
	suffix = _suffix;
	factor = _factor;
	lengthFormat = (DecimalFormat)DecimalFormat.getInstance(locale);
	lengthFormat.applyLocalizedPattern("00.000"+suffix);
    }
    /**
     * Fixed at 8, the width of format() for a two-letter suffix such as "99.999km".
     */
    public int length() {return 8;}
    public String format() {return f();}
    private String f() {return "99.999" + suffix;}

    public StringBuffer toHuman(Geodetic g, StringBuffer s) {
        Distance d = (Distance)g;
        // 12345 m with factor 1000 prints as 12.345km; with factor 1852 it prints as 06.666nm.
        lengthFormat.format(d.length/factor, s, new FieldPosition(NumberFormat.FRACTION_FIELD));
        return s;
    }
    public Geodetic fromHuman(String s, ParsePosition pos) {
        Distance d = new Distance();
        Number r;
	// A failed parse yields null rather than an exception, and CircleFormatter stores that null as
	// the radius.
	try {
	    if ((r = (Number)lengthFormat.parse(s, pos)) == null)
		throw new ParseException("Distance", pos.getIndex());
	} catch (ParseException e) {return null;}
	// Scales back to metres, so 1.5 with factor 1609 gives 2413.5.
	d.length = r.doubleValue()*factor;
        return d;
    }
       
    public String units(){return suffix;}
}
