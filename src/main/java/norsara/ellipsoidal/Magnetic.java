package norsara.ellipsoidal;

import java.util.Calendar;

/**
 * Implements Model with the IGRF2005 spherical harmonic coefficients. All coefficient arrays are
 * 1-based, and index 0 is never written or read.
 */
final class Magnetic
	implements norsara.ellipsoidal.Model
{

    //	IGRF.for, computes the geomagnetic field vector components values
    //	following the IGRF(International Geomagnetic Reference Field) - the
    //	spherical harmonic model that is used to model the main geomagnetic
    //	field of the Earth.
    //	D - declination (+ve east) declination
    //	F - total intensity (nT), field strength
    //	H - horizontal intensity (nT)
    //	I - inclination (+ve down)

    //	subroutine extrapsh - extrapolates linearly a spherical harmonic model
    //	with a rate-of-change model

    // X, Cartesian (Euclidean), Y and Z analysis
	static final int IEXT = 0; 	// with ext field = 0.0, 1 = external
	static final double EXT_COEFF1 = 0.0;
	static final double EXT_COEFF2 = 0.0;
	static final double EXT_COEFF3 = 0.0;
    static final int MAXDEG = 13;
    /**
     * Holds indices 1 to 195. A degree-13 model has 13 × (13 + 2) = 195 coefficients.
     */
    static final int MAXCOEFF = 196;
	double year;
    double[] gh1 = new double[MAXCOEFF];
    double[] gh2 = new double[MAXCOEFF];
	double[] gha = new double[MAXCOEFF];
    double[] ghb = new double[MAXCOEFF];

	double X;
    double Y;
    double Z;

	/**
	 * Written only when gh is 4. declination() always passes 3.
	 */
	double xtemp;
	double ytemp;
	double ztemp;

	/**
	 * Fields are initialised before this body runs, so model and its parameter table already exist
	 * here.
	 */
	Magnetic()
	{
        // set year as a double: whole number is year and calculate day
		Calendar now = Calendar.getInstance();
        // Fractional year from the day of year. For example, day 182 of 2007 gives 2007 + 182/365
        // ≈ 2007.499. Day 366 of a leap year gives a fraction just above 1.
        year = now.get(Calendar.YEAR) + now.get(Calendar.DAY_OF_YEAR) / 365.0;

		// read in the coefficients
        getshc(1, model.max1, 1);
        getshc(0, model.max2, 2);

		// allow for secular variation and pick model
		nmax = extrapsh(year, model.epoch, model.max1, model.max2, 3);
	}

	/**
	 * Outputs of dihf(3). Every declination() call overwrites them along with X, Y and Z, so calls
	 * on one instance must not overlap.
	 */
	double d = 0.0;
    double f = 0.0;
    double h = 0.0;
    double i = 0.0;

	// return declination in radians
	// we also have inclination
	public double declination(
		final double lat,
		final double lon,
		final double alt_m)
	{
		// convert to degrees
        double degLat = (lat / Math.PI) * 180d;
        double degLon = (lon / Math.PI) * 180d;
        // alt_m is not used, so the field is always evaluated at zero height above the ellipsoid.
        double degAlt = 0d;

		// calculate using the IGRF2005 model
        int igdgc = 1; // geodetic coordinates
		// shval3 must run before dihf, which reads the X, Y and Z that shval3 leaves. d comes from
		// atan2 and is already in radians. Since 57.29578 × π/180 ≈ 1, the return leaves it almost
		// unchanged.
		shval3(igdgc,
			degLat, degLon, degAlt,
			nmax, 3, IEXT,
            EXT_COEFF1, EXT_COEFF2, EXT_COEFF3);

		// convert the X, Y and Z analysis to D, F, H, I.
		dihf(3);

		// convert back to radians
		return d * 57.29578 * Math.PI / 180d;
	}

	static class Model
	{
		Model(
			String name, double epoch,
			int max1, int max2, int max3,
			double yrmin, double yrmax,
			double altmin, double altMax,
			Param[] parameters
		)
		{
			this.name = name;
			this.epoch = epoch;
			this.max1 = max1;
			this.max2 = max2;
			this.max3 = max3;
			this.yrmin = yrmin;
			this.yrmax = yrmax;
			this.altmin = altmin;
			this.altMax = altMax;
			this.parameters = parameters;
		}
		String name;

        double epoch; // base time of geomagnetic model epoch (yrs)
        int max1; // max degree and order of base model
        int max2; // max degree and order of rate of change model
        int max3; // max order of alternate base model
                        
        // allowable min/max values for time / altitude
        double yrmin;
        double yrmax;
        double altmin;
        double altMax;

        // model parameters
		Param[] parameters;
	}

	/**
	 * One coefficient row. Rows must be in the order getshc walks them: n ascending, and for each
	 * n, m from 0 to n.
	 */
	static class Param
	{
		Param(int m, int n, double g1, double hh1, double g2, double hh2)
		{
			this.m = m;
			this.n = n;
			this.g1 = g1;
			this.hh1 = hh1;
			this.g2 = g2;
			this.hh2 = hh2;
		}
		int m;
        int n;
		double g1;   // base model
        double hh1;  // base model
        double g2;   // change model
        double hh2;  // change model
	}

    /**
     * Holds 104 rows for degrees 1 to 13, exactly what getshc reads for a degree-13 base model.
     * The change columns are zero from degree 9 up, in line with the model's rate degree of 8.
     */
    Param[] paramIGRF2005 = 
	{
new Param(0, 1, -29556.8, 0.0, 8.8, 0.0),
new Param(1, 1, -1671.8, 5080.0, 10.8, -21.3),
new Param(0, 2, -2340.5, 0.0, -15.0, 0.0),
new Param(1, 2, 3047.0, -2594.9, -6.9, -23.3),
new Param(2, 2, 1656.9, -516.7, -1.0, -14.0),
new Param(0, 3, 1335.7, 0.0, -0.3, 0.0),
new Param(1, 3, -2305.3, -200.4, -3.1, 5.4),
new Param(2, 3, 1246.8, 269.3, -0.9, -6.5),
new Param(3, 3, 674.4, -524.5, -6.8, -2.0),
new Param(0, 4, 919.8, 0.0, -2.5, 0.0),
new Param(1, 4, 798.2, 281.4, 2.8, 2.0),
new Param(2, 4, 211.5, -225.8, -7.1, 1.8),
new Param(3, 4, -379.5, 145.7, 5.9, 5.6),
new Param(4, 4, 100.2, -304.7, -3.2, 0.0),
new Param(0, 5, -227.6, 0.0, -2.6, 0.0),
new Param(1, 5, 354.4, 42.7, 0.4, 0.1),
new Param(2, 5, 208.8, 179.8, -3.0, 1.8),
new Param(3, 5, -136.6, -123.0, -1.2, 2.0),
new Param(4, 5, -168.3, -19.5, 0.2, 4.5),
new Param(5, 5, -14.1, 103.6, -0.6, -1.0),
new Param(0, 6, 72.9, 0.0, -0.8, 0.0),
new Param(1, 6, 69.6, -20.2, 0.2, -0.4),
new Param(2, 6, 76.6, 54.7, -0.2, -1.9),
new Param(3, 6, -151.1, 63.7, 2.1, -0.4),
new Param(4, 6, -15.0, -63.4, -2.1, -0.4),
new Param(5, 6, 14.7, 0.0, -0.4, -0.2),
new Param(6, 6, -86.4, 50.3, 1.3, 0.9),
new Param(0, 7, 79.8, 0.0, -0.4, 0.0),
new Param(1, 7, -74.4, -61.4, 0.0, 0.8),
new Param(2, 7, -1.4, -22.5, -0.2, 0.4),
new Param(3, 7, 38.6, 6.9, 1.1, 0.1),
new Param(4, 7, 12.3, 25.4, 0.6, 0.2),
new Param(5, 7, 9.4, 10.9, 0.4, -0.9),
new Param(6, 7, 5.5, -26.4, -0.5, -0.3),
new Param(7, 7, 2.0, -4.8, 0.9, 0.3),
new Param(0, 8, 24.8, 0.0, -0.2, 0.0),
new Param(1, 8, 7.7, 11.2, 0.2, -0.2),
new Param(2, 8, -11.4, -21.0, -0.2, 0.2),
new Param(3, 8, -6.8, 9.7, 0.2, 0.2),
new Param(4, 8, -18.0, -19.8, -0.2, 0.4),
new Param(5, 8, 10.0, 16.1, 0.2, 0.2),
new Param(6, 8, 9.4, 7.7, 0.5, -0.3),
new Param(7, 8, -11.4, -12.8, -0.7, 0.5),
new Param(8, 8, -5.0, -0.1, 0.5, 0.4),
new Param(0, 9, 5.6, 0.0, 0.0, 0.0),
new Param(1, 9, 9.8, -20.1, 0.0, 0.0),
new Param(2, 9, 3.6, 12.9, 0.0, 0.0),
new Param(3, 9, -7.0, 12.7, 0.0, 0.0),
new Param(4, 9, 5.0, -6.7, 0.0, 0.0),
new Param(5, 9, -10.8, -8.1, 0.0, 0.0),
new Param(6, 9, -1.3, 8.1, 0.0, 0.0),
new Param(7, 9, 8.7, 2.9, 0.0, 0.0),
new Param(8, 9, -6.7, -7.9, 0.0, 0.0),
new Param(9, 9, -9.2, 5.9, 0.0, 0.0),
new Param(0, 10, -2.2, 0.0, 0.0, 0.0),
new Param(1, 10, -6.3, 2.4, 0.0, 0.0),
new Param(2, 10, 1.6, 0.2, 0.0, 0.0),
new Param(3, 10, -2.5, 4.4, 0.0, 0.0),
new Param(4, 10, -0.1, 4.7, 0.0, 0.0),
new Param(5, 10, 3.0, -6.5, 0.0, 0.0),
new Param(6, 10, 0.3, -1.0, 0.0, 0.0),
new Param(7, 10, 2.1, -3.4, 0.0, 0.0),
new Param(8, 10, 3.9, -0.9, 0.0, 0.0),
new Param(9, 10, -0.1, -2.3, 0.0, 0.0),
new Param(10, 10, -2.2, -8.0, 0.0, 0.0),
new Param(0, 11, 2.9, 0.0, 0.0, 0.0),
new Param(1, 11, -1.6, 0.3, 0.0, 0.0),
new Param(2, 11, -1.7, 1.4, 0.0, 0.0),
new Param(3, 11, 1.5, -0.7, 0.0, 0.0),
new Param(4, 11, -0.2, -2.4, 0.0, 0.0),
new Param(5, 11, 0.2, 0.9, 0.0, 0.0),
new Param(6, 11, -0.7, -0.6, 0.0, 0.0),
new Param(7, 11, 0.5, -2.7, 0.0, 0.0),
new Param(8, 11, 1.8, -1.0, 0.0, 0.0),
new Param(9, 11, 0.1, -1.5, 0.0, 0.0),
new Param(10, 11, 1.0, -2.0, 0.0, 0.0),
new Param(11, 11, 4.1, -1.4, 0.0, 0.0),
new Param(0, 12, -2.2, 0.0, 0.0, 0.0),
new Param(1, 12, -0.3, -0.5, 0.0, 0.0),
new Param(2, 12, 0.3, 0.3, 0.0, 0.0),
new Param(3, 12, 0.9, 2.3, 0.0, 0.0),
new Param(4, 12, -0.4, -2.7, 0.0, 0.0),
new Param(5, 12, 1.0, 0.6, 0.0, 0.0),
new Param(6, 12, -0.4, 0.4, 0.0, 0.0),
new Param(7, 12, 0.5, 0.0, 0.0, 0.0),
new Param(8, 12, -0.3, 0.0, 0.0, 0.0),
new Param(9, 12, -0.4, 0.3, 0.0, 0.0),
new Param(10, 12, 0.0, -0.8, 0.0, 0.0),
new Param(11, 12, -0.4, -0.4, 0.0, 0.0),
new Param(12, 12, 0.0, 1.0, 0.0, 0.0),
new Param(0, 13, -0.2, 0.0, 0.0, 0.0),
new Param(1, 13, -0.9, -0.7, 0.0, 0.0),
new Param(2, 13, 0.3, 0.3, 0.0, 0.0),
new Param(3, 13, 0.3, 1.7, 0.0, 0.0),
new Param(4, 13, -0.4, -0.5, 0.0, 0.0),
new Param(5, 13, 1.2, -1.0, 0.0, 0.0),
new Param(6, 13, -0.4, 0.0, 0.0, 0.0),
new Param(7, 13, 0.7, 0.7, 0.0, 0.0),
new Param(8, 13, -0.3, 0.2, 0.0, 0.0),
new Param(9, 13, 0.4, 0.6, 0.0, 0.0),
new Param(10, 13, -0.1, 0.4, 0.0, 0.0),
new Param(11, 13, 0.4, -0.2, 0.0, 0.0),
new Param(12, 13, -0.1, -0.5, 0.0, 0.0),
new Param(13, 13, -0.3, -1.0, 0.0, 0.0)
 		};

	/**
	 * Must stay below paramIGRF2005. Referring to a field by simple name before its declaration in
	 * an initialiser does not compile.
	 */
	Model model = new Model(
		"IGRF2005",
		2005.0, // base time of geomagnetic model epoch (yrs)
        13, // max degree and order of base model
        8, // max degree and order of rate of change model
        0, // max order of alternate base model
		2005.0, // min year
		2010.0, // max year
		-1, 600,
		paramIGRF2005
	);

	/**
	 * Set once by the constructor from extrapsh and then passed to shval3.
	 */
	int nmax;			// maximum spherical harmonic degree

    /**
     * Packs coefficients as g then h for each (n, m), with no h when m is 0. Degree 1 fills
     * indices 1, 2 and 3 with g(1,0), g(1,1) and h(1,1). A gh other than 1 or 2 reads the table
     * but stores nothing.
     */
    void getshc(
		int iflag,
		int nmax_of_gh,
		int gh
	)
	//	reads spherical harmonic coefficients from the specified
	//	model into an array
	//	Input:
	//		iflag	: flag equal to 1 or not equal to 1
	//				  for designating either base or change model
	//		nmax_of_gh  : maximum degree and order of model
	//		gh       : index to main field array
	//	Output:
	//		read into either base or change models
	{
		int i=0, m, n, ii;
        double g=0.0, hh=0.0;

		ii = 0;
		// Needs at least nmax_of_gh × (nmax_of_gh + 3) / 2 rows, which is 104 for degree 13. With
		// fewer rows the array index throws.
		for (n = 1; n <= nmax_of_gh; ++n) {
			for (m = 0; m <= n; ++m) {
				if (iflag == 1) {
					g = model.parameters[i].g1;
					hh = model.parameters[i].hh1;
				} else {
					g = model.parameters[i].g2;
					hh = model.parameters[i].hh2;
				}
				ii = ii + 1;
				switch (gh) {
					case 1:
						gh1[ii] = g;
						break;
					case 2:
						gh2[ii] = g;
						break;
					default:
						break;
				}
				// The h slot depends on the row's own m, not the loop's m, so a misordered table
				// shifts every later index.
				if (model.parameters[i].m != 0) {
					ii = ii + 1;
					switch (gh) {
						case 1:
							gh1[ii] = hh;
							break;
						case 2:
							gh2[ii] = hh;
							break;
						default:
							break;
					}
				}
				i = i + 1;
			}
		}
		return;
	} // getshc

    /**
     * Any gh other than 3 or 4 still computes nmax but fills neither array.
     */
    int extrapsh(
        double date,
        double dte1,
        int nmax1,
        int nmax2,
        int gh)
	//	extrapolates linearly a spherical harmonic model with a
	//	rate-of-change model.
	//	Input:
	//		date     : date of resulting model (in years decimal)
	//		dte1     : date of base model
	//		nmax1    : maximum degree and order of base model
	//		nmax2    : maximum degree and order of rate-of-change model
	//		gh = 3	     : index to main field array
	//	Output:
	//		gha      : Schmidt quasi-normal coefficients
	//		ghb      : Schmidt quasi-normal coefficients
	//				 or
	//		IF gh = 3   put into main field array
	//		IF gh = 4   put into secular variation array
	//	Returns:
	//		nmax     : maximum degree and order of resulting model
	{
        double factor = date - dte1;
        int nmax, k, l, ii;

        // k counts the coefficients present in both models. A degree-n model has n × (n + 2)
        // coefficients.
        if (nmax1 == nmax2) {
			k = nmax1 * (nmax1 + 2);
			nmax = nmax1;
		} else if (nmax1 > nmax2) {
			k = nmax2 * (nmax2 + 2);
			l = nmax1 * (nmax1 + 2);
			switch (gh) {
				case 3:
					// Terms beyond the rate model's degree keep their base value.
					for (ii = k + 1; ii <= l; ++ii) {
						gha[ii] = gh1[ii];
					}
					break;
				case 4:
					for (ii = k + 1; ii <= l; ++ii) {
						ghb[ii] = gh1[ii];
					}
					break;
				default:
					break;
			}
			nmax = nmax1;
		} else {
			k = nmax1 * (nmax1 + 2);
			l = nmax2 * (nmax2 + 2);
			switch (gh) {
				case 3:
					// Terms beyond the base degree come from the rate model alone, scaled by the
					// elapsed years.
					for (ii = k + 1; ii <= l; ++ii) {
						gha[ii] = factor * gh2[ii];
					}
					break;
				case 4:
					for (ii = k + 1; ii <= l; ++ii) {
						ghb[ii] = factor * gh2[ii];
					}
					break;
				default:
					break;
			}
			nmax = nmax2;
		}
		switch (gh) {
			case 3:
				for (ii = 1; ii <= k; ++ii) {
					gha[ii] = gh1[ii] + factor * gh2[ii];
				}
				break;
			case 4:
				for (ii = 1; ii <= k; ++ii) {
					ghb[ii] = gh1[ii] + factor * gh2[ii];
				}
				break;
			default:
				break;
		}
		return nmax;
	} // extrapsh()

    /**
     * Leaves X, Y and Z (gh 3) or xtemp, ytemp and ztemp (gh 4) in nT, and always returns 0. When
     * igdgc is not 1, elev is taken as the geocentric radius in km.
     */
    int shval3(
        int igdgc,
        double flat,
        double flon,
        double elev,
        int nmax,
        int gh,
        int iext,
        double ext1,
        double ext2,
        double ext3
	)
	//	calculates field components from spherical harmonic (sh)
	//	models.
	//	Input:
	//		igdgc    : indicates coordinate system used; set equal
	//				 to 1 if geodetic, 2 if geocentric
	//		flat     : north latitude, in degrees
	//		flon     : east longitude, in degrees
	//		elev     : WGS84 altitude above ellipsoid (km)
	//		nmax     : maximum degree and order of coefficients
	//		iext     : external coefficients flag (=0 ignore)
	//		ext1,2,3 : external field coefficients
	//		gh       : index to main field array
	//	Output:
	//		x        : northward component
	//		y        : eastward component
	//		z        : vertically-downward component
	{
        // a2 and b2 are the squares, in km², of the WGS84 semi-major and semi-minor axes
        // (6378.137² ≈ 4.068063E07).
        double aa, cc, sa,
            sd = 0.0, cd = 1.0,
            fm, fn=0.0, gr1, gr2, two_power,
            rr_ratio = 0.0, // ratio ** (n + 2) for each degree of the main loop
            dd,

            slat, // sin(latitude)
            clat, // cos(latitude)

            // parameters for igdgc = 1 (WGS84, above)
            a2 = 4.068063159E07,
			b2 = 4.040829998E07,

            earths_radius = 6371.2, // the radius used for the spherical harmonic analysis
            dtr = 0.01745329, // degrees to radians
            radius,              // radial distance from centre of Earth
			ratio, // earths_radius / radius
            argument;

        // Hold sin and cos of m × longitude for m up to 13.
        double[] sl = new double[14];
        double[] cl = new double[14];
        // One entry per (n, m) term: npq is 104 for degree 13, within 119.
        double[] p = new double[119];
        double[] q = new double[119];

		// geocentric or geodetic ?
		radius = elev;

		// sin(latitude) uses the unclamped value. Only the cosine below is clamped.
		gr1 = flat;
		gr1 *= dtr;
		slat = Math.sin(gr1);

		// find latitude in range 90N TO 90S
		if (90.0 - flat < 0.001) {
			// Keeps cos(latitude) off zero at the poles, because the Y sum divides by clat.
			cc = 89.999;
		} else if (90.0 + flat < 0.001) {
			cc = -89.999;
		} else {
			cc = flat;
		}
		gr1 = cc * dtr;

		clat = Math.cos(gr1);
		gr2 = flon;
		gr2 *= dtr;
		sl[1] = Math.sin(gr2);
		cl[1] = Math.cos(gr2);
		switch (gh) {
			case 3:		        //       N    Z
				X = 0.0;        //       |  /
				Y = 0.0;        //       | /
				Z = 0.0;        // W-----+----- E
				break;	        //       |/
			case 4:		        //       /    S
				xtemp = 0.0;    //      /|
				ytemp = 0.0;    //     / |
				ztemp = 0.0;    //  Y Z  X
				break;
			default:
				break;
		}

		sd = 0.0;
		cd = 1.0;
		int l = 1;
		int n = 0;
		int m = 1;
		// Number of (n, m) terms with n ≥ 1. For degree 13 this is 13 × 16 / 2 = 104.
		int npq = (nmax * (nmax + 3)) / 2;

		// Converts geodetic latitude and height to a geocentric radius. cd and sd are the cos and
		// sin of the angle between the two verticals, and they are used again at the end to rotate
		// the result back.
		if (igdgc == 1) {			// geodetic coordinates
			aa = a2 * clat * clat;
			double bb = b2 * slat * slat;
			cc = (aa + bb);

			argument = cc;
			dd = Math.sqrt(argument);
			argument = elev * (elev + 2.0 * dd)
                + (a2 * aa + b2 * bb) / cc;
			radius = Math.sqrt(argument);
			cd = (elev + dd) / radius;
			sd = (a2 - b2) / dd * slat * clat / radius;
			aa = slat;
			slat = slat * cd - clat * sd;
			clat = clat * cd + aa * sd;
		}
		// Each degree n is scaled by ratio^(n + 2).
		ratio = earths_radius / radius;
		argument = 3.0;
		aa = Math.sqrt(argument);
		// Seeds terms (1,0), (1,1), (2,0) and (2,1). The recurrences start at k = 5 and read these
		// earlier entries.
		p[1] = 2.0 * slat;
		p[2] = 2.0 * clat;
		p[3] = 4.5 * slat * slat - 1.5;
		p[4] = 3.0 * aa * clat * slat;
		q[1] = -clat;
		q[2] = slat;
		q[3] = -3.0 * clat * slat;
		q[4] = aa * (slat * slat - clat * clat);
        for (int k = 1; k <= npq; ++k) {
			// n starts at 0 and m at 1, so the first pass opens degree 1 with m = 0.
			if (n < m) {
				m = 0;
				n = n + 1;
				argument = ratio;
				two_power = n + 2;
				rr_ratio = Math.pow(argument, two_power);
				fn = n;
			}
            fm = m;
            if (k >= 5) {
				if (m == n) {
					argument = (1.0 - 0.5 / fm);
					aa = Math.sqrt(argument);
					int j = k - n - 1;
					p[k] = (1.0 + 1.0 / fm) * aa * clat * p[j];
					q[k] = aa * (clat * q[j] + slat / fm * p[j]);
					// Angle addition gives sin and cos of m × longitude. Each m first appears when
					// m == n, so its entry is filled before any higher degree uses it.
					sl[m] = sl[m - 1] * cl[1] + cl[m - 1] * sl[1];
					cl[m] = cl[m - 1] * cl[1] - sl[m - 1] * sl[1];
				} else {
					argument = (fn * fn - fm * fm);
					aa = Math.sqrt(argument);
					argument = ((fn - 1.0) * (fn - 1.0) - fm * fm);
					cc = Math.sqrt(argument) / aa;
					sa = (2.0 * fn - 1.0) / aa;
					int ii = k - n;
					int j = k - 2 * n + 1;
					p[k] = (fn + 1.0) * (sa * slat / fn * p[ii] - cc / (fn - 1.0) * p[j]);
					q[k] = sa * (slat * q[ii] - clat / fn * p[ii]) - cc * q[j];
				}
			}

			// synthesis of X, Y and Z in geocentric coordinates
			switch (gh) {
				case 3:
					// l walks gha in getshc's layout: one step for m = 0, and two steps for the g,
					// h pair otherwise.
					aa = rr_ratio * gha[l];
					break;
				case 4:
					aa = rr_ratio * ghb[l];
					break;
				default:
					break;
			}

			if (m == 0) {
				switch (gh) {
					case 3:
						X = X + aa * q[k];
						Z = Z - aa * p[k];
						break;
					case 4:
						xtemp = xtemp + aa * q[k];
						ztemp = ztemp - aa * p[k];
						break;
					default:
						break;
				}
				l = l + 1;
			} else {	                // else m <> 0
                double bb;
                switch (gh) {
					case 3:
						bb = rr_ratio * gha[l + 1];
						cc = aa * cl[m] + bb * sl[m];
						X = X + cc * q[k];
						Z = Z - cc * p[k];
						// When clat is not positive, the other form is used instead of dividing by
						// it.
						if (clat > 0.0) {
							Y = Y + (aa * sl[m] - bb * cl[m]) *
								fm * p[k] / ((fn + 1.0) * clat);
						} else {
							Y = Y + (aa * sl[m] - bb * cl[m]) *
								q[k] * slat;
						}
						l = l + 2;
						break;
					case 4:
						bb = rr_ratio * ghb[l + 1];
						cc = (aa * cl[m]) + (bb * sl[m]);
						xtemp = xtemp + cc * q[k];
						ztemp = ztemp - cc * p[k];
						if (clat > 0.0) {
							ytemp = ytemp + (aa * sl[m] - bb * cl[m]) *
								fm * p[k] / ((fn + 1.0) * clat);
						} else {
							ytemp = ytemp + (aa * sl[m] - bb * cl[m]) *
								q[k] * slat;
						}
						l = l + 2;
						break;
					default:
						break;
				}
			}  // end else m <> 0
			m = m + 1;
            } // end for each k

		// allow for the external field if iext not = 0
        if (iext != 0) {
			aa = ext2 * cl[1] + ext3 * sl[1];
			switch (gh) {
				case 3:
					X = X - ext1 * clat + aa * slat;
					Y = Y + ext2 * sl[1] - ext3 * cl[1];
					Z = Z + ext1 * slat + aa * clat;
					break;
				case 4:
					xtemp = xtemp - ext1 * clat + aa * slat;
					ytemp = ytemp + ext2 * sl[1] - ext3 * cl[1];
					ztemp = ztemp + ext1 * slat + aa * clat;
					break;
				default:
					break;
			}
		}

		// resolve along geodetic coordinates
		switch (gh) {
			case 3:
				aa = X;
				// Rotates X and Z back to the geodetic frame. With cd 1 and sd 0, geocentric
				// results pass through unchanged.
				X = X * cd + Z * sd;
				Z = Z * cd - aa * sd;
				break;
			case 4:
				aa = xtemp;
				xtemp = xtemp * cd + ztemp * sd;
				ztemp = ztemp * cd - aa * sd;
				break;
			default:
				break;
		}

		return 0;

	} // shval3()

    double htemp;
	double dtemp;
    double ftemp;
    double itemp;

	// called from declination()
    int dihf(int gh)
	//	computes the geomagnetic d, i, h and f from x, y and z
	//	Input:
	//		gh
	//		x      : northward component
	//		y      : eastward component
	//		z      : vertically downward component
	//		if(gh.eq.3) use MF
	//		if(gh.eq.4) use SV
	//	Output:
	//		d      : declination
	//		i      : inclination (dip)
	//		h      : horizontal intensity
	//		f      : total intensity
	//		if(gh.eq.3) output is MF
	//		if(gh.eq.4) output is SV
	{
        // sn is the magnitude in nT below which a component counts as zero.
        double sn = 0.0001, rad = 57.29577951, pi = 3.141592654, h2, argument;

		int ios = gh;
		switch (gh) {
			case 3:
                // Runs exactly once.
                for (int j = 1; j <= 1; ++j) {
                    h2 = X * X + Y * Y;
					argument = h2;
					h = Math.sqrt(argument);
					argument = h2 + Z * Z;
					f = Math.sqrt(argument);
					// The field is too weak to have a direction, so both angles become NaN.
					if (f < sn) {
						d = Double.NaN;
                        i = Double.NaN;
					} else {
						argument = Z;
						double bb = h;
						// Inclination in radians, positive when Z points down.
						i = Math.atan2(argument, bb);
						// A vertical field leaves declination undefined.
						if (h < sn) {
							d = Double.NaN;
						} else {
							double hpx = h + X;
							// A field pointing due south makes h + X near 0, and declination is
							// then π.
							if (hpx < sn) {
								d = pi;
							} else {
								argument = Y;
								bb = hpx;
								// Half-angle form: 2·atan2(Y, h + X) equals atan2(Y, X), in (−π,
								// π].
								d = 2.0 * Math.atan2(argument, bb);
							}
						}
					}
				}
				break;
			case 4:
				for (int j = 1; j <= 1; ++j) {
					h2 = xtemp * xtemp + ytemp * ytemp;
					argument = h2;
					htemp = Math.sqrt(argument);
					argument = h2 + ztemp * ztemp;
					ftemp = Math.sqrt(argument);
					if (ftemp < sn) {
						dtemp = Double.NaN;
						itemp = Double.NaN;
					} else {
						argument = ztemp;
						double bb = htemp;
						itemp = Math.atan2(argument, bb);
						if (htemp < sn) {
							dtemp = Double.NaN;
						} else {
							double hpx = htemp + xtemp;
							if (hpx < sn) {
								dtemp = pi;
							} else {
								argument = ytemp;
								bb = hpx;
								dtemp = 2.0 * Math.atan2(argument, bb);
							}
						}
					}
				}
				break;
			default:
				break;
		}
		return ios;
	} // dihf()

} // Magnetic()
