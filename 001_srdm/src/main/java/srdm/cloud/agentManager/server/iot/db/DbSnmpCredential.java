package srdm.cloud.agentManager.server.iot.db;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 設定値管理(Iot) SNMP認証情報管理データ
 *
 */
@Getter
@Setter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbSnmpCredential implements Serializable {

	/** シリアライズID */
	private static final long serialVersionUID = 1191404386441470736L;

	/** SNMP V1 バージョン */
	private DbSnmpv1 snmpv1;

	/** SNMP V3 バージョン */
	private DbSnmpv3 snmpv3;

}
