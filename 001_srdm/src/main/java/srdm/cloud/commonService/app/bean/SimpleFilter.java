package srdm.cloud.commonService.app.bean;

import java.io.Serializable;

import lombok.Data;

/** One list filter as the client sends it: {"key":..., "value":...}. */
@Data
public class SimpleFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	/**
	 * Held as a String whatever the type of the keyed field.
	 */
	private String value;
}
