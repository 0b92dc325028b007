/*
 * Keeps every top-level JSON field under its name in arrival order, so any display's property
 * layout passes through Jackson without a fixed schema.
 */
package jp.co.welrirel.idpCommModule.sms;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * The properties of a display as one JSON object ({"device":{"modelName":..,"powerStatus":..,...}}).
 */
@EqualsAndHashCode
@ToString
public class DataPropertiesAny implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Nested JSON objects arrive as Jackson's default maps and lists; for example, "device" maps
	 * to a map of its fields.
	 */
	private final Map<String, Object> properties = new LinkedHashMap<>();

	@JsonAnyGetter
	public Map<String, Object> getProperties() {
		return properties;
	}

	@JsonAnySetter
	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}
}
