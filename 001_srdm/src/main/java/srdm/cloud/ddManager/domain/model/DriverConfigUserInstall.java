package srdm.cloud.ddManager.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * ドライバ設定のユーザインストール時設定情報
 */
@Data
public class DriverConfigUserInstall implements Serializable {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = -1189949834678904970L;

	/** 利用フラグ */
	private boolean useFlag;

	/** Windowsアカウント */
	private String winAccountName;

	/** ドメイン名 */
	private String winDomainName;

	/** パスワード */
	private String password;
}
