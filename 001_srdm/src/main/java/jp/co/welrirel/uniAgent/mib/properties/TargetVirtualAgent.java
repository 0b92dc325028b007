/*
 * Lazily created singleton that serves virtual-agent settings from one of two sources, chosen once
 * when the instance is built. Environment variables are used if numberOfUniAgent is set in the
 * environment; otherwise a properties file under catalina.base is used. getPropString reads only
 * from the chosen source, and the numeric getters parse its result, falling back to 0. The PROP_
 * constants give key names to callers and are used here only for the source choice.
 */
package jp.co.welrirel.uniAgent.mib.properties;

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

public class TargetVirtualAgent implements Serializable {

    private static final long serialVersionUID = -8828963389283627673L;

    private static final Logger log = LogManager.getLogger(TargetVirtualAgent.class);

    /**
     * The empty default avoids a null base directory when catalina.base is unset.
     */
    private static final String baseDir = System.getProperty("catalina.base", "");
    private static final String PROP_FILE = "/srdmConf/targetVirtualAgent.properties";

    public static final String PROP_NUMBER_OF_UNIAGENT = "numberOfUniAgent";
    public static final String PROP_PREFIX_PROTOCOL = "protocol";
    public static final String PROP_PREFIX_GLOBALDEVICEID = "globalDeviceId";
    public static final String PROP_PREFIX_IOTACCESSSECRET = "iotAccessSecret";
    public static final String PROP_PREFIX_LAUNCHERGLOBALDEVICEID = "launcherGlobalDeviceId";

    /**
     * Created by the first getInstance call and reused after that.
     */
    private static TargetVirtualAgent instance = null;
    /**
     * Static, but assigned only in the constructor, so it reflects the source chosen when the
     * single instance was built.
     */
    private static boolean isEnv;
    private final Properties props = new Properties();

    private TargetVirtualAgent() {
        // Only the presence of the variable matters; an empty value still selects environment
        // mode.
        if (getEnv(PROP_NUMBER_OF_UNIAGENT).isPresent()) {
            isEnv = true;
            log.info("targetVirtualAgent references environment variables.");
        } else {
            isEnv = false;
            log.info("targetVirtualAgent references properties file.");

            Path configPath = Paths.get(baseDir, PROP_FILE);
            if (Files.exists(configPath)) {
                log.info("Use the specified targetVirtualAgent.properties. path[" + configPath.toString() + "]");
                // Properties.load(InputStream) reads the file as ISO-8859-1.
                try (InputStream is = Files.newInputStream(configPath)) {
                    props.load(is);
                    log.info("targetVirtualAgent.properties Loaded.");
                } catch (IOException e) {
                    // After a read error, lookups answer from whatever was loaded, or empty if
                    // nothing was.
                    log.warn("targetVirtualAgent.properties read error.", e);
                }
            } else {
                // With no file, every getPropString call returns empty and the numeric getters
                // return 0.
                log.info("targetVirtualAgent.properties is not exists.");
            }
        }
    }

    /**
     * インスタンス取得。
     * @return インスタンス
     */
    public static TargetVirtualAgent getInstance() {
        if (instance == null) {
            instance = new TargetVirtualAgent();
        }
        return instance;
    }

    /**
     * プロパティ定義の設定値 数値型取得。
     * @param key プロパティキーまたは環境変数キー
     * @return プロパティ値
     */
    public long getPropLong(String key) {
        Optional<String> value = getPropString(key);
        long num;
        try {
            // An absent value becomes "", which fails to parse and gives 0. For example, "42"
            // gives 42 and "abc" gives 0 with a warning.
            num = Long.parseLong(value.orElse(""));
        } catch(NumberFormatException e) {
             log.warn("Property is not long. key[" + key + "]");
             num = 0;
        }
        return num;
    }

    /**
     * プロパティ定義の設定値 int型取得。
     * @param key プロパティキーまたは環境変数キー
     * @return プロパティ値
     */
    public int getPropInt(String key) {
        Optional<String> value = getPropString(key);
        int num;
        try {
            // Besides absent or non-numeric text, an out-of-int-range value such as "3000000000"
            // also gives 0.
            num = Integer.parseInt(value.orElse(""));
        } catch(NumberFormatException e) {
             log.warn("Property is not long. key[" + key + "]");
             num = 0;
        }
        return num;
    }

    /**
     * プロパティ定義の設定値取得。
     * @param key プロパティキーまたは環境変数キー
     * @return プロパティ値
     */
    public Optional<String> getPropString(String key) {
        // There is no fallback between sources: in environment mode the file is never read, and in
        // file mode environment variables are ignored.
        if (isEnv) {
            return getEnv(key);
        }
        return Optional.ofNullable(props.getProperty(key));
    }

    /**
     * 環境変数から設定値取得。
     * @param key プロパティキーまたは環境変数キー
     * @return プロパティ値
     */
    private Optional<String> getEnv(String key) {
        return Optional.ofNullable(System.getenv(key));
    }
}
