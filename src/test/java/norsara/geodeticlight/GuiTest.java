/*
 * Drives the calculator window as a user would. Buttons, labels and menu items are looked up by
 * their visible text through a recursive component search, then clicked. Each test gets a fresh
 * window, and afterwards the default settings are clicked back on. The settings outlive the
 * window, and other tests parse and compare text in the D°M.m' form. Results are read either from
 * the accumulator's text or from the first combo-box entry. A final test runs the window in a
 * separate JVM to check that Exit and window closing end the process with status 0.
 */
package norsara.geodeticlight;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

import norsara.ellipsoidal.Distance;
import norsara.ellipsoidal.Geodetic;
import norsara.ellipsoidal.GeodeticFormatter;
import norsara.ellipsoidal.Line;
import norsara.ellipsoidal.Position;
import norsara.ellipsoidal.Projection;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the calculator window as a user does: keypad buttons, operator buttons and menu items
 * found by their text.
 */
class GuiTest {

  /**
   * Positions in the default D°M.m' form. BLANK is what a newly created window shows.
   */
  static final String HOME = "N55\u00B040.000' E012\u00B034.000'";
  static final String EAST = "N55\u00B036.000' E013\u00B000.000'";
  static final String BLANK = "N00\u00B000.000' E000\u00B000.000'";

  Gui gui;

  @BeforeEach
  void start() {
    gui = new Gui();
  }

  @AfterEach
  void reset() {
    // Settings are reset before dispose, because the menu items belong to this window.
    for (String setting : new String[] { "WGS-84", "D\u00B0M.m'", "True", "Metric" })
      item(setting).doClick(0);
    gui.dispose();
  }

  /**
   * Depth-first search for the first component of the type. A null text matches any component of
   * that type. Otherwise a match on text assumes the component is a button or a JLabel, because
   * the text is read through one of those two casts.
   */
  static <T extends Component> T find(Component root, Class<T> type, String text) {
    if (type.isInstance(root) && (text == null || (root instanceof AbstractButton
        ? ((AbstractButton) root).getText() : ((JLabel) root).getText()).equals(text)))
      return type.cast(root);
    // A menu's items sit in its popup, so they come from getMenuComponents rather than
    // getComponents.
    Component[] children = (root instanceof JMenu) ? ((JMenu) root).getMenuComponents()
        : (root instanceof Container) ? ((Container) root).getComponents() : new Component[0];
    for (Component child : children) {
      T found = find(child, type, text);
      if (found != null) return found;
    }
    return null;
  }

  AbstractButton button(String text) {
    // Fails the test at once if no such button exists. item below returns null instead.
    AbstractButton button = find(gui, AbstractButton.class, text);
    assertNotNull(button, text);
    return button;
  }

  JRadioButtonMenuItem item(String text) {
    return find(gui, JRadioButtonMenuItem.class, text);
  }

  JComboBox<?> combo() {
    // The first combo box in the window. Its item 0 is the text of the current value, as shown
    // returns it.
    return find(gui, JComboBox.class, null);
  }

  /** Presses the keypad key of each character that has one; other characters are skipped. */
  void type(String text) {
    // Only keypad characters are pressed. Apostrophes, spaces and unit letters are skipped, so
    // "10.000km" presses 1, 0, ., 0, 0, 0.
    for (char c : text.toCharArray())
      if ("NSEW0123456789\u00B0.".indexOf(c) != -1)
        button(String.valueOf(c)).doClick(0);
  }

  /** Picks a class the way a user does: the menu opens first and sets which items are enabled. */
  void select(String type) {
    JMenu menu = find(gui, JMenu.class, "Class");
    // Selecting the menu first lets its listener enable or disable items according to any pending
    // operator, as a real click on the menu does.
    menu.setSelected(true);
    item(type).doClick(0);
    menu.setSelected(false);
  }

  void enter(String type, String value) {
    select(type);
    type(value);
  }

  /**
   * Enters left, presses the operator, enters right and presses =; returns the result shown. A
   * listed result is first replaced by its selected position, as the keypad is off until then.
   */
  String calc(String leftType, String left, String operator, String rightType, String right) {
    // While a pair or triplet is listed the keypad is off, so = first makes its selected position
    // current.
    if (gui.accumulator.positions() != 0)
      button("=").doClick(0);
    enter(leftType, left);
    button(operator).doClick(0);
    enter(rightType, right);
    button("=").doClick(0);
    return gui.accumulator.toString();
  }

  String shown() {
    return combo().getItemAt(0).toString();
  }

