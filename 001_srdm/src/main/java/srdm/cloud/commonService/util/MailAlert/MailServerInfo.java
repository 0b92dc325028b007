/*
 * A mutable holder for one mail server's connection settings: the host, the port, login
 * credentials, the sender address, SSL, the auth type and OAuth fields, and an optional proxy with
 * its own credentials. Only the mail port setter validates its input. Every other setter stores
 * its value as given, nulls included. The Lombok-generated toString leaves out both password
 * fields, so the object can be printed without exposing them.
 */
package srdm.cloud.commonService.util.MailAlert;

import lombok.ToString;

@ToString
public class MailServerInfo {
	
	private String server = null;
	/**
	 * Stays 0 until setPort accepts a value, so a reader can treat 0 as "not set".
	 */
	private long port = 0;
	private String username = null;
	/**
	 * Excluded from the generated toString so that logging this object does not print the mail
	 * password.
	 */
	@ToString.Exclude
	private String password = null;
	private String fromAddress = null;
	private boolean useSsl = false;
	private String authType = null;
	private int oauthProvider = 0;
	private String oauthAccount = null;
	private boolean useProxy = false;
	private String proxyHost = null;
	/**
	 * Unlike port, no range check is applied, so any long value, including 0 or negative, is kept.
	 */
	private long proxyPort = 0;
	private String proxyUser = null;
	@ToString.Exclude
	private String proxyPassword = null;

	public MailServerInfo() {
	}
	
	public void setServer(final String server) {
		this.server = server;
	}

	public String getServer() {
		return this.server;
	}

	/**
	 * Accepts only 1 through 65535 and reports whether it stored the value. For example, 70000
	 * returns false and leaves the previous port unchanged, and 0 is rejected as well.
	 */
	public boolean setPort(final long port) {
		if (port > 0 && port < 65536) {
			this.port = port;
			return true;
		}
		return false;
	}

	public long getPort() {
		return this.port;
	}

	public void setUsername(final String username) {
		this.username = username;
	}

	public String getUsername() {
		return this.username;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public String getPassword() {
		return this.password;
	}

	public void setFromAddress(final String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getFromAddress() {
		return this.fromAddress;
	}

	public void setUseSsl(final boolean useSsl) {
		this.useSsl = useSsl;
	}

	public boolean getUseSsl() {
		return this.useSsl;
	}

	public void setAuthType(final String authType) {
		this.authType = authType;
	}

	public String getAuthType() {
		return this.authType;
	}

	public void setOauthProvider(final int oauthProvider) {
		this.oauthProvider = oauthProvider;
	}

	public int getOauthProvider() {
		return this.oauthProvider;
	}

	public void setOauthAccount(final String oauthAccount) {
		this.oauthAccount = oauthAccount;
	}

	public String getOauthAccount() {
		return this.oauthAccount;
	}

	public void setUseProxy(final boolean useProxy) {
		this.useProxy = useProxy;
	}

	public boolean getUseProxy() {
		return this.useProxy;
	}

	public void setProxyHost(final String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public String getProxyHost() {
		return this.proxyHost;
	}

	public void setProxyPort(final long proxyPort) {
		this.proxyPort = proxyPort;
	}

	public long getProxyPort() {
		return this.proxyPort;
	}

	public void setProxyUser(final String proxyUser) {
		this.proxyUser = proxyUser;
	}

	public String getProxyUser() {
		return this.proxyUser;
	}

	public void setProxyPassword(final String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

	public String getProxyPassword() {
		return this.proxyPassword;
	}

}
