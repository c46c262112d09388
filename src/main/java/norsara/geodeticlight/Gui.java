/*
 * A Swing window for a keypad calculator that works on geodetic values: positions, bearings,
 * distances, lines, circles and legs. Keys edit a Display object that sits inside the combo box.
 * update() copies that edit into the accumulator. op() saves the accumulator as operand and starts
 * an empty value of the class the operand chooses for the operator. equ() then combines operand
 * with accumulator. Menus change settings held statically by Datum, Projection, North and
 * Distance, or switch the accumulator's class, and most handlers finish with refresh(), which
 * rebuilds the readout and enables only the keys that fit the current value.
 */
package norsara.geodeticlight;

import norsara.ellipsoidal.Datum;
import norsara.ellipsoidal.Distance;
import norsara.ellipsoidal.Geodetic;
import norsara.ellipsoidal.North;
import norsara.ellipsoidal.Projection;

/**
 * The frame keeps its widgets as fields so the handlers and refresh() can relabel, enable and
 * disable them after construction.
 */
@SuppressWarnings("serial")
public class Gui extends javax.swing.JFrame {
  /*
   * GUI setup stuff.
   */
  
  private javax.swing.ButtonGroup buttonGroupClass;
  /**
   * Each ButtonGroup makes its radio menu items exclusive. buttonGroupProjection holds the four
   * angle formats and UTM together, so picking UTM deselects whichever angle format was active.
   */
  private javax.swing.ButtonGroup buttonGroupDatum;
  private javax.swing.ButtonGroup buttonGroupDistance;
  private javax.swing.ButtonGroup buttonGroupNorth;
  private javax.swing.ButtonGroup buttonGroupProjection;
  private javax.swing.JButton jButton0;
  private javax.swing.JButton jButton1;
  private javax.swing.JButton jButton2;
  private javax.swing.JButton jButton3;
  private javax.swing.JButton jButton4;
  private javax.swing.JButton jButton5;
  private javax.swing.JButton jButton6;
  private javax.swing.JButton jButton7;
  private javax.swing.JButton jButton8;
  private javax.swing.JButton jButton9;
  private javax.swing.JButton jButtonDegrees;
  private javax.swing.JButton jButtonE;
  private javax.swing.JButton jButtonEqual;
  private javax.swing.JButton jButtonLeft;
  private javax.swing.JButton jButtonMinus;
  private javax.swing.JButton jButtonMultiply;
  private javax.swing.JButton jButtonN;
  private javax.swing.JButton jButtonPlus;
  private javax.swing.JButton jButtonPoint;
  private javax.swing.JButton jButtonRight;
  private javax.swing.JButton jButtonS;
  private javax.swing.JButton jButtonW;
  /**
   * A raw combo box, because it holds two kinds of item: the editable Display object for a plain
   * value, or the Geodetic positions of a result. It is the calculator's only readout.
   */
  private javax.swing.JComboBox jComboBoxDisplay;
  private javax.swing.JLabel jLabelDatum;
  private javax.swing.JLabel jLabelFormat;
  private javax.swing.JLabel jLabelNorth;
  /**
   * After op() this cell shows the operand's class name and the pending operator; after equ() it
   * shows "=".
   */
  private javax.swing.JLabel jLabelStatus;
  /**
   * refresh() overwrites this label with accumulator.name() every time it runs. The datum, format,
   * north and units labels change only in their own menu handlers.
   */
  private javax.swing.JLabel jLabelType;
  private javax.swing.JLabel jLabelUnits;
  private javax.swing.JMenuBar jMenuBar2;
  private javax.swing.JMenuItem jMenuClear;
  private javax.swing.JMenu jMenuDatum;
  private javax.swing.JMenu jMenuClass;
  private javax.swing.JMenu jMenuDistance;
  private javax.swing.JMenu jMenuFile;
  private javax.swing.JMenuItem jMenuItemExit;
  private javax.swing.JMenuItem jMenuItemExport;
  private javax.swing.JMenuItem jMenuItemImport;
  private javax.swing.JMenu jMenuNorth;
  private javax.swing.JMenu jMenuSettings;
  private javax.swing.JMenu jMenuProjection;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel10;
  private javax.swing.JPanel jPanel11;
  private javax.swing.JPanel jPanel12;
  private javax.swing.JPanel jPanel13;
  private javax.swing.JPanel jPanel14;
  private javax.swing.JPanel jPanel15;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JPanel jPanel3;
  private javax.swing.JPanel jPanel4;
  private javax.swing.JPanel jPanel5;
  private javax.swing.JPanel jPanel6;
  private javax.swing.JPanel jPanel7;
  private javax.swing.JPanel jPanel8;
  private javax.swing.JPanel jPanel9;
  /**
   * Radio items without an explicit action command report their visible text as the command, so
   * texts like "Magnetic" or "Nautic" are exactly what the handlers pass to the settings classes.
   */
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuBearing;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuCircle;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuD;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuDM;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuDMS;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuDistance;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuED50;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuImperial;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuLeg;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuLine;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuMagnetic;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuMetric;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuNautical;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuPosition;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuRadians;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuTrue;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuUTM;
  private javax.swing.JRadioButtonMenuItem jRadioButtonMenuWGS84;
  private javax.swing.JSeparator jSeparator2;
  private javax.swing.JSeparator jSeparator3;
  private javax.swing.JSeparator jSeparator4;
  private javax.swing.JSeparator jSeparator5;

