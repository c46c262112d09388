/*
 * Dialog that writes the current position into an .ov2 waypoint file under a name the user types.
 * The caller opens it with setVisible(Geodetic), which stores the position, pre-fills the most
 * recent filename and loads that file's waypoints into the list. Pressing Enter, leaving the
 * filename field after an edit, or browsing reloads the list through openFile. The waypoint-name
 * field sets the button label to Add, Overwrite or Create, and clicking a listed waypoint copies
 * its name. Pressing the button saves through saveFile, and the dialog hides only when saveFile
 * returns 0.
 */
package norsara.geodeticlight;

import norsara.ellipsoidal.Geodetic;
import norsara.wpfile.Ov2;
import norsara.wpfile.WaypointFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;

/*
 * Waypoint Export Dialogue
 */
public class WaypointExport extends JDialog {
    private Frame myParent;
    private FileExplorer explorer;
    /**
     * Position to be written; set only by setVisible(Geodetic) and passed to addList in saveFile.
     */
    private Geodetic geo;
    /**
     * Counts filename edits since openFile last reset it to 0. A positive count makes focus loss
     * reload the file. setVisible(Geodetic) sets it to -1, so one increment caused by its own
     * setText lands at 0 and does not trigger a reload.
     */
    private int fileNameChanged;
    
    private Label label2;
    private TextField textFieldFilename;
    private TextField textFieldWaypointName;
    private JButton jButtonExportBrowse;
    private JButton jButtonExportCancel;
    private JButton jButtonExportDo;
    private JList jListWaypoints;
    private JPanel jPanel16;
    private JPanel jPanel17;
    private JPanel jPanel18;
    private JPanel jPanel21;
    private JScrollPane jScrollPane1;
    private JTextField jTextFieldWaypoint;

    /** Creates a new instance of WaypointExport */
    public WaypointExport(Frame parent, boolean modal) {
        super(parent, modal);
        myParent = parent;
        initComponents();
    }
    
