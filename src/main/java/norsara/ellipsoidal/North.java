/*
 * Keeps one shared declination model, True by default, which setNorth replaces by name;
 * declination asks it about a position at zero altitude.
 */
package norsara.ellipsoidal;

public class North
{
	static Model model = new True();

	// declination is in radians
	static double declination(Position position)
	{
		return model.declination(position.latitude(), position.longitude(), 0);
	}

	public static void setNorth(String nth)
	{
        // Any name other than these two leaves the current model in place.
        if (nth.equals("True")) {
            model = new True();
        }
        if (nth.equals("Magnetic")) {
            model = new Magnetic();
        }
	}

} // North
