/*
 * Request bean that carries only a session ID for reading the theme setting, validated as a whole
 * by the class-level @GetThemeSetting constraint.
 */
package srdm.cloud.agentManager.app.bean.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.domain.GetThemeSetting;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper=true)
@GetThemeSetting
public class GetThemeSettingReqBean extends JsonBaseReqBean {
	private static final long serialVersionUID = 2756582370725236616L;

	/** セッションID */
	private String sessionId;
}
