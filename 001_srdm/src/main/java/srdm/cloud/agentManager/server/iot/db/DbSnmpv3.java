package srdm.cloud.agentManager.server.iot.db;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 設定値管理(Iot) SNMP V3 管理データ
 *
 */
@Getter
@Setter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbSnmpv3 implements Serializable {

	/** シリアライズID */
	private static final long serialVersionUID = -7610142951511320581L;
	/** 有効無効 true:有効*/
	private boolean useFlag;

	/** SNMP コンテキスト名 */
	private String contextName;

	/** ユーザ名 */
	private String userName;

	/** 認証プロトコル */
	private String securityAuthType;

	/** 認証鍵 */
	private String securityAuthKey;

	/** 暗号プロトコル */
	private String securityPrivType;

	/** 暗号鍵 */
	private String securityPrivKey;
}
