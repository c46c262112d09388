/*
 * Describes a reference ellipsoid by its equatorial radius and flattening, and derives the
 * eccentricity squared and the polar radius from them.
 */
package norsara.ellipsoidal;

public class Ellipsoid {
    double equatorialRadius;
    double flattening;

    public Ellipsoid(double _equatorialRadius, double _flattening){
	equatorialRadius = _equatorialRadius;
	flattening = _flattening;
    }

    public double flattening() {return flattening;}
    /**
     * For WGS-84, f ≈ 0.0033528 gives e² = 2f - f² ≈ 0.0066944, and b = a(1 - f) ≈ 6356752.
     */
    public double eccentricitySquared() {return 2 * flattening - flattening * flattening;}
    public double semiMajorAxis() {return equatorialRadius;}
    public double semiMinorAxis() {return equatorialRadius * (1 - flattening);}
}
