/*
 * Holds an edited SMTP mail-server setting, with optional OAuth account and proxy details.
 * Lombok's @Data generates its getters, setters, equals, hashCode and toString.
 */
package srdm.cloud.commonService.domain.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class EditSmtpSetting implements Serializable {

	private static final long serialVersionUID = -3876498435763489587L;
	/** SMTPホスト */
	private String smtpHost;

	/** SMTPポート */
	private String smtpPort;

	/** ユーザ名 */
	private String userName;

	//  パスワードが変更されたか否か。true : 変更されている、false：変更されていない
	private boolean pwdChgFlag;
	/** パスワード */
	private String password;

	/** 送信元メールアドレス */
	private String fromAddress;

	/** SSLの利用可否 */
	private boolean useSSL;

	/** 認証方式 */
	private String authType;

	/** oAuthプロバイダ種別 */
	private int oauthProvider;

	/** oAuthアカウント */
	private String oauthAccount;

	/** プロキシの利用可否 */
	private boolean useProxy;

	/** システム設定利用可否 */
	private boolean useSystemSetting;

	/**
	 * The proxy fields have no defaults, so each stays null until it is set. Ports are kept as
	 * strings, so this class checks no numeric range.
	 */
	private String proxyHost;

	private String proxyPort;

	private String proxyUser;

	// プロキシーパスワードが変更されたか否か。 true : 変更されている、false：変更されていない
	private boolean chgProxyPass;

	private String proxyPassword;
}
