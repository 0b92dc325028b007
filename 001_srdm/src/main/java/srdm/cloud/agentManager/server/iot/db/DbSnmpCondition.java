package srdm.cloud.agentManager.server.iot.db;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 設定値管理(Iot) SNMP接続条件管理データ
 *
 */
@Getter
@Setter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbSnmpCondition implements Serializable {

	/** シリアライズID */
	private static final long serialVersionUID = -1577879388761539959L;

	/** SNMP V1 バージョン */
	private DbSnmpv1 snmpV1;

	/** SNMP V3 バージョン */
	private DbSnmpv3 snmpV3;
}
