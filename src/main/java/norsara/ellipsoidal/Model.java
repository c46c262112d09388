package norsara.ellipsoidal;

// for magnetic deviation of the needle
interface Model
{
	// all in radians
	// alt_m is altitude from sea level in metres
	double declination(double latitude, double longitude, double alt_m);
}
