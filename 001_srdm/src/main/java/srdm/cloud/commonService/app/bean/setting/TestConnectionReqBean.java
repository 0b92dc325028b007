/*
 * Request bean that carries the mail-server, proxy, authentication and test-mail settings for a
 * connection test. Bean Validation rejects missing required fields with message code E0011, and
 * the class-level @MailPassword constraint is pointed at the password field. Lombok @Data
 * generates the accessors, equals and hashCode.
 */
package srdm.cloud.commonService.app.bean.setting;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

import srdm.cloud.commonService.validation.EmailAddress;
import srdm.cloud.commonService.validation.MailPassword;
import srdm.cloud.commonService.validation.MailServer;
import srdm.cloud.commonService.validation.MailUserName;
import srdm.cloud.commonService.validation.Port;
import srdm.common.bean.JsonBaseReqBean;

@Data
@MailPassword(
	    field = "password"
)
public class TestConnectionReqBean  extends JsonBaseReqBean {

	private static final long serialVersionUID = 257659705967380337L;

	@NotNull(message = "E0011")
	@MailServer
	private String smtpHost;
	
	@NotNull(message = "E0011")
	@Port
	private String smtpPort;
	
	@NotNull(message = "E0011")
	@MailUserName
	private String userName;
	
	@NotNull(message = "E0011")
	private Boolean pwdChgFlag;
	
	@NotNull(message = "E0011")
	private String password;
	
	@NotNull(message = "E0011")
	@EmailAddress
	private String fromAddress;
	
	@NotNull(message = "E0011")
	private Boolean useSSL;
	
	@NotNull(message = "E0011")
	private Boolean useProxy;
	
	/**
	 * The proxy fields from here on carry no constraints, so they may be null even when useProxy
	 * is true.
	 */
	private Boolean useSystemProxy;
	
	private String proxyHost;
	
	private String proxyPort;
	
	private String proxyUser;
	
	private Boolean chgProxyPass;
	
	private String proxyPassword;
	
	@NotBlank(message = "E0011")
	private String authType;
	
	private Integer oauthProvider;
	
	private String oauthAccount;
	
	@NotNull(message = "E0011")
	private Boolean sendTestEmail;
	
	@NotNull(message = "E0011")
	private String testEmailAddress;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
