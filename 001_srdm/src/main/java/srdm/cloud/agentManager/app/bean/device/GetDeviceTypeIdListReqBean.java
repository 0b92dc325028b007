package srdm.cloud.agentManager.app.bean.device;

import java.io.Serial;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.validation.device.GetDeviceTypeIdList;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * デバイス種別ID一覧情報取得リクエスト用Beanクラス<BR>
 * 電文名 getDeviceTypeIdList<BR>
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
@GetDeviceTypeIdList
public class GetDeviceTypeIdListReqBean extends JsonBaseReqBean {

    /** シリアライズバージョン(仮) */
    @Serial
    private static final long serialVersionUID = 1695627715694299965L;

    /** ユーザセッションID */
    private String sessionId;
}
