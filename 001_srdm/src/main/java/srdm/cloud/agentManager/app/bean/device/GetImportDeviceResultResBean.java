package srdm.cloud.agentManager.app.bean.device;

import java.io.Serial;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * デバイスインポート結果の取得返答用Beanクラス<BR>
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
public class GetImportDeviceResultResBean extends JsonBaseResBean {

    /** シリアライズバージョン(仮) */
    @Serial
    private static final long serialVersionUID = -4082004089463595477L;

    /** インポート成功件数 */
    private long importSuccessCount;

    /** インポート失敗件数 */
    private long importFailedCount;

    /** 重複デバイス件数 */
    private long duplicateDeviceCount;

    /** DeviceTypeId不一致警告件数 */
    private long deviceTypeIdWarningCount;
}
