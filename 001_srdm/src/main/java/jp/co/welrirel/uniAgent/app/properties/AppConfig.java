/*
 * Loads application settings once, when the class is first used, and serves them through typed
 * getters. The static block reads the bundled default properties from the classpath into a shared
 * map. Only if that map is not empty does it overlay a custom file under the catalina.base
 * directory, so custom values replace defaults key by key. Every getter goes through getValue,
 * which prefers an environment variable of the same name over the map. The Long and Integer
 * getters return an empty Optional when a value is missing or cannot be parsed.
 */
package jp.co.welrirel.uniAgent.app.properties;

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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * IdpConfig プロパティ及び環境変数値管理クラス。<br>
 * インスタンス化はせず、全てstaticメソッド提供する。
 */
public class AppConfig {

  private static final Logger log = LogManager.getLogger(AppConfig.class);

  /** デフォルトプロパティファイルパス */
  private static final String DEFAULT_PROPERTIES = "/IdpConfig.properties";

  /** カスタムプロパティファイルパス */
  private static final String CUSTOM_PROPERTIES = "/srdmConf/IdpConfig_custom.properties";

  /** プロパティMap */
  private static Map<String, String> propMap = new HashMap<>();

  static {

    // デフォルトプロパティファイル読み込み
    URL defaultPropUrl = AppConfig.class.getResource(DEFAULT_PROPERTIES);
    // Without the bundled file the map stays empty and the custom file is skipped too, so every
    // lookup falls back to environment variables alone.
    if (defaultPropUrl != null) {
      log.info("default property file [" + defaultPropUrl.toString() + "]");
      try (BufferedReader defaultPropReader = new BufferedReader(
          new InputStreamReader(AppConfig.class.getResourceAsStream(DEFAULT_PROPERTIES), StandardCharsets.UTF_8))) {
        Properties defaultProp = new Properties();
        defaultProp.load(defaultPropReader);
        defaultProp.forEach((k, v) -> propMap.put(String.valueOf(k), String.valueOf(v)));
      } catch (IOException e) {
        log.error("Default properties file read error.", e);
      }
    } else {
      log.error("Default properties file not found.");
    }

    if (!propMap.isEmpty()) {

      // カスタムプロパティファイル読み込み(catalina.base 配下)
      Path usrPropUrl = Paths.get(System.getProperty("catalina.base") + CUSTOM_PROPERTIES);
      if (usrPropUrl != null) {
        log.info("custom property file [" + usrPropUrl.toString() + "]");

        if (Files.exists(usrPropUrl)) {
          try (
              BufferedReader usrPropReader = new BufferedReader(
                  new InputStreamReader(Files.newInputStream(usrPropUrl), StandardCharsets.UTF_8))
          ) {
            Properties usrProp = new Properties();
            usrProp.load(usrPropReader);
            // Same keys overwrite the defaults: with a default UA_IDP_THREADMAX=10 and a custom
            // UA_IDP_THREADMAX=20 the map holds 20.
            usrProp.forEach((k, v) -> propMap.put(String.valueOf(k), String.valueOf(v)));
          } catch (IOException e) {
            // カスタムプロパティの読み込みエラー時は何もしない(既定値で動く)
            log.warn("Custom properties file read error. All property is default value.", e);
          }
        } else {
          log.info("Custom properties file is not exists. All property is default value.");
        }
      } else {
        // カスタムプロパティファイルのパスが取得できない場合は、
        // デフォルト値で動くので何もしない
        log.info("all properties is default value.");
      }
    }
  }

  /**
   * インスタンス化禁止用コンストラクタ
   */
  private AppConfig() {
  }

  /**
   * 文字列型値取得
   *
   * @param key プロパティ、環境変数のキー
   * @return 指定した文字列型値のラッパー
   */
  public static Optional<String> getStringValue(String key) {
    return Optional.ofNullable(getValue(key));
  }

  /**
   * Long型値取得
   *
   * @param key プロパティ、環境変数のキー
   * @return 指定したLong型値のラッパー
   */
  public static Optional<Long> getLongValue(String key) {
    Long value;
    try {
      // A missing key gives null here, which Long.valueOf rejects with NumberFormatException, so
      // absent and non-numeric values both end as an empty Optional.
      value = Long.valueOf(getValue(key));
    } catch (NumberFormatException e) {
      log.error("getLongValue error. key[" + key + "]");
      value = null;
    }
    return Optional.ofNullable(value);
  }

  /**
   * Integer型値取得
   *
   * @param key プロパティ、環境変数のキー
   * @return 指定したInteger型値のラッパー
   */
  public static Optional<Integer> getIntValue(String key) {
    Integer value;
    try {
      // Same as the Long getter: "12" gives 12, while "12.5", "abc" or a missing key give an empty
      // Optional.
      value = Integer.valueOf(getValue(key));
    } catch (NumberFormatException e) {
      log.error("getIntValue error. key[" + key + "]");
      value = null;
    }
    return Optional.ofNullable(value);
  }

  /**
   * Boolean型値取得
   *
   * @param key プロパティ、環境変数のキー
   * @return 指定したBoolean型値のラッパー
   */
  public static Optional<Boolean> getBooleanValue(String key) {
    // Boolean.valueOf never returns null, so this Optional is never empty: only "true" in any
    // letter case gives true, and a missing key gives false.
    return (Optional.ofNullable(Boolean.valueOf(getValue(key))));
  }

  /**
   * 値取得
   *
   * @param key プロパティ、環境変数のキー
   * @return 値
   */
  private static String getValue(String key) {
    // An environment variable wins even when the properties hold the same key; each lookup is
    // logged with its value.
    String value = System.getenv(key);
    if (value == null) {
      value = propMap.get(key);
      log.info("getValue() from propMap key[" + key + "], value[" + value + "]");
    } else {
      log.info("getValue() from Env key[" + key + "], value[" + value + "]");
    }
    return value;
  }

}
