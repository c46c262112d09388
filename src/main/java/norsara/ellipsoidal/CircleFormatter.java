/*
 * Writes a Circle as its centre in the Position format, two spaces, then its radius in the
 * Distance format, and reads the same layout back.
 */
package norsara.ellipsoidal;

import java.text.ParsePosition;

final class CircleFormatter implements GeodeticFormatter {
    public int length() {return Position.formatter.length() + 2 + Distance.formatter.length();}
    public String format() {return Position.formatter.format() + "  " + Distance.formatter.format();}

    public StringBuffer toHuman(Geodetic g, StringBuffer s) {
	Circle c = (Circle)g;
	Position.formatter.toHuman(c.center, s);
	s.append("  ");
	Distance.formatter.toHuman(c.radius, s);
	return s;
    }
    public Geodetic fromHuman(String s, ParsePosition pos) {
	Circle c = new Circle();
	c.center = (Position)Position.formatter.fromHuman(s, pos);
	// The two separator characters are skipped without being checked, and a radius that fails to
	// parse leaves the Circle's radius null.
	pos.setIndex(pos.getIndex() + 2);
	c.radius = (Distance)Distance.formatter.fromHuman(s, pos);
	return c;
    }
}
