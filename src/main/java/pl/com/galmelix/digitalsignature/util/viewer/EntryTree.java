/*
 * Builds a tree of directory nodes from flat entry names, creating a DirectoryNode for each path
 * segment not yet present. The root is named after the last segment of the given path, and entries
 * added through addEntries hang below it.
 */
package pl.com.galmelix.digitalsignature.util.viewer;

import pl.com.galmelix.util.StringUtil;

class EntryTree {
	
	public EntryTree(Storage s, String path) {
		
		storage = s;
		root = null;
		// Backslashes are normalised first, so a path such as dir\sub\x.zip yields the root name
		// x.zip.
		String name = path.replace('\\', '/');
		name = name.substring(name.lastIndexOf("/")+1);
		root = new DirectoryNode(s, name);
		
	} // EntryTree(Storage, String)

	public void addEntries(FileEntry[] entries) {
		
		for (int i = 0; entries != null && i < entries.length; i++) {
			addEntry(root, entries[i]);
		}
		
	} // addEntries(FileEntry[])
	
	public void addEntry(DirectoryNode node, FileEntry entry) {

		DirectoryNode current = node;
		String name = entry.getName().replace('\\', '/');
		String[] segments = StringUtil.toTokenArray(name, "/");
		for (int i = 0; i < segments.length; i++) {
			// The final segment of a file entry maps to the FileEntry itself and replaces any
			// child of the same name.
			if (!entry.isDirectory() && i == segments.length-1) {
				DirectoryNode.childrenOf(current).put(segments[i], entry);
				continue;
			}
			Object obj = DirectoryNode.childrenOf(current).get(segments[i]);
			// A child that is missing or is not a DirectoryNode gets a new directory node in its
			// place; for a/b/c.txt, nodes a and b are reused or created before c.txt is stored.
			if (obj != null && obj instanceof DirectoryNode) {
				current = (DirectoryNode)obj;
			} else {
				DirectoryNode dir = new DirectoryNode(storage, segments[i]);
				DirectoryNode.childrenOf(current).put(DirectoryNode.nameOf(dir), dir);
				current = dir;
			}
		} // for
		
	} // addEntry(DirectoryNode, FileEntry)
	
	public DirectoryNode getRoot() {
		
		return root;
		
	} // getRoot()
	
	private DirectoryNode root;

	final Storage storage;
	
} // EntryTree
