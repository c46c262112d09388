/*
 * Dialog for choosing one waypoint from an .ov2 file. The caller shows it with setVisible(true),
 * which pre-fills the most recent filename and loads its waypoints. Once the dialog hides, the
 * caller reads the chosen position through getPosition. A click on the list stores the selection
 * in wp and shows its position. Import only hides the dialog, while Cancel also clears wp, so
 * getPosition returns null. Filename edits reload the list the same way as in the export dialog.
 */
package norsara.geodeticlight;

import norsara.ellipsoidal.Geodetic;
import norsara.wpfile.Ov2;
import norsara.wpfile.WaypointFile;

import java.awt.BorderLayout;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class WaypointImport extends JDialog {
    private Frame myParent;
    private FileExplorer explorer;
    /**
     * The last waypoint clicked, which getPosition reads. It keeps its value across showings and
     * file changes until a click or Cancel replaces it.
     */
    private WaypointFile.Waypoint wp;
    /**
     * Filename edits since openFile last set this to 0. setVisible(true) sets it to -1, so one
     * increment caused by its own setText does not cause a reload on focus loss.
     */
    private int fileNameChanged;

    /** Creates a new instance of WaypointImport */
    public WaypointImport(Frame parent, boolean modal) {
        super(parent, modal);
        myParent = parent;
        initComponents();
    }

    private void initComponents() {
        jPanel21 = new JPanel();
        jPanel16 = new JPanel();
        jButtonImportBrowse = new JButton();
        textFieldFilename = new TextField();
        label1 = new Label();
        jPanel18 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jListWaypoints = new JList<>();
        jPanel17 = new JPanel();
        jPanel19 = new JPanel();
        jTextFieldWaypoint = new JTextField();
        jPanel20 = new JPanel();
        jButtonImportDo = new JButton();
        jButtonImportCancel = new JButton();

        setTitle("Waypoint Import");
        jPanel21.setLayout(new BorderLayout());

        jPanel21.setPreferredSize(new Dimension(240, 268));
        jPanel16.setLayout(new BorderLayout());

        jButtonImportBrowse.setText("...");
        jButtonImportBrowse.setMargin(new Insets(2, 4, 2, 4));
        jButtonImportBrowse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonBrowse(evt);
            }
        });

        jPanel16.add(jButtonImportBrowse, BorderLayout.EAST);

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

        label1.setText("File:");
        jPanel16.add(label1, BorderLayout.WEST);

        jPanel21.add(jPanel16, BorderLayout.NORTH);

        jPanel18.setLayout(new BorderLayout());

        // Starts with the same placeholder that disableList installs, so the dialog shows no
        // waypoints before the first openFile.
        jListWaypoints.setModel(new AbstractListModel() {
            String[] strings = { "- No file selected -" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        // With single selection, getSelectedValue returns the one waypoint that getPosition will
        // report.
        jListWaypoints.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jListWaypoints.setEnabled(false);
        jListWaypoints.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jListWaypointsWaypointListSelected(evt);
            }
        });

        jScrollPane1.setViewportView(jListWaypoints);

        jPanel18.add(jScrollPane1, BorderLayout.CENTER);

        jPanel21.add(jPanel18, BorderLayout.CENTER);

        jPanel17.setLayout(new BorderLayout());

        jPanel19.setLayout(new BorderLayout());

        jTextFieldWaypoint.setEditable(false);
        jPanel19.add(jTextFieldWaypoint, BorderLayout.CENTER);

        jPanel17.add(jPanel19, BorderLayout.NORTH);

        jButtonImportDo.setText("Import");
        jButtonImportDo.setEnabled(false);
        jButtonImportDo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonImportDoWaypointImport(evt);
            }
        });

        jPanel20.add(jButtonImportDo);

        jButtonImportCancel.setText("Cancel");
        jButtonImportCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonImportCancelWaypointCancel(evt);
            }
        });

        jPanel20.add(jButtonImportCancel);

        jPanel17.add(jPanel20, BorderLayout.CENTER);

        jPanel21.add(jPanel17, BorderLayout.SOUTH);

        getContentPane().add(jPanel21, BorderLayout.CENTER);

    }

    private void textFieldFilenameActionPerformed(ActionEvent evt) {
        // open the current text as a file
        String name = textFieldFilename.getText();
        File file = new File(name);
        openFile(file, jListWaypoints);
    }

    private void textFieldFilenameFocusLost(FocusEvent evt) {
        // Only a positive count reloads; 0 and -1 mean the shown file is already loaded.
        if (fileNameChanged > 0) {
            // noone hit enter, but they changed the filename
            textFieldFilenameActionPerformed(null);
        }
    }

    private void textFieldFilenameTextValueChanged(TextEvent evt) {
        fileNameChanged++;
    }

    private void jButtonImportCancelWaypointCancel(ActionEvent evt) {
        // Clearing the selection first makes getPosition return null after a cancel.
        wp = null;
        setVisible(false);
    }

    private void jButtonImportDoWaypointImport(ActionEvent evt) {
        // Leaves wp as selected, so getPosition returns the waypoint that was clicked.
        setVisible(false);
    }

    private void jListWaypointsWaypointListSelected(MouseEvent evt) {
        // A null selection clears the position text and disables Import, so Import can only be
        // pressed after a waypoint is picked.
        wp = (WaypointFile.Waypoint) jListWaypoints.getSelectedValue();
        if (wp == null) {
            jTextFieldWaypoint.setText("");
            jButtonImportDo.setEnabled(false);
        } else {
            jTextFieldWaypoint.setText(wp.geo.toString());
            jButtonImportDo.setEnabled(true);
        }
    }

    private void jButtonBrowse(ActionEvent evt) {
        // browse for a file
        if (explorer == null) {
            explorer = new FileExplorer(myParent, true);
        }
        explorer.pack();
        explorer.setVisible(textFieldFilename.getText());
        File f = explorer.getFile();
        if (f != null) {
            // Recording the path lets the next setVisible(true) pre-fill it.
            FileExplorer.saveRecentFilename(f.getAbsolutePath());
            textFieldFilename.setText(f.getAbsolutePath());
            openFile(f, jListWaypoints);
        }
    }

    Geodetic getPosition () {
        // Returns null after Cancel, or when no waypoint has been clicked since Cancel last
        // cleared wp.
        if (wp == null) {
            return null;
        } else {
            return wp.geo;
        }
    }

    @Override
    public void setVisible (boolean b) {
        // Only showing reloads the file; hiding through Import or Cancel leaves the list and wp
        // untouched.
        if (b) {
            // try and get the recently used filename
            String filename = FileExplorer.getRecentFilename();
            textFieldFilename.setText(filename);
            // A position past the text length puts the caret after the last character.
            textFieldFilename.setCaretPosition(10000);
            File f = (filename == null) ? null : new File(filename);
            openFile(f, jListWaypoints);
            // prevent the file from opening twice
            fileNameChanged = -1;
        }
        // If the dialog was built as modal, showing blocks here until Import or Cancel hides it.
        super.setVisible(b);
    }

    private int openFile (File f, JList list) {
        WaypointFile wpf = null;
        // A file is read only if it is non-null, is an existing regular file and has a name ending
        // in ".ov2" (case-sensitive); a read failure is treated as no file.
        if (!((f==null) || !f.isFile() || !f.getName().endsWith(".ov2"))) {
            // a file is okay
            wpf = new Ov2(f);
            try {
                wpf.open();
            } catch (IOException ioe) {
                wpf = null;
            }
        }
        // Zero waypoints also fall back to the disabled placeholder.
        if ((wpf != null) && (wpf.waypoints()> 0)) {
            list.setListData(wpf.getList());
            list.setEnabled(true);
        } else {
            disableList(list);
        }
        // The count restarts so that only later edits trigger a reload on focus loss.
        fileNameChanged = 0;
        return 0;
    }
    
    private void disableList (JList list) {
        // A single String row stands in for waypoints; because the list is disabled, it cannot be
        // selected as a waypoint.
        list.setModel(new AbstractListModel() {
            public int getSize() { return 1; }
            public Object getElementAt(int i) { return "- No file selected -"; }
        });
        list.setEnabled(false);
    }

    // Variables declaration - do not modify
    private JButton jButtonImportBrowse;
    private JButton jButtonImportCancel;
    private JButton jButtonImportDo;
    private JList jListWaypoints;
    private JPanel jPanel16;
    private JPanel jPanel17;
    private JPanel jPanel18;
    private JPanel jPanel19;
    private JPanel jPanel20;
    private JPanel jPanel21;
    private JScrollPane jScrollPane1;
    private JTextField jTextFieldWaypoint;
    private TextField textFieldFilename;
    private Label label1;

}
