/*
 * Turns JSON strings into the typed DTOs for wakeup, agent status, device found and device status
 * messages, using one Jackson ObjectMapper and one method per message kind. Every parse method
 * logs an IOException and returns null, so callers must null-check the result. Device-found
 * messages get extra handling before they are returned: their SNMP auth key and privacy key are
 * replaced in place with CryptoUtil-encrypted values.
 */
package srdm.cloud.agentManager.server.iot.sub;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.security.GeneralSecurityException;

import lombok.ToString;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.app.bean.iot.common.SnmpCredential;
import srdm.cloud.agentManager.app.bean.iot.sub.SubAgentStatusDto;
import srdm.cloud.agentManager.app.bean.iot.sub.SubDeviceFoundDto;
import srdm.cloud.agentManager.app.bean.iot.sub.SubDeviceStatusDto;
import srdm.cloud.agentManager.app.bean.iot.sub.SubWakeupDto;
import srdm.common.CryptoUtil;

@ToString
public class PayloadSub {

	private static final Logger log = Logger.getLogger(PayloadSub.class);

	/**
	 * One mapper instance serves all the parse methods of this object.
	 */
	private ObjectMapper mMapper = new ObjectMapper();

	public PayloadSub()
	{

	}


	public SubWakeupDto parseWakeup(String json)
	{
		SubWakeupDto payload;
		try {
			payload = mMapper.readValue(json, SubWakeupDto.class);
		} catch (IOException e) {
			log.error("parseWakeup(): json=" + json, e);
			return null;
		}

		return payload;
	}

	public SubAgentStatusDto parseAgentStatus(String json)
	{
		SubAgentStatusDto payload;
		try {
			payload = mMapper.readValue(json, SubAgentStatusDto.class);
		} catch (IOException e) {
			log.error("parseAgentStatus(): json=" + json, e);
			return null;
		}

		return payload;
	}

	public SubDeviceFoundDto parseDeviceFound(String json)
	{
		SubDeviceFoundDto payload;
		try {
			payload = mMapper.readValue(json, SubDeviceFoundDto.class);
			// Encrypted right after parsing, so the returned DTO never carries the plain keys.
			payload.setSnmpCredential(getEncryptedSnmpCredential(payload.getSnmpCredential()));
		} catch (IOException e) {
			// the json carries plain SNMP keys, so it is not logged
			log.error("parseDeviceFound(): json parse error.", e);
			return null;
		}

		return payload;
	}

	public SubDeviceStatusDto parseDeviceStatus(String json)
	{
		SubDeviceStatusDto payload;
		try {
			payload = mMapper.readValue(json, SubDeviceStatusDto.class);
		} catch (IOException e) {
			log.error("parseDeviceStatus(): json=" + json, e);
			return null;
		}

		return payload;
	}


	/**
	 * Changes the given credential in place and returns that same object; a null credential is
	 * passed through unchanged.
	 */
	private SnmpCredential getEncryptedSnmpCredential(SnmpCredential snmpCredential)
	{
		if (snmpCredential != null)
		{
			snmpCredential.setSecurityAuthKey(encryptor(snmpCredential.getSecurityAuthKey()));
			snmpCredential.setSecurityPrivKey(encryptor(snmpCredential.getSecurityPrivKey()));
		}

		return snmpCredential;
	}

	/**
	 * Returns an empty string for a null or empty key and also when encryption fails. A key that
	 * cannot be encrypted is therefore cleared rather than kept in plain text.
	 */
	private String encryptor(String dec)
	{
		String enc = "";
		if (dec != null && dec.length() > 0) {
			try {
			    enc = CryptoUtil.encrypt(dec);
			} catch (GeneralSecurityException e) {
			    log.error("encryptor: encryption error.", e);
			}
		}
		return enc;
	}

}
