package srdm.cloud.common.tco.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * カスタムプロパティファイルを使う
 *
 */
public class SrdmCustomProperties {

	// keyの定数
	public static final String KEY_WEBSERVER_HTTP_PRIVATE_PORT = "webserver.http.privatePort";
	public static final String KEY_WEBSERVER_HTTP_PUBLIC_PORT = "webserver.http.publicPort";
	public static final String KEY_WEBSERVER_HTTP_ENBALE_PUBLIC = "webserver.http.enablePublic";
	public static final String KEY_WEBSERVER_HTTPS_PRIVATE_PORT = "webserver.https.privatePort";
	public static final String KEY_WEBSERVER_HTTPS_PUBLIC_PORT = "webserver.https.publicPort";
	public static final String KEY_WEBSERVER_HTTPS_ENBALE_PUBLIC = "webserver.https.enablePublic";
	/** プロパティファイルの格納ディレクトリ */
	private static final String SRDM_CUSTOM_PROPERTIES_PATH = System.getProperties().getProperty("catalina.home") + "/srdmConf/";
	/** 設定ファイル名 */
	private static final String CONFIG_FILE_NAME = "srdmCustom.properties";

	/** シングルトン */
	private static final SrdmCustomProperties SRDM_CUSTOM_PROPERTIES = new SrdmCustomProperties();

	/** プロパティクラス */
	private volatile Properties properties;

	/**
	 * 外部から到達不可
	 *
	 */
	private SrdmCustomProperties() {}

	/**
	 * インスタンス取得
	 *
	 * @return SrdmCustomProperties
	 */
	public static SrdmCustomProperties getInstance() {
		return SRDM_CUSTOM_PROPERTIES;
	}


	/**
	 * プロパティファイルを読み込む。
	 *
	 */
	private void load() throws IOException {
		// Assigned only after a successful read, so a failed load is retried on the next call.
		Properties loaded = new Properties();
		try (InputStream is = new FileInputStream(new File(SRDM_CUSTOM_PROPERTIES_PATH, CONFIG_FILE_NAME))) {
			loaded.load(is);
		}
		this.properties = loaded;
	}


	/**
	 * プロパティを取得する
	 *
	 * @param key	キー
	 * @return	プロパティ値
	 * @throws IOException
	 */
	public String getProperty(String key) throws IOException {
		// The null check and load are not synchronised; concurrent first calls may each load the
		// file.
		if (this.properties == null) {
			load();
		}
		// Returns null for a key absent from the file.
		return this.properties.getProperty(key);
	}

	/**
	 * <p>HTTPプライベートポートを取得する。</p>
	 *
	 * @return HTTPプライベートポート値
	 * @throws IOException
	 */
	public String getPrivateHttpPort() throws IOException {
		return getProperty(KEY_WEBSERVER_HTTP_PRIVATE_PORT);
	}

	/**
	 * <p>HTTPSプライベートポートを取得する。</p>
	 *
	 * @return HTTPSプライベートポート値
	 * @throws IOException
	 */
	public String getPrivateHttpsPort() throws IOException {
		return getProperty(KEY_WEBSERVER_HTTPS_PRIVATE_PORT);
	}
}
