/*
 * Holds SNMP v1 and v3 timeout and retry counts as primitive longs. Construction accepts nulls,
 * and a copy constructor lets the publish DTOs take their own snapshot of a caller's setting. The
 * getters are written by hand, and Lombok generates a setter for each field.
 */
package srdm.cloud.agentManager.app.bean.iot.common;

import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.app.bean.iot.base.PubSubBaseDto;

@ToString
public class SnmpSetting extends PubSubBaseDto {

	private static final long serialVersionUID = -7826910959636892401L;
	
	@Setter
	private long v1Timeout;
	@Setter
	private long v1Retry;
	@Setter
	private long v3Timeout;
	@Setter
	private long v3Retry;

	public SnmpSetting(Long v1Timeout, Long v1Retry, Long v3Timeout, Long v3Retry) {
		
		// Each null argument falls back to its own default, so SnmpSetting(null, 3L, null, null)
		// gives v1Timeout 5000, v1Retry 3, v3Timeout 5000 and v3Retry 5.
		this.v1Timeout = (v1Timeout != null) ? v1Timeout : 5000L;
		this.v1Retry = (v1Retry != null) ? v1Retry : 5L;
		this.v3Timeout = (v3Timeout != null) ? v3Timeout : 5000L;
		this.v3Retry = (v3Retry != null) ? v3Retry : 5L;
		
	}
	/**
	 * Copies the four longs field by field, so a null argument throws NullPointerException.
	 */
	public SnmpSetting(SnmpSetting snmpSetting) {
		this.v1Timeout = snmpSetting.v1Timeout;
		this.v1Retry = snmpSetting.v1Retry;
		this.v3Timeout = snmpSetting.v3Timeout;
		this.v3Retry = snmpSetting.v3Retry;
	}

	public long getV1Timeout() {
		return v1Timeout;
	}

	public long getV1Retry() {
		return v1Retry;
	}

	public long getV3Timeout() {
		return v3Timeout;
	}

	public long getV3Retry() {
		return v3Retry;
	}

	
}
