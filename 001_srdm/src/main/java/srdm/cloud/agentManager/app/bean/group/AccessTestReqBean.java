package srdm.cloud.agentManager.app.bean.group;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.group.AccessTest;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * リモートネットワーク アクセス指定テスト REQUESTクラス
 *
 */
@Data
@AccessTest
@EqualsAndHashCode(callSuper = true)
public class AccessTestReqBean extends JsonBaseReqBean {

    /**
     * インスタンスの直列化ID
     */
    private static final long serialVersionUID = 1818789210233940701L;

	/**
	 * セッションID
	 */
    private String sessionId;

	/**
	 * URL
	 */
    @JsonProperty("URL")
    private String URL;

	/**
	 * 所属ドメインID
	 */
    private String referenceDomainId;

	/**
	 * ユーザー名
	 */
    private String userName;
	/**
	 * パスワード
	 */
    private String referencesPassword;

	/**
	 * 入力値暗号化フラグ
	 */
    private Boolean encryptFlag;

}
