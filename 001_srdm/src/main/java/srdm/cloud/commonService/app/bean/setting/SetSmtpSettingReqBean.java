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

/**
 * SMTP設定更新リクエストBean
 *
 *
 */
@Data
@MailPassword(field = "password")
public class SetSmtpSettingReqBean extends JsonBaseReqBean {

    /** serialVersionUID */
    private static final long serialVersionUID = -3292285924283001929L;

    /** SMTPホスト */
    @NotNull(message = "E0011")
    @MailServer
    private String smtpHost;

    /** SMTPポート番号 */
    @NotNull(message = "E0011")
    @Port
    private String smtpPort;

    /** ユーザー名 */
    @NotNull(message = "E0011")
    @MailUserName
    private String userName;

    /** パスワード変更フラグ */
    @NotNull(message = "E0011")
    private Boolean pwdChgFlag;

    /** パスワード */
    @NotNull(message = "E0011")
    private String password;

    /** 配信元アドレス */
    @NotNull(message = "E0011")
    @EmailAddress
    private String fromAddress;

    /** SSL有効 */
    @NotNull(message = "E0011")
    private Boolean useSSL;

    /** 認証方式 */
    @NotBlank(message = "E0011")
    private String authType;

    /** OAuthプロバイダ */
    private Integer oauthProvider;

    /** OAuthアカウント */
    private String oauthAccount;

    /** プロキシ利用 */
    @NotNull(message = "E0011")
    private Boolean useProxy;

    /** システムのProxyを利用する */
    private Boolean useSystemProxy;

    /** ProxyHost */
    private String proxyHost;

    /** Proxyポート番号 */
    private String proxyPort;

    /** Proxyユーザー名 */
    private String proxyUser;

    /** ProxyPass変更フラグ */
    private Boolean chgProxyPass;

    /** ProxyPassword */
    private String proxyPassword;

}
