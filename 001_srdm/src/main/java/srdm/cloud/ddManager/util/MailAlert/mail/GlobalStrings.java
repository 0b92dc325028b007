/*
 * Holds string constants that name the email alert settings item and the SMTP settings item.
 */
package srdm.cloud.ddManager.util.MailAlert.mail;

/**
 * 
 * システムに関係する定数を管理するためのクラス。
 *
 */
public class GlobalStrings {
	public static final String emailAlertSetting					= "emailAlertSetting"			;	// メールアラーム設定項目
	public static final String smtpSetting				= "systemSetting"		;	// smtp設定項目
    
}
