package srdm.cloud.message.sender.basex.dbservice.xstream.config.smtp;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * SMTP setting read (with annotations) from the merged DB smtpSetting + proxySetting, and written
 * (without annotations) into the mail JSON: the field names are those of the alertAddin
 * SmtpSetting the mail servlet reads. The proxy flag is stored as "enabled".
 */
@XStreamAlias("smtpSetting")
public class SmtpSetting {

  /**
   * Only host and the two passwords have accessors; the other fields are reached through
   * serialization alone.
   */
  private String host;
  private String port;
  private String userName;
  private String password;
  private String fromAddress;
  private String useSsl;
  private String authType;
  /**
   * Primitive int: a setting without oauthProvider reads as 0.
   */
  private int oauthProvider;
  private String oauthAccount;
  /**
   * Read from the element named enabled; written without annotations, it appears under useProxy.
   */
  @XStreamAlias("enabled")
  private boolean useProxy;
  private String proxyHost;
  private String proxyPort;
  private String proxyUser;
  private String proxyPassword;

  public String getHost() {
    return host;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getProxyPassword() {
    return proxyPassword;
  }

  public void setProxyPassword(String proxyPassword) {
    this.proxyPassword = proxyPassword;
  }
}
