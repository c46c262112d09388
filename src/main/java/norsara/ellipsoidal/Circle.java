package norsara.ellipsoidal;

public class Circle extends Geodetic {
    Position	center = new Position();
    Distance	radius = new Distance();

    public Circle()                                 {;}
    public Circle(Position c, Distance r)           {center = c; radius = r;}
    /**
     * Clears the very objects given to the constructor, since they are stored without copying.
     */
    public void    	clear()      {center.clear(); radius.clear();}
    public Distance 	distance()   {return radius;}
    public Position 	position()   {return center;}
    public void    	bearing(Bearing b)  {;}
    public void    	distance(Distance d) {radius = d;}
    public void    	position(Position p) {center = p;}

    public GeodeticFormatter getFormatter() {return formatter;}
    public static final CircleFormatter formatter = new CircleFormatter();
 
    public Circle 	add(Leg leg) {return new Circle(center.add(leg).position(), radius);}
    public Circle 	add(Distance d) {return new Circle(center, distance().add(d));}
    public Circle	sub(Distance d) {return new Circle(center, distance().sub(d));}

    // Intersection between a Line (or LineSegment) and a circle
    // Or a closest position on the line instead
    public Geodetic	mul(Line that) {
	// Distances within 0.5 m of the radius count as touching.
	double error = 0.5;    // Sanity range in metres
	// p is the point on the line nearest the centre, as returned by Line.mul; the checks below
	// compare its distance with the radius.
	Position p = that.mul(center).position();
	Leg l = center.sub(p);
	    
	if (l.distance().length < radius.length + error && // workaround for 
	    l.distance().length > radius.length - error)   // precision of
	    return p;				       // closest position
	if (l.distance().length > radius.length) {	    // circle outside line
	    Pair pair = new Pair();			    // two closest positions
	    pair.a = p;
	    l = center.sub(p);
	    pair.b = center.add(new Leg(l.bearing(), radius)).position();
	    return pair;
	}
	// The line crosses the circle: mirror the centre across the line (twice the centre-to-line
	// distance) and intersect the two equal circles, whose crossings lie on the line.
	l = new Leg(l.bearing(), new Distance(2 * l.distance().length));
	Circle c = new Circle(center.add(l).position(), radius);
	return mul(c);
    }
    // Intersection of two circles
    // Or, if no intersection, two closest positions
    public Geodetic	mul(Circle that) {
	double error = 0.5;    // Sanity range in metres
	Leg l = center.sub(that.position());

	// Touching from outside: the centre distance equals the sum of the radii.
	if (l.distance().length < radius.length + that.radius.length + error && 
	    l.distance().length > radius.length + that.radius.length - error)
	    return center.add(new Leg(l.bearing(), radius)).position();
	// Touching from inside, with this circle the larger one.
	if (l.distance().length < radius.length - that.radius.length + error && 
	    l.distance().length > radius.length - that.radius.length - error)
	    return center.add(new Leg(l.bearing(), radius)).position();
	// Touching from inside, with that circle the larger one, so the point lies the other way.
	if (l.distance().length < that.radius.length - radius.length + error && 
	    l.distance().length > that.radius.length - radius.length - error)
	    return center.add(new Leg(l.bearing().reverse(), radius)).position();
	PositionList list = intersect(that);
	if (list.length() == 0) {		// No intersection
	    Pair pair = new Pair();		// two closest positions
	    pair.a = center.add(new Leg(l.bearing(), radius)).position();
	    l = that.center.sub(position());
	    pair.b = that.center.add(new Leg(l.bearing(), that.radius)).position();
	    return pair;
	}
	// Only the first two points found are returned.
	return new Pair(list.get(0), list.get(1));
    }

   public Position	mul(Position that) {
	Leg l = center.sub(that);
	return center.add(new Leg(l.bearing(), radius)).position();
    }

    // Find a position on this circle with the defined
    // direction from the origin and at the same distance
    // as from the second circle
    private Circle perimeter(Position origin, Position point, Bearing bearing, Distance distance) {
	// Builds a circle centred on the point at the given bearing and distance from origin, with its
	// radius the distance from that point to point.
	Leg l = new Leg();
	Position p = new Position(origin);
	l.direction = bearing;
	l.distance = distance;
	p = p.add(l).position();
	l = p.sub(point);
	return new Circle(p, l.distance);
    }
    // Nudge a starting point along the circle until a
    // point is reached that has the same distance to the
    // second circle
    private Position nudge(int start, int end, Circle that) {
	Bearing bearing = new Bearing();
	// A hundredth of a degree before start, so the reference sign is taken just outside the
	// scanned degree.
	bearing.azimuth = (start - 0.01) * Math.PI / 180;
	Distance r = perimeter(center, that.center, bearing, radius).radius;

	// Steps of 0.01 degree through the degree after start, end included, stopping at the first
	// sign change against the reference.
	for (int i = 0; i <= 100; i++) {    // 100 times every whole degree
	    bearing.azimuth = (start + i/100.0) * Math.PI / 180;
	    Circle c = perimeter(center, that.center, bearing, radius);
	    if ((c.radius.length - that.radius.length) *
		(r.length        - that.radius.length) <  0)
		return c.center;
	}
	// This should not happen !!
	return null;
    }
    // Determine list of approximate intersections
    // of the two circles
    public PositionList intersect(Circle that) {
	PositionList l = new PositionList();
	Bearing bearing = new Bearing();
	// Seeding r with the value at 359 degrees lets a crossing at 0 degrees be caught.
	bearing.azimuth = 359 * Math.PI / 180; // Start from one degree before due North
	Distance r = perimeter(center, that.center, bearing, radius).radius;

	for (int i = 0; i < 360; i++) {
	    bearing.azimuth = i * Math.PI / 180;
	    Circle c = perimeter(center, that.center, bearing, radius);
	    // A sign change of (distance to that.center minus that radius) between neighbouring
	    // degrees brackets an intersection.
	    if ((c.radius.length - that.radius.length) *
		(r.length        - that.radius.length) <  0)
		l.add(nudge((i + 359) % 360, i, that));
	    r = c.radius;
	}
	return l;
    }
    public void convert(Datum datum) {     
	center.convert(datum);
    }

    public String name() {return CIRCLE;}
}
