/*
 * Renders a Leg as bearing text, two spaces, then distance text, and parses that same layout back.
 */
package norsara.ellipsoidal;

import java.text.ParsePosition;

final class LegFormatter implements GeodeticFormatter {
  
  /**
   * The width is the two field widths plus the two-space separator.
   */
  public int      length() { return Bearing.formatter.length() + 2 + Distance.formatter.length(); }
  public String   format() { return Bearing.formatter.format() + "  " + Distance.formatter.format(); }
  
  public StringBuffer toHuman( Geodetic object, StringBuffer buffer ) {
    Leg offset = (Leg)object;
    Bearing.formatter.toHuman( offset.direction, buffer );
    buffer.append("  ");
    Distance.formatter.toHuman( offset.distance, buffer );
    return buffer;
  }

  public Geodetic fromHuman( String str, ParsePosition pos ) {
    Leg offset = new Leg();
    offset.direction = (Bearing)Bearing.formatter.fromHuman( str, pos );
    // Steps over the two-space separator, so the bearing parse must stop right before it.
    pos.setIndex( pos.getIndex()+2 );
    offset.distance = (Distance)Distance.formatter.fromHuman( str, pos );
    return offset;
  }
  
}
