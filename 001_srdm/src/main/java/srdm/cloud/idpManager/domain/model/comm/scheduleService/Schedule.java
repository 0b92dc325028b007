package srdm.cloud.idpManager.domain.model.comm.scheduleService;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;

import lombok.Data;

/**
 * A schedule of the schedule service (its getSchedule/ result).
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Schedule implements Serializable {

	private static final long serialVersionUID = -2590187311840356217L;

	/**
	 * runTime is kept as a raw JsonNode, so its nested shape is not checked on read; callers walk
	 * it by field name.
	 */
	private String scheduleId;
	private String scheduleName;
	private String status;
	private String timeZone;
	private String externalApiPath;
	private String externalApiJsonParam;
	/** {select, timeList: [{time: {hour, minute}}], ...} */
	private JsonNode runTime;
}
