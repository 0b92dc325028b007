/*
 * Holds the settings of the target virtual agents in a lazily created single instance. The
 * constructor chooses the source once. If the numberOfUniAgent environment variable is set, every
 * later lookup reads environment variables by the same key. Otherwise the properties file under
 * catalina.base is loaded into memory, and a missing or unreadable file leaves it empty. The typed
 * getters build on getPropString and turn missing or non-numeric values into zero.
 */
package jp.co.welrirel.uniAgent.app.properties;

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
 * カスタムプロパティファイルの targetVirtualAgent プロパティの値管理クラス。<br>
 *
 */
public class TargetVirtualAgent
    implements Serializable {

  /** serialVersionUID */
  private static final long serialVersionUID = -8828963389283627673L;

  /** ロガーのインスタンス */
  private static final Logger log = LogManager.getLogger(TargetVirtualAgent.class);

  /** インストールベースディレクトリ */
  private static final String baseDir = System.getProperty("catalina.base", "");

  /** プロパティファイルパス */
  private static final String PROP_FILE = "/srdmConf/targetVirtualAgent.properties";

  /** プロパティキー(対象UniAgent数) */
  public static final String PROP_NUMBER_OF_UNIAGENT = "numberOfUniAgent";
  /** プロパティキー(接続方式) */
  public static final String PROP_PREFIX_PROTOCOL = "protocol";
  /** プロパティキー(グローバルデバイスID) */
  public static final String PROP_PREFIX_GLOBALDEVICEID = "globalDeviceId";
  /** プロパティキー(IoTアクセス用シークレット) */
  public static final String PROP_PREFIX_IOTACCESSSECRET = "iotAccessSecret";
  /** プロパティキー(ランチャーのグローバルデバイスID) */
  public static final String PROP_PREFIX_LAUNCHERGLOBALDEVICEID = "launcherGlobalDeviceId";

  /** シングルトンインスタンス */
  private static TargetVirtualAgent instance = null;

  /** 環境変数を利用しているか否か */
  private static boolean isEnv;

  /** プロパティ */
  private final Properties props = new Properties();

  /**
   * コンストラクタ
   */
  private TargetVirtualAgent() {

    // 環境変数に対象のuniAgent数が設定されている場合は環境変数より取得
    Optional<String> num = getEnv(PROP_NUMBER_OF_UNIAGENT);
    // Only this one key decides the mode; other keys are not checked.
    if (num.isPresent()) {
      isEnv = true;
      log.info("targetVirtualAgent references environment variables.");
    } else {
      // 環境変数にない場合はプロパティファイルより取得
      isEnv = false;
      log.info("targetVirtualAgent references properties file.");

      Path configPath = Paths.get(baseDir, PROP_FILE);
      if (Files.exists(configPath)) {
        log.info("Use the specified targetVirtualAgent.properties. path[" + configPath.toString() + "]");
        try (InputStream is = Files.newInputStream(configPath)) {
          props.load(is);
          log.info("targetVirtualAgent.properties Loaded.");
        } catch (IOException e) {
          log.warn("targetVirtualAgent.properties read error.", e);
        }
      } else {
        // ファイルがない場合は読み込みなし
        log.info("targetVirtualAgent.properties is not exists.");
      }
    }
  }

  /**
   * 単一インスタンスのTargetVirtualAgent型オブジェクトを取得
   *
   * @return 設定情報
   */
  public static TargetVirtualAgent getInstance() {
    // Built on the first call; later calls return the same object, so the source chosen then stays
    // for the life of the class.
    if (null == instance) {
      instance = new TargetVirtualAgent();
    }
    return instance;
  }

  /**
   * プロパティ取得(long型)
   *
   * @param key プロパティキー
   * @return プロパティ値
   */
  public long getPropLong(String key) {
    Optional<String> value = getPropString(key);
    long num;
    try {
      // A missing key becomes the empty string, which fails to parse, so absent and non-numeric
      // values both return 0L, and a caller cannot tell them from a real 0.
      num = Long.parseLong(value.orElse(""));
    } catch (NumberFormatException e) {
      log.warn("Property is not long. key[" + key + "]");
      num = 0L;
    }
    return num;
  }

  /**
   * プロパティ取得(int型)
   *
   * @param key プロパティキー
   * @return プロパティ値
   */
  public int getPropInt(String key) {
    Optional<String> value = getPropString(key);
    int num;
    try {
      // Same fallback as getPropLong: "5" gives 5, while "five" or a missing key gives 0.
      num = Integer.parseInt(value.orElse(""));
    } catch (NumberFormatException e) {
      log.warn("Property is not long. key[" + key + "]");
      num = 0;
    }
    return num;
  }

  /**
   * プロパティ取得
   *
   * @param key プロパティキー
   * @return プロパティ値
   */
  public Optional<String> getPropString(String key) {
    // In environment mode the file is never read, so its keys are ignored.
    if (isEnv) {
      return getEnv(key);
    } else {
      return Optional.ofNullable(props.getProperty(key));
    }
  }

  /**
   * 環境変数取得
   *
   * @param key プロパティキー
   * @return プロパティ値
   */
  private Optional<String> getEnv(String key) {
    return Optional.ofNullable(System.getenv(key));
  }

}
