/*
 * Response to a schedule list update; it declares no fields, so its content comes from
 * JsonBaseResBean.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * スケジュールリスト設定
 * Response bean class.
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SetScheduleListResBean extends JsonBaseResBean {

    private static final long serialVersionUID = 8511869977605534167L;

}
