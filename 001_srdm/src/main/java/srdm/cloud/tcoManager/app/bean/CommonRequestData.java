package srdm.cloud.tcoManager.app.bean;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Data every API call takes from the request itself (filled by CommonRequestDataMethodArgumentResolver).
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CommonRequestData {

	private static final long serialVersionUID = 7293921032479805941L;

	/** セッションID (session cookie) */
	private String sessionId;
}
