/*
 * Converts a latitude and longitude in radians on a given datum to earth-centred x, y, z with zero
 * height, and back again.
 */
package norsara.ellipsoidal;

// Extra class for conversion of 3D cartesian co-ordinates
final class Cartesian {
    double x, y, z;

    Cartesian(Datum datum, Position position) {
	double a = datum.semiMajorAxis(), es = datum.eccentricitySquared();
	// N is the prime-vertical radius of curvature at this latitude; it equals a at the equator and
	// grows toward the poles.
	double N =  a / Math.sqrt(1.0 - es * Math.pow(Math.sin(position.latitude()), 2));

	x = N * Math.cos(position.latitude()) * Math.cos(position.longitude());
	y = N * Math.cos(position.latitude()) * Math.sin(position.longitude());
	z = (1.0 - es) * N * Math.sin(position.latitude());
    }

    Position position(Datum datum) {
	double a = datum.semiMajorAxis(), es = datum.eccentricitySquared();

	double lng = Math.atan2(y, x);
	double p   = Math.sqrt(x * x + y * y);
	// The first guess inverts the constructor's formulas exactly for a point at zero height; the
	// loop then refines it until successive values differ by no more than 0.001 radians.
	double lat = Math.atan(z / (p * (1.0 - es)));
	double lat0 = 0.0;
	double N =  a / Math.sqrt(1.0 - es * Math.pow(Math.sin(lat), 2));
	double err = 1.0;

	while(err > 0.001) {		// Iterating for position
	    lat0 = Math.atan((z + es * N * Math.sin(lat)) / p);
	    err = Math.abs(lat0 - lat);
	    lat = lat0;
	}
	return new Position(lat, lng);
    }
}
