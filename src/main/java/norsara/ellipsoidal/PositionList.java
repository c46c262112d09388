/*
 * Holds Positions in insertion order in a Vector; get casts each item back to Position.
 */
package norsara.ellipsoidal;

import java.util.Vector;

public class PositionList
{
	Vector list = new Vector();

	public PositionList()
	{
	}

	public void add(Position item)
	{
		list.add(item);
	}

	public Position get(int index)
	{
		return (Position) list.get(index);
	}

	public int length()
	{
		return list.size();
	}
}
