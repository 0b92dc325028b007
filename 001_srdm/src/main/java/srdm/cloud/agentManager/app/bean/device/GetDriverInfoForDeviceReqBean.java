package srdm.cloud.agentManager.app.bean.device;

import java.io.Serial;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.validation.device.GetDriverInfoForDevice;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * デバイス用ドライバ情報取得リクエスト用Beanクラス<BR>
 * 電文名 getDriverInfoForDevice<BR>
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
@GetDriverInfoForDevice
public class GetDriverInfoForDeviceReqBean extends JsonBaseReqBean {

    /** シリアライズバージョン(仮) */
    @Serial
    private static final long serialVersionUID = 1832794138113985030L;

    /** ユーザセッションID */
    private String sessionId;

    /** デバイスID */
    private String deviceId;
}
