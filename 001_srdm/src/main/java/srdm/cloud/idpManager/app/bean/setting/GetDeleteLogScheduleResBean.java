package srdm.cloud.idpManager.app.bean.setting;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseResBean;

/**
 *
 * 【削除スケジュール取得】返却情報Bean<BR>
 *
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class GetDeleteLogScheduleResBean extends JsonBaseResBean {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 2984372107892914584L;

    /**
     * 実行間隔の月数<BR>
     * 必須<BR>
     * 0～12
     */
    private long period;

    /**
     * 開始時刻の時<BR>
     * 必須<BR>
     * 0～23
     */
    private long startHour;

    /**
     * 開始時刻の分<BR>
     * 必須<BR>
     * 0～59
     */
    private long startMinute;

    /**
     * スケジュール実行フラグ<BR>
     * 必須<BR>
     * true 有効<BR>
     * false　無効
     */
    private boolean execFlag;
}
