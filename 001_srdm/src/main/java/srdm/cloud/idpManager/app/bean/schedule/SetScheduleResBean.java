package srdm.cloud.idpManager.app.bean.schedule;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseResBean;

/**
 *
 * 【スケジュール設定】返却情報Bean <BR>
 * スケジュール設定の処理結果を通知するBean
 *
 */

@EqualsAndHashCode(callSuper = false)
@Data
public class SetScheduleResBean extends JsonBaseResBean {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -665723415753889915L;

}
