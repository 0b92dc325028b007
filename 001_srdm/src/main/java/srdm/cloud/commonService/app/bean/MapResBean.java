package srdm.cloud.commonService.app.bean;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAnyGetter;

import srdm.common.bean.JsonBaseResBean;

/** A response of "common" plus the members put into it, in order. */
public class MapResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 1L;

	private final Map<String, Object> values = new LinkedHashMap<>();

	/**
	 * Returns this so puts can be chained.
	 */
	public MapResBean put(String key, Object value) {
		values.put(key, value);
		return this;
	}

	@JsonAnyGetter
	public Map<String, Object> getValues() {
		return values;
	}
}
