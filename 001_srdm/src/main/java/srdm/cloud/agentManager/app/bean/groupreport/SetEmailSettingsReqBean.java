/*
 * Request body for updating a group's email settings. Validation rejects a missing groupId or
 * emailSettings with code E0011.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.groupReport.EmailSettings;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * グループのEメール設定を更新する場合のRequest Bean
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SetEmailSettingsReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = -1985545155716882119L;

	/** ログインセッションID */
	private String sessionId;

	/** グループID */
	@NotNull(message = "E0011")
	private Long groupId;

	/** Eメール設定 */
	@NotNull(message = "E0011")
	@EmailSettings
	@Valid
	private EmailSettingsBean emailSettings;
}
