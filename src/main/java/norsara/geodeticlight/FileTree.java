/*
 * Swing tree model whose root node gets one Directory child for each filesystem root that is a
 * directory or, when the platform reports exactly one root, one child for each directory inside
 * that root. expand and rescan pass the work on to the Directory nodes, and browse asks the root
 * node for the path to a named file. The filter and separator are static, so every instance shares
 * them. The filter is used only in the single-root listing, so setFilenameFilter must run before
 * expandRoot to affect it.
 */
package norsara.geodeticlight;

import java.io.File;
import java.io.FileFilter;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class FileTree extends DefaultTreeModel {

    Directory root = new Directory();
    static FileFilter filter;
    static String separator;

    public FileTree () {
        super(null);
        setRoot(root);

        separator = System.getProperty("file.separator");
    }

    public void expandRoot () {
        File[] f = File.listRoots();
        if ((f.length == 1) && f[0].isDirectory()) {
            // a single filesystem root: list its directories directly
            f = f[0].listFiles(filter);
            for (int i=0; i<f.length; i++) {
                if (f[i].isDirectory()) {
                    root.add(new Directory(f[i], 1, true));
                }
            }
            nodeStructureChanged(root);
        } else {
            for (int i=0; i<f.length; i++) {
                if (f[i].isDirectory()) {
                    root.add(new Directory(f[i], 1, false));
                }
            }
            nodeStructureChanged(root);
        }
    }

    public void expand (Object value) {
        if (value instanceof Directory) {
            ((Directory)value).expand();
        }
    }

    public void rescan () {
        for (int i=0; i<root.getChildCount(); i++) {
            ((Directory)root.getChildAt(i)).rescan();
        }
        nodeStructureChanged(root);
    }

    public TreePath browse (String file) {
        // expand the file tree to the file
        TreePath p = root.browse(file);
        return p;
    }

    public void setFilenameFilter (String s) {
        filter = new ExtensionFilter(s);
    }

    class ExtensionFilter implements FileFilter {
        String extension;

        public ExtensionFilter (String s) {
            extension = s;
        }

        /**
         * Directories always pass, so the tree can still be descended. A file passes only when its
         * name ends with the extension, compared case-sensitively: ".ov2" accepts "a.ov2" but
         * rejects "a.OV2".
         */
        public boolean accept (File file) {
            if (file.isDirectory()) {
                return true;
            } else if (file.getName().endsWith(extension)) {
                return true;
            }
            return false;
        }
    }
}
