/*
 * Holds the settings used to send alert mail over SMTP: server, port, credentials, sender address,
 * SSL flag, authentication type, OAuth provider and account, and an optional proxy with its own
 * credentials. It is a plain mutable bean whose fields start as null, zero or false until a setter
 * is called. setPort is the only setter that checks its input; all others store the value as
 * given.
 */
package srdm.cloud.ddManager.util.MailAlert;

import lombok.ToString;

/**
 * Lombok generates toString from the fields, leaving out password and proxyPassword so neither
 * appears in the text it builds.
 */
@ToString
public class MailServerInfo
{
	/**
	 * SMTPサーバアドレス
	 */
	private String server = null;
	/**
	 * ポート番号
	 */
	private long port = 0;
	/**
	 * 認証ユーザ名
	 */
	private String username = null;
	/**
	 * 認証パスワード
	 */
	@ToString.Exclude
	private String password = null;
	/**
	 * Eメールアドレス
	 */
	private String fromAddress = null;
	/**
	 * SSLフラグ
	 */
	private boolean useSsl = false;
	/**
	 * 認証タイプ
	 */
	private String authType = null;
	/**
	 * OAuth Provider
	 */
	private int oauthProvider = 0;
	/**
	 * OAuthアカウント
	 */
	private String oauthAccount = null;
	/**
	 * Proxy経由でのメール送信フラグ
	 */
	private boolean useProxy = false;
	/**
	 * Proxyホスト名
	 */
	private String proxyHost = null;
	/**
	 * Proxyポート番号
	 */
	private long proxyPort = 0;
	/**
	 * Proxy認証ユーザ
	 */
	private String proxyUser = null;
	/**
	 * Proxy認証パスワード
	 */
	@ToString.Exclude
	private String proxyPassword = null;

	public MailServerInfo()
	{}

	public void setServer(final String server) { this.server = server; }
	public String getServer() { return server; }
	/**
	 * Accepts only 1 to 65535 and returns true; for 0, a negative value or 70000 it returns false
	 * and keeps the previous port, which is 0 on a new instance.
	 */
	public boolean setPort(final long port)
	{
		if(port > 0 && port < 65536) {
			this.port = port;
			return true;
		}
		return false;
	}
	public long getPort() { return port; }
	public void setUsername(final String username) { this.username = username; }
	public String getUsername() { return username; }
	public void setPassword(final String password) { this.password = password; }
	public String getPassword() { return password; }
	public void setFromAddress(final String fromAddress) { this.fromAddress = fromAddress; }
	public String getFromAddress() { return fromAddress; }
	public void setUseSsl(final boolean useSsl) { this.useSsl = useSsl; }
	public boolean getUseSsl() { return useSsl; }
	public void setAuthType(final String authType) { this.authType = authType; }
	public String getAuthType() { return authType; }
	public void setOauthProvider(final int oauthProvider) { this.oauthProvider = oauthProvider; }
	public int getOauthProvider() { return oauthProvider; }
	public void setOauthAccount(final String oauthAccount) { this.oauthAccount = oauthAccount; }
	public String getOauthAccount() { return oauthAccount; }
	public void setUseProxy(final boolean useProxy) { this.useProxy = useProxy; }
	public boolean getUseProxy() { return useProxy; }
	public void setProxyHost(final String proxyHost) { this.proxyHost = proxyHost; }
	public String getProxyHost() { return proxyHost; }
	/**
	 * Stores the value as given with no range check, so proxyPort can hold 0 or a value above
	 * 65535.
	 */
	public void setProxyPort(final long proxyPort) { this.proxyPort = proxyPort; }
	public long getProxyPort() { return proxyPort; }
	public void setProxyUser(final String proxyUser) { this.proxyUser = proxyUser; }
	public String getProxyUser() { return proxyUser; }
	public void setProxyPassword(final String proxyPassword) { this.proxyPassword = proxyPassword; }
	public String getProxyPassword() { return proxyPassword; }
}
