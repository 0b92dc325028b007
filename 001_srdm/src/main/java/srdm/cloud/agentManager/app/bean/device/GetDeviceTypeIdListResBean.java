package srdm.cloud.agentManager.app.bean.device;

import java.io.Serial;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * デバイス種別ID一覧情報取得返答用Beanクラス<BR>
 */
@ToString
@EqualsAndHashCode(callSuper = true)
public class GetDeviceTypeIdListResBean extends JsonBaseResBean {

    /** シリアライズバージョン(仮) */
    @Serial
    private static final long serialVersionUID = -3058655247690912551L;
}
