/*
 * Carries one email alert configuration for an agent as a Jackson-mapped object under the
 * alertSetting root name. It holds the identifiers, time zone, date-time format and language, the
 * status condition a customer set next to a default one, and a nested EmailAlertSetting. Unknown
 * JSON properties are ignored, so extra fields in incoming data do not stop parsing. The members
 * are plain getters and setters, and none of them validates or converts its value.
 */
package srdm.cloud.agentManager.server.mail.alert.processData.emailAlert;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;

import srdm.cloud.alertAddin.AlertSettings.processData.emailAlert.EmailAlertSetting;

@JsonRootName(value = "alertSetting")
@JsonIgnoreProperties(ignoreUnknown = true)
public class AlertSetting implements Serializable {
	/**
	 * The fixed identifier keeps stored serialized forms readable after compatible class changes.
	 * Changing it makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -5669968978568915825L;
	private String agentId;
	private String emailAlertId;
	private String timeZone;
	private String dayTimeFormat;
	private String language;
	
	/* 고객이 설정한 상태조건 */
	public String statusCondition;
	/*
	 * default status condition
	 */
	public String defaultStatusCondition;
	/**
	 * When this field is not null, its object must itself be Serializable, or Java serialization
	 * of the whole setting fails.
	 */
	private EmailAlertSetting emailAlertSetting;
	/**
	 * @return the statusCondition
	 */
	public String getStatusCondition() {
		return statusCondition;
	}
	/**
	 * @param statusCondition the statusCondition to set
	 */
	public void setStatusCondition(String statusCondition) {
		this.statusCondition = statusCondition;
	}
	/**
	 * @return the defaultStatusCondition
	 */
	public String getDefaultStatusCondition() {
		return defaultStatusCondition;
	}
	/**
	 * @param defaultStatusCondition the defaultStatusCondition to set
	 */
	public void setDefaultStatusCondition(String defaultStatusCondition) {
		this.defaultStatusCondition = defaultStatusCondition;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public void setEmailAlertId(String emailAlertId) {
		this.emailAlertId = emailAlertId;
	}
	
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	
	public void setDayTimeFormat(String dayTimeFormat) {
		this.dayTimeFormat = dayTimeFormat;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getAgentId() {
		return this.agentId;
	}

	public String getEmailAlertId() {
		return this.emailAlertId;
	}

	public EmailAlertSetting getEmailAlertSetting() {
		return emailAlertSetting;
	}

	public void setEmailAlertSetting(EmailAlertSetting emailAlertSetting) {
		this.emailAlertSetting = emailAlertSetting;
	}

	/**
	 * The time zone and date-time format are kept as raw strings, and parsing them is left to
	 * callers.
	 */
	public String getTimeZone() {
		return this.timeZone;
	}

	public String getDayTimeFormat() {
		return this.dayTimeFormat;
	}

	public String getLanguage() {
		return this.language;
	}
}
