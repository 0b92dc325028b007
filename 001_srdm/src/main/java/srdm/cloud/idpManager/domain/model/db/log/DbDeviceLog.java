/*
 * Holds one device log record read from JSON; Lombok's @Data generates the accessors, and unknown
 * JSON properties are skipped instead of failing the read.
 */
package srdm.cloud.idpManager.domain.model.db.log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

import srdm.cloud.idpManager.domain.model.db.DbOpeLogItem;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbDeviceLog implements Serializable {

	private static final long serialVersionUID = -9003348259348725707L;

	private String logId;
	private String kind;
	/**
	 * Boxed, so it stays null when the JSON omits it.
	 */
	private Long timestamp;
	private String deviceId;
	private String ipAddress;
	private String modelName;
	private String serialNumber;
	private String friendlyName;
	private String command;
	private String code;
	/**
	 * Left null, not empty, when the JSON has no itemList.
	 */
	private List<DbOpeLogItem> itemList;
}
