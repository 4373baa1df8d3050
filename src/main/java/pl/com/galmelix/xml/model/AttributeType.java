package pl.com.galmelix.xml.model;

/**
 * The type of a signature attribute.
 */
public class AttributeType {

	private final String name;

	public AttributeType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
