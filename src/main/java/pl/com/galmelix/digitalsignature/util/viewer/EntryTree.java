package pl.com.galmelix.digitalsignature.util.viewer;

import pl.com.galmelix.util.StringUtil;

class EntryTree {
	
	public EntryTree(Storage s, String path) {
		
		storage = s;
		root = null;
		String name = path.replace('\\', '/');
		name = name.substring(name.lastIndexOf("/")+1);
		root = new DirectoryNode(s, name);
		
	} // EntryTree(Storage, String)

	public void addEntries(FileEntry[] set) {
		
		for (int i = 0; set != null && i < set.length; i++) {
			addEntry(root, set[i]);
		}
		
	} // addEntries(FileEntry[])
	
	public void addEntry(DirectoryNode node, FileEntry entry) {

		DirectoryNode current = node;
		String name = entry.getName().replace('\\', '/');
		String[] ss = StringUtil.toTokenArray(name, "/");
		for (int i = 0; i < ss.length; i++) {
			if (!entry.isDirectory() && i == ss.length-1) {
				DirectoryNode.childrenOf(current).put(ss[i], entry);
				continue;
			}
			Object obj = DirectoryNode.childrenOf(current).get(ss[i]);
			if (obj != null && obj instanceof DirectoryNode) {
				current = (DirectoryNode)obj;
			} else {
				DirectoryNode dir = new DirectoryNode(storage, ss[i]);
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
