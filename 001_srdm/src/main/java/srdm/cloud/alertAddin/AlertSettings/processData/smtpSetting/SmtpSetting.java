/*
 * Holds SMTP server, authentication and proxy settings as a plain bean, with one getter and setter
 * per field and no logic between them. XStreamAlias maps the class to the smtpSetting element when
 * XStream serialises it. Any value can be stored, because no setter checks or converts its input.
 */
package srdm.cloud.alertAddin.AlertSettings.processData.smtpSetting;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * SMTP and proxy settings sent with every mail to the mail servlets.
 * The field names are the JSON keys of the payload (smtpSetting).
 */
@XStreamAlias("smtpSetting")
public class SmtpSetting {

	private String host;
	/**
	 * The port is kept as text, so nothing here checks that it is numeric or within the valid port
	 * range.
	 */
	private String port;
	private String userName;
	/**
	 * getPassword returns the stored value unchanged; this class does no masking or encoding.
	 */
	private String password;
	private String fromAddress;
	/** "true" / "false" */
	private String useSsl;
	/** none / smtp / oauth */
	private String authType;
	/**
	 * A primitive int, so it reads as 0 when never set; this class gives no other meaning to its
	 * values.
	 */
	private int oauthProvider;
	private String oauthAccount;
	/**
	 * A primitive boolean, unlike the text field useSsl, so it reads as false when never set and
	 * can never be null.
	 */
	private boolean useProxy;
	private String proxyHost;
	/**
	 * Kept as text like port, so its number and range are not checked here.
	 */
	private String proxyPort;
	private String proxyUser;
	/**
	 * getProxyPassword returns the stored value unchanged, just as getPassword does for the SMTP
	 * password.
	 */
	private String proxyPassword;

	public String getHost() { return host; }
	public void setHost(String host) { this.host = host; }
	public String getPort() { return port; }
	public void setPort(String port) { this.port = port; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getFromAddress() { return fromAddress; }
	public void setFromAddress(String fromAddress) { this.fromAddress = fromAddress; }
	public String getUseSsl() { return useSsl; }
	public void setUseSsl(String useSsl) { this.useSsl = useSsl; }
	public String getAuthType() { return authType; }
	public void setAuthType(String authType) { this.authType = authType; }
	public int getOauthProvider() { return oauthProvider; }
	public void setOauthProvider(int oauthProvider) { this.oauthProvider = oauthProvider; }
	public String getOauthAccount() { return oauthAccount; }
	public void setOauthAccount(String oauthAccount) { this.oauthAccount = oauthAccount; }
	public boolean isUseProxy() { return useProxy; }
	public void setUseProxy(boolean useProxy) { this.useProxy = useProxy; }
	public String getProxyHost() { return proxyHost; }
	public void setProxyHost(String proxyHost) { this.proxyHost = proxyHost; }
	public String getProxyPort() { return proxyPort; }
	public void setProxyPort(String proxyPort) { this.proxyPort = proxyPort; }
	public String getProxyUser() { return proxyUser; }
	public void setProxyUser(String proxyUser) { this.proxyUser = proxyUser; }
	public String getProxyPassword() { return proxyPassword; }
	public void setProxyPassword(String proxyPassword) { this.proxyPassword = proxyPassword; }
}
