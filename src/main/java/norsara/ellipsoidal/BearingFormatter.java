/*
 * Converts a Bearing to and from text in degrees with three integer digits and one decimal, such
 * as 090.0°, correcting for the declination of the bearing's reference position.
 */
package norsara.ellipsoidal;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

final class BearingFormatter implements GeodeticFormatter {
    static DecimalFormat angleFormat;

    public BearingFormatter() {
	// angleFormat is static, so each construction replaces the pattern shared by every instance.
	angleFormat = (DecimalFormat)DecimalFormat.getInstance(locale);
	angleFormat.applyLocalizedPattern("000.0\u00b0");
    }
    public int length() {return f().length();}
    public String format() {return f();}
    static private String f() {return "399.9\u00b0";}

    public StringBuffer toHuman(Geodetic g, StringBuffer s) {
        Bearing b = (Bearing)g;
	double angle = b.azimuth;
	if (b.reference != null)
	    angle = Bearing.normalize(angle - b.reference.declination());
	angle = angle * 180 / Math.PI;
        angleFormat.format(angle, s, new FieldPosition(NumberFormat.FRACTION_FIELD));
	return s;
    }

    public Geodetic fromHuman(String s, ParsePosition pos) {
        Bearing b = new Bearing();
        Number r;
	try {
	    if ((r = (Number)angleFormat.parse(s, pos)) == null)
		throw new ParseException("Angle", pos.getIndex());
	} catch (ParseException e) {return null;}
	b.azimuth = r.doubleValue() * Math.PI / 180;
        // The declination comes from the reference set by the default constructor,
        // Position.lastUsedPosition.
        b.azimuth += b.reference.declination();
        return b;
    }
}
