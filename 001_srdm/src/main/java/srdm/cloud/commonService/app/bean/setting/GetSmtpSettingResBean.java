package srdm.cloud.commonService.app.bean.setting;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

/**
 * SMTPサーバ設定取得Responseのボディ
 */
@Data
public class GetSmtpSettingResBean extends JsonBaseResBean {

	// シリアルバージョンUID
	private static final long serialVersionUID = 1934818992581726075L;

	// SMTPサーバアドレス
	private String smtpHost;

	// SMTPサーバポート番号
	private String smtpPort;

	// SMTPユーザー名
	private String userName;

	// Fromアドレス
	private String fromAddress;

	// SSL使用要否
	private boolean useSSL;

	// 認証種別
	private String authType;

	// OAuthプロバイダ
	private int oauthProvider;

	// OAuthアカウント
	private String oauthAccount;

	// プロキシ使用要否
	private boolean useProxy;

	// システムプロキシ使用要否
	private boolean useSystemProxy;

	// プロキシサーバアドレス
	private String proxyHost;

	// プロキシサーバポート番号
	private String proxyPort;

	// プロキシ認証ユーザー名
	private String proxyUser;
}
