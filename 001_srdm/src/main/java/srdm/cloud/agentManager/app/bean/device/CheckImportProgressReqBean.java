package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.device.CheckImportProgress;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * デバイスリストインポート進捗取得REST API入力電文のBeanクラス.
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@CheckImportProgress
public class CheckImportProgressReqBean extends JsonBaseReqBean {

    /** Serial Version UID. */
    private static final long serialVersionUID = 7253736304556162524L;

    /** セッションID. */
    private String sessionId;

    /** リクエストID. */
    private Long requestId;

}
