/*
 * Holds the JSON request for a group's hidden pattern print settings: three colour values plus a
 * template list. Lombok generates accessors, and a class-level annotation adds a cross-field
 * check.
 */
package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmHiddenPatternPrintSettings;

@Data
@ConfirmHiddenPatternPrintSettings
public class HandleSecurityHiddenPatternPrintSettingReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 6251218183408016844L;

	/**
	 * Null or anything below -9998 fails with E0011.
	 */
	@NotNull(message = "E0011")
	@Min(value = -9998, message = "E0011")
	private Long groupId;

	@NotNull(message = "E0011")
	@Range(min = 1, max = 2, message = "E0029")
	private Integer execKind;

	private Integer black;

	private Integer magenta;

	private Integer cyan;

	@Valid
	private List<Template> templateList = new ArrayList<>();

	private String sessionId;

}
