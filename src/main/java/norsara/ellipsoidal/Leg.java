/*
 * Holds a relative offset as a bearing plus a distance. Adding a Bearing or a Distance, or
 * subtracting a Distance, returns a new Leg with only that part changed. Adding this Leg to a
 * Position, Line or Circle hands the work to that operand's own add.
 */
package norsara.ellipsoidal;

public class Leg extends Geodetic {
  
  public final static LegFormatter formatter = new LegFormatter();
  
  Bearing  direction  = new Bearing();
  Distance distance   = new Distance();
  
  public Leg() {}
  public Leg( Bearing direction, Distance distance ) { this.direction = direction; this.distance = distance; }
  
  public void     clear()     { direction.clear(); distance.clear(); }
  
  public Bearing  bearing()   { return direction; }
  public Distance distance()  { return distance; }
  /**
   * A Leg has no position of its own: it reports its bearing's position, and position(Position)
   * ignores its argument.
   */
  public Position position()  { return direction.position(); }
  
  public void bearing( Bearing heading )   { direction = heading; }
  public void distance( Distance distance ) { this.distance = distance; }
  public void position( Position pos ) {}
  
  public Leg add( Bearing heading )   { return new Leg( direction.add(heading), distance ); }
  public Leg add( Distance distance ) { return new Leg( direction, this.distance.add(distance) ); }
  public Leg add( Leg offset )        { return new Leg(); }
  
  /**
   * Position.add(Leg) returns a value whose position is the moved point, and only that point is
   * kept.
   */
  public Position add( Position position ) { return position.add(this).position(); }
  public Line     add( Line line )         { return line.add(this); }
  public Circle   add( Circle circle )     { return circle.add(this); }

  public Leg sub( Distance distance ) { return new Leg( direction, this.distance.sub(distance) ); }
  
  public GeodeticFormatter getFormatter()  { return formatter; }
  
  public void convert( Datum old ) {
  }

  public String name() { return LEG; }
  
}
