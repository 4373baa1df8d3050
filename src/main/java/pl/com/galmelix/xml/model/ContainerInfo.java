/*
 * A container as its list of entries. The list is stored and returned as given, not copied.
 */
package pl.com.galmelix.xml.model;

import java.util.List;

/**
 * A container of objects.
 */
public class ContainerInfo {

	private final List<ContainerEntry> entries;

	public ContainerInfo(List<ContainerEntry> entries) {
		this.entries = entries;
	}

	public List<ContainerEntry> getEntries() {
		return entries;
	}
}
