package srdm.cloud.commonService.app.bean;

import java.io.Serializable;

import lombok.Data;

/** One sort key of a list request: {"key":..., "order":"ascending"|"descending"}. */
@Data
public class OrderBy implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	/**
	 * Plain string; nothing here limits it to the two values.
	 */
	private String order;
}
