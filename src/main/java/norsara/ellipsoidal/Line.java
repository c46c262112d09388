/*
 * Represents a line as a reference position and a bearing. Distance arithmetic slides the
 * reference along the bearing. mul finds the crossing of two lines or the perpendicular foot from
 * a point. Both searches rebuild a line from this one's reference moved by a signed running total
 * until an angle test passes, and give up with a blank result after 100 steps.
 */
package norsara.ellipsoidal;

public class Line extends Geodetic {
  
  public final static LineFormatter formatter = new LineFormatter();
  
  Position reference;
  Bearing  direction;
  
  public Line() { reference = new Position(); direction = new Bearing(); }
  public Line( Position position, Bearing direction ) { reference = position; this.direction = direction; }
  public Line( Position position, double azimuth ) { reference = position; direction = new Bearing( azimuth, position ); }
  public Line( Line line ) { reference = line.reference; direction = line.direction; }
  
  public void   clear()  { reference.clear(); direction.clear(); }
  
  public Bearing  bearing()  { return direction; }
  public Position position() { return reference; }
  
  public void bearing( Bearing bearing )    { direction = bearing; }
  public void distance( Distance distance ) {}
  public void position( Position position ) { reference = position; }
  
  public Line add( Bearing add ) { return new Line( reference, bearing().add(add) ); }
  public Line sub( Bearing sub ) { return new Line( reference, bearing().sub(sub) ); }

  /**
   * Position.add(Leg) returns a Line whose position is the reference moved by add along this
   * bearing.
   */
  public Line add( Distance add ) { return this.position().add(new Leg( this.bearing(), add )); }
  
  /**
   * Travels along the reversed bearing, then reverses the resulting direction so the returned line
   * points the same way as this one.
   */
  public Line sub( Distance sub )  {
    Line line = this.position().add(new Leg( this.bearing().reverse(), sub ));
    line.direction = line.direction.reverse();
    return line;
  }
    
  public Line add( Leg offset ) { return new Line( reference.add(offset).position(), direction ); }
  
  public Position mul( Line line ) { return crossing(line); }
  public Geodetic mul( Circle circle ) { return circle.mul(this); }
  public Line mul( Position position ) { return perpendicular(position); }
  
  public GeodeticFormatter getFormatter()  { return formatter; }

  // True when the angle is within a small tolerance of 0 or 180 degrees
  private boolean straight( double a1 ) {
    double accuracy = 1e-06;
    return Math.abs(Bearing.normalize(a1))           < accuracy ||
           Math.abs(Bearing.normalize(a1 + Math.PI)) < accuracy;
  }
  
  private Position crossing( Line line ) {
    int    loopCount    = 0,    // Loop constants
           max          = 100;

    Line   sliding      = this;
    
    // t1a1 is the angle between the leg joining the references and the other line's direction; the
    // loop stops once it is 0 or pi within tolerance.
    Leg    leg          = line.reference.sub( sliding.reference );
    double t1a1         = leg.bearing().azimuth - line.bearing().azimuth,
           length       = 0;

    while ( (loopCount++ < max) && (!straight(t1a1)) ) {
      double t1m2, t2a1, t2m2;

      t1m2 = leg.distance().length * Math.sin( t1a1 );    // compute relative external angle from the sliding
      // Subtracting t1a1 cancels the leg's azimuth, so t2a1 is the other line's azimuth minus this
      // one's, the angle between the lines; the sine rule then gives t2m2, the further distance
      // along this line to reach the other.
      t2a1 = (leg.bearing().azimuth - bearing().azimuth) - t1a1;  // reference
      t2m2 = t1m2 / Math.sin( t2a1 );
      
      length += t2m2;
      if ( !Distance.sane( length ) )
        return new Position();

      // Each step starts again from this line's reference with the running total, passing a
      // positive magnitude to add or sub.
      sliding = (length > 0)? add( new Distance(length) ) : sub( new Distance( -length ) );
      
      leg = line.reference.sub( sliding.reference );
      t1a1 = leg.bearing().azimuth - line.bearing().azimuth;
    }

    // loopCount exceeds max only when the cap ended the loop, because a straight exit leaves it at
    // 100 or less.
    if ( loopCount > max )
      return new Position();
    else
      return sliding.position();
  }

  boolean ninety( double x ) {
    return straight(x + Math.PI/2);
  }
  
  /**
   * Finds the foot of the perpendicular from position: each step projects the leg onto the line
   * with cos(angle) and slides the reference by that amount, until the leg meets the line at a
   * right angle. The result is a line from the foot along the final leg's bearing.
   */
  private Line perpendicular( Position position ) {
    double length = 0;
    
    int    loopCount = 0,
           max = 100;

    Line   line = this;
    Leg    leg  = line.position().sub(position);
    double lengthToPoint  = leg.distance().length,
           angleToPoint   = leg.bearing().azimuth,
           angle          = Bearing.normalize( angleToPoint - line.bearing().azimuth );

    while ( !ninety(angle) && (loopCount++ < max) ) {
      double lengthToTravel = lengthToPoint * Math.cos(angle);
      
      length += lengthToTravel;
      
      if ( !Distance.sane(length) )
        return new Line();
   
      if ( length < 0 )
        line = sub( new Distance( -length ) );
      else
        line = add( new Distance( length ) );
        
      leg = line.position().sub(position);
  
      lengthToPoint = leg.distance().length;
      angleToPoint = leg.bearing().azimuth;
      angle = Bearing.normalize( angleToPoint - line.bearing().azimuth );
    }
    
    // A count at or above max returns a blank Line instead of the foot.
    if ( loopCount >= max )
      return new Line();
    else
      return new Line( line.position(), leg.bearing() );
  }
  
  public void convert( Datum old ) {
    reference.convert( old );
  }

  public String name() { return LINE; }

}
