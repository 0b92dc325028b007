package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.device.GetDeviceCount;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * デバイス件数取得リクエストデータ.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@GetDeviceCount
public class GetDeviceCountReqBean extends JsonBaseReqBean {

    /** シリアルバージョンUID. */
    private static final long serialVersionUID = 3919009295047170062L;

    /** セッションID. */
    private String sessionId;

    /** グループID. */
    private Long groupId;

    /** 属性. */
    private String attribute;

    /** 総合数取得フラグ. */
    private boolean totalFlag = true;

    /** エラー数取得フラグ. */
    private boolean errorFlag = true;

    /** 警告数取得フラグ. */
    private boolean warningFlag = true;

    /** 応答なし数取得フラグ. */
    private boolean noResponseFlag = true;

    /** 正常数取得フラグ. */
    private boolean normalFlag = true;

    /** プリンタ機器の状態（エラー） 数取得フラグ. */
    private boolean printerErrorFlag = true;

    /** 用紙切れ 数取得フラグ. */
    private boolean paperNotAvailableFlag = true;

    /** トナー少量 数取得フラグ. */
    private boolean tonerLowFlag = true;

    /** トナー切れ 数取得フラグ. */
    private boolean tonerNotAvailableFlag = true;

    /** 消耗品交換時期間近 数取得フラグ. */
    private boolean nearOverduePreventMaintenanceFlag = true;

    /** 消耗品交換時期超過 数取得フラグ. */
    private boolean overduePreventMaintenanceFlag = true;

    /** 紙詰まり 数取得フラグ. */
    private boolean paperJamFlag = true;

}
