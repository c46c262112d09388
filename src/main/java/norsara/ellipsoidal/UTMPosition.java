/*
 * Converts between a geodetic position in radians and a UTM easting, northing, zone number and
 * band letter, using the semi-major axis and eccentricity of the current Datum. setPosition fills
 * the four fields from a Position, and getPosition builds a new Position from them, so the zone
 * fields must be set before getPosition is called. UTMLetterDesignator turns a latitude in degrees
 * into a band letter, and setPosition uses it.
 */
package norsara.ellipsoidal;

final class UTMPosition {
	double easting;
	double northing;
	int zoneNumber;
	char zoneLetter;

	/**
	 * Point scale factor on the central meridian; setPosition multiplies by it and getPosition
	 * divides by it, so both directions stay consistent.
	 */
	final static double	k0 = 0.9996;

	/**
	 * Set the UTM position from existing geodetic position
	 *
	 * @param position	Position to use as input
	 */
	public void setPosition(Position position) {
		double radius = Datum.getDatum().semiMajorAxis();
		double eccSqr = Datum.getDatum().eccentricitySquared();	// Eccentricity squared

		double lat = position.latitude();
		double lon = position.longitude();
		// The zone and band tables work in degrees, but the series below keep using lat and lon in
		// radians.
		double lonAngle = lon / Math.PI * 180.0;
		double latAngle = lat / Math.PI * 180.0;
		// Takes whole turns off lonAngle+180 and shifts back: 190 gives 370 - 360 - 180 = -170.
		double lonTemp	= (lonAngle + 180) - (int) ((lonAngle + 180) / 360) * 360 - 180;
		zoneLetter		= UTMLetterDesignator(latAngle);
		// Six-degree zones counted from 180W: lonTemp 10.75 gives (190.75/6) = 31, plus 1, which
		// is zone 32.
		zoneNumber		= (int) ((lonTemp + 180) / 6) + 1;
		// Between 56N and 64N, longitudes from 3E to 12E are moved into zone 32. For example, 60N
		// 5E would otherwise get zone 31.
		if( latAngle >= 56.0 && latAngle < 64.0 && lonTemp >= 3.0 && lonTemp < 12.0 )
			zoneNumber = 32;

		// In band X (72N to 84N), only the odd zones 31, 33, 35 and 37 are used, and each covers
		// the longitudes listed here.
		if( latAngle >= 72.0 && latAngle < 84.0 ) {
			if(lonTemp >= 0.0 && lonTemp < 9.0)
				zoneNumber = 31;
			else if( lonTemp >= 9.0 && lonTemp < 21.0 )
				zoneNumber = 33;
			else if( lonTemp >= 21.0 && lonTemp < 33.0 )
				zoneNumber = 35;
			else if( lonTemp >= 33.0 && lonTemp < 42.0 )
				zoneNumber = 37;
		}

		// Central meridian of the zone in degrees: zone 32 gives 31*6 - 180 + 3 = 9.
		double	lonOriginAngle	= (zoneNumber - 1)*6 - 180 + 3;  //+3 puts origin in middle of zone
		double	longOrigin		= lonOriginAngle * Math.PI / 180.0;

		double	eccPrimeSqr		= (eccSqr) / (1 - eccSqr);

		// N is the prime-vertical radius of curvature; T, C and A are the usual series terms, and
		// A is the longitude offset from the central meridian scaled by cos(lat).
		double	N				= radius / Math.sqrt(1 - eccSqr * Math.sin(lat) * Math.sin(lat));
		double	T				= Math.tan(lat) * Math.tan(lat);
		double	C				= eccPrimeSqr * Math.cos(lat) * Math.cos(lat);
		double	A				= Math.cos(lat) * (lon - longOrigin);
		// Meridian arc length from the equator to lat, as a series in the eccentricity squared.
		double	M = radius *	(
							(	1 - eccSqr / 4
								- 3 * eccSqr * eccSqr / 64
								- 5 * eccSqr * eccSqr * eccSqr / 256		)	* lat
							- (	3 * eccSqr / 8
								+ 3 * eccSqr * eccSqr / 32
								+ 45 * eccSqr * eccSqr * eccSqr / 1024	)	* Math.sin(2 * lat)
							+ (	15 * eccSqr * eccSqr / 256
								+ 45 * eccSqr * eccSqr * eccSqr / 1024	)	* Math.sin(4 * lat)
							-						35 * eccSqr * eccSqr * eccSqr / 3072	* Math.sin(6 * lat) 	);

		// Adding 500000 puts the central meridian at easting 500000, so points west of it stay
		// positive.
		easting =	k0 * N *(	A
								+ (	1 - T + C	) * A * A * A / 6
								+ (	5 - 18 * T + T * T + 72 * C - 58 * eccPrimeSqr	) *
								A * A * A * A * A / 120 					)
								+ 500000;

		northing = k0 * (M + N * Math.tan(lat) * (A * A / 2
								+ (	5 - T + 9 * C + 4 * C * C	) * A * A * A * A / 24
								+ (	61 - 58 * T + T * T + 600 * C - 330 * eccPrimeSqr	) * A * A * A * A * A * A / 720 
																));
		//Adjust for the southern hemisphere
		if (latAngle < 0)
			northing += 10000000.0;
	}

