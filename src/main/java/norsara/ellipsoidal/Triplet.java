package norsara.ellipsoidal;

/**
 * Three positions. The bearing, distance and position setters ignore their argument.
 */
public class Triplet extends Geodetic
{
	Position a, b, c;
	public static final TripletFormatter formatter = new TripletFormatter();

	public Triplet()
	{
	}

	public Triplet(Position aa, Position bb, Position cc)
	{
		a = aa;
		b = bb;
		c = cc;
	}

	public int positions()
	{
		return 3;
	}

	public void bearing(Bearing v)
	{
		// can't set bearing in 3 posn
	}

	public void distance(Distance v)
	{
		// can't set distance in 3 posn
	}

	public void position(Position v)
	{
		// can't set position in 3 posn
	}

	public Position getPosition(int pos)
	{
		if (pos == 0) return a; else
		if (pos == 1) return b; else
		if (pos == 2) return c;
		// Any index outside 0 to 2 gives null.
		return null;
	}

	public void clear()
	{
		// All three positions must be set. After the no-argument constructor this and convert
		// throw NullPointerException.
		a.clear();
		b.clear();
		c.clear();
	}

	public Position first()
	{
		return a;
	}

	public Position second()
	{
		return b;
	}

	public Position third()
	{
		return c;
	}

	/**
	 * Finds the circle through a, b and c: the perpendicular bisectors of a–b and b–c meet at the
	 * centre, and the radius is the distance from there to c.
	 */
	public Circle mul(Triplet other)
	{
		Leg l;
		Line m;
		l = a.sub(b);
		// Midpoint, found by going half the leg length from a along the bearing from a to b; the
		// bisector is the line arriving there, turned by a right angle.
		m = a.add(new Leg(l.bearing(), new Distance(l.distance().length / 2.0)));
		Line l1 = m.add(new Bearing(Math.PI / 2.0, m.position()));
		l = b.sub(c);
		m = b.add(new Leg(l.bearing(), new Distance(l.distance().length / 2.0)));
		Line l2 = m.add(new Bearing(Math.PI / 2.0, m.position()));
		Position center = l1.mul(l2);
		return new Circle(center, center.sub(c).distance());
	}

	public GeodeticFormatter getFormatter()
	{
		return formatter;
	}

	public void convert(Datum to)
	{
		a.convert(to);
		b.convert(to);
		c.convert(to);
	}

	public String name()
	{
		return TRIPLET;
	}
}