  @Test
  void startShowsBlankPositionAndDefaultSettings() {
    assertEquals("GeoCalc", gui.getTitle());
    assertEquals(BLANK, shown());
    for (String label : new String[] { "Version 0.3", "Position", "WGS-84", "DM", "True", "km" })
      assertNotNull(find(gui, JLabel.class, label), label);
    for (String menu : new String[] { "File", "Class", "Settings" })
      assertNotNull(find(gui, JMenu.class, menu), menu);
    for (String key : new String[] { "N", "S", "E", "W", "0", "9", "\u00B0", ".", "<", ">", "=" })
      assertTrue(button(key).isEnabled(), key);
  }

  @Test
  void typedValueBecomesCurrentAtEquals() {
    type(HOME);
    // Typing fills the display only. The accumulator stays blank until = is pressed.
    assertEquals(HOME, gui.display.getString());
    assertEquals(BLANK, gui.accumulator.toString());
    // Two presses move the cursor two places left from the end. The 9 then overwrites the
    // hundredths digit, turning 34.000' into 34.090'.
    button("<").doClick(0);
    button("<").doClick(0);
    type("9");
    button("=").doClick(0);
    assertEquals("N55\u00B040.000' E012\u00B034.090'", gui.accumulator.toString());
  }

  @Test
  void classMenuCarriesValueOverAndFollowsPendingOperator() {
    type(HOME);
    // Switching class keeps the position and adds a zero radius or a zero bearing.
    select("Circle");
    assertEquals(HOME + "  00.000km", gui.accumulator.toString());
    select("Line");
    assertEquals(HOME + "  000.0\u00B0", gui.accumulator.toString());
    select("Position");
    button("+").doClick(0);
    // With + pending on a Position, only the classes that can be added to it are enabled.
    find(gui, JMenu.class, "Class").setSelected(true);
    for (String type : new String[] { "Position", "Bearing", "Distance", "Leg" })
      assertTrue(item(type).isEnabled(), type);
    assertFalse(item("Line").isEnabled());
    assertFalse(item("Circle").isEnabled());
  }

  @Test
  void legBetweenTwoPositions() {
    // HOME − EAST gives the leg between them. The same leg comes from pressing − on the pair built
    // from the two positions.
    assertEquals("105.0\u00B0  28.284km", calc("Position", HOME, "-", "Position", EAST));
    calc("Position", HOME, "+", "Position", EAST);
    button("-").doClick(0);
    assertEquals("105.0\u00B0  28.284km", gui.accumulator.toString());
  }

  @Test
  void destinationAlongLeg() {
    String reached = "N55\u00B043.808' E012\u00B040.753'";
    // A Position plus a Leg reaches a point whose arrival azimuth, 045.1°, differs from the
    // starting 045.0°. Adding in the other order gives the bare position. A Line keeps its own
    // bearing, and a Circle keeps its radius.
    assertEquals(reached + "  045.1\u00B0", calc("Position", HOME, "+", "Leg", "045.0\u00B0  10.000km"));
    assertEquals(reached, calc("Leg", "045.0\u00B0  10.000km", "+", "Position", HOME));
    assertEquals(reached + "  090.0\u00B0", calc("Line", HOME + "  090.0\u00B0", "+", "Leg", "045.0\u00B0  10.000km"));
    assertEquals(reached + "  05.000km", calc("Circle", HOME + "  05.000km", "+", "Leg", "045.0\u00B0  10.000km"));
  }

  @Test
  void composePositionsIntoLineCirclePairAndTriplet() {
    assertEquals(HOME + "  045.0\u00B0", calc("Position", HOME, "+", "Bearing", "045.0\u00B0"));
    assertEquals(HOME + "  10.000km", calc("Position", HOME, "+", "Distance", "10.000km"));
    calc("Position", HOME, "+", "Position", EAST);
    // A pair lists two positions and disables the keypad until one is chosen.
    assertEquals(2, combo().getItemCount());
    assertFalse(button("7").isEnabled());
    // Adding a third position to the pair makes a triplet of three entries.
    button("+").doClick(0);
    type("N55\u00B050.000' E012\u00B050.000'");
    button("=").doClick(0);
    assertEquals(3, combo().getItemCount());
    // Choosing entry 1 and pressing = makes EAST current and turns the keypad back on.
    combo().setSelectedIndex(1);
    button("=").doClick(0);
    assertEquals(EAST, gui.accumulator.toString());
    assertTrue(button("7").isEnabled());
  }

