/*
 * Stored SMTP server settings and OAuth sign-in details for outgoing mail.
 */
package srdm.cloud.commonService.domain.model;

import java.io.Serializable;

import lombok.Data;

/** systemSettings.smtpSetting of iPAUSysSettingsCollection (password encrypted with CryptoUtil). */
@Data
public class SmtpSetting implements Serializable {

	private static final long serialVersionUID = 1L;

	private String host;
	/**
	 * 0 means no port was given, and the client sees it as an empty string.
	 */
	private long port;
	private String userName;
	private String password;
	private String fromAddress;
	private boolean useSsl;
	private String authType;
	private int oauthProvider;
	private String oauthAccount;
}
