package srdm.cloud.agentManager.app.bean.device;

import java.io.Serial;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.validation.device.GetEWebPageUrl;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * デバイスURLの取得リクエスト用Beanクラス<BR>
 * 電文名 getEWebPageUrl<BR>
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
@GetEWebPageUrl
public class GetEWebPageUrlReqBean extends JsonBaseReqBean {

    /** シリアライズバージョン(仮) */
    @Serial
    private static final long serialVersionUID = -911914599167069180L;

    /** ユーザセッションID */
    private String sessionId;

    /** デバイスID */
    private String deviceId;
}
