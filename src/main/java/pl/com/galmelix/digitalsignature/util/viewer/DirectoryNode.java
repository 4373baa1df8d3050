package pl.com.galmelix.digitalsignature.util.viewer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A folder of an archive in {@link EntryTree}: its name and its children by name, each a DirectoryNode
 * or a {@link FileEntry}.
 */
class DirectoryNode {

	final Storage storage;

	private final String name;

	private final Map<String, Object> children = new LinkedHashMap<String, Object>();

	DirectoryNode(Storage storage, String name) {
		this.storage = storage;
		this.name = name;
	}

	static Map<String, Object> childrenOf(DirectoryNode node) {
		return node.children;
	}

	static String nameOf(DirectoryNode node) {
		return node.name;
	}
}
