package srdm.cloud.agentManager.app.bean.device;

import java.io.Serial;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.validation.device.GetDeviceType;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * デバイス種別情報取得リクエスト用Beanクラス<BR>
 * 電文名 getDeviceType<BR>
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
@GetDeviceType
public class GetDeviceTypeReqBean extends JsonBaseReqBean {

    /** シリアライズバージョン(仮) */
    @Serial
    private static final long serialVersionUID = -5922404673665656011L;

    /** ユーザセッションID */
    private String sessionId;

    /** デバイス種別ID */
    private String deviceTypeId;
}
