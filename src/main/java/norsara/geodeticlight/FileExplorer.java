/*
 * A dialog for picking a file from a tree of the file system, with files filtered by extension.
 * The JTree's model is a FileTree that loads each branch just before the tree expands it. Clicking
 * a file leaf stores it in selectedFile and enables Open, while choosing a directory, changing the
 * filter or pressing Cancel clears it. Callers show the dialog with setVisible(String) to
 * preselect a path, then read getFile once it closes. The two static helpers keep the last chosen
 * name in a file under the user's home directory.
 */
package norsara.geodeticlight;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class FileExplorer extends JDialog {

    /**
     * Filetypes which are supported
     */
	public enum Filetype {
		TomTom,
		GPX
	}

	private JButton jButtonCancel;
    private JButton jButtonOpen;
    private JComboBox jComboBoxFiletype;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
	private JTree jTree;

	/**
	 * Get the last selected file name used
	 * Stored in user.home/GeoCalc/recent.ini
	 */
	public static String getRecentFilename() {
		String filename = null;
		// This path must match the one built in saveRecentFilename.
		File lastFile = new File(System.getProperty("user.home") + System.getProperty("file.separator") + "GeoCalc" + System.getProperty("file.separator") + "recent.ini");
		if(lastFile.exists()) {
			try {
				FileInputStream reader = new FileInputStream(lastFile);

				// A single read of up to 1024 bytes, so longer content is cut off. An empty file
				// (read returns -1) or a one-byte file leaves filename null. The bytes are decoded
				// with the platform charset, the same one getBytes uses when saving.
				byte[] data = new byte[1024];
				int len = reader.read(data);
				if(len>1)
					filename = new String(data, 0, len);

				reader.close();
			}
			catch(FileNotFoundException ex) {
				// On any read error the trace is printed and null is returned.
				ex.printStackTrace();
			}
			catch(IOException ex) {
				ex.printStackTrace();
			}
		}

		return filename;
	}

	/**
	 * Save the filename of the last file selected
	 * in the file dialog so it can be auto-selected
	 * upon re-starting the program.
	 * @param filename
	 */
	public static void saveRecentFilename(String filename) {
		File lastFile = new File(System.getProperty("user.home") + System.getProperty("file.separator") + "GeoCalc");
		// The GeoCalc directory is created first, so that createNewFile has a parent to write
		// into.
		lastFile.mkdirs();
		lastFile = new File(System.getProperty("user.home") + System.getProperty("file.separator") + "GeoCalc" + System.getProperty("file.separator") + "recent.ini");
		try {
			if(!lastFile.exists())
				lastFile.createNewFile();
			// Opening the stream truncates the file, so it only ever holds the latest name. A null
			// filename throws a NullPointerException at getBytes, and that exception is not caught
			// here.
			FileOutputStream writer = new FileOutputStream(lastFile);
			writer.write( filename.getBytes() );
			writer.close();
		}
		catch(IOException ex) {
			ex.printStackTrace();
		}
	}

    /** Creates new form FileExplorer */
    public FileExplorer(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();

		// Field initializers run before the constructor body, so filesystems already exists when
		// initComponents sets it as the tree model. The initial ".ov2" filter matches combo entry
		// 0.
		filesystems.setFilenameFilter(".ov2");
		filesystems.expandRoot();
    }

        private void initComponents() {//GEN-BEGIN:initComponents
                jPanel3 = new JPanel();
                jPanel1 = new JPanel();
                jComboBoxFiletype = new JComboBox<>();
                jScrollPane1 = new JScrollPane();
                jTree = new JTree();
                jTree.setModel(filesystems);
                jPanel2 = new JPanel();
                jButtonOpen = new JButton();
                jButtonCancel = new JButton();

                setTitle("Select File");
                jPanel3.setLayout(new BorderLayout());

                jPanel3.setPreferredSize(new Dimension(240, 268));
                // The combo lists one entry, so its selected index starts at 0.
                jComboBoxFiletype.setModel(new DefaultComboBoxModel<>(new String[] {"TomTom (.ov2)"}));
                jComboBoxFiletype.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                                jComboBoxFiletypeActionPerformed(evt);
                        }
                });

                jPanel1.add(jComboBoxFiletype);

                jPanel3.add(jPanel1, BorderLayout.NORTH);

                jTree.addMouseListener(new MouseAdapter() {
                        public void mouseClicked(MouseEvent evt) {
                                jTreeMouseClicked(evt);
                        }
                });
                // FileTree loads a branch's children before the JTree displays them.
                jTree.addTreeWillExpandListener(new TreeWillExpandListener() {
                        public void treeWillCollapse(TreeExpansionEvent evt) throws ExpandVetoException {
                        }
                        public void treeWillExpand(TreeExpansionEvent evt) throws ExpandVetoException {
                                jTreeTreeWillExpand(evt);
                        }
                });

                jScrollPane1.setViewportView(jTree);

                jPanel3.add(jScrollPane1, BorderLayout.CENTER);

                jButtonOpen.setText("Open");
                // Open stays disabled until a file leaf is selected.
                jButtonOpen.setEnabled(false);
                jButtonOpen.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                                jButtonOpenActionPerformed(evt);
                        }
                });

                jPanel2.add(jButtonOpen);

                jButtonCancel.setText("Cancel");
                jButtonCancel.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                                jButtonCancelActionPerformed(evt);
                        }
                });

                jPanel2.add(jButtonCancel);

                jPanel3.add(jPanel2, BorderLayout.SOUTH);

                getContentPane().add(jPanel3, BorderLayout.CENTER);

        }//GEN-END:initComponents

	/**
	 * Overloading setVisible to allow selection of a default entry
	 * @param str	File (or/and) Directory to make a default selection
	 */
	public void setVisible(String str) {
		TreePath path = null;
		// browse returns the path to the deepest node that matches str.
		if(str!=null) path = filesystems.browse(str);

		if(path!=null) {

			// Expand from the top
			TreePath newpath = null;
			// Each prefix is expanded from the root down, so every level is loaded in order. For
			// root/A/f this expands [root], then [root,A], then [root,A,f].
			for(int i=0; i<path.getPathCount(); i++) {
				Object o = path.getPathComponent(i);
				if(i==0)
					// Root node
					newpath = new TreePath(o);
				else
					newpath = newpath.pathByAddingChild(o);
				jTree.expandPath(newpath);
			}

			jTree.setSelectionPath(path);

			Object o = path.getLastPathComponent();
			if( o instanceof WpFile ) {
				// The parent is scrolled into view first, then the leaf itself.
				jTree.scrollPathToVisible( path.getParentPath() );
				jTree.scrollPathToVisible(path);
				selectedFile = ((WpFile)o).getFile();
				jButtonOpen.setEnabled(true);
			} else {
				// Directory
				jTree.scrollPathToVisible(path);
				selectedFile = null;
				jButtonOpen.setEnabled(false);
			}
		}

		// Show dialog anyway
		super.setVisible(true);
	}

	private void jComboBoxFiletypeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBoxFiletypeActionPerformed
		switch(jComboBoxFiletype.getSelectedIndex()) {
			case 0:
				filesystems.setFilenameFilter(".ov2");
				break;

			case 1:
				filesystems.setFilenameFilter(".gpx");
				break;
		}

		// Rescan the file system
		TreePath lastSelectedDirectory = jTree.getSelectionPath();
		filesystems.rescan();
		jTree.expandPath(lastSelectedDirectory);
		deselect();
	}//GEN-LAST:event_jComboBoxFiletypeActionPerformed

	private void jTreeMouseClicked(MouseEvent evt) {
		JTree tree = (JTree)evt.getSource();

		// Did we click on a file?
		TreePath path = tree.getSelectionPath();
		if(path!=null) {
			Object o = path.getLastPathComponent();
			if(o instanceof WpFile) {
				selectedFile = ((WpFile)o).getFile();
				jButtonOpen.setEnabled(true);
			} else {
				// Directory
				selectedFile = null;
				jButtonOpen.setEnabled(false);
			}
		}
	}

	private void jTreeTreeWillExpand(TreeExpansionEvent evt) throws ExpandVetoException {
		filesystems.expand(evt.getPath().getLastPathComponent());
	}

	/**
	 * Only hides the dialog; selectedFile keeps its value for getFile.
	 */
	private void jButtonOpenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonOpenActionPerformed
		// If we reach this point we have selected a file.
		setVisible(false);
	}//GEN-LAST:event_jButtonOpenActionPerformed

	private void jButtonCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
		// Clearing selectedFile makes getFile return null after Cancel.
		selectedFile = null;
		setVisible(false);
	}//GEN-LAST:event_jButtonCancelActionPerformed

	/**
	 * Selected file-type (File extension)
	 * @return Index of combo box
	 */
	public int getFiletype() {
		// The combo index: 0 stands for ".ov2".
		return jComboBoxFiletype.getSelectedIndex();
	}

	/**
	 * Read the file name
	 * @return File name and path or null if no file is selected
	 */
	public File getFile() {
		return selectedFile;
	}

	/**
	 * Read default directory
	 * @return Always null
	 */
	public String getDirectory() {
		// Always returns null, and setDirectory ignores its argument.
		return null;
	}

	/**
	 * Set default directory
	 */
	public void setDirectory(String str) {
	}

	private void deselect() {
		selectedFile = null;
		jButtonOpen.setEnabled(false);
	}

	private FileTree filesystems = new FileTree();
	/**
	 * null means no file is chosen.
	 */
	File selectedFile;
}
