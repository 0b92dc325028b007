package srdm.cloud.agentManager.app.bean.device;

import java.io.Serial;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * デバイス種別情報取得返答用Beanクラス<BR>
 */
@ToString
@EqualsAndHashCode(callSuper = true)
public class GetDeviceTypeResBean extends JsonBaseResBean {

    /** シリアライズバージョン(仮) */
    @Serial
    private static final long serialVersionUID = 5987123810720618659L;
}
