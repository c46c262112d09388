/*
 * Opens the waypoint export and import dialogs and the file explorer without a parent window, then
 * checks their state through the component search in GuiTest. user.home is pointed at a temporary
 * directory where the dialogs need a home with no recent file, and it is restored in a finally
 * block. The failed-export test clicks Create later on the event thread, because the error message
 * that follows blocks. It then polls the open windows to find that message and close it.
 */
package norsara.geodeticlight;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.TextField;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import norsara.ellipsoidal.Position;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WaypointDialogTest {

  /** A new user has no recent file: both dialogs open on the placeholder with their buttons off. */
  @Test
  void dialogsOpenWithoutRecentFile(@TempDir Path home) {
    // An empty temporary home holds no recent file, so each dialog shows its placeholder.
    String userHome = System.getProperty("user.home");
    System.setProperty("user.home", home.toString());
    try {
      WaypointExport export = new WaypointExport(null, false);
      export.setVisible(new Position());
      assertEquals("- No file selected -", GuiTest.find(export, JList.class, null).getModel().getElementAt(0));
      assertFalse(GuiTest.find(export, JButton.class, "Add").isEnabled());
      export.dispose();

      WaypointImport dialog = new WaypointImport(null, false);
      dialog.setVisible(true);
      assertEquals("- No file selected -", GuiTest.find(dialog, JList.class, null).getModel().getElementAt(0));
      assertFalse(GuiTest.find(dialog, JButton.class, "Import").isEnabled());
      dialog.dispose();
    } finally {
      System.setProperty("user.home", userHome);
    }
  }

  /** Picking the file type again rescans the tree, and each .ov2 file stays listed once. */
  @Test
  void fileTypeRescanListsEachFileOnce(@TempDir Path dir) throws Exception {
    // The folder holds exactly two entries: the subfolder and outer.ov2.
    Files.createFile(Files.createDirectory(dir.resolve("sub")).resolve("inner.ov2"));
    File outer = Files.createFile(dir.resolve("outer.ov2")).toFile();
    FileExplorer explorer = new FileExplorer(null, false);
    explorer.setVisible(outer.getPath());
    // The explorer selects outer.ov2, so the parent of the selected path is the temporary folder's
    // node.
    TreeNode folder = (TreeNode) GuiTest.find(explorer, JTree.class, null).getSelectionPath().getParentPath().getLastPathComponent();
    assertEquals(2, folder.getChildCount());
    // Reselecting entry 0 triggers a rescan. The child count must stay at two rather than
    // doubling.
    GuiTest.find(explorer, JComboBox.class, null).setSelectedIndex(0);
    assertEquals(2, folder.getChildCount());
    explorer.dispose();
  }

  /** A waypoint that cannot be written keeps the export dialog open and tells why. */
  @Test
  void failedExportKeepsDialogOpen(@TempDir Path dir) throws Exception {
    String userHome = System.getProperty("user.home");
    System.setProperty("user.home", dir.toString());
    try {
      final WaypointExport export = new WaypointExport(null, false);
      export.setVisible(new Position());
      // The parent directory does not exist, so writing must fail.
      File target = dir.resolve("missing").resolve("new.ov2").toFile();
      GuiTest.find(export, TextField.class, null).setText(target.getPath());
      // The name field is the AWT TextField that shares a parent with the first JTextField.
      Container fields = GuiTest.find(export, JTextField.class, null).getParent();
      GuiTest.find(fields, TextField.class, null).setText("Home");
      idle();
      // invokeLater keeps the test thread free while the blocking message is shown.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() { GuiTest.find(export, JButton.class, "Create").doClick(0); }
      });
      JOptionPane message = null;
      // Polls for up to 100 × 50 ms, that is 5 s, for a showing window that contains a
      // JOptionPane.
      for (int i = 0; message == null && i < 100; i++) {
        Thread.sleep(50);
        for (Window window : Window.getWindows())
          if (message == null && window.isShowing()) message = GuiTest.find(window, JOptionPane.class, null);
      }
      assertNotNull(message);
      SwingUtilities.getWindowAncestor(message).dispose();
      // Lets the event thread finish handling the click before checking that the dialog stayed
      // open and that no file appeared.
      idle();
      assertTrue(export.isVisible());
      assertFalse(target.exists());
      export.dispose();
    } finally {
      System.setProperty("user.home", userHome);
    }
  }

  /**
   * Returns once every event queued before it has run.
   */
  static void idle() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {}
    });
  }
}
