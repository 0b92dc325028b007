/*
 * Holds the key names that AppConfig looks up in the environment and the property files.
 */
package jp.co.welrirel.uniAgent.app.properties;

/**
 * IdpConfig プロパティファイル及び環境変数でのキー値 定義クラス。<br>
 */
public class AppConfigKeys {

  public static final String THREAD_MAX = "UA_IDP_THREADMAX"; // Integer

  public static final String CLIENTID_UUID = "UA_IDP_CLIENTIDUUID"; // String

}
