/*
 * A Jackson-bound holder for SMTP settings as read from the settings database. Its root name is
 * smtpSettingDB, and JSON fields it does not declare are ignored. Each field has a plain getter
 * and setter with no validation.
 */
package srdm.cloud.agentManager.server.mail.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;

/**
 * SMTP settings as stored in the settings database (systemSettings.smtpSetting); unknown JSON
 * fields are ignored.
 */
@JsonRootName(value = "smtpSettingDB")
@JsonIgnoreProperties(ignoreUnknown = true)
public class SmtpSettingDB implements Serializable {

	private static final long serialVersionUID = 1L;
	private String host;
	/**
	 * Kept as the stored string and not parsed into a number.
	 */
	private String port;
	private String userName;
	/** stored encrypted */
	private String password;
	private String fromAddress;
	/**
	 * useSsl and oauthProvider are primitives, so a missing JSON field leaves false and 0.
	 */
	private boolean useSsl;
	private String authType;
	private int oauthProvider;
	private String oauthAccount;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	/**
	 * The name is getUseSsl rather than isUseSsl; Jackson still maps it to the property useSsl.
	 */
	public boolean getUseSsl() {
		return useSsl;
	}

	public void setUseSsl(boolean useSsl) {
		this.useSsl = useSsl;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public int getOauthProvider() {
		return oauthProvider;
	}

	public void setOauthProvider(int oauthProvider) {
		this.oauthProvider = oauthProvider;
	}

	public String getOauthAccount() {
		return oauthAccount;
	}

	public void setOauthAccount(String oauthAccount) {
		this.oauthAccount = oauthAccount;
	}
}
