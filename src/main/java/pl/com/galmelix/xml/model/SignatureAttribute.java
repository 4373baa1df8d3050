package pl.com.galmelix.xml.model;

/**
 * An attribute of a signature: its type and its value.
 */
public class SignatureAttribute {

	private final AttributeType type;
	private final Object value;

	public SignatureAttribute(AttributeType type, Object value) {
		this.type = type;
		this.value = value;
	}

	public AttributeType getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}
}
