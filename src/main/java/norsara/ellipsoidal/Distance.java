/*
 * Represents a length in metres that the value constructor never lets go below zero, with
 * arithmetic returning new Distances, Legs or Circles. Output units come from a static
 * DistanceFormatter that setUnits swaps for kilometres, miles or nautical miles.
 */
package norsara.ellipsoidal;

public class Distance extends Geodetic {

    double length; 	// in meters

    public Distance()            {;}
    /**
     * Negative input becomes zero, so sub clamps: 3000 m minus 5000 m gives 0, not -2000. The copy
     * constructor and distance(Distance) do not clamp.
     */
    public Distance(double l)    {if (l < 0) l = 0; length = l;}
    public Distance(Distance l)  {length = l.length;}
    public void clear() {length = 0.0;}

    public Distance add(Distance l2) {return new Distance(length + l2.length);}	
    public Distance sub(Distance l2) {return new Distance(length - l2.length);}
    public Distance mul(Distance l2) {return new Distance(length * l2.length);}
    public Leg add(Bearing b)        {return new Leg(b, this);}
    public Circle add(Position p)    {return new Circle(p, this);}
    public Circle add(Circle c)      {return new Circle(c.position(), c.distance().add(this));}
    /**
     * The new radius is the circle's radius less this distance, floored at zero.
     */
    public Circle sub(Circle c)      {return new Circle(c.position(), c.distance().sub(this));}

    public Distance distance()          {return this;}
    public void     bearing(Bearing b)  {;}
    public void     distance(Distance d){length = d.length;}	
    public void     position(Position p){;}

    public double length() {return length;}

    public GeodeticFormatter getFormatter() {
	return formatter;
    }
    /**
     * Accepts the half-open range from -1000000 inclusive to 1000000 exclusive.
     */
    public static boolean sane(double length) {
	if (length >= 1000000.0   || length < -1000000.0) return false;
	return true;
    }
    public void convert(Datum datum) {
    }
    public String name() {return DISTANCE;}

    public static String units() {return formatter.units();}
    /**
     * Any other string leaves the current formatter in place; each factor is the number of metres
     * per displayed unit.
     */
    public static void setUnits(String units)
    {
     if(units.equals("Metric"))
      {
       formatter = new DistanceFormatter("km", 1000);
      }
     if(units.equals("Imperial"))
      {
       formatter = new DistanceFormatter("mi", 1609);
      }
     if(units.equals("Nautic"))
      {
       formatter = new DistanceFormatter("nm",  1852);
      }
    }

    public static DistanceFormatter formatter = new DistanceFormatter();
 }