    private void initComponents() {
        jPanel21 = new JPanel();
        jPanel16 = new JPanel();
        label2 = new Label();
        textFieldFilename = new TextField();
        jButtonExportBrowse = new JButton();
        jPanel18 = new JPanel();
        jTextFieldWaypoint = new JTextField();
        jScrollPane1 = new JScrollPane();
        jListWaypoints = new JList<>();
        textFieldWaypointName = new TextField();
        jPanel17 = new JPanel();
        jButtonExportDo = new JButton();
        jButtonExportCancel = new JButton();

        setTitle("Waypoint Export");
        jPanel21.setLayout(new BorderLayout());

        jPanel21.setPreferredSize(new Dimension(240, 268));
        jPanel16.setLayout(new BorderLayout());

        label2.setText("File:");
        jPanel16.add(label2, BorderLayout.WEST);

        textFieldFilename.setBackground(new Color(255, 255, 255));
        textFieldFilename.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                textFieldFilenameActionPerformed(evt);
            }
        });
        textFieldFilename.addTextListener(new TextListener() {
            public void textValueChanged(TextEvent evt) {
                textFieldFilenameTextValueChanged(evt);
            }
        });
        textFieldFilename.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                textFieldFilenameFocusLost(evt);
            }
        });

        jPanel16.add(textFieldFilename, BorderLayout.CENTER);

        jButtonExportBrowse.setText("...");
        jButtonExportBrowse.setMargin(new Insets(2, 4, 2, 4));
        jButtonExportBrowse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonBrowse(evt);
            }
        });

        jPanel16.add(jButtonExportBrowse, BorderLayout.EAST);

        jPanel21.add(jPanel16, BorderLayout.NORTH);

        jPanel18.setLayout(new BorderLayout());

        jTextFieldWaypoint.setEditable(false);
        jPanel18.add(jTextFieldWaypoint, BorderLayout.NORTH);

        jListWaypoints.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jListWaypointsMouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(jListWaypoints);

        jPanel18.add(jScrollPane1, BorderLayout.CENTER);

        textFieldWaypointName.setText("textField1");
        textFieldWaypointName.addTextListener(new TextListener() {
            public void textValueChanged(TextEvent evt) {
                textFieldWaypointNameTextValueChanged(evt);
            }
        });

        jPanel18.add(textFieldWaypointName, BorderLayout.SOUTH);

        jPanel21.add(jPanel18, BorderLayout.CENTER);

        jButtonExportDo.setText("Add");
        jButtonExportDo.setEnabled(false);
        jButtonExportDo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonExportDoWaypointExport(evt);
            }
        });

        jPanel17.add(jButtonExportDo);

        jButtonExportCancel.setText("Cancel");
        jButtonExportCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonExportCancelWaypointCancel(evt);
            }
        });

        jPanel17.add(jButtonExportCancel);

        jPanel21.add(jPanel17, BorderLayout.SOUTH);

        getContentPane().add(jPanel21, BorderLayout.CENTER);

    }

    private void textFieldWaypointNameTextValueChanged(TextEvent evt) {//GEN-FIRST:event_textFieldWaypointNameTextValueChanged
        // update the do button from add to overwrite
        String name = textFieldWaypointName.getText();
        // The list is enabled only while it holds Waypoint objects from an opened file. The
        // disabled placeholder holds a String that findInList would fail to cast, so the list is
        // searched only in this branch.
        if (jListWaypoints.isEnabled()) {
            // if list is populated with a file
            if (findInList(name, jListWaypoints) == -1) {
                // no
                jButtonExportDo.setText("Add");
            } else {
                jButtonExportDo.setText("Overwrite");            
            }
        } else {
            // no file yet
            if ((textFieldFilename.getText().length() > 0) && (name.length() > 0)) {
                // With no loaded list, Create needs both a filename and a name; otherwise the
                // current label is kept unchanged.
                jButtonExportDo.setText("Create");
            }
        }
        // The button is enabled exactly when the name is non-empty, whatever its label; clearing
        // the name disables Add, Overwrite and Create alike.
        jButtonExportDo.setEnabled(name.length() > 0);
    }//GEN-LAST:event_textFieldWaypointNameTextValueChanged

    private void textFieldFilenameFocusLost(FocusEvent evt) {//GEN-FIRST:event_textFieldFilenameFocusLost
        // A value of 0 (just opened) or -1 (just filled by setVisible) skips the reload, so the
        // same file is not read twice.
        if (fileNameChanged > 0) {
            // noone hit enter, but they changed the filename
            textFieldFilenameActionPerformed(null);
        }
    }//GEN-LAST:event_textFieldFilenameFocusLost

    private void textFieldFilenameTextValueChanged(TextEvent evt) {//GEN-FIRST:event_textFieldFilenameTextValueChanged
        // Every change counts, including changes made by setText and browsing; openFile afterwards
        // zeroes the count.
        fileNameChanged++;
    }//GEN-LAST:event_textFieldFilenameTextValueChanged

    private void textFieldFilenameActionPerformed(ActionEvent evt) {//GEN-FIRST:event_textFieldFilenameActionPerformed
        // open the current text as a file
        String name = textFieldFilename.getText();
        File file = new File(name);
        openFile(file, jListWaypoints);
    }//GEN-LAST:event_textFieldFilenameActionPerformed

    private void jListWaypointsMouseClicked(MouseEvent evt) {//GEN-FIRST:event_jListWaypointsMouseClicked
        // Copying the selected name makes the next save target that waypoint, which is why the
        // label goes straight to Overwrite.
        WaypointFile.Waypoint wp = (WaypointFile.Waypoint) jListWaypoints.getSelectedValue();
        if (wp == null) {
            jButtonExportDo.setEnabled(false);
        } else {
            textFieldWaypointName.setText(wp.name);
            jButtonExportDo.setText("Overwrite");
            jButtonExportDo.setEnabled(true);
        }
    }//GEN-LAST:event_jListWaypointsMouseClicked

    private void jButtonExportCancelWaypointCancel(ActionEvent evt) {//GEN-FIRST:event_jButtonExportCancelWaypointCancel
        setVisible(false);
    }//GEN-LAST:event_jButtonExportCancelWaypointCancel

    private void jButtonExportDoWaypointExport(ActionEvent evt) {//GEN-FIRST:event_jButtonExportDoWaypointExport
        // save the contents of the text field to file; on failure the dialog stays open
        if (saveFile(new File(textFieldFilename.getText()), jListWaypoints) == 0)
            setVisible(false);
    }//GEN-LAST:event_jButtonExportDoWaypointExport

    private void jButtonBrowse(ActionEvent evt) {//GEN-FIRST:event_jButtonBrowse
        // browse for a file
        if (explorer == null) {
            // Created on first use and then reused for later browses.
            explorer = new FileExplorer(myParent, true);
        }
        explorer.pack();
        explorer.setVisible(textFieldFilename.getText());
        File f = explorer.getFile();
        if (f != null) {
            // Recording the path lets the next setVisible(Geodetic) pre-fill it.
            FileExplorer.saveRecentFilename(f.getAbsolutePath());
            textFieldFilename.setText(f.getAbsolutePath());
            openFile(f, jListWaypoints);
        }
    }//GEN-LAST:event_jButtonBrowse

    private int openFile (File f, JList list) {
        WaypointFile wpf = null;
        // A file is read only if it is non-null, is an existing regular file and has a name ending
        // in ".ov2" (case-sensitive, so "track.OV2" is rejected); otherwise wpf stays null.
        if (!((f==null) || !f.isFile() || !f.getName().endsWith(".ov2"))) {
            // a file is okay
            wpf = new Ov2(f);
            try {
                wpf.open();
            } catch (IOException ioe) {
                // A read failure is handled the same way as having no file: the placeholder is
                // shown.
                wpf = null;
            }
        }
        // A file that opens but holds zero waypoints also shows the placeholder, so the name
        // handler then takes the Create branch.
        if ((wpf != null) && (wpf.waypoints()> 0)) {
            list.setListData(wpf.getList());
            list.setEnabled(true);
        } else {
            disableList(list);
        }
        // no name in the text box
        textFieldWaypointName.setText("");
        // Calling the handler directly updates the button at once; with the name just cleared,
        // this always disables it.
        textFieldWaypointNameTextValueChanged(null);
        
        fileNameChanged = 0;
        // The result is always 0; callers ignore it.
        return 0;
    }
    
    /**
     * Unlike openFile, a missing file is created first so open() has something to read. A failure
     * to open or save is shown to the user and returns -1; otherwise returns 0.
     */
    private int saveFile (File f, JList list) {
        WaypointFile wpf = null;
        // Unlike openFile, existence is not required. A missing .ov2 file is created empty first.
        // A name without ".ov2" leaves wpf null, so nothing is written and 0 is returned.
        if ((f!=null) && f.getName().endsWith(".ov2")) {
            // a file is okay
            wpf = new Ov2(f);

            try {
                if (!f.exists()) {
                    f.createNewFile();
                }
                wpf.open();
            } catch (IOException ioe) {
                return failed(ioe);
            }
        }
        if (wpf != null) {
            // Passes the typed name and the position stored by the last setVisible(Geodetic) call.
            wpf.addList(textFieldWaypointName.getText(), geo);
            try {
                wpf.save();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return failed(ioe);
            }
        }
        return 0;
    }
    
    /**
     * Tells the user why the waypoint was not written. Always returns -1.
     */
    private int failed (IOException ioe) {
        // Shows the exception message, using the dialog's own title for the message box.
        JOptionPane.showMessageDialog(this, ioe.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
        return -1;
    }

    private int findInList (String name, JList list) {
        // find a waypoint with the same name in the list
        ListModel m = list.getModel();
        // Scans from the end, so with duplicate names the highest index is returned; the caller
        // only tests for -1.
        for (int i = m.getSize()-1; i >= 0; i--) {
            WaypointFile.Waypoint w = (WaypointFile.Waypoint) m.getElementAt(i);
            // An exact, case-sensitive match. The name comes from a text field and is never null
            // here.
            if (name.equals(w.name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Entry point for showing the dialog. g must be non-null, because its toString fills the
     * read-only position field.
     */
    public void setVisible (Geodetic g) {
        this.geo = g;

        // try and get the recently used filename
        String filename = FileExplorer.getRecentFilename();
        textFieldFilename.setText(filename);
        // A position past the end puts the caret after the last character, which keeps the tail of
        // a long path visible.
        textFieldFilename.setCaretPosition(10000);
        jTextFieldWaypoint.setText(geo.toString());
        File f = (filename == null) ? null : new File(filename);
        // A null recent filename leads to the disabled placeholder list.
        openFile(f, jListWaypoints);
        // prevent the file from opening twice
        fileNameChanged = -1;
        // The inherited setVisible(true). If the dialog was built as modal, this call blocks until
        // Add or Cancel hides it.
        setVisible(true);
    }

    private void disableList (JList list) {
        // A single String row stands in for waypoints; together with the disabled state, it tells
        // the name handler that no file is loaded.
        list.setModel(new AbstractListModel() {
            public int getSize() { return 1; }
            public Object getElementAt(int i) { return "- No file selected -"; }
        });
        list.setEnabled(false);
    }
    
}
