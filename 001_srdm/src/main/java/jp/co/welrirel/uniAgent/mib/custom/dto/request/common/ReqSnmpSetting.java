package jp.co.welrirel.uniAgent.mib.custom.dto.request.common;

import java.io.Serializable;

import lombok.Data;

import org.hibernate.validator.constraints.Range;

/**
 * SNMPタイムアウトとリトライ回数のDTO
 *
 */
@Data
public class ReqSnmpSetting implements Serializable  {

	/** シリアルバージョンID */
	private static final long	serialVersionUID	= -2821743901521538197L;
	/** SNMP v1のリトライ回数 */
	@Range(min = 0L, max = Long.MAX_VALUE)
	private long v1Retry;
	/** SNMP v1のタイムアウト時間 */
	@Range(min = 0L, max = Long.MAX_VALUE)
	private long v1Timeout;
	/** SNMP v3のリトライ回数 */
	@Range(min = 0L, max = Long.MAX_VALUE)
	private long v3Retry;
	/** SNMP v3のタイムアウト時間 */
	@Range(min = 0L, max = Long.MAX_VALUE)
	private long v3Timeout;
}
