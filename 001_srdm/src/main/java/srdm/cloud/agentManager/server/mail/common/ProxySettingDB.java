/*
 * Jackson-bound holder for the stored proxy settings record. ReportEmailUtils.smtpSettings
 * deserializes the stored JSON into it and copies each value into the SMTP setting used for report
 * mail.
 */
package srdm.cloud.agentManager.server.mail.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;

/**
 * Unknown properties in the stored JSON are ignored rather than failing the read. The root name
 * only takes effect when the ObjectMapper has root wrapping turned on, which the plain mapper in
 * ReportEmailUtils does not.
 */
@JsonRootName(value = "proxySettingDB")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProxySettingDB implements Serializable {

    private static final long serialVersionUID = 1L;
    private boolean enabled;
    private boolean useSystemSetting;
    private String proxyHost;
    /**
     * Stays 0 when the stored JSON has no port. The mailer receives it as text through
     * String.valueOf, so 0 becomes "0".
     */
    private long proxyPort;
    private String proxyUser;
    /**
     * Holds the stored, encrypted form; CryptoUtil.decrypt is applied before the value is used.
     */
    private String proxyPassword;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUseSystemSetting(boolean useSystemSetting) {
        this.useSystemSetting = useSystemSetting;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public void setProxyPort(long proxyPort) {
        this.proxyPort = proxyPort;
    }

    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getUseSystemSetting() {
        return useSystemSetting;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public long getProxyPort() {
        return proxyPort;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

}
