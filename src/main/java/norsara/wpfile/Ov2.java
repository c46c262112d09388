/*
 * Reads and writes ov2 waypoint files as a stream of little-endian records, using the stream
 * classes nested in WaypointFile. open walks the records by their type byte and length, turns
 * types 2 and 3 into Waypoints and fills list and count from them. Any shape other than a bare
 * position is carried as a brace suffix on the name, such as " {radius=500.0}". save writes that
 * suffix and open parses it back. save rewrites the whole file from list, with the pending add
 * waypoint written last.
 */
package norsara.wpfile;

import norsara.ellipsoidal.Bearing;
import norsara.ellipsoidal.Circle;
import norsara.ellipsoidal.Distance;
import norsara.ellipsoidal.Geodetic;
import norsara.ellipsoidal.Leg;
import norsara.ellipsoidal.Line;
import norsara.ellipsoidal.Position;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * TomTom ov2 files.
 * Record types 2 and 3 are read as waypoints, types 0 and 1 are skipped.
 */
public class Ov2 extends WaypointFile {
	/*
	 * Internally the latitude/longitude is stored as an integer
	 * of 100000 times degrees; dividing by this factor gives radians.
	 */
	final static double factor = 5.729577951308233E06;


	public Ov2(File file) {
		super(file);
	}

	public void open() throws IOException, FileNotFoundException {
		FieldInputStream f = new FieldInputStream(file);
		try {
			openFile(f);
		} finally {
			f.close();
		}
	}

	/**
	 * Needs list to have been set by open first, since saveFile walks it.
	 */
	public void save() throws IOException {
		if (file.exists()) file.delete();
		file.createNewFile();
		FieldOutputStream f = new FieldOutputStream(file);
		try {
			saveFile(f);
		} finally {
			f.close();
		}
	}

	public int waypoints() {
		return count;
	}

	public static FileFilter getFileFilter() {
		return new Ov2FileFilter();
	}

	static class Ov2FileFilter extends FileFilter {
		// Accept all directories and ov2 files.
		public String getDescription() { return "TomTom (.ov2)"; }

		public boolean accept(File f) {
			if (f.isDirectory()) return true;
			String name = f.getName();
			if (name.endsWith(".ov2")) return true;
			return false;
		}
	}

	private void openFile(FieldInputStream f) throws IOException {
		int type, len;
		Vector wp = new Vector();

		// A raw read is used here so that end of stream between records ends the loop normally,
		// while a cut-off length or field throws EOFException.
		while ((type = f.read()) != -1) {
			len = f.readInt();
			switch (type) {
			case 2:
			case 3:
				wp.add(readWaypoint(f, len));
				break;
			case 0:
				// The length of a type 0 record counts the type byte and length field already
				// read, so a length of 5 skips nothing.
				f.skip(len - 5);
				break;
			case 1:
				// A skipper's length covers the block of records it encloses; its own body is the
				// two corner points (16 bytes).
				f.skip(16);
				break;
			default:
				throw new IOException("Invalid record");
			}
		}
		count = wp.size();
		list = new Waypoint[count];
		for (int i = 0; i < count; i++) {
			list[i] = (Waypoint)wp.elementAt(i);
		}
	}

