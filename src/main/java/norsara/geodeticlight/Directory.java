package norsara.geodeticlight;

import java.io.File;
import java.util.NoSuchElementException;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Represents a directory in the TreeModel.
 * 
 */
class Directory extends DefaultMutableTreeNode {
	/**
	 * Null only for the root node.
	 */
	File directory;
	int level;
	/**
	 * True once the children have been listed. The root starts expanded, so expand() never lists
	 * its null directory.
	 */
	boolean expanded;

	/**
	 * Root constructor
	 */
	public Directory() {
		directory	= null;
		level		= 0;
		expanded	= true;
	}

	/**
	 * Constructor
	 * @param dir		Directory
	 * @param id		Level in the tree
	 * @param expand	Expand the tree before adding leafs
	 */
	public Directory(File dir, int id, boolean expand) {
		directory = dir;
		level = id;

		// When expand is false, listing waits until expand() is called.
		if(expand) expand(); // Force expanding the tree (adding the leaves)
	}

	/**
	 * Re-useable method giving the ability to expand/collapse the tree by clicking
	 * the expand key (+/-) without always having to re-scan the file system
	 */
	public void expand() {
		// Scans only once, and later calls do nothing. Use rescan() to refresh.
		if(expanded) return;
		// listFiles returns null for an unreadable directory; both add methods accept null.
		File[] files = directory.listFiles(FileTree.filter);

		addDirectories(files);
		addLeafs(files);
		expanded = true;
	}

	/**
	 * Erase the leafs not the directories.
	 */
	private void removeLeafs() {
		try {
			DefaultMutableTreeNode child;
			// The leaves are added after the directories, so they are the last children.
			while( (child = (DefaultMutableTreeNode)getLastChild()) instanceof WpFile )
				remove(child);
		}
		catch(NoSuchElementException x) {
			// No more elements
		}
	}

	/**
	 * Add the directories but do not add the leafs.
	 * @param dirs files (both files and directories)
	 */
	private void addDirectories(File[] dirs) {
		if(dirs!=null)
			for(int i=0; i<dirs.length; i++) {
				if( dirs[i].isDirectory() )
					add( new Directory(dirs[i], level+1, false) );
			}
	}

	/**
	 * Add the WayPoint files only. Will not add directories.
	 */
	private void addLeafs(File[] files) {
		if(files!=null)
			for(int i=0; i<files.length; i++)
				if( files[i].isFile() )
					add(new WpFile(files[i]));
	}

	/**
	 * Perform file system scan and after that rescan
	 * the sub-directories.
	 */
	public void rescan() {
		// Directories never expanded are skipped and are read fresh on their first expand.
		if(!expanded) return;
		// Only file leaves are dropped. Subdirectory nodes are kept, so their expanded state
		// survives.
		removeLeafs();

		// Re-scan any sub-directories
		for(int i=0; i<getChildCount(); i++) {
			TreeNode node = (TreeNode) getChildAt(i);
			if(node instanceof Directory) ((Directory)node).rescan();
		}

		// The root has no directory of its own, only its sub-directories.
		if(directory!=null) addLeafs( directory.listFiles(FileTree.filter) );
	}

	/**
	 * Implement toString() so that the directory tree
	 * can be used within any visual component.
	 * @return Directory name or root.
	 */
	public String toString() {
		if(level==0) return "";

		// Show the entire path on level=1 for easy readability
		if(level==1) {
			// Drops the leading separator if present, otherwise the last character. For example,
			// "/home" becomes "home" and "C:\" becomes "C:".
			String name = directory.getAbsolutePath();
			int start = 0;
			if( name.startsWith(FileTree.separator) ) start=1;
			return name.substring(start, name.length()-1 + start);
		}

		return directory.getName();
	}

	/**
	 * Always reports a non-leaf, so the tree offers an expand handle before any scan.
	 */
	public boolean isLeaf() {
		return false;
	}

	/**
	 * Find and return the child node by name
	 * @param str	The well known name
	 * @return	Node in the tree
	 */
	public TreeNode findName(String str) {
		// Lists the children first so the search has something to match.
		expand();
		for(int i=0; i<getChildCount(); i++) {
			TreeNode node = (TreeNode)getChildAt(i);
			String name = node.toString();
			if( name.equals(str) ) return node;
		}
		return null;
	}

	/**
	 * Browse the and find an entry in the tree
	 * @param str		File name
	 * @return Tree path
	 */
	public TreePath browse(String str) {
		// Root
		int n = str.indexOf(FileTree.separator);
		// A leading separator is stripped so the first segment matches a level-1 name, which also
		// omits it.
		if(n==0) {
			str = str.substring(1);
			n = str.indexOf(FileTree.separator);
		}

		String name;
		if(n!=-1) name = str.substring(0, n);
		else name = str;

		//  Find a match and expand it
		TreeNode node = findName(name);
		if( node!=null ) {
			if( node instanceof Directory ) {
				// Recurses with the remainder, one path segment per tree level.
				return ((Directory)node).browse( str.substring(n+1) );
			} else if( node instanceof WpFile ) {
				TreePath path = new TreePath( ((WpFile)node).getPath() );
				return path;
			}
		}

		// No match found, expand this directory only
		return new TreePath( ((DefaultMutableTreeNode)this).getPath() );
	}
}
