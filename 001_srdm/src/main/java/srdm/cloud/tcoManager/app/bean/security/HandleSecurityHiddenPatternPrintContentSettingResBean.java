/*
 * Holds the JSON response with a group's hidden pattern print content settings. It mirrors the
 * request fields minus execKind and sessionId, and Lombok generates its accessors.
 */
package srdm.cloud.tcoManager.app.bean.security;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
public class HandleSecurityHiddenPatternPrintContentSettingResBean extends JsonBaseResBean {

	private static final long serialVersionUID = -8724881505220120511L;

	private Long groupId;

	private Boolean presetWord;

	private Integer presetValue;

	private Boolean serialNumber;

	private Boolean jobId;

	private Boolean userName;

	private Boolean controlNo;

	private Boolean dateTime;
	
	private Integer dateTimeFormat;

	private Integer seperator;

	private Integer time;

	private Boolean disabledirectEntry;

}
