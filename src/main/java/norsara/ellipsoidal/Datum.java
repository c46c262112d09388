/*
 * Lists the supported datums, each an Ellipsoid plus a name and an x, y, z shift, and tracks a
 * current datum that starts as WGS-84 and is chosen by name.
 */
package norsara.ellipsoidal;

public class Datum extends Ellipsoid {
    private String	name;
    double              x, y, z;	// For conversions between datums
    static Datum []     datums = {	// Datums supported
	new Datum("WGS-84",  6378137.0,    298.257223563,      0.0,    0.0,    0.0),
	new Datum("ED50",    6378388.0,    297.0,	      -87.0,  -98.0, -121.0),
	new Datum("ETRS89",  6378137.0,    298.257222101,      0.0,    0.0,    0.0)};

    static Datum currentDatum = datums[0];	// WGS-84

    public Datum(String _name, double _equatorialRadius, double _inverseFlattening, double _x, double _y, double _z){
	// The table's third column is the inverse flattening, e.g. 298.257223563 for WGS-84.
	super(_equatorialRadius, 1.0 / _inverseFlattening);
	name = _name;
	x = _x; y = _y; z = _z;
    }
    /**
     * Compares names exactly and case-sensitively, returning null when no entry matches.
     */
    public static Datum find(String name) {
	for (int i = 0; i < datums.length; i++)
	    if (name.equals(datums[i].name))
		return datums[i];
	return null;
    }
    /**
     * An unknown name sets the current datum to null rather than keeping the old one.
     */
    public static void setDatum(String name) {currentDatum = find(name);}
    public static Datum getDatum() {return currentDatum;}
}
