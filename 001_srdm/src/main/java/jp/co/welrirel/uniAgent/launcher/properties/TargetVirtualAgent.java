/*
 * Supplies UniAgent connection settings from one of two sources, chosen when the lazily created
 * single instance is built: environment variables if numberOfUniAgent is set there, otherwise a
 * properties file under catalina.base. Every later lookup goes only to the chosen source, and the
 * numeric getters turn missing or malformed values into 0. The source flag is static, while the
 * loaded properties belong to the instance.
 */
package jp.co.welrirel.uniAgent.launcher.properties;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 管理情報を保持するためのラッパクラス。<br>
 */
public class TargetVirtualAgent implements Serializable {
    private static final long serialVersionUID = -8828963389283627673L;

	private static final Logger log = LogManager.getLogger(TargetVirtualAgent.class);

	private static final String baseDir = System.getProperty("catalina.base", "");
	// 接続先UniAgentのプロパティファイル
	private static final String PROP_FILE = "/srdmConf/targetVirtualAgent.properties";

	// UniAgent台数キー
	public static final String PROP_NUMBER_OF_UNIAGENT = "numberOfUniAgent";
	// UniAgentプロトコルのキー
	public static final String PROP_PREFIX_PROTOCOL = "protocol";
	// UniAgentglobalDeviceIdのキー
	public static final String PROP_PREFIX_GLOBALDEVICEID = "globalDeviceId";
	// UniAgentIotAccessSecret
	public static final String PROP_PREFIX_IOTACCESSSECRET = "iotAccessSecret";
	// UniAgentlauncherGlobalDeviceIdのキー
	public static final String PROP_PREFIX_LAUNCHERGLOBALDEVICEID = "launcherGlobalDeviceId";

	private static TargetVirtualAgent instance = null;
	private static boolean isEnv;
	private final Properties props = new Properties();

	private TargetVirtualAgent() {
		// Whether numberOfUniAgent exists in the environment decides the source for every key; its
		// value is not checked here.
		Optional<String> num = getEnv(PROP_NUMBER_OF_UNIAGENT);
		if (num.isPresent()) {
			// 環境変数から接続するUniAgentプロトコルを取得する場合
			isEnv = true;
			log.info("targetVirtualAgent references environment variables.");
		} else {
			isEnv = false;
			log.info("targetVirtualAgent references properties file.");
			// UniAgent接続プロパティの定義ファイル取得処理
			Path configPath = Paths.get(baseDir, PROP_FILE);
			// UniAgent接続プロパティの定義ファイルの存在チェック
			if (Files.exists(configPath)) {
				log.info("Use the specified targetVirtualAgent.properties. path[" + configPath.toString() + "]");
				// UniAgent接続プロパティの定義ファイルの読み込み
				try (InputStream is = Files.newInputStream(configPath)) {
					// Properties.load(InputStream) reads the file as ISO-8859-1; a read error can
					// leave props empty or only partly filled, and lookups for the missing keys
					// return empty.
					props.load(is);
					log.info("targetVirtualAgent.properties Loaded.");
				} catch (IOException e) {
					log.warn("targetVirtualAgent.properties read error.", e);
				}
			} else {
				log.info("targetVirtualAgent.properties is not exists.");
			}
		}
	}

	/**
	 * 管理情報を取得（シングルトン)。<br>
	 * @return 管理情報。
	 */
	public static TargetVirtualAgent getInstance() {
		// The first call builds the instance and so fixes the source for later lookups.
		if (instance == null) {
			instance = new TargetVirtualAgent();
		}
		return instance;
	}

	/**
	 * プロパティファイルからの設定値（Long型）を取得する。
	 * プロパティの設定値が無い場合、0を返す。<br>
	 * @return プロパティファイルの設定値。
	 */
	public long getPropLong(String key) {
		Optional<String> value = getPropString(key);
		long num;
		try {
			// A missing key becomes "", which fails parsing, so absent and non-numeric values both
			// give 0; for example "5" gives 5 and "five" gives 0.
			num = Long.parseLong(value.orElse(""));
		} catch (NumberFormatException e) {
			log.warn("Property is not long. key["+key+"]");
			num = 0;
		}
		return num;
	}

	/**
	 * プロパティファイルからの設定値（int型）を取得する。
	 * プロパティの設定値が無い場合、0を返す。<br>
	 * @return プロパティファイルの設定値。
	 */
	public int getPropInt(String key) {
		Optional<String> value = getPropString(key);
		int num;
		try {
			// Works like getPropLong but for int, so values outside the int range, such as
			// "3000000000", also give 0.
			num = Integer.parseInt(value.orElse(""));
		} catch (NumberFormatException e) {
			log.warn("Property is not long. key["+key+"]");
			num = 0;
		}
		return num;
	}

	/**
	 * 設定値（String型）を取得する。
	 * @return 設定値。
	 */
	public Optional<String> getPropString(String key) {
		// In environment mode a key missing from the environment yields empty even if the file
		// holds it, because the file is never loaded in that mode.
		if (isEnv) {
			// 環境変数の値を採用する（環境変数のみ利用する）
			return getEnv(key);
		} else {
			// プロパティファイルの値を採用する（環境変数は利用しない）
			return Optional.ofNullable(props.getProperty(key));
		}
	}

	/**
	 * キー名に対応する環境変数の設定値を取得する。<br>
	 * @return 設定値。
	 */
	private Optional<String> getEnv(String key) {
		return Optional.ofNullable(System.getenv(key));
	}
}
