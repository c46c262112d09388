package norsara.ellipsoidal;

///////////////////////////////////////////////////////////////////////////
// a pair of positions
// useful, for example, as a target of a bearing

public class Pair extends Geodetic
{
	public static final PairFormatter formatter = new PairFormatter();

	Position a;
	Position b;

	public Pair()
	{
		a = new Position();
		b = new Position();
	}

    /**
     * Keeps the given positions themselves, so later changes to them show through this pair.
     */
    public Pair(Position a, Position b)
    {
        this.a = a;
        this.b = b;
	}

	// implementation
	public int positions()
	{
		return 2;
	}

	public Position getPosition(int index)
	{
		if (index == 0) {
			return a;
		} else if (index == 1) {
			return b;
		} else {
			// Any index other than 0 or 1 gives null.
			return null;
		}
	}

	public void clear()
	{
		a.clear();
		b.clear();
	}

    public Position first()
    {
		return a;
	}

	public Position second()
    {
		return b;
	}

	// takes this pair and add a position to it
	// to produce a triplet
	public Triplet add(Position p)
	{
		// The triplet shares this pair's positions.
		return new Triplet(a, b, p);
	}

	// calculate length between the two positions
    public Leg sub(Pair p)
	{
		// p is not used. The result comes from this pair's own positions.
		return a.sub(b);
	}

	// cross product distance on a sphere
    public Line mul(Pair p)
	{
		// p is not used. The result comes from this pair's own positions.
		return a.mul(b);
	}

	public GeodeticFormatter getFormatter()
	{
		return formatter;
	}

	public void bearing(Bearing b)
	{
	}

	public void distance(Distance r)
	{
	}

	public void position(Position position)
	{
	}

	public void convert(Datum old)
	{
		a.convert(old);
		b.convert(old);
	}

	public String name()
	{
		return PAIR;
	}

} // Pair
