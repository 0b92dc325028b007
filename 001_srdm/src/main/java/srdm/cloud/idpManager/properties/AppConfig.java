/*
 * Supplies configuration values, with environment variables taking priority over a properties
 * file. A static initializer reads the classpath resource once, when the class loads, into a
 * string map. Every typed getter goes through getValue, which checks System.getenv first and falls
 * back to the map, logging where the value came from. The results are wrapped in Optional.
 */
package srdm.cloud.idpManager.properties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * SRDM IDP Manager用プロパティ<br>
 *
 */
public class AppConfig {

  private static final Logger log = LogManager.getLogger(AppConfig.class);

  private static final String DEFAULT_PROPERTIES = "/IdpManagerConfig.properties";

  /**
   * Filled only by the static block below and read by getValue; it stays empty if the resource is
   * missing or unreadable.
   */
  private static Map<String, String> propMap = new HashMap<>();

  static {

    // デフォルト値読み込み
    URL defaultPropUrl = AppConfig.class.getResource(DEFAULT_PROPERTIES);
    // A missing resource is only logged, so the class still loads and every lookup depends on
    // environment variables alone.
    if (null != defaultPropUrl) {
      log.info("default property file [" + defaultPropUrl.toString() + "]");
      try (
          BufferedReader defaultPropReader = new BufferedReader(
              new InputStreamReader(
                  AppConfig.class.getResourceAsStream(DEFAULT_PROPERTIES),
                  StandardCharsets.UTF_8));) {
        Properties defaultProp = new Properties();
        defaultProp.load(defaultPropReader);
        // Keys and values are converted with String.valueOf, so the map holds plain strings keyed
        // exactly as they appear in the file.
        defaultProp.forEach((k, v) -> {
          propMap.put(String.valueOf(k), String.valueOf(v));
        });
      } catch (IOException e) {
        // A read error is logged rather than thrown, so class loading does not fail on a bad file.
        log.error("Default properties file read error.", e);
      }
    } else {
      log.error("Default properties file not found.");
    }
  }

  /**
   * A private constructor, because all access is through the static methods.
   */
  private AppConfig() {
  }

  /**
   * 文字列プロパティ値取得<br>
   * 環境変数が存在する場合、環境変数が優先される
   *
   * @param key property key
   * @return 値
   */
  public static Optional<String> getStringValue(String key) {
    // The result is empty only when the key is absent from both the environment and the file.
    String value = getValue(key);
    return Optional.ofNullable(value);
  }

  /**
   * 数値プロパティ(long, Long)値取得<br>
   * 環境変数が存在する場合、環境変数が優先される
   *
   * @param key property key
   * @return 値
   */
  public static Optional<Long> getLongValue(String key) {
    Long value = null;
    try {
      // A missing key passes null to Long.valueOf, which throws NumberFormatException, so an
      // absent key and non-numeric text both produce an error log and an empty Optional.
      value = Long.valueOf(getValue(key));
    } catch (NumberFormatException e) {
      log.error("getLongValue error. key[" + key + "]");
    }
    return Optional.ofNullable(value);
  }

  /**
   * 数値プロパティ(int, Integer)値取得<br>
   * 環境変数が存在する場合、環境変数が優先される
   *
   * @param key property key
   * @return 値
   */
  public static Optional<Integer> getIntValue(String key) {
    Integer value = null;
    try {
      // As with longs, null or non-numeric text such as "10a" is caught here and returns an empty
      // Optional.
      value = Integer.valueOf(getValue(key));
    } catch (NumberFormatException e) {
      log.error("getIntValue error. key[" + key + "]");
    }
    return Optional.ofNullable(value);
  }

  /**
   * 論理値プロパティ(boolean, Boolean)値取得<br>
   * 環境変数が存在する場合、環境変数が優先される
   *
   * @param key property key
   * @return 値
   */
  public static Optional<Boolean> getBooleanValue(String key) {
    // Boolean.valueOf never returns null, so this Optional is never empty; a missing key or any
    // text other than "true" (in any letter case) yields false.
    Boolean value = Boolean.valueOf(getValue(key));
    return Optional.ofNullable(value);
  }

  /**
   * プロパティ値取得<br>
   * 環境変数が存在する場合、環境変数が優先される
   *
   * @param key property key
   * @return 値
   */
  private static String getValue(String key) {
    // 環境変数優先
    String value = System.getenv(key);
    // Only an unset variable falls through to the file; a variable set to an empty string still
    // wins.
    if (null == value) {
      // プロパティファイル
      value = propMap.get(key);
      log.info("getValue() from propMap key[" + key + "], value[" + value + "]");
    } else {
      log.info("getValue() from Env key[" + key + "], value[" + value + "]");
    }
    return value;
  }
}
