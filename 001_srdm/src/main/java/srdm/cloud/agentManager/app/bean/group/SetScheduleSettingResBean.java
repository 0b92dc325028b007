/*
 * Response bean for the schedule setting change API; it declares no fields, so its content is
 * whatever JsonBaseResBean carries.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * スケジュール設定変更APIのResponseBeanクラス
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SetScheduleSettingResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 7287382565632796409L;
}