	private Waypoint readWaypoint(FieldInputStream f, int len) throws IOException {
		// Longitude comes before latitude in the record.
		double longitude = f.readInt() / factor;
		double latitude = f.readInt() / factor;
		Position pos = new Position(latitude, longitude);
		// The 13 bytes before the name are type, length, longitude and latitude. The name itself
		// runs to its zero byte; whatever follows it within the record (the extra strings of type
		// 3) is skipped.
		String name = f.readString(len-13);
		// Skips what follows the name in the record: 13 header bytes plus the zero byte. For
		// example, len 20 with name "Home" skips 20-14-4 = 2 bytes.
		f.skip(len - 14 - name.length());
		Geodetic geo = null;
		// Only names ending in "}" are parsed. lastIndexOf takes the last tag, and when several
		// tags occur the checks below pick leg, then radius, heading, bearing, distance.
		boolean parseString = name.endsWith("}");
		int legPos = name.lastIndexOf(" {leg=");
		int radiusPos = name.lastIndexOf(" {radius=");
		int headingPos = name.lastIndexOf(" {heading=");
		int bearingPos = name.lastIndexOf(" {bearing=");
		int distancePos = name.lastIndexOf(" {distance=");
		if (parseString && legPos != -1) {
			// Skips the six characters of " {leg=" and drops the closing brace, so "
			// {leg=45.0;100.0}" gives "45.0;100.0", which is split at the semicolon. Non-numeric
			// text throws NumberFormatException out of open.
			String leg = name.substring(legPos + 6, name.length() -1);
			int offset = leg.indexOf(";");
			double bearing = Double.parseDouble(leg.substring(0, offset));
			double distance = Double.parseDouble(leg.substring(offset + 1));
			geo = new Leg(new Bearing(bearing, pos), new Distance(distance));
			name = name.substring(0, legPos);
		} else if (parseString && radiusPos != -1) {
			double radius = Double.parseDouble(name.substring(radiusPos + 9, name.length() -1));
			geo = new Circle(pos, new Distance(radius));
			name = name.substring(0, radiusPos);
		} else if (parseString && headingPos != -1) {
			double bearing = Double.parseDouble(name.substring(headingPos + 10, name.length() -1));
			geo = new Line(pos, bearing);
			name = name.substring(0, headingPos);
		} else if (parseString && bearingPos != -1) {
			double bearing = Double.parseDouble(name.substring(bearingPos + 10, name.length() -1));
			geo = new Bearing(bearing, pos);
			name = name.substring(0, bearingPos);
		} else if (parseString && distancePos != -1) {
			double distance = Double.parseDouble(name.substring(distancePos + 11, name.length() -1));
			geo = new Distance(distance);
			name = name.substring(0, distancePos);
		} else {
			// With no recognised tag the name is kept whole, braces included.
			geo = pos;
		}
		return new Waypoint(name, geo);
	}

	private void saveFile(FieldOutputStream f) throws IOException {
		for (int i = 0; i < list.length; i++) {
			// Entries named like add are left out, so add replaces them.
			if (add == null || !list[i].name.equals(add.name))
				saveWaypoint(f, list[i]);
		}
		if (add != null) saveWaypoint(f, add);
	}

	private void saveWaypoint(FieldOutputStream f, Waypoint wp) throws IOException {
		String name = null;
		// Each shape maps to the tag that readWaypoint turns back into the same type.
		if (wp.geo instanceof Leg) {
			double bearing = wp.geo.bearing().azimuth();
			double distance = wp.geo.distance().length();
			name = wp.name + " {leg=" + bearing + ";" + distance + "}";
		} else if (wp.geo instanceof Circle) {
			double radius = wp.geo.distance().length();
			name = wp.name + " {radius=" + radius + "}";
		} else if (wp.geo instanceof Line) {
			double bearing = wp.geo.bearing().azimuth();
			name = wp.name + " {heading=" + bearing + "}";
		} else if (wp.geo instanceof Bearing) {
			double bearing = wp.geo.bearing().azimuth();
			name = wp.name + " {bearing=" + bearing + "}";
		} else if (wp.geo instanceof Distance) {
			double distance = wp.geo.distance().length();
			name = wp.name + " {distance=" + distance + "}";
		} else name = wp.name;
		// Every waypoint is written as a type 2 record, so the extra strings of a type 3 record
		// read earlier are not kept.
		f.writeByte(0x02);
		// 14 counts the type byte, length, longitude, latitude and the terminating zero byte.
		f.writeInt(14 + name.length());
		// Rounds to the nearest stored unit, for example 0.1 * factor = 572957.795 becomes 572958.
		f.writeInt((int)Math.round(wp.geo.position().longitude() * factor));
		f.writeInt((int)Math.round(wp.geo.position().latitude() * factor));
		f.writeString(name);
	}
}