  @Test
  void intersectionsOfLines() {
    calc("Line", HOME + "  090.0\u00B0", "x", "Line", "N55\u00B030.000' E012\u00B050.000'  000.0\u00B0");
    Geodetic crossing = gui.accumulator;
    // The first 12 characters, "N55°40.000' ", are the latitude and a space, so substring(12) is
    // the longitude.
    assertEquals("E012\u00B050.000'", crossing.toString().substring(12));
    // The left operand is kept in gui.operand. The crossing must lie due east of its start to
    // within 0.01°.
    Line first = (Line) gui.operand;
    assertEquals(90.0, Math.toDegrees(first.position().sub(crossing.position()).bearing().azimuth()), 0.01);
    // the foot of the perpendicular from a point on the meridian E012°50' is on that meridian
    String foot = calc("Position", "N55\u00B000.000' E013\u00B010.000'", "x", "Line", "N55\u00B030.000' E012\u00B050.000'  000.0\u00B0");
    assertEquals("E012\u00B050.000'", foot.substring(12));
    // Position × Line and Line × Position give the same foot.
    assertTrue(calc("Line", "N55\u00B030.000' E012\u00B050.000'  000.0\u00B0", "x", "Position", "N55\u00B000.000' E013\u00B010.000'").startsWith(foot));
    // parallel meridians meet only at the pole, beyond the calculator's reach
    assertEquals(BLANK, calc("Line", HOME + "  000.0\u00B0", "x", "Line", EAST + "  000.0\u00B0"));
  }

  @Test
  void intersectionsOfCirclesPairsAndTriplets() {
    // at 15.160 km a crossing lies in the last hundredth of the degree where it is sought
    for (String radius : new String[] { "20.000", "15.160" }) {
      // Both crossings must lie within 5 m of each circle's radius.
      calc("Circle", HOME + "  20.000km", "x", "Circle", EAST + "  " + radius + "km");
      assertEquals(2, gui.accumulator.positions());
      for (int i = 0; i < 2; i++) {
        Position p = gui.accumulator.getPosition(i);
        assertEquals(20000, p.sub(at(HOME)).distance().length(), 5);
        assertEquals(Double.parseDouble(radius) * 1000, p.sub(at(EAST)).distance().length(), 5);
      }
    }
    // circles that do not meet give the two closest points, each on its own circle
    calc("Circle", HOME + "  05.000km", "x", "Circle", EAST + "  05.000km");
    assertEquals(5000, gui.accumulator.getPosition(0).sub(at(HOME)).distance().length(), 1);
    assertEquals(5000, gui.accumulator.getPosition(1).sub(at(EAST)).distance().length(), 1);
    // Both crossings of a circle with a meridian must lie on that meridian.
    calc("Circle", HOME + "  05.000km", "x", "Line", "N55\u00B030.000' E012\u00B036.000'  000.0\u00B0");
    for (int i = 0; i < 2; i++) {
      assertEquals(5000, gui.accumulator.getPosition(i).sub(at(HOME)).distance().length(), 5);
      assertEquals("E012\u00B036.000'", gui.accumulator.getPosition(i).toString().substring(12));
    }
    // Circle × Position gives the nearest point, which lies on the circle.
    String nearest = calc("Circle", HOME + "  05.000km", "x", "Position", EAST);
    assertEquals(5000, at(nearest).sub(at(HOME)).distance().length(), 2);
    calc("Position", HOME, "+", "Position", EAST);
    // Pressing × on a pair gives the line from its first position toward the second, here at
    // 105.0°.
    button("x").doClick(0);
    assertEquals(HOME + "  105.0\u00B0", gui.accumulator.toString());
    calc("Position", HOME, "+", "Position", EAST);
    button("+").doClick(0);
    type("N55\u00B050.000' E012\u00B050.000'");
    button("=").doClick(0);
    // Pressing × on a triplet gives a circle whose centre is within 1 m of equidistant from all
    // three points.
    button("x").doClick(0);
    Geodetic circle = gui.accumulator;
    double radius = circle.distance().length();
    for (String point : new String[] { HOME, EAST, "N55\u00B050.000' E012\u00B050.000'" })
      assertEquals(radius, circle.position().sub(at(point)).distance().length(), 1);
  }

  static Position at(String text) {
    // Parses with the current projection, so callers rely on D°M.m' still being set.
    return Projection.getProjection().fromString(text);
  }

  @Test
  void bearingAndDistanceArithmetic() {
    assertEquals("075.0\u00B0", calc("Bearing", "045.0\u00B0", "+", "Bearing", "030.0\u00B0"));
    assertEquals("015.0\u00B0", calc("Bearing", "045.0\u00B0", "-", "Bearing", "030.0\u00B0"));
    assertEquals("15.000km", calc("Distance", "10.000km", "+", "Distance", "05.000km"));
    assertEquals("05.000km", calc("Distance", "10.000km", "-", "Distance", "05.000km"));
    // 50 km is 10 km times 5, the number of metres in 00.005km.
    assertEquals("50.000km", calc("Distance", "10.000km", "x", "Distance", "00.005km"));
    assertEquals("105.0\u00B0  30.000km", calc("Leg", "105.0\u00B0  28.284km", "+", "Distance", "01.716km"));
    assertEquals(HOME + "  135.0\u00B0", calc("Line", HOME + "  090.0\u00B0", "+", "Bearing", "045.0\u00B0"));
    assertEquals(HOME + "  045.0\u00B0", calc("Line", HOME + "  090.0\u00B0", "-", "Bearing", "045.0\u00B0"));
    // Moving along a line by a distance gives the same point and arrival azimuth as adding the
    // 045.0° 10 km leg.
    assertEquals("N55\u00B043.808' E012\u00B040.753'  045.1\u00B0", calc("Line", HOME + "  045.0\u00B0", "+", "Distance", "10.000km"));
    assertEquals(HOME + "  15.000km", calc("Circle", HOME + "  10.000km", "+", "Distance", "05.000km"));
    assertEquals(HOME + "  12.000km", calc("Distance", "02.000km", "+", "Circle", HOME + "  10.000km"));
  }

