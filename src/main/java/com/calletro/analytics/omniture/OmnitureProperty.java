package com.calletro.analytics.omniture;

/**
 * One Omniture variable of an event mapping in omniture.properties, e.g.
 * {"type":"evar","id":"5","value":"show:<title>"}. The id is the variable number (unused for
 * appstate); "<key>" placeholders in the value are filled from the event params.
 */
public class OmnitureProperty {

	public enum PropertyType {
		evar, appstate, hier, prop
	}

	protected PropertyType type;
	protected String id;
	protected String value;

	public PropertyType getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
