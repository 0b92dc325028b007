package jp.co.welrirel.uniAgent.mib.custom.dto.request.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.validation.constraints.NotEmpty;

import java.io.Serializable;

import jp.co.welrirel.uniAgent.mib.custom.validate.custom.SpecifiedValue;

import lombok.Data;

/**
 * SNMP認証情報リクエストペイロード情報クラス
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReqSnmpCredential implements Serializable {

    /**
     * シリアルバージョンID
     */
    private static final long serialVersionUID = -905129991988262296L;

    /**
     * SNMPバージョン
     */
    @NotEmpty
    @SpecifiedValue(type = "snmp")
    private String snmp;

    /**
     * SNMPv1/v2使用時のcommunity名
     */
    private String community;

    /**
     * SNMPv3使用時のcontext名
     */
    private String contextName;

    /**
     * SNMPv3使用時のユーザ名
     */
    private String userName;

    /**
     * SNMPv3使用時の認証プロトコル
     */
    private String securityAuthType;

    /**
     * SNMPv3使用時の認証パスワード
     */
    private String securityAuthKey;

    /**
     * SNMPv3使用時の暗号プロトコル
     */
    private String securityPrivType;

    /**
     * SNMPv3使用時の暗号パスワード
     */
    private String securityPrivKey;
}
