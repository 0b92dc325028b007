/*
 * Holds the fixed settings the launcher's custom code reads: protocol values, the default and
 * custom property file paths, the environment-setting keys looked up through AppConfig, and the
 * command lists. The callbacks use these keys to fetch the entry-point scheme and port, the
 * timeouts and the keystore settings.
 */
package jp.co.welrirel.uniAgent.launcher.custom;

import java.util.Arrays;
import java.util.List;

public final class CustomConstants {

	private CustomConstants() {
	}

	/*******************************************************
	 * アプリケーション名、固有設定
	 *******************************************************/
	public static final String APP_PROTOCOL = "AGENT_LAUNCHER"; // Webhook通信用のプロトコル値
	public static final String APP_TOPIC_PROTOCOL = "lch"; // topic取得用のプロトコル値
	public static final String DEFAULT_PROPERTIES = "/LchConfig.properties"; // カスタムアプリケーションが使用するプロパティファイル名
	public static final String CUSTOM_PROPERTIES = "/srdmConf/LchConfig_custom.properties"; // カスタムアプリケーションが使用するプロパティファイル名（カスタム版）
	/**
	 * Kept false, so the IoT service used here is declared to need the Wakeup command.
	 */
	public static final boolean PROP_NO_NEED_WAKEUP = false; // 本アプリケーションが使用するIoTサービスでWakeup指令が不要かどうかの定義

	/*******************************************************
	 * 環境設定用物理名定義
	 *******************************************************/
	public static final String CLIENTID_UUID = "UA_LCH_CLIENTIDUUID";
	public static final String THREAD_MAX = "UA_LCH_THREADMAX";
	public static final String CONNECT_TIMEOUT = "UA_LCH_CONNECT_TIMEOUT";
	public static final String READ_TIMEOUT = "UA_LCH_READ_TIMEOUT";
	public static final String ENTRYPOINT_SCHEME = "UA_LCH_EP_SCHEME";
	public static final String ENTRYPOINT_PORT = "UA_LCH_EP_PORT";
	/**
	 * AppCustomCallback reads the keystore path and password keys only for https, and skips its
	 * own TLS setup unless both are configured.
	 */
	public static final String KEYSTORE_FILE_PATH = "UA_LCH_KS_FILE_PATH";
	public static final String KEYSTORE_STORE_PASS = "UA_LCH_KS_STORE_PASS";

	/*******************************************************
	 * コマンド定義
	 *******************************************************/
	public static final List<String> customCommandList = Arrays.asList(
		);

	// 以下の要素をコマンドとして追加することで、プロパティファイルのロード、リロード実行時に
	// 初期化処理を自動で実行する。
	// 初期化処理としたいコマンドを列挙すること。
	public static final List<String> initialSetTypes = Arrays.asList(
		CustomConstants.SET_TYPE_PCY
	);

	/**
	 * initialSetTypes refers to this field before its declaration. Because it is a compile-time
	 * constant, the list still gets "pcy", not null.
	 */
	public static final String SET_TYPE_PCY = "pcy";
	public static final String SET_TYPE_REMOVE = "remove";

	// ----- コマンド数(増やすときは変更).
	public static final int NUMBER_COMMAND = 6;
}
