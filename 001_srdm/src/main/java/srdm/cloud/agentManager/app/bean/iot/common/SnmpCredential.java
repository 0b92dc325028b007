/*
 * SNMP credential used in discovery conditions. It holds a version tag in snmp, a community for
 * v1/v2, and context, user and auth/priv settings for v3. The constructor chosen fixes the
 * version: the no-arg and community forms set v1, the six-argument form sets v3, and the copy form
 * takes the version from its source.
 */
package srdm.cloud.agentManager.app.bean.iot.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.app.bean.iot.base.PubSubBaseDto;

/**
 * Unknown JSON properties are skipped on deserialization instead of raising an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Setter
@Getter
@ToString
public class SnmpCredential extends PubSubBaseDto {
	private static final long serialVersionUID = -7373625880545519133L;
	private String snmp;
	//v1/v2
	private String community;
	//v3
	private String contextName;	//Optional
	private String userName;
	private String securityAuthType;
	private String securityAuthKey;
	private String securityPrivType;
	private String securityPrivKey;

	/**
	 * Defaults to v1 with community "public". All v3 fields stay null.
	 */
	public SnmpCredential() {
		this.snmp = "v1";
		this.community = "public";
	}

	/**
	 * The community is stored as passed, including null.
	 */
	public SnmpCredential(String community) {
		this.snmp = "v1";
		this.community = community;
	}

	/**
	 * v3 form: each null argument becomes an empty string, so all six v3 fields are non-null while
	 * community stays null.
	 */
	public SnmpCredential(
			String contextName,
			String userName,
			String securityAuthType,
			String securityAuthKey,
			String securityPrivType,
			String securityPrivKey) {

		this.snmp = "v3";
		this.contextName = contextName != null ? contextName : "";
		this.userName = userName != null ? userName : "";
		this.securityAuthType = securityAuthType != null ? securityAuthType : "";
		this.securityAuthKey = securityAuthKey != null ? securityAuthKey : "";
		this.securityPrivType = securityPrivType != null ? securityPrivType : "";
		this.securityPrivKey = securityPrivKey != null ? securityPrivKey : "";

	}

	/**
	 * Copies field by field. A null source leaves every field null, including snmp.
	 */
	public SnmpCredential(SnmpCredential snmpCredential) {
		if(snmpCredential != null) {
			this.snmp = snmpCredential.snmp;
			this.community = snmpCredential.community;
			this.contextName = snmpCredential.contextName;
			this.userName = snmpCredential.userName;
			this.securityAuthType = snmpCredential.securityAuthType;
			this.securityAuthKey = snmpCredential.securityAuthKey;
			this.securityPrivType = snmpCredential.securityPrivType;
			this.securityPrivKey = snmpCredential.securityPrivKey;
		}
	}
}
