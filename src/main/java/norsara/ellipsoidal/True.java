/*
 * Model reporting zero declination for every latitude, longitude and altitude.
 */
package norsara.ellipsoidal;

final class True implements Model
{
	public double declination(double latitude, double longitude, double altitude)
	{
		return 0;
	}
}
