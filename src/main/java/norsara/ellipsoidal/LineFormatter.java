/*
 * Renders a Line as position text, two spaces, then bearing text, and parses the same layout back.
 */
package norsara.ellipsoidal;

import java.text.ParsePosition;

final class LineFormatter implements GeodeticFormatter {
  
  public int      length() { return Position.formatter.length() + 2 + Bearing.formatter.length(); }
  public String   format() { return Position.formatter.format() + "  " + Bearing.formatter.format(); }
  
  public StringBuffer toHuman( Geodetic object, StringBuffer buffer ) {
    Line line = (Line)object;
    Position.formatter.toHuman( line.reference, buffer );
    buffer.append("  ");
    Bearing.formatter.toHuman( line.direction, buffer );
    return buffer;
  }

  public Geodetic fromHuman( String str, ParsePosition pos ) {
    Line line = new Line();
    line.reference = (Position)Position.formatter.fromHuman( str, pos );
    // Steps over the two-space separator between the fields.
    pos.setIndex( pos.getIndex()+2 );
    line.direction = (Bearing)Bearing.formatter.fromHuman( str, pos );
    // Ties the parsed bearing to the parsed reference, as Line(Position, double) does when it
    // builds a bearing from its position.
    line.direction.setPosition(line.reference);
    return line;
  }
  
}
