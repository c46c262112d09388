/*
 * Tests the ellipsoidal Position maths on the current datum. The inverse and direct solutions are
 * checked against each other and against GeographicLib's WGS-84 geodesics. Other tests cover datum
 * shifts, magnetic declination, bearing matching and text projections. Datum and projection are
 * global settings, so the tests that change them restore the defaults in a finally block, and
 * later tests rely on that.
 */
package norsara.ellipsoidal;

import static org.junit.jupiter.api.Assertions.*;

import net.sf.geographiclib.Geodesic;
import net.sf.geographiclib.GeodesicData;

import org.junit.jupiter.api.Test;

class PositionTest {

  /**
   * Builds a position from degrees. The Position constructor also makes the result the last used
   * position.
   */
  static Position degrees(double latitude, double longitude) {
    return new Position(Math.toRadians(latitude), Math.toRadians(longitude));
  }

  /** Start and end points, in degrees, up to 1000 km apart and across the date line. */
  static final double[][] LEGS = {
    { 55.6667, 12.5667, 55.6, 13.0 },
    { -33.8667, 151.2, -37.8, 144.9667 },
    { 40.0, -100.0, 47.5, -95.0 },
    { 0.0, 179.5, 0.0, -179.5 },
    { 64.1, -21.9, 64.1, -21.9 + 1e-9 },
  };

  /**
   * The fourth leg crosses the date line along the equator, so the longitude difference is −359°
   * while the leg is only 1°. The fifth leg is 1e-9° of longitude, about 0.05 mm, which exercises
   * the near-coincident case.
   */
  @Test
  void inverseAndDirectAgreeWithEachOtherAndWithGeographicLib() {
    for (double[] leg : LEGS) {
      Position from = degrees(leg[0], leg[1]), to = degrees(leg[2], leg[3]);
      Leg solved = from.sub(to);
      GeodesicData expected = Geodesic.WGS84.Inverse(leg[0], leg[1], leg[2], leg[3]);
      // Agreement within 1 m of GeographicLib's length.
      assertEquals(expected.s12, solved.distance().length(), 1.0);
      // Azimuths are only compared on legs longer than 1 m, so the sub-millimetre fifth leg is
      // excluded.
      if (expected.s12 > 1)
        assertEquals(Bearing.normalize(Math.toRadians(expected.azi1)), solved.bearing().azimuth(), 1e-6);

      // Feeding the solved leg back into the direct problem has to land within 1 mm of the target,
      // and its arrival azimuth is checked against GeographicLib's azi2.
      Line reached = from.add(solved);
      assertEquals(0, reached.position().sub(to).distance().length(), 1e-3);
      if (expected.s12 > 1)
        assertEquals(Bearing.normalize(Math.toRadians(expected.azi2)), reached.bearing().azimuth(), 1e-6);
    }
  }

  @Test
  void samePointGivesZeroLeg() {
    Position here = degrees(55.6667, 12.5667);
    Leg leg = here.sub(degrees(55.6667, 12.5667));
    // The inverse returns its zero leg before any iteration when sinSigma is 0, so the length is
    // exactly zero.
    assertEquals(0.0, leg.distance().length());
    // Compares formatted text, so the round trip only has to agree to the shown precision.
    assertEquals(here.toString(), here.add(leg).position().toString());
  }

  @Test
  void datumRoundTripReturnsToStartInEveryQuarter() {
    // Each of these points lies in a different combination of north/south and east/west.
    double[][] points = { { 55.6667, 12.5667 }, { 40.0, -100.0 }, { -33.8667, 151.2 }, { -22.9, -43.2 } };
    try {
      for (double[] point : points) {
        Position position = degrees(point[0], point[1]);
        // Makes ED50 current and converts from WGS-84.
        Datum.setDatum("ED50");
        position.convert(Datum.find("WGS-84"));
        // the shift stays within a few hundred metres, on the same side of the globe
        assertEquals(0, degrees(point[0], point[1]).sub(position).distance().length(), 300);
        // Converting back to WGS-84 has to reproduce the radians to 1e-8.
        Datum.setDatum("WGS-84");
        position.convert(Datum.find("ED50"));
        assertEquals(Math.toRadians(point[0]), position.latitude(), 1e-8);
        assertEquals(Math.toRadians(point[1]), position.longitude(), 1e-8);
      }
    } finally {
      // Restores the default so later tests keep WGS-84.
      Datum.setDatum("WGS-84");
    }
  }

  @Test
  void declinationMovesWithTheYears() {
    Magnetic magnetic = new Magnetic();
    Position home = degrees(55.6667, 12.5667);
    double[] declination = new double[2];
    for (int i = 0; i < 2; i++) {
      // Extrapolates the field model to 2005 and then 2010. A difference of 0.5° to 1.0° over the
      // five years is accepted.
      magnetic.extrapsh(2005.0 + 5 * i, magnetic.model.epoch, magnetic.model.max1, magnetic.model.max2, 3);
      declination[i] = Math.toDegrees(magnetic.declination(home.latitude(), home.longitude(), 0));
    }
    // at Copenhagen it grew eastward by well over a tenth of a degree a year
    assertEquals(0.75, declination[1] - declination[0], 0.25);
  }

  @Test
  void bearingsMatchWithinAHundredthOfADegreeEitherWay() {
    // Matching accepts offsets of up to about 0.01° on either side of 0/360, and also around the
    // opposite direction at 180°. An offset of 0.02° fails.
    Bearing north = new Bearing(0.0, null);
    for (double degrees : new double[] { 0.005, 359.995, 180.005, 179.995 })
      assertTrue(north.match(new Bearing(Math.toRadians(degrees), null)), "" + degrees);
    assertFalse(north.match(new Bearing(Math.toRadians(0.02), null)));
  }

  @Test
  void projectionsReadBackWhatTheyWrite() {
    Position[] positions = { degrees(55.6667, 12.5667), degrees(-33.8667, -70.65) };
    try {
      // Each projection must parse back its own text to within 2 m.
      for (String projection : new String[] { "D", "DM", "DMS", "radians", "UTM" }) {
        Projection.setProjection(projection);
        for (Position position : positions) {
          String text = Projection.getProjection().toString(position);
          Position read = Projection.getProjection().fromString(text);
          assertEquals(0, read.sub(position).distance().length(), 2.0, projection + " " + text);
          // UTM text is not required to format identically after being read back, so only the
          // other projections are compared as strings.
          if (!projection.equals("UTM"))
            assertEquals(text, Projection.getProjection().toString(read));
        }
      }
    } finally {
      // Restores the default projection for the tests that follow.
      Projection.setProjection("DM");
    }
  }
}
