/*
 * Holds the JSON request fields for hidden pattern print content settings, and Lombok generates
 * accessors, equals, hashCode and toString. Only groupId and execKind have field-level checks, so
 * any rule that ties the other options together rests on the class-level annotation.
 */
package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmHiddenPatternPrintContentSettings;

@Data
@ConfirmHiddenPatternPrintContentSettings
public class HandleSecurityHiddenPatternPrintContentSettingReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = -8319707175764792531L;

	/**
	 * Null or any value below -9998 is rejected with E0011; for example, -9999 fails while -9998
	 * and 0 pass.
	 */
	@NotNull(message = "E0011")
	@Min(value = -9998, message = "E0011")
	private Long groupId;

	/**
	 * This must be present (E0011) and lie in 1 to 2 inclusive, so 0 or 3 yields E0029.
	 */
	@NotNull(message = "E0011")
	@Range(min = 1, max = 2, message = "E0029")
	private Integer execKind;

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

	private String sessionId;

}
