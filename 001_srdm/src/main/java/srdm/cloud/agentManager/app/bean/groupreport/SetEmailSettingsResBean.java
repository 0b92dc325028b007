/*
 * Response body for an email settings update, holding an int result beside the inherited fields;
 * being primitive, it reads 0 until set.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * Eメール設定を更新した結果を返却する場合のResponse Bean
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SetEmailSettingsResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 6106000493839006369L;

	/** 更新結果 */
	private int result;
}
