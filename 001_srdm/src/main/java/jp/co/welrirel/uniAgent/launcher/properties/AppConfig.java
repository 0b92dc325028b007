/*
 * Loads settings once, when the class initializes: the bundled classpath defaults first, then an
 * optional UTF-8 file under the catalina.base directory whose entries replace same-named defaults.
 * Static getters look a key up in the process environment first and fall back to that cached map,
 * then convert the text to Long, Integer or Boolean and wrap it in Optional. The map is filled
 * only during static initialization and only read afterwards, and the private constructor blocks
 * instantiation.
 */
package jp.co.welrirel.uniAgent.launcher.properties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * プロパティコンフィグアクセスクラス
 */
@EqualsAndHashCode
@ToString
public class AppConfig {

	private static final Logger log = LogManager.getLogger(AppConfig.class);

    //デフォルトファイルパス
    private final static String DEFAULT_PROPERTIES = "/LchConfig.properties";

    //カスタムファイルパス
    private final static String CUSTOM_PROPERTIES = "/srdmConf/LchConfig_custom.properties";

    //以下、プロパティの第一キャッシュ用マップ。getは製品環境ではOS環境変数よりの取得と、以下のキャッシュより提供する
    private static Map<String, String> propMap = new HashMap<>();

    static {
    	//プロジェクト内の保持する定義ファイル(デフォルト)ファイル位置取得
        URL defaultPropUrl = AppConfig.class.getResource(DEFAULT_PROPERTIES);

        //プロジェクト内の保持する定義ファイル(デフォルト)のファイル読み込み
        if (defaultPropUrl != null) {
        	log.info("default property file ["+defaultPropUrl.toString()+"]");

            // Reading through a UTF-8 Reader avoids the ISO-8859-1 decoding of
            // Properties.load(InputStream), and try-with-resources closes the stream even when
            // loading fails.
            try(BufferedReader defaultPropReader = new BufferedReader(
                    new InputStreamReader(AppConfig.class.getResourceAsStream(DEFAULT_PROPERTIES), StandardCharsets.UTF_8))) {
                Properties defaultProp = new Properties();
                defaultProp.load(defaultPropReader);

                //PropertiesクラスからpropMapへ一括コピーする
                defaultProp.forEach((k, v) -> propMap.put(String.valueOf(k), String.valueOf(v)));
            } catch (IOException e) {
                // A failed load copies nothing, so the map stays empty and the custom file is
                // skipped as well.
                log.error("Default properties file read error.", e);
            }
        } else {
        	//デフォルト定義ファイルが読み込めなかった場合はエラーメッセージ
            log.error("Default properties file not found.");
        }

		//プロパティが読み込めた場合のみカスタムファイルの上書きを実行する
		//プロパティが読み込めなかった場合、getxxx時はNullが返る
		if(!propMap.isEmpty()) {
			// Reached only when the defaults gave at least one entry; the custom path is
			// catalina.base followed by the custom file path.
			Path usrPropUrl = Paths.get(System.getProperty("catalina.base") + CUSTOM_PROPERTIES);

	        //ユーザーのカスタムファイルの存在チェック＆カスタマイズがあれば読み込み上書き
			if (usrPropUrl != null) {
				log.info("custom property file ["+usrPropUrl.toString()+"]");

	            // カスタムプロパティファイルの存在チェック
	            if (Files.exists(usrPropUrl)) {
					try(BufferedReader usrPropReader = new BufferedReader(
							new InputStreamReader(Files.newInputStream(usrPropUrl), StandardCharsets.UTF_8))) {
						Properties usrProp = new Properties();
						// Entries are copied after the defaults, so a custom value replaces the
						// default with the same key and every other default stays.
						usrProp.load(usrPropReader);

						//PropertiesクラスからpropMapへ一括コピーする
						usrProp.forEach((k, v) -> propMap.put(String.valueOf(k), String.valueOf(v)));
					} catch (IOException e) {
						log.warn("Custom properties file read error. All property is default value.", e);
					}
	            } else {
	            	log.info("Custom properties file is not exists. All property is default value.");
	            }
			} else {
	            log.info("all properties is default value.");
			}
		}
	}

	/**
	 * コンストラクタ<br>
	 * インスタンス化は許可しない
	 */
	private AppConfig() {
	}

	/**
	 * 設定値（文字列）を取得する。<br>
	 * @return 設定値。
	 */
	public static Optional<String> getStringValue(String key) {
		return Optional.ofNullable(getValue(key));
	}

	/**
	 * 設定値（Long型）を取得する。<br>
	 * @return 設定値。
	 */
	public static Optional<Long> getLongValue(String key) {
		Long value;
		try {
			// A missing key passes null to Long.valueOf, which throws NumberFormatException, so
			// absent and non-numeric values both give an empty Optional plus an error log; for
			// example "30" gives 30 and "30s" gives empty.
			value = Long.valueOf(getValue(key));
		} catch (NumberFormatException e){
			log.error("getLongValue error. key[" + key + "]");
			value = null;
		}
		return Optional.ofNullable(value);
	}

	/**
	 * 設定値（int型）を取得する。<br>
	 * @return 設定値。
	 */
	public static Optional<Integer> getIntValue(String key) {
		Integer value;
		try {
			// Works like getLongValue, and values outside the int range also fail, for example
			// "3000000000" gives empty.
			value = Integer.valueOf(getValue(key));
		} catch (NumberFormatException e){
			log.error("getIntValue error. key[" + key + "]");
			value = null;
		}
		return Optional.ofNullable(value);
	}


	/**
	 * 設定値（Boolean型）を取得する。<br>
	 * getValue()がnullの場合、falseになる。<br>
	 * @return 設定値。
	 */
	public static Optional<Boolean> getBooleanValue(String key) {
		// Boolean.valueOf never returns null, so this Optional is always present: "true" in any
		// letter case gives true, and null or any other text gives false.
		return Optional.ofNullable(Boolean.valueOf(getValue(key)));
	}


	/**
	 * キー名に対応する設定値を取得する。<br>
	 * OS環境変数が優先するが、
	 * キー名に対応する設定値が存在しない場合、プロパティファイルから設定値を取得する。<br>
	 *
	 * @param key システムを動作させるうえで必要なパラメータ(キー値)。
	 *
	 * @return 設定値。
	 */
	private static String getValue(String key) {

		//環境変数内に値が存在するか評価
		String value = System.getenv(key);
		// An environment variable with the exact key name wins even when it is empty, because only
		// null falls back to the map.
		if ( value == null ) {
			// キー値に対する値が未定義の場合、プロパティファイルから取得した設定値を設定する。
			value = propMap.get(key);
			log.info("getValue() from propMap key["+key+"], value["+value+"]");
		}
		else {
			log.info("getValue() from Env key["+key+"], value["+value+"]");
		}

		return value;
	}
}
