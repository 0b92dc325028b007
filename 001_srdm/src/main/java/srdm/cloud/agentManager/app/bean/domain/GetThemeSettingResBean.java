package srdm.cloud.agentManager.app.bean.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * Response bean for the theme setting query that adds a single theme name string to the inherited
 * base response fields.
 */
@Data
@EqualsAndHashCode(callSuper=true)
public class GetThemeSettingResBean extends JsonBaseResBean {
	private static final long serialVersionUID = -1334219497956862981L;

	/** テーマ名称 */
	private String theme;
}
