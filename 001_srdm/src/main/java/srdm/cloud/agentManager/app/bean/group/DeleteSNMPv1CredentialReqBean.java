package srdm.cloud.agentManager.app.bean.group;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.group.DeleteSNMPv1Credential;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * SNMPv1クレデンシャル情報一括削除 REQUESTクラス
 *
 */
@Data
@DeleteSNMPv1Credential
@EqualsAndHashCode(callSuper = true)
public class DeleteSNMPv1CredentialReqBean extends JsonBaseReqBean {
    /**
     * インスタンスの直列化ID
     */
    private static final long serialVersionUID = -3988688459164768761L;

    /**
     * セッションID
     */
    private String sessionId;
    /**
     * クレデンシャルID(配列)
     */
    private List<Long> credentialId;
}
