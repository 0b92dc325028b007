package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * SNMPv1クレデンシャル情報一括削除 RESPONSEクラス
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DeleteSNMPv1CredentialResBean extends JsonBaseResBean {

    /**
     * インスタンスの直列化ID
     */
    private static final long serialVersionUID = -3282933837880311282L;
    
}
