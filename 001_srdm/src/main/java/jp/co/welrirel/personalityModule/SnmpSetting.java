package jp.co.welrirel.personalityModule;

import java.io.Serializable;

import lombok.Data;

/**
 * SNMP access to a device: snmp "v1" (community) or "v3" (user, context, auth/priv), retry count and timeout (ms).
 */
@Data
public class SnmpSetting implements Serializable {

	private static final long serialVersionUID = 1L;

	private String snmp;

	private String community;

	private String contextName;

	private String userName;

	private String securityAuthType;

	private String securityAuthKey;

	private String securityPrivType;

	private String securityPrivKey;

	/**
	 * Negative values count as 0 in SnmpSession.
	 */
	private long retry;

	/**
	 * Values of 0 or less count as 3000 ms in SnmpSession.
	 */
	private long timeout;
}
