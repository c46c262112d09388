package norsara.geodeticlight;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JList;

import norsara.ellipsoidal.Position;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WaypointDialogTest {

  /** A new user has no recent file: both dialogs open on the placeholder with their buttons off. */
  @Test
  void dialogsOpenWithoutRecentFile(@TempDir Path home) {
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
}
