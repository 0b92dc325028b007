package srdm.cloud.commonService.util.MailAlert.mail;

import lombok.Data;

/** SMTP and proxy settings as the mail sender servlets read them (field names are the wire format). */
@Data
public class SmtpSetting {
	/**
	 * Renaming a field renames its Lombok accessors and the key the servlets read.
	 */
	private String host;
	private String port;
	private String userName;
	private String password;
	private String fromAddress;
	private String useSsl;
	private String authType;
	private String proxyHost;
	private String proxyPort;
	private String proxyUser;
	private String proxyPassword;
	private int oauthProvider;
	private String oauthAccount;
	private boolean useProxy;
}
