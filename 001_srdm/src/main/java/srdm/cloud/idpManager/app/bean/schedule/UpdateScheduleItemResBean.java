package srdm.cloud.idpManager.app.bean.schedule;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseResBean;

/**
 *
 * 【スケジュール項目更新】返却情報Bean<BR>
 * アプリ側へスケジュールの更新が終了したことを通知
 *
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class UpdateScheduleItemResBean extends JsonBaseResBean {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -2673064120980730285L;
}
