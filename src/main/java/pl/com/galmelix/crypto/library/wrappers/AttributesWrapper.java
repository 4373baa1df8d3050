package pl.com.galmelix.crypto.library.wrappers;

/**
 * One attribute of a signature as the attributes table shows it: its name, its value in one line and its whole value.
 */
public class AttributesWrapper {

	private final String name;
	private final String value;
	private final String extraValue;

	public AttributesWrapper(String name, String value, String extraValue) {
		this.name = name;
		this.value = value;
		this.extraValue = extraValue;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getExtraValue() {
		return extraValue;
	}
}
