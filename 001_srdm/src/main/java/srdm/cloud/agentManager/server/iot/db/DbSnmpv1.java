package srdm.cloud.agentManager.server.iot.db;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 設定値管理(Iot) SNMP V1 管理データ
 *
 */
@Getter
@Setter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbSnmpv1 implements Serializable {

	/** シリアライズID */
	private static final long serialVersionUID = -1409852687350738984L;
	/** 有効無効 true:有効*/
	private boolean useFlag;

	/** SNMP GET コミュニティ */
	private String getCommunity;

}
