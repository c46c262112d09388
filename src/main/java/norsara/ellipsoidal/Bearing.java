/*
 * Holds a direction as an azimuth in radians, together with the Position it is measured from; the
 * value-taking constructors keep the azimuth in [0, 2π) through normalize. Arithmetic never
 * changes the receiver: add, sub and mul return new Bearings that keep the receiver's reference,
 * or pair the bearing with a Distance or Position to build a Leg or Line. The shared static
 * formatter renders it as text.
 */
package norsara.ellipsoidal;

public class Bearing extends Geodetic {
    double   azimuth;
    Position reference;

    /**
     * The reference is whatever Position.lastUsedPosition holds when this constructor runs.
     */
    public Bearing() {azimuth = 0.0; reference = Position.lastUsedPosition;}

    public Bearing(double azimuth, Position reference) {
	this.azimuth = normalize(azimuth);
	this.reference = reference;
    }
    public Bearing(Bearing bearing) {
	this.azimuth = normalize(bearing.azimuth);
	this.reference = bearing.reference;
    }
    public Bearing     bearing()  {return this;}
    public Position    position() {return reference;}

    /**
     * Copies the azimuth without normalizing it.
     */
    public void bearing(Bearing b)  {azimuth = b.azimuth; reference = b.reference;}
    public void distance(Distance d) {;}
    public void position(Position p) {;}

    public double azimuth() {return azimuth;}

    public void 	setPosition(Position reference) {this.reference = reference;}
    public Position	getPosition() {return reference;}

    // Same or opposite direction within a hundredth of a degree
    public boolean match(Bearing that) {
	final double range = 0.00017453292519943296;
	// Adding range first lets a difference just below zero count as well.
	if (normalize(this.azimuth - that.azimuth + range) < 2 * range)
	    return true;
	// Shifting by π catches opposite directions: 0.1 against π + 0.1 gives normalize(-π + π +
	// range) = range, which is below 2 * range.
	if (normalize(this.azimuth - that.azimuth + Math.PI + range) < 2 * range)
	    return true;
	return false;
    }
 
    // Difference of more than a right angle either way
    public boolean obtuse(Bearing that) {
	// Both bounds are strict: 0 against π/2 normalizes to 3π/2 and is not obtuse, while 0 against
	// π gives π and is.
	if (normalize(this.azimuth - that.azimuth) > Math.PI / 2
	 && normalize(this.azimuth - that.azimuth) < 3 * Math.PI / 2)
	    return true;
	return false;
    }

    public Bearing reverse() {
	return new Bearing(azimuth + Math.PI, reference);
    }

    public Bearing 	add(Bearing b2) 	{return new Bearing(azimuth + b2.azimuth, reference);}	
    public Leg		add(Distance d)		{return new Leg(this, d);}
    public Line  	add(Position p) 	{return new Line(p, this);}
    public Line		add(Line l)		{return new Line(l.reference, this);}
    public Bearing	sub(Bearing b2)		{return new Bearing(azimuth - b2.azimuth, reference);}
    public Bearing 	mul(Bearing b2)		{return new Bearing(azimuth * b2.azimuth, reference);}

    public void clear() {azimuth = 0.0;}

    /**
     * Adds or subtracts whole turns until the value lies in [0, 2π), so -π/2 becomes 3π/2 and 5π
     * becomes π.
     */
    public static double normalize(double heading) {
	final double full = 2 * Math.PI;
	while (heading >= full) heading -= full;
	while (heading < 0) heading += full;
	return heading;
    }

    public void convert(Datum datum) {
    }

    public String name() {return BEARING;}

    public GeodeticFormatter getFormatter() {return formatter;}
    public static final BearingFormatter formatter = new BearingFormatter();
}
