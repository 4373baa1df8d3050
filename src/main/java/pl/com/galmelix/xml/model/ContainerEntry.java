/*
 * One object of a container, held as a DataRef: either inline content or a file.
 */
package pl.com.galmelix.xml.model;

/**
 * One object of a container.
 */
public class ContainerEntry {

	private final DataRef objectInfo;

	public ContainerEntry(DataRef objectInfo) {
		this.objectInfo = objectInfo;
	}

	public DataRef getObjectInfo() {
		return objectInfo;
	}
}
