/*
 * Builds .ov2 files byte by byte in little-endian order and reads them back through Ov2. It also
 * checks that adding and saving writes records where the reader expects them. Each record is a
 * type byte, a record length, longitude and latitude as ints, and zero-terminated ASCII strings.
 * Coordinates are degrees × 100000: N40°42' is 40.7°, stored as 4070000.
 */
package norsara.wpfile;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import norsara.ellipsoidal.Circle;
import norsara.ellipsoidal.Distance;
import norsara.ellipsoidal.Projection;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reads and writes .ov2 files the way the import and export dialogs do.
 */
class Ov2Test {

  static final String HOME = "N55\u00B040.000' E012\u00B034.000'";
  static final String DEPOT = "N55\u00B036.000' E013\u00B000.000'";

  static int length(String... strings) {
    // 13 bytes of fixed header (1 type, 4 length, 4 longitude, 4 latitude), plus each string and
    // its zero byte. "Home {radius=5000.0}" gives 13 + 21 = 34.
    int length = 13;
    for (String s : strings) length += s.length() + 1;
    return length;
  }

  static void record(ByteBuffer buffer, int type, int longitude, int latitude, String... strings) {
    buffer.put((byte) type).putInt(length(strings)).putInt(longitude).putInt(latitude);
    for (String s : strings) buffer.put(s.getBytes(StandardCharsets.US_ASCII)).put((byte) 0);
  }

  /** A skipper record enclosing a regular record and an extended one, as TomTom's tools lay it. */
  static File handMade(Path dir) throws IOException {
    ByteBuffer buffer = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
    // The enclosing record's length is its own 21 bytes (type, length and four bounds) plus the
    // two records inside it: 21 + 34 + 31 = 86.
    buffer.put((byte) 1).putInt(21 + length("Home {radius=5000.0}") + length("Depot", "ID42", "gate 3"));
    // The bounds are the larger longitude and latitude, then the smaller ones, of the two records.
    // 1256666 is 12.56666°, that is E012°34'.
    buffer.putInt(1300000).putInt(5566666).putInt(1256666).putInt(5560000);
    // The "{radius=5000.0}" suffix turns Home into a 5 km Circle named "Home".
    record(buffer, 2, 1256666, 5566666, "Home {radius=5000.0}");
    record(buffer, 3, 1300000, 5560000, "Depot", "ID42", "gate 3");
    File file = dir.resolve("hand.ov2").toFile();
    // Only the 86 bytes written are kept, not the whole 200-byte buffer.
    Files.write(file.toPath(), java.util.Arrays.copyOf(buffer.array(), buffer.position()));
    return file;
  }

  static Object[] reopen(File file) throws IOException {
    Ov2 ov2 = new Ov2(file);
    ov2.open();
    return ov2.getList();
  }

  static String geo(Object waypoint) {
    return ((WaypointFile.Waypoint) waypoint).geo.toString();
  }

  @Test
  void importReadsEveryRecordTypeAtItsPlace(@TempDir Path dir) throws IOException {
    Object[] list = reopen(handMade(dir));
    assertEquals(2, list.length);
    assertEquals("Home", list[0].toString());
    assertTrue(((WaypointFile.Waypoint) list[0]).geo instanceof Circle);
    assertEquals(HOME + "  05.000km", geo(list[0]));
    assertEquals("Depot", list[1].toString());
    assertEquals(DEPOT, geo(list[1]));
  }

  @Test
  void exportCreatesAddsAndOverwritesKeepingOthersInPlace(@TempDir Path dir) throws IOException {
    File created = dir.resolve("new.ov2").toFile();
    created.createNewFile();
    Ov2 ov2 = new Ov2(created);
    ov2.open();
    Circle circle = new Circle(Projection.getProjection().fromString("N40\u00B042.000' W074\u00B000.000'"), new Distance(5000));
    ov2.addList("Ring", circle);
    ov2.save();
    ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(created.toPath())).order(ByteOrder.LITTLE_ENDIAN);
    // A new waypoint is written as a type-2 record. Longitude starts at byte 5, after the type
    // byte and the length, and latitude at byte 9.
    assertEquals(2, bytes.get(0));
    assertEquals(-7400000, bytes.getInt(5));
    assertEquals(4070000, bytes.getInt(9));
    assertEquals(circle.toString(), geo(reopen(created)[0]));

    File file = handMade(dir);
    ov2 = new Ov2(file);
    ov2.open();
    // The new record is added while the two existing ones stay at indexes 0 and 1.
    ov2.addList("Ring", circle);
    ov2.save();
    Object[] list = reopen(file);
    assertEquals(3, list.length);
    assertEquals(HOME + "  05.000km", geo(list[0]));
    assertEquals(DEPOT, geo(list[1]));

    ov2 = new Ov2(file);
    ov2.open();
    // Adding a second "Home" leaves three entries. The last one is named Home and holds the plain
    // position instead of the circle.
    ov2.addList("Home", circle.position());
    ov2.save();
    list = reopen(file);
    assertEquals(3, list.length);
    assertEquals("Home", list[2].toString());
    assertEquals(circle.position().toString(), geo(list[2]));
  }
}