  @Test
  void datumChangeConvertsCurrentPosition() {
    type(HOME);
    // Changing the datum converts the current position. The datum label shows ED50, and the point
    // moves 50 to 250 m. Changing back restores the exact HOME text.
    item("ED 50").doClick(0);
    assertEquals("ED50", find(gui, JLabel.class, "ED50").getText());
    Position ed50 = (Position) gui.accumulator;
    double shift = ed50.sub(at(HOME)).distance().length();
    assertTrue(shift > 50 && shift < 250, "shift " + shift);
    item("WGS-84").doClick(0);
    assertEquals(HOME, gui.accumulator.toString());
  }

  @Test
  void projectionsShowAndReadPositions() {
    type(HOME);
    // The settings item to click, and the text each projection shows for HOME. Each text is then
    // typed back in and must be shown unchanged.
    String[][] forms = {
      { "D.d\u00B0", "N55.666667\u00B0 E012.566667\u00B0" },
      { "D\u00B0M'S.s\"", "N55\u00B040'00.0\" E012\u00B034'00.0\"" },
      { "radians", "N0.97156662 E0.21932971" },
      { "UTM", "33U E346951 N6171665" } };
    for (String[] form : forms) {
      item(form[0]).doClick(0);
      assertEquals(form[1], shown(), form[0]);
      select("Position");
      type(form[1]);
      button("=").doClick(0);
      assertEquals(form[1], gui.accumulator.toString(), form[0]);
    }
  }

  @Test
  void magneticNorthShowsBearingsAgainstDeclination() {
    // With magnetic north, a line typed as 000.0° is stored with a true azimuth equal to the
    // declination.
    item("Magnetic").doClick(0);
    enter("Line", HOME + "  000.0\u00B0");
    button("=").doClick(0);
    assertEquals(HOME + "  000.0\u00B0", gui.accumulator.toString());
    double declination = gui.accumulator.position().declination();
    assertNotEquals(0.0, declination);
    assertEquals(declination, gui.accumulator.bearing().azimuth(), 1e-3);
    item("True").doClick(0);
    // Characters 26 to 31 are the bearing, after the 24-character position and two spaces. The
    // 0.06° tolerance covers rounding to one decimal.
    assertEquals(Math.toDegrees(declination), Double.parseDouble(gui.accumulator.toString().substring(26, 31)), 0.06);
  }

  @Test
  void distanceUnits() {
    // Kept before the unit change. It must still format in kilometres after the shown unit has
    // moved to nautical miles.
    GeodeticFormatter metric = Distance.formatter;
    enter("Distance", "10.000km");
    item("Imperial").doClick(0);
    assertEquals("06.215mi", shown());
    item("Nautic").doClick(0);
    assertEquals("05.400nm", shown());
    assertNotNull(find(gui, JLabel.class, "nm"));
    assertEquals("10.000km", metric.toHuman(new Distance(10000), new StringBuffer()).toString());
  }

  @Test
  void clearBlanksCurrentValue() {
    type(HOME);
    button("=").doClick(0);
    find(gui, AbstractButton.class, "Clear").doClick(0);
    assertEquals(BLANK, shown());
  }

  /** Runs the window in a JVM of its own and ends it by Exit (argument "exit") or by closing. */
  public static void main(String[] args) throws Exception {
    GuiTest test = new GuiTest();
    test.start();
    if (args[0].equals("exit"))
      test.button("Exit").doClick(0);
    else
      test.gui.dispatchEvent(new WindowEvent(test.gui, WindowEvent.WINDOW_CLOSING));
    Thread.sleep(20000);
    System.exit(3);
  }

  @Test
  void exitAndClosingEndTheProgram() throws Exception {
    // Runs the same JVM binary and class path as the test. Each way to end the program must finish
    // within 15 s with status 0.
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    for (String way : new String[] { "exit", "close" }) {
      Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
          GuiTest.class.getName(), way).inheritIO().start();
      assertTrue(process.waitFor(15, TimeUnit.SECONDS), way);
      assertEquals(0, process.exitValue(), way);
    }
  }
}
