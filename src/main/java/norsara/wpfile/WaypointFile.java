/*
 * Base for waypoint file formats. It holds the file, the loaded list and its count, and one
 * pending waypoint that save adds. Subclasses supply open and save. The nested streams read and
 * write little-endian 32-bit ints and zero-terminated strings of one byte per character.
 */
package norsara.wpfile;

import norsara.ellipsoidal.Geodetic;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class WaypointFile {
    File file;
    /**
     * Filled by a subclass's open. findName and getList need it set.
     */
    Waypoint[] list;
    Waypoint add = null;
    int count;

    public WaypointFile(File f) {
        file = f;
    }

    public void open() throws IOException, FileNotFoundException {
    }

    public void save() throws IOException {
    }

    public abstract int waypoints();

    /**
     * Searches from the end, so the last matching entry's index is returned, or -1 when none
     * matches.
     */
    public int findName(String name) {
        for (int i = list.length-1; i >= 0; i--) {
            if (name.equals(list[i].name)) return i;
        }
        return -1;
    }

	public Object[] getList() { return list; }

	/**
	 * Only one waypoint is pending; a later call replaces the earlier one.
	 */
	public void addList(String name, Geodetic geo) {
		add = new Waypoint(name, geo);
	}

	public class Waypoint {
		public String name;
		public Geodetic geo;

		public Waypoint(String name, Geodetic geo) {
			this.name = name;
			this.geo = geo;
		}

		public String toString() { return name; }
	}

	public class FieldInputStream extends FileInputStream {
		public FieldInputStream(File f) throws FileNotFoundException {
			super(f);
		}

		public int readByte() throws IOException {
			// read() gives 0 to 255, so readInt can OR the bytes together, or -1 at the end of the
			// stream, which here means a truncated file.
			int i = read();
			if (i == -1) throw new EOFException("Truncated waypoint file");
			i &= 0x00ff;
			return i;
		}

		/**
		 * Assembles the bytes lowest first, so bytes 10 27 00 00 (hex) give 10000. The fourth byte
		 * shifted by 24 sets the sign bit, so negative values come back negative.
		 */
		public int readInt() throws IOException {
			int i = readByte();
			i |= readByte() << 8;
			i |= readByte() << 16;
			i |= readByte() << 24;
			return i;
		}

		/**
		 * Stops at the zero byte or at end of stream. Each byte becomes one char.
		 */
		public String readString(int len) throws IOException {
			StringBuffer s = new StringBuffer();
			int c;

			while ((c = read()) != -1 && c != 0) {
				s.append((char)c);
			}
			return new String(s);
		}

		/**
		 * Stops early without error at end of stream. A zero or negative len skips nothing.
		 */
		public void skip(int len) throws IOException {
			while (len > 0 && read() != -1) len--;
		}
	}

	public class FieldOutputStream extends FileOutputStream {
		public FieldOutputStream(File f) throws IOException {
			super(f);
		}

		public void writeByte(int n) throws IOException {
			n &= 0x00ff;
			write(n);
		}

		/**
		 * Mirrors readInt, writing the lowest byte first. Only the low 8 bits of each shift are
		 * kept, so negative values round-trip.
		 */
		public void writeInt(int n) throws IOException {
			writeByte(n);
			n >>= 8;
			writeByte(n);
			n >>= 8;
			writeByte(n);
			n >>= 8;
			writeByte(n);
		}

		public void writeString(String s) throws IOException {
			for (int i = 0; i < s.length(); i++) {
				// write takes the char as an int and keeps only its low 8 bits, matching
				// readString's one byte per char.
				write(s.charAt(i));
			}
			// The zero byte that readString stops at.
			write(0);
		}
	}
    
}