	/**
	 * Converts UTM coords to geodetic lat/lon
	 */
	public Position getPosition() {
		double radius = Datum.getDatum().semiMajorAxis();
		double eccSqr = Datum.getDatum().eccentricitySquared();	// Eccentricity squared
		// e1 drives the footpoint-latitude series below.
		double	e1	 = (1 - Math.sqrt(1 - eccSqr)) / (1 + Math.sqrt(1 - eccSqr));

		// Removes the false easting that setPosition added.
		double	x = this.easting - 500000.0;
		double	y = this.northing;
		// 'Z', the out-of-range letter from UTMLetterDesignator, is handled like the southern
		// bands.
		if (zoneLetter < 'N' || zoneLetter == 'Z') // Southern hemisphere in UTM coordinates.
			y -= 10000000.0;

		double	eccPrimeSqr		= (eccSqr) / (1 - eccSqr);
		// mu is the rectifying latitude obtained from the meridian arc M.
		double	M	= y / k0;
		double	mu	= M / ( radius
			*	(	1 - eccSqr / 4
					- 3 * eccSqr * eccSqr / 64
					- 5 * eccSqr * eccSqr * eccSqr / 256 	) 		);

		// Footpoint latitude: the latitude on the central meridian whose arc length equals M.
		double	phi1Rad	= mu
			+	( 	3 * e1 / 2
					-	27 * e1 * e1 * e1 / 32	)	* Math.sin(2 * mu)
			+	( 	21 * e1 * e1 / 16
					-	55 * e1 * e1 * e1 * e1 / 32	)	* Math.sin(4 * mu)
			+	( 	151 * e1 * e1 * e1 / 96						)
					* Math.sin(6 * mu)
			+	( 	1097 * e1 * e1 * e1 * e1 / 512				)
					* Math.sin(8 * mu);

		double	N1	= radius / Math.sqrt(1 - eccSqr * Math.sin(phi1Rad) * Math.sin(phi1Rad));
		double	T1	= Math.tan(phi1Rad) * Math.tan(phi1Rad);
		double	C1	= eccPrimeSqr * Math.cos(phi1Rad) * Math.cos(phi1Rad);
		// R1 is the meridian radius of curvature at the footpoint latitude.
		double	R1	= radius
			*	(1 - eccSqr)
			/	Math.pow(1 - eccSqr * Math.sin(phi1Rad) * Math.sin(phi1Rad), 1.5);
		// D is the easting offset, normalised by the scaled prime-vertical radius.
		double	D	= x / (N1 * k0);
	
		double latitude =
			phi1Rad
			-	(	N1 * Math.tan(phi1Rad) / R1	)
				* (	D * D / 2
						- (	5 + 3 * T1 + 10 * C1 - 4 * C1 * C1 - 9 * eccPrimeSqr	) 	* D * D * D * D / 24
						+ (	61 + 90 * T1 + 298 * C1 + 45 * T1 * T1	- 252 * eccPrimeSqr - 3 * C1 * C1	)
							* D * D * D * D * D * D / 720								);
		
		// Longitude offset from the central meridian in radians. The next step adds the zone's
		// central meridian, for example 9 degrees for zone 32.
		double longitude =
			(D -		(1 + 2 * T1 + C1)	* D * D * D / 6
				+	(	5 - 2 * C1 + 28 * T1 - 3 * C1 * C1 + 8 * eccPrimeSqr + 24
					* T1 * T1	) * D * D * D * D * D	/ 120 	)
					/ Math.cos(phi1Rad);

		longitude += ((zoneNumber - 1) * 6 - 180 + 3)	/ 180.0 	* Math.PI;
		return new Position(latitude, longitude);
	}

	/**
	 * Bands are 8 degrees wide from -80 up to 72, and band X runs from 72 to 84 with 84 included.
	 * For example, 60 gives 'V', -80 gives 'C', and 84.5 gives 'Z'.
	 */
	static char UTMLetterDesignator(double lat) {
		char	letterDesignator;
		if ((84 >= lat) && (lat >= 72))
			letterDesignator = 'X';
		else if ((72 > lat) && (lat >= 64))
			letterDesignator = 'W';
		else if ((64 > lat) && (lat >= 56))
			letterDesignator = 'V';
		else if ((56 > lat) && (lat >= 48))
			letterDesignator = 'U';
		else if ((48 > lat) && (lat >= 40))
			letterDesignator = 'T';
		else if ((40 > lat) && (lat >= 32))
			letterDesignator = 'S';
		else if ((32 > lat) && (lat >= 24))
			letterDesignator = 'R';
		else if ((24 > lat) && (lat >= 16))
			letterDesignator = 'Q';
		else if ((16 > lat) && (lat >= 8))
			letterDesignator = 'P';
		else if (( 8 > lat) && (lat >= 0))
			letterDesignator = 'N';
		else if (( 0 > lat) && (lat >= -8))
			letterDesignator = 'M';
		else if ((-8 > lat) && (lat >= -16))
			letterDesignator = 'L';
		else if ((-16 > lat) && (lat >= -24))
			letterDesignator = 'K';
		else if ((-24 > lat) && (lat >= -32))
			letterDesignator = 'J';
		else if ((-32 > lat) && (lat >= -40))
			letterDesignator = 'H';
		else if ((-40 > lat) && (lat >= -48))
			letterDesignator = 'G';
		else if ((-48 > lat) && (lat >= -56))
			letterDesignator = 'F';
		else if ((-56 > lat) && (lat >= -64))
			letterDesignator = 'E';
		else if ((-64 > lat) && (lat >= -72))
			letterDesignator = 'D';
		else if ((-72 > lat) && (lat >= -80))
			letterDesignator = 'C';
		else
			letterDesignator = 'Z'; //This is here as an error flag to show that the Latitude is outside the UTM limits

		return letterDesignator;
	}
}
