/*
 * Holds the two string identifiers the ROP URL lookup needs; the class-level @GetRopUrl constraint
 * runs on validation, and equality also compares JsonBaseReqBean fields.
 */
package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.device.GetRopUrl;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * ROP URL取得リクエストボディ
 */
@GetRopUrl
@Data
@EqualsAndHashCode(callSuper = true)
public class GetRopUrlReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = -7811428920812418822L;

    private String sessionId;   // セッションID
    private String deviceId;    // デバイスID
}
