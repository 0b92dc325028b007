package srdm.cloud.idpManager.app.bean.setting;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseResBean;

/**
 *
 * 【削除スケジュール設定】返却情報Bean<BR>
 *
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class SetDeleteLogScheduleResBean extends JsonBaseResBean {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -989096827801901464L;

}
