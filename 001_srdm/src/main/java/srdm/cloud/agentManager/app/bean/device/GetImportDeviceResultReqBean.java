package srdm.cloud.agentManager.app.bean.device;

import java.io.Serial;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.validation.device.GetImportDeviceResult;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * デバイスインポート結果の取得リクエスト用Beanクラス<BR>
 * 電文名 getImportDeviceResult<BR>
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
@GetImportDeviceResult
public class GetImportDeviceResultReqBean extends JsonBaseReqBean {

    /** シリアライズバージョン(仮) */
    @Serial
    private static final long serialVersionUID = -7741815942855831518L;

    /** ユーザセッションID */
    private String sessionId;

    /** 受付ID */
    private Long requestId;
}
