/*
 * Proxy settings stored alongside the SMTP settings; a proxyPort of 0 is shown to the client as
 * empty.
 */
package srdm.cloud.commonService.domain.model;

import java.io.Serializable;

import lombok.Data;

/** systemSettings.proxySetting of iPAUSysSettingsCollection (password encrypted with CryptoUtil). */
@Data
public class ProxySetting implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean enabled;
	private boolean useSystemSetting;
	private String proxyHost;
	private long proxyPort;
	private String proxyUser;
	private String proxyPassword;
}
