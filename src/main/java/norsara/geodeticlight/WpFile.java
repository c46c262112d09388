package norsara.geodeticlight;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

/** 
 * Object for linking a File to a Node in the FileTree. This extends {@link javax.swing.tree.DefaultMutableTreeNode}.
 */
class WpFile extends DefaultMutableTreeNode {
    File file;
    /**
     * Neither level nor expanded is set here.
     */
    int level;
    boolean expanded;

    public WpFile (File f) {
        super();
        file = f;
    }

    public String toString() {
        // file must be non-null; the node shows only the last name element.
        return file.getName();
    }
    
    File getFile() {
        return file;
    }
}