  /**
   * Creates the calculator window.
   */
  public Gui() {
    // The widgets must exist before refresh() touches them. The accumulator and display field
    // initializers have already run by the time the constructor body starts.
    initComponents();
    // refresh() removes the sample entry placed in the combo model and shows the empty Position
    // accumulator, with the keypad enabled to match.
    refresh();
  }

  /**
   * Builds the widget tree. jPanel10 is the root, with the readout at NORTH, the keypad and arrow
   * row at CENTER and the status bar at SOUTH; the menu bar is built separately. Each button and
   * menu item is wired to a single handler method.
   */
  @SuppressWarnings("unchecked")
  private void initComponents() {
    buttonGroupDatum = new javax.swing.ButtonGroup();
    buttonGroupProjection = new javax.swing.ButtonGroup();
    buttonGroupClass = new javax.swing.ButtonGroup();
    buttonGroupDistance = new javax.swing.ButtonGroup();
    buttonGroupNorth = new javax.swing.ButtonGroup();
    jPanel10 = new javax.swing.JPanel();
    jPanel1 = new javax.swing.JPanel();
    jSeparator4 = new javax.swing.JSeparator();
    jPanel5 = new javax.swing.JPanel();
    jComboBoxDisplay = new javax.swing.JComboBox<>();
    jPanel2 = new javax.swing.JPanel();
    jPanel4 = new javax.swing.JPanel();
    jPanel7 = new javax.swing.JPanel();
    jButtonN = new javax.swing.JButton();
    jButton7 = new javax.swing.JButton();
    jButton8 = new javax.swing.JButton();
    jButton9 = new javax.swing.JButton();
    jButtonMultiply = new javax.swing.JButton();
    jButtonS = new javax.swing.JButton();
    jButton4 = new javax.swing.JButton();
    jButton5 = new javax.swing.JButton();
    jButton6 = new javax.swing.JButton();
    jButtonMinus = new javax.swing.JButton();
    jButtonE = new javax.swing.JButton();
    jButton1 = new javax.swing.JButton();
    jButton2 = new javax.swing.JButton();
    jButton3 = new javax.swing.JButton();
    jButtonPlus = new javax.swing.JButton();
    jButtonW = new javax.swing.JButton();
    jButtonDegrees = new javax.swing.JButton();
    jButton0 = new javax.swing.JButton();
    jButtonPoint = new javax.swing.JButton();
    jButtonEqual = new javax.swing.JButton();
    jPanel9 = new javax.swing.JPanel();
    jPanel12 = new javax.swing.JPanel();
    jButtonLeft = new javax.swing.JButton();
    jButtonRight = new javax.swing.JButton();
    jPanel13 = new javax.swing.JPanel();
    jPanel14 = new javax.swing.JPanel();
    jPanel15 = new javax.swing.JPanel();
    jPanel11 = new javax.swing.JPanel();
    jPanel3 = new javax.swing.JPanel();
    jPanel6 = new javax.swing.JPanel();
    jLabelStatus = new javax.swing.JLabel();
    jPanel8 = new javax.swing.JPanel();
    jLabelType = new javax.swing.JLabel();
    jLabelDatum = new javax.swing.JLabel();
    jLabelFormat = new javax.swing.JLabel();
    jLabelNorth = new javax.swing.JLabel();
    jLabelUnits = new javax.swing.JLabel();
    jMenuBar2 = new javax.swing.JMenuBar();
    jMenuFile = new javax.swing.JMenu();
    jMenuItemImport = new javax.swing.JMenuItem();
    jMenuItemExport = new javax.swing.JMenuItem();
    jSeparator5 = new javax.swing.JSeparator();
    jMenuClear = new javax.swing.JMenuItem();
    jSeparator2 = new javax.swing.JSeparator();
    jMenuItemExit = new javax.swing.JMenuItem();
    jMenuClass = new javax.swing.JMenu();
    jRadioButtonMenuPosition = new javax.swing.JRadioButtonMenuItem();
    jRadioButtonMenuBearing = new javax.swing.JRadioButtonMenuItem();
    jRadioButtonMenuDistance = new javax.swing.JRadioButtonMenuItem();
    jRadioButtonMenuLine = new javax.swing.JRadioButtonMenuItem();
    jRadioButtonMenuCircle = new javax.swing.JRadioButtonMenuItem();
    jRadioButtonMenuLeg = new javax.swing.JRadioButtonMenuItem();
    jMenuSettings = new javax.swing.JMenu();
    jMenuDatum = new javax.swing.JMenu();
    jRadioButtonMenuWGS84 = new javax.swing.JRadioButtonMenuItem();
    jRadioButtonMenuED50 = new javax.swing.JRadioButtonMenuItem();
    jMenuProjection = new javax.swing.JMenu();
    jRadioButtonMenuD = new javax.swing.JRadioButtonMenuItem();
    jRadioButtonMenuDM = new javax.swing.JRadioButtonMenuItem();
    jRadioButtonMenuDMS = new javax.swing.JRadioButtonMenuItem();
    jRadioButtonMenuRadians = new javax.swing.JRadioButtonMenuItem();
    jSeparator3 = new javax.swing.JSeparator();
    jRadioButtonMenuUTM = new javax.swing.JRadioButtonMenuItem();
    jMenuNorth = new javax.swing.JMenu();
    jRadioButtonMenuTrue = new javax.swing.JRadioButtonMenuItem();
    jRadioButtonMenuMagnetic = new javax.swing.JRadioButtonMenuItem();
    jMenuDistance = new javax.swing.JMenu();
    jRadioButtonMenuMetric = new javax.swing.JRadioButtonMenuItem();
    jRadioButtonMenuImperial = new javax.swing.JRadioButtonMenuItem();
    jRadioButtonMenuNautical = new javax.swing.JRadioButtonMenuItem();

    // Closing the window ends the JVM, with the same effect as the Exit menu item.
    setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
    setTitle("GeoCalc");

    jPanel10.setLayout(new java.awt.BorderLayout());

    // Minimum and preferred sizes of 240x250 fix the calculator body, and pack() sizes the frame
    // around it.
    jPanel10.setMinimumSize(new java.awt.Dimension(240, 250));
    jPanel10.setPreferredSize(new java.awt.Dimension(240, 250));
    jPanel1.setLayout(new java.awt.BorderLayout());

    jPanel1.add(jSeparator4, java.awt.BorderLayout.NORTH);

    jPanel5.setLayout(new java.awt.GridLayout(1, 0));

    jComboBoxDisplay.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    // Three visible rows are enough, because refresh() lists at most three positions.
    jComboBoxDisplay.setMaximumRowCount(3);
    // This is placeholder text only; the constructor's refresh() clears the model before the frame
    // becomes visible.
    jComboBoxDisplay.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{
        "N55\u00B012.345' E012\u00B054.321'"}));
    jPanel5.add(jComboBoxDisplay);

    jPanel1.add(jPanel5, java.awt.BorderLayout.CENTER);

    jPanel10.add(jPanel1, java.awt.BorderLayout.NORTH);

    jPanel2.setLayout(new java.awt.BorderLayout());

    // jPanel4, jPanel11, jPanel13, jPanel14 and jPanel15 are empty spacers. Their preferred sizes
    // leave a few pixels of gap around the keypad and the arrow row.
    jPanel4.setMinimumSize(new java.awt.Dimension(10, 3));
    jPanel4.setPreferredSize(new java.awt.Dimension(10, 3));
    jPanel2.add(jPanel4, java.awt.BorderLayout.NORTH);

    // Five columns with 3-pixel gaps. Given the order the buttons are added below, the grid reads
    // N 7 8 9 x, then S 4 5 6 -, then E 1 2 3 +, then W ° 0 . =.
    jPanel7.setLayout(new java.awt.GridLayout(0, 5, 3, 3));

    jPanel7.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
    // Letter, digit, point, degree and arrow keys all go to key(). None of them sets an action
    // command, so the button text itself is the character handed to the display.
    jButtonN.setText("N");
    jButtonN.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        key(evt);
      }
    });
    jPanel7.add(jButtonN);

    jButton7.setText("7");
    jButton7.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        key(evt);
      }
    });
    jPanel7.add(jButton7);

    jButton8.setText("8");
    jButton8.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        key(evt);
      }
    });
    jPanel7.add(jButton8);

    jButton9.setText("9");
    jButton9.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        key(evt);
      }
    });
    jPanel7.add(jButton9);

    // Operator buttons go to op(). Their texts x, - and + are the very characters that op() and
    // equ() compare against, so changing a label changes the operator.
    jButtonMultiply.setText("x");
    jButtonMultiply.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        op(evt);
      }
    });
    jPanel7.add(jButtonMultiply);

    jButtonS.setText("S");
    jButtonS.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        key(evt);
      }
    });
    jPanel7.add(jButtonS);

    jButton4.setText("4");
    jButton4.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        key(evt);
      }
    });
    jPanel7.add(jButton4);

    jButton5.setText("5");
    jButton5.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        key(evt);
      }
    });
    jPanel7.add(jButton5);

    jButton6.setText("6");
    jButton6.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        key(evt);
      }
    });
    jPanel7.add(jButton6);

    jButtonMinus.setText("-");
    jButtonMinus.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        op(evt);
      }
    });
    jPanel7.add(jButtonMinus);

    jButtonE.setText("E");
    jButtonE.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        key(evt);
      }
    });
    jPanel7.add(jButtonE);

    jButton1.setText("1");
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        key(evt);
      }
    });
    jPanel7.add(jButton1);

    jButton2.setText("2");
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        key(evt);
      }
    });
    jPanel7.add(jButton2);

    jButton3.setText("3");
    jButton3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        key(evt);
      }
    });
    jPanel7.add(jButton3);

    jButtonPlus.setText("+");
    jButtonPlus.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        op(evt);
      }
    });
    jPanel7.add(jButtonPlus);

    jButtonW.setText("W");
    jButtonW.setMargin(new java.awt.Insets(2, 2, 2, 2));
    jButtonW.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        key(evt);
      }
    });
    jPanel7.add(jButtonW);

    jButtonDegrees.setText("\u00B0");
    jButtonDegrees.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        key(evt);
      }
    });
    jPanel7.add(jButtonDegrees);

    jButton0.setText("0");
    jButton0.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        key(evt);
      }
    });
    jPanel7.add(jButton0);

    jButtonPoint.setText(".");
    jButtonPoint.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        key(evt);
      }
    });
    jPanel7.add(jButtonPoint);

    // "=" is the only key routed to equ(); it never reaches the display.
    jButtonEqual.setText("=");
    jButtonEqual.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        equ(evt);
      }
    });
    jPanel7.add(jButtonEqual);

    jPanel2.add(jPanel7, java.awt.BorderLayout.CENTER);

    jPanel9.setLayout(new java.awt.BorderLayout());

    jPanel9.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
    // The < and > keys sit in their own one-row grid under the keypad. Like the other entry keys,
    // they pass their text to display.overwrite() as a single character.
    jPanel12.setLayout(new java.awt.GridLayout(1, 0, 3, 0));

    jButtonLeft.setText("<");
    jButtonLeft.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        key(evt);
      }
    });
    jPanel12.add(jButtonLeft);

    jButtonRight.setText(">");
    jButtonRight.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        key(evt);
      }
    });
    jPanel12.add(jButtonRight);

    jPanel9.add(jPanel12, java.awt.BorderLayout.CENTER);

    jPanel13.setPreferredSize(new java.awt.Dimension(2, 10));
    jPanel9.add(jPanel13, java.awt.BorderLayout.WEST);

    jPanel14.setPreferredSize(new java.awt.Dimension(2, 10));
    jPanel9.add(jPanel14, java.awt.BorderLayout.EAST);

    jPanel15.setPreferredSize(new java.awt.Dimension(10, 3));
    jPanel9.add(jPanel15, java.awt.BorderLayout.SOUTH);

    jPanel2.add(jPanel9, java.awt.BorderLayout.SOUTH);

    jPanel11.setPreferredSize(new java.awt.Dimension(3, 10));
    jPanel2.add(jPanel11, java.awt.BorderLayout.WEST);

    jPanel10.add(jPanel2, java.awt.BorderLayout.CENTER);

    jPanel3.setLayout(new java.awt.BorderLayout());

    jPanel3.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    jPanel6.setLayout(new java.awt.GridLayout(1, 0, 1, 1));

    jLabelStatus.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    // This is startup text; the first op() or equ() replaces it.
    jLabelStatus.setText("Version 0.3");
    jLabelStatus.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    jPanel6.add(jLabelStatus);

    jPanel3.add(jPanel6, java.awt.BorderLayout.CENTER);

    // Setting labels are right-aligned. Type, datum, format and north start out matching the radio
    // items selected by default in the menus, while the units label is later taken from
    // Distance.units() rather than from the menu text.
    jPanel8.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 1, 0));

    jLabelType.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    jLabelType.setText("Position");
    jLabelType.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    jPanel8.add(jLabelType);

    jLabelDatum.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    jLabelDatum.setText("WGS-84");
    jLabelDatum.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    jPanel8.add(jLabelDatum);

    jLabelFormat.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    jLabelFormat.setText("DM");
    jLabelFormat.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    jPanel8.add(jLabelFormat);

    jLabelNorth.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    jLabelNorth.setText("True");
    jLabelNorth.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    jPanel8.add(jLabelNorth);

    jLabelUnits.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    jLabelUnits.setText("km");
    jLabelUnits.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    jPanel8.add(jLabelUnits);

    jPanel3.add(jPanel8, java.awt.BorderLayout.EAST);

    jPanel10.add(jPanel3, java.awt.BorderLayout.SOUTH);

    getContentPane().add(jPanel10, java.awt.BorderLayout.CENTER);

    jMenuFile.setText("File");
    jMenuFile.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N

    jMenuItemImport.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    jMenuItemImport.setText("Import...");
    jMenuItemImport.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jMenuItemImportActionPerformed(evt);
      }
    });
    jMenuFile.add(jMenuItemImport);

    jMenuItemExport.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    jMenuItemExport.setText("Export...");
    jMenuItemExport.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jMenuItemExportActionPerformed(evt);
      }
    });
    jMenuFile.add(jMenuItemExport);
    jMenuFile.add(jSeparator5);

    jMenuClear.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    jMenuClear.setText("Clear");
    jMenuClear.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        clear(evt);
      }
    });
    jMenuFile.add(jMenuClear);
    jMenuFile.add(jSeparator2);

    jMenuItemExit.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    jMenuItemExit.setText("Exit");
    jMenuItemExit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jMenuItemExitActionPerformed(evt);
      }
    });
    jMenuFile.add(jMenuItemExit);

    jMenuBar2.add(jMenuFile);

    jMenuClass.setText("Class");
    jMenuClass.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    // The Class menu re-syncs its radio items each time it opens, because op(), equ() and import
    // can change the accumulator's class without touching these items.
    jMenuClass.addMenuListener(new javax.swing.event.MenuListener() {
      public void menuCanceled(javax.swing.event.MenuEvent evt) {
      }

      public void menuDeselected(javax.swing.event.MenuEvent evt) {
      }

      public void menuSelected(javax.swing.event.MenuEvent evt) {
        jMenuClassMenuSelected(evt);
      }
    });

    // Position starts selected to match the accumulator's initial class.
    buttonGroupClass.add(jRadioButtonMenuPosition);
    jRadioButtonMenuPosition.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    jRadioButtonMenuPosition.setSelected(true);
    jRadioButtonMenuPosition.setText("Position");
    jRadioButtonMenuPosition.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        selectType(evt);
      }
    });
    jMenuClass.add(jRadioButtonMenuPosition);

    buttonGroupClass.add(jRadioButtonMenuBearing);
    jRadioButtonMenuBearing.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    jRadioButtonMenuBearing.setText("Bearing");
    jRadioButtonMenuBearing.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        selectType(evt);
      }
    });
    jMenuClass.add(jRadioButtonMenuBearing);

    buttonGroupClass.add(jRadioButtonMenuDistance);
    jRadioButtonMenuDistance.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    jRadioButtonMenuDistance.setText("Distance");
    jRadioButtonMenuDistance.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        selectType(evt);
      }
    });
    jMenuClass.add(jRadioButtonMenuDistance);

    buttonGroupClass.add(jRadioButtonMenuLine);
    jRadioButtonMenuLine.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    jRadioButtonMenuLine.setText("Line");
    jRadioButtonMenuLine.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        selectType(evt);
      }
    });
    jMenuClass.add(jRadioButtonMenuLine);

    buttonGroupClass.add(jRadioButtonMenuCircle);
    jRadioButtonMenuCircle.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    jRadioButtonMenuCircle.setText("Circle");
    jRadioButtonMenuCircle.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        selectType(evt);
      }
    });
    jMenuClass.add(jRadioButtonMenuCircle);

    buttonGroupClass.add(jRadioButtonMenuLeg);
    jRadioButtonMenuLeg.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    jRadioButtonMenuLeg.setText("Leg");
    jRadioButtonMenuLeg.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        selectType(evt);
      }
    });
    jMenuClass.add(jRadioButtonMenuLeg);

    jMenuBar2.add(jMenuClass);

    jMenuSettings.setText("Settings");
    jMenuSettings.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N

    jMenuDatum.setText("Datum");
    jMenuDatum.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N

    buttonGroupDatum.add(jRadioButtonMenuWGS84);
    jRadioButtonMenuWGS84.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    jRadioButtonMenuWGS84.setSelected(true);
    jRadioButtonMenuWGS84.setText("WGS-84");
    jRadioButtonMenuWGS84.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        setDatum(evt);
      }
    });
    jMenuDatum.add(jRadioButtonMenuWGS84);

    buttonGroupDatum.add(jRadioButtonMenuED50);
    jRadioButtonMenuED50.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    jRadioButtonMenuED50.setText("ED 50");
    // The command "ED50" differs from the shown text "ED 50". Datum.setDatum receives the command,
    // and the datum label displays it too.
    jRadioButtonMenuED50.setActionCommand("ED50");
    jRadioButtonMenuED50.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        setDatum(evt);
      }
    });
    jMenuDatum.add(jRadioButtonMenuED50);

    jMenuSettings.add(jMenuDatum);

    jMenuProjection.setText("Projection");
    jMenuProjection.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N

    // Format items carry the short commands D, DM and DMS, while radians and UTM fall back to
    // their text. The command goes to both Projection.setProjection and the format label.
    buttonGroupProjection.add(jRadioButtonMenuD);
    jRadioButtonMenuD.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    jRadioButtonMenuD.setText("D.d\u00B0");
    jRadioButtonMenuD.setActionCommand("D");
    jRadioButtonMenuD.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        selectFormat(evt);
      }
    });
    jMenuProjection.add(jRadioButtonMenuD);

    buttonGroupProjection.add(jRadioButtonMenuDM);
    jRadioButtonMenuDM.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    jRadioButtonMenuDM.setSelected(true);
    jRadioButtonMenuDM.setText("D\u00B0M.m'");
    jRadioButtonMenuDM.setActionCommand("DM");
    jRadioButtonMenuDM.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        selectFormat(evt);
      }
    });
    jMenuProjection.add(jRadioButtonMenuDM);

    buttonGroupProjection.add(jRadioButtonMenuDMS);
    jRadioButtonMenuDMS.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    jRadioButtonMenuDMS.setText("D\u00B0M'S.s\"");
    jRadioButtonMenuDMS.setActionCommand("DMS");
    jRadioButtonMenuDMS.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        selectFormat(evt);
      }
    });
    jMenuProjection.add(jRadioButtonMenuDMS);

    buttonGroupProjection.add(jRadioButtonMenuRadians);
    jRadioButtonMenuRadians.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    jRadioButtonMenuRadians.setText("radians");
    jRadioButtonMenuRadians.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        selectFormat(evt);
      }
    });
    jMenuProjection.add(jRadioButtonMenuRadians);
    jMenuProjection.add(jSeparator3);

    buttonGroupProjection.add(jRadioButtonMenuUTM);
    jRadioButtonMenuUTM.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    jRadioButtonMenuUTM.setText("UTM");
    jRadioButtonMenuUTM.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        selectFormat(evt);
      }
    });
    jMenuProjection.add(jRadioButtonMenuUTM);

    jMenuSettings.add(jMenuProjection);

    jMenuNorth.setText("North");
    jMenuNorth.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N

    buttonGroupNorth.add(jRadioButtonMenuTrue);
    jRadioButtonMenuTrue.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    jRadioButtonMenuTrue.setSelected(true);
    jRadioButtonMenuTrue.setText("True");
    jRadioButtonMenuTrue.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        setNorth(evt);
      }
    });
    jMenuNorth.add(jRadioButtonMenuTrue);

    buttonGroupNorth.add(jRadioButtonMenuMagnetic);
    jRadioButtonMenuMagnetic.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    jRadioButtonMenuMagnetic.setText("Magnetic");
    jRadioButtonMenuMagnetic.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        setNorth(evt);
      }
    });
    jMenuNorth.add(jRadioButtonMenuMagnetic);

    jMenuSettings.add(jMenuNorth);

    jMenuDistance.setText("Distance");
    jMenuDistance.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N

    buttonGroupDistance.add(jRadioButtonMenuMetric);
    jRadioButtonMenuMetric.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    jRadioButtonMenuMetric.setSelected(true);
    jRadioButtonMenuMetric.setText("Metric");
    jRadioButtonMenuMetric.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        selectUnits(evt);
      }
    });
    jMenuDistance.add(jRadioButtonMenuMetric);

    buttonGroupDistance.add(jRadioButtonMenuImperial);
    jRadioButtonMenuImperial.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    jRadioButtonMenuImperial.setText("Imperial");
    jRadioButtonMenuImperial.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        selectUnits(evt);
      }
    });
    jMenuDistance.add(jRadioButtonMenuImperial);

    buttonGroupDistance.add(jRadioButtonMenuNautical);
    jRadioButtonMenuNautical.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
    // The text "Nautic" doubles as the command that Distance.setUnits receives.
    jRadioButtonMenuNautical.setText("Nautic");
    jRadioButtonMenuNautical.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        selectUnits(evt);
      }
    });
    jMenuDistance.add(jRadioButtonMenuNautical);

    jMenuSettings.add(jMenuDistance);

    jMenuBar2.add(jMenuSettings);

    setJMenuBar(jMenuBar2);

    pack();
  }

  /**
   * Commits any pending edit first, so the dialog sees the value that is on screen. It then opens
   * WaypointExport, handing it the accumulator through setVisible. The readout is not refreshed
   * afterwards.
   */
  private void jMenuItemExportActionPerformed(java.awt.event.ActionEvent evt) {
    update();
    WaypointExport wpExport = new WaypointExport(this, true);
    wpExport.pack();
    wpExport.setVisible(accumulator);
  }

  /**
   * The pending edit is read before the units change. The formatter is then reset so the display
   * renders in the new unit. The label takes Distance.units(), not the menu text.
   */
  private void selectUnits(java.awt.event.ActionEvent evt) {
    update();
    Distance.setUnits(evt.getActionCommand());
    display.setFormatter(accumulator);
    jLabelUnits.setText(Distance.units());
    refresh();
  }

  /**
   * getPosition() is read as soon as setVisible returns, and a null result keeps the current
   * accumulator. This handler does not call update(), so text typed but not yet committed is
   * discarded when refresh() redraws.
   */
  private void jMenuItemImportActionPerformed(java.awt.event.ActionEvent evt) {
    WaypointImport wpImport = new WaypointImport(this, true);
    wpImport.pack();
    wpImport.setVisible(true);
    Geodetic imported = wpImport.getPosition();
    if (imported != null) {
      accumulator = imported;
    }
    refresh();
  }

  /**
   * Clears the accumulator object in place instead of replacing it, so its class stays the same.
   * operand and operator are left untouched.
   */
  private void clear(java.awt.event.ActionEvent evt) {
    accumulator.clear();
    refresh();
  }

  /**
   * Runs each time the Class menu opens. It first marks the item whose class name matches
   * accumulator.name(), then decides which classes may be chosen.
   */
  private void jMenuClassMenuSelected(javax.swing.event.MenuEvent evt) {
    if (accumulator.name().equals(Geodetic.POSITION)) {
      jRadioButtonMenuPosition.setSelected(true);
    }
    if (accumulator.name().equals(Geodetic.BEARING)) {
      jRadioButtonMenuBearing.setSelected(true);
    }
    if (accumulator.name().equals(Geodetic.DISTANCE)) {
      jRadioButtonMenuDistance.setSelected(true);
    }
    if (accumulator.name().equals(Geodetic.LINE)) {
      jRadioButtonMenuLine.setSelected(true);
    }
    if (accumulator.name().equals(Geodetic.CIRCLE)) {
      jRadioButtonMenuCircle.setSelected(true);
    }
    if (accumulator.name().equals(Geodetic.LEG)) {
      jRadioButtonMenuLeg.setSelected(true);
    }
    // operand is null only before the first op(), and then any class is allowed. After that, each
    // item asks operand.enableClass(operator, accumulator, class) whether that class may stand in
    // the accumulator under the pending operator.
    if (operand == null) {
      jRadioButtonMenuPosition.setEnabled(true);
      jRadioButtonMenuBearing.setEnabled(true);
      jRadioButtonMenuDistance.setEnabled(true);
      jRadioButtonMenuLine.setEnabled(true);
      jRadioButtonMenuCircle.setEnabled(true);
      jRadioButtonMenuLeg.setEnabled(true);
    } else {
      jRadioButtonMenuPosition.setEnabled(operand.enableClass(operator, accumulator, Geodetic.POSITION));
      jRadioButtonMenuBearing.setEnabled(operand.enableClass(operator, accumulator, Geodetic.BEARING));
      jRadioButtonMenuDistance.setEnabled(operand.enableClass(operator, accumulator, Geodetic.DISTANCE));
      jRadioButtonMenuLine.setEnabled(operand.enableClass(operator, accumulator, Geodetic.LINE));
      jRadioButtonMenuCircle.setEnabled(operand.enableClass(operator, accumulator, Geodetic.CIRCLE));
      jRadioButtonMenuLeg.setEnabled(operand.enableClass(operator, accumulator, Geodetic.LEG));
    }
  }

  /**
   * The command is the item text, True or Magnetic. It is passed to North.setNorth and copied to
   * the label, after any typed value has been committed.
   */
  private void setNorth(java.awt.event.ActionEvent evt) {
    update();
    North.setNorth(evt.getActionCommand());
    jLabelNorth.setText(evt.getActionCommand());
    refresh();
  }

  /**
   * Switches the datum and carries the current value across.
   */
  private void setDatum(java.awt.event.ActionEvent evt) {
    update();
    // The previous datum must be captured before setDatum replaces it, so that
    // accumulator.convert(old) knows which datum to convert from. Because update() runs first, a
    // freshly typed value is converted too.
    Datum old = Datum.getDatum();
    Datum.setDatum(evt.getActionCommand());
    accumulator.convert(old);
    jLabelDatum.setText(evt.getActionCommand());
    display.setFormatter(accumulator);
    refresh();
  }

  /**
   * Commits the edit, switches the projection or angle format globally, then re-formats the
   * display so the next refresh() shows the value in the new notation.
   */
  private void selectFormat(java.awt.event.ActionEvent evt) {
    update();
    Projection.setProjection(evt.getActionCommand());
    jLabelFormat.setText(evt.getActionCommand());
    display.setFormatter(accumulator);
    refresh();
  }

  /**
   * Geodetic.newObject builds a value of the chosen class and receives the current accumulator
   * along with the class name. The display formatter is then pointed at the new object.
   */
  private void selectType(java.awt.event.ActionEvent evt) {
    update();
    accumulator = Geodetic.newObject(evt.getActionCommand(), accumulator);
    display.setFormatter(accumulator);
    refresh();
  }

  private void equ(java.awt.event.ActionEvent evt) {
    // An accumulator with positions is a finished result listed in the combo box. "=" then keeps
    // only the entry picked there: with entries 0, 1 and 2 and index 1 selected, the accumulator
    // becomes getPosition(1).
    if (accumulator.positions() != 0) {
      // just choose the correct display field.
      accumulator = accumulator.getPosition(jComboBoxDisplay.getSelectedIndex());
    } else {
      // time to do some real maths.
      update();
      // operand is the left side and accumulator the right, so '-' gives operand.sub(accumulator),
      // the saved value minus the one typed after the operator. Any other operator, such as the
      // initial blank or '=' left by an earlier equ(), leaves the accumulator unchanged.
      switch (operator) {
      case '+':
        accumulator = operand.add(accumulator);
        break;
      case '-':
        accumulator = operand.sub(accumulator);
        break;
      case 'x':
        accumulator = operand.mul(accumulator);
        break;
      default:
        break;
      }
    }
    // Marks the calculation as done, so a repeated "=" does no further maths until op() sets a new
    // operator.
    operator = '=';
    refresh();
    jLabelStatus.setText("" + operator);
  }

  /**
   * Starts a binary operation, or completes one at once when the operand can be combined with
   * itself.
   */
  private void op(java.awt.event.ActionEvent evt) {
    // The button text is the command, so operator becomes 'x', '-' or '+'.
    operator = evt.getActionCommand().charAt(0);
    // update() must run before the accumulator is saved, or a value just typed would be missing
    // from operand.
    update();
    operand = accumulator;
    // Two cases finish immediately and set operator to '='. A two-position accumulator under '-'
    // becomes operand.sub(operand), and any accumulator with positions under 'x' becomes
    // operand.mul(operand). In both cases the operand is combined with itself.
    if ((accumulator.positions() == 2) && (operator == '-')) {
      accumulator = operand.sub(operand);
      operator = '=';
    } else if ((accumulator.positions() != 0) && (operator == 'x')) {
      accumulator = operand.mul(operand);
      operator = '=';
    } else {
      // Otherwise operand.findClass(operator) names the class expected on the right-hand side, and
      // a fresh instance of it becomes the empty accumulator for the next entry. Class.newInstance
      // needs an accessible no-argument constructor for this to work.
      try {
        accumulator = (Geodetic) operand.findClass(operator).newInstance();
      } catch (InstantiationException e) {
      } catch (IllegalAccessException e) {
      }
    }
    refresh();
    // Shows the pending operation, for example the operand's class name followed by " +".
    jLabelStatus.setText(operand.name() + " " + operator);
  }

  /**
   * Passes the key's first character, a digit, hemisphere letter, point, degree sign or arrow, to
   * display.overwrite().
   */
  private void key(java.awt.event.ActionEvent evt) {
    display.overwrite(evt.getActionCommand().charAt(0));
    // The combo box holds the Display object itself, which changes in place, so it is repainted by
    // hand. No refresh() is needed because the accumulator is untouched.
    jComboBoxDisplay.repaint();
  }

  private void jMenuItemExitActionPerformed(java.awt.event.ActionEvent evt) {
    System.exit(0);
  }

  /**
   * @param args
   *          the command line arguments
   */
  public static void main(String args[]) {
    // Creates and shows the frame on the event dispatch thread, where Swing components are meant
    // to be built.
    java.awt.EventQueue.invokeLater(new Runnable() {
      public void run() {
        new Gui().setVisible(true);
      }
    });
  }

  /**
   * Stuff used for the display calculator.
   */
  char operator = ' ';
  /**
   * The value being typed, or the latest result. It starts as an empty Position. Handlers replace
   * the object, except clear() and setDatum's convert(), which change it in place.
   */
  Geodetic accumulator = Geodetic.newObject(Geodetic.POSITION);
  /**
   * The left-hand value saved by op(); it stays null until the first operator key is pressed.
   */
  Geodetic operand;
  /**
   * The editing buffer behind the keypad. setFormatter() tells it how to render and read the
   * accumulator's class.
   */
  Display display = new Display();

  /**
   * Called before the accumulator is read or replaced. It copies the typed value in only when the
   * display was edited and the accumulator has no positions, so a multi-position result is never
   * overwritten by display text.
   */
  void update() {
    if (display.isEdited() && (accumulator.positions() == 0)) {
      accumulator = display.getValue();
    }
  }

  void refresh() {
    jComboBoxDisplay.removeAllItems();
    // A plain value shows the editable display, formatted for its class. A value with positions
    // lists positions 0 to 2 as separate entries instead, and equ() can pick between them.
    if (accumulator.positions() == 0) {
      display.setFormatter(accumulator);
      jComboBoxDisplay.addItem(display);
    }
    if (accumulator.positions() >= 1) {
      jComboBoxDisplay.addItem(accumulator.getPosition(0));
    }
    if (accumulator.positions() >= 2) {
      jComboBoxDisplay.addItem(accumulator.getPosition(1));
    }
    if (accumulator.positions() >= 3) {
      jComboBoxDisplay.addItem(accumulator.getPosition(2));
    }
    // Entry keys work only on a plain value, matching update(), which ignores edits once the
    // accumulator has positions.
    boolean enableKeyboard = (accumulator.positions() == 0);
    jButton0.setEnabled(enableKeyboard);
    jButton1.setEnabled(enableKeyboard);
    jButton2.setEnabled(enableKeyboard);
    jButton3.setEnabled(enableKeyboard);
    jButton4.setEnabled(enableKeyboard);
    jButton5.setEnabled(enableKeyboard);
    jButton6.setEnabled(enableKeyboard);
    jButton7.setEnabled(enableKeyboard);
    jButton8.setEnabled(enableKeyboard);
    jButton9.setEnabled(enableKeyboard);
    jButtonN.setEnabled(enableKeyboard);
    jButtonS.setEnabled(enableKeyboard);
    jButtonE.setEnabled(enableKeyboard);
    jButtonW.setEnabled(enableKeyboard);
    jButtonPoint.setEnabled(enableKeyboard);
    jButtonDegrees.setEnabled(enableKeyboard);
    jButtonRight.setEnabled(enableKeyboard);
    jButtonLeft.setEnabled(enableKeyboard);

    // The accumulator decides which operators apply to it, so each operator button is lit
    // according to the accumulator's current class and contents.
    jButtonMultiply.setEnabled(accumulator.lightMulButton());
    jButtonMinus.setEnabled(accumulator.lightSubButton());
    jButtonPlus.setEnabled(accumulator.lightAddButton());
    jLabelType.setText(accumulator.name());
  }
}
