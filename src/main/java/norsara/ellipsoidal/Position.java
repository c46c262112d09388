package norsara.ellipsoidal;

/**
 * A point on the ellipsoid of the current datum, latitude and longitude in radians. Legs between
 * positions are solved with Vincenty's direct and inverse formulae.
 */
public class Position extends Geodetic {

  public static final PositionFormatter formatter = new PositionFormatter();

  /**
   * The last position made from coordinates, typed, imported or computed. A new Bearing takes it
   * as its reference. It starts as a blank position and is never null.
   */
  public static Position lastUsedPosition = new Position();

  double latitude;
  double longitude;

  public Position() {}
  public Position( double latitude, double longitude ) {
    this.latitude = latitude;
    this.longitude = longitude;
    lastUsedPosition = this;
  }
  public Position( Position position ) { position(position); }

  public double latitude()    { return latitude; }
  public double longitude()   { return longitude; }
  public double declination() { return North.declination(this); }

  public void     clear()     { latitude = 0.0; longitude = 0.0; }
  public Position position()  { return this; }

  public void bearing( Bearing heading )    {}
  public void distance( Distance distance ) {}
  public void position( Position position ) { latitude = position.latitude; longitude = position.longitude; }

  public Line   add( Bearing heading )    { return new Line( this, heading ); }
  public Circle add( Distance distance )  { return new Circle( this, distance ); }
  public Pair   add( Position position )  { return new Pair( this, position ); }

  /**
   * The direct problem: the point reached along the leg's azimuth for its length, as a Line that
   * carries the forward azimuth on arrival.
   */
  public Line add( Leg offset ) {
    Datum  datum = Datum.getDatum();
    double b = datum.semiMinorAxis(), f = datum.flattening();
    double s = offset.distance().length, alpha1 = offset.bearing().azimuth;
    double sinAlpha1 = Math.sin(alpha1), cosAlpha1 = Math.cos(alpha1);
    double u1 = Math.atan((1 - f) * Math.tan(latitude)), sinU1 = Math.sin(u1), cosU1 = Math.cos(u1);
    double sigma1 = Math.atan2(sinU1, cosU1 * cosAlpha1);
    double sinAlpha = cosU1 * sinAlpha1, cosSqAlpha = 1 - sinAlpha * sinAlpha;
    double uSq = uSquared(datum, cosSqAlpha), A = seriesA(uSq), B = seriesB(uSq);

    double sigma = s / (b * A), sigmaP, sinSigma, cosSigma, cos2SigmaM;
    do {
      cos2SigmaM = Math.cos(2 * sigma1 + sigma);
      sinSigma = Math.sin(sigma);
      cosSigma = Math.cos(sigma);
      sigmaP = sigma;
      sigma = s / (b * A) + deltaSigma(B, sinSigma, cosSigma, cos2SigmaM);
    } while (Math.abs(sigma - sigmaP) > 1e-12);

    double tmp = sinU1 * sinSigma - cosU1 * cosSigma * cosAlpha1;
    double lat2 = Math.atan2(sinU1 * cosSigma + cosU1 * sinSigma * cosAlpha1,
                             (1 - f) * Math.sqrt(sinAlpha * sinAlpha + tmp * tmp));
    double lambda = Math.atan2(sinSigma * sinAlpha1, cosU1 * cosSigma - sinU1 * sinSigma * cosAlpha1);
    double L = lambda - lambdaCorrection(f, sinAlpha, cosSqAlpha, sigma, sinSigma, cosSigma, cos2SigmaM);
    Position reached = new Position(lat2, Bearing.normalize(longitude + L + Math.PI) - Math.PI);
    return new Line( reached, Math.atan2(sinAlpha, -tmp) );
  }

  /**
   * The inverse problem: the leg from this position to the other, with the initial azimuth here
   * and the geodesic length in metres. The same point gives a zero leg.
   */
  public Leg sub( Position position ) {
    Datum  datum = Datum.getDatum();
    double b = datum.semiMinorAxis(), f = datum.flattening();
    double L = position.longitude - longitude;
    double u1 = Math.atan((1 - f) * Math.tan(latitude)), sinU1 = Math.sin(u1), cosU1 = Math.cos(u1);
    double u2 = Math.atan((1 - f) * Math.tan(position.latitude)), sinU2 = Math.sin(u2), cosU2 = Math.cos(u2);

    double lambda = L, lambdaP, sinLambda, cosLambda, sinSigma, cosSigma, sigma, sinAlpha, cosSqAlpha, cos2SigmaM;
    int    loopCount = 0;
    do {
      sinLambda = Math.sin(lambda);
      cosLambda = Math.cos(lambda);
      sinSigma = Math.hypot(cosU2 * sinLambda, cosU1 * sinU2 - sinU1 * cosU2 * cosLambda);
      if (sinSigma == 0)
        return new Leg( new Bearing(0, this), new Distance(0) );
      cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
      sigma = Math.atan2(sinSigma, cosSigma);
      sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
      cosSqAlpha = 1 - sinAlpha * sinAlpha;
      // Along the equator cosSqAlpha is 0 and the term drops out.
      cos2SigmaM = (cosSqAlpha != 0) ? cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha : 0;
      lambdaP = lambda;
      lambda = L + lambdaCorrection(f, sinAlpha, cosSqAlpha, sigma, sinSigma, cosSigma, cos2SigmaM);
    } while (Math.abs(lambda - lambdaP) > 1e-12 && ++loopCount < 200);

    double uSq = uSquared(datum, cosSqAlpha);
    double s = b * seriesA(uSq) * (sigma - deltaSigma(seriesB(uSq), sinSigma, cosSigma, cos2SigmaM));
    double alpha1 = Math.atan2(cosU2 * sinLambda, cosU1 * sinU2 - sinU1 * cosU2 * cosLambda);
    return new Leg( new Bearing(alpha1, this), new Distance(s) );
  }

  private static double uSquared( Datum datum, double cosSqAlpha ) {
    double a = datum.semiMajorAxis(), b = datum.semiMinorAxis();
    return cosSqAlpha * (a * a - b * b) / (b * b);
  }
  private static double seriesA( double uSq ) { return 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq))); }
  private static double seriesB( double uSq ) { return uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq))); }

  private static double deltaSigma( double B, double sinSigma, double cosSigma, double cos2SigmaM ) {
    return B * sinSigma * (cos2SigmaM + B / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)
           - B / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
  }

  // Difference between the longitude on the auxiliary sphere and on the ellipsoid
  private static double lambdaCorrection( double f, double sinAlpha, double cosSqAlpha, double sigma,
                                          double sinSigma, double cosSigma, double cos2SigmaM ) {
    double C = f / 16 * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
    return (1 - C) * f * sinAlpha
           * (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
  }

  /**
   * The line through this position toward the other.
   */
  public Line     mul( Position position ) { return new Line( this, sub(position).bearing() ); }
  /**
   * The foot of the perpendicular from this position on the line.
   */
  public Position mul( Line line )         { return line.mul(this).position(); }
  public Position mul( Circle circle )     { return circle.mul(this); }

  /**
   * Converts in place from the old datum to the current one through cartesian co-ordinates. Each
   * datum holds its shift to WGS-84.
   */
  public void convert( Datum old ) {
    Datum     datum = Datum.getDatum();
    Cartesian cartesian = new Cartesian( old, this );
    cartesian.x += old.x - datum.x;
    cartesian.y += old.y - datum.y;
    cartesian.z += old.z - datum.z;
    position( cartesian.position( datum ) );
  }

  public String name() { return POSITION; }

  public GeodeticFormatter getFormatter() { return formatter; }

}
