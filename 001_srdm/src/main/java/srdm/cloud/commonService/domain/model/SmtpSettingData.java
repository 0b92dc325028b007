package srdm.cloud.commonService.domain.model;

import java.io.Serializable;

import lombok.Data;

/** SMTP and proxy settings together, for the SMTP connection test (passwords in clear). */
@Data
public class SmtpSettingData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String host;
	/**
	 * Ports stay strings here, unlike SmtpSetting's long, because testConnection passes the
	 * request values unparsed.
	 */
	private String port;
	private String userName;
	private String password;
	private String fromAddress;
	private boolean useSsl;
	/**
	 * True only for an explicit proxy; false also when the system proxy is chosen.
	 */
	private boolean enabled;
	private String proxyHost;
	private String proxyPort;
	private String proxyUser;
	private String proxyPassword;
	private String authType;
	private int oauthProvider;
	private String oauthAccount;
}
