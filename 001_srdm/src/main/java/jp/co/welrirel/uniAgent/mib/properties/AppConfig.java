/*
 * Loads application settings once, in a static initializer, into a shared string map. The bundled
 * classpath resource is read first, then an optional custom file under catalina.base whose keys
 * override it. Each lookup checks for an environment variable with the same name as the key and
 * falls back to the map; the typed getters wrap the result in Optional. The map is filled only
 * during class initialization, so later edits to either file are not seen until the class is
 * loaded again.
 */
package jp.co.welrirel.uniAgent.mib.properties;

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

public class AppConfig {
    private static final Logger log = LogManager.getLogger(AppConfig.class);

    /**
     * The leading slash resolves the resource from the classpath root rather than from this
     * class's package.
     */
    private static final String DEFAULT_PROPERTIES = "/MibConfig.properties";
    /**
     * Appended to the catalina.base system property to form the custom file path.
     */
    private static final String CUSTOM_PROPERTIES = "/srdmConf/MibConfig_custom.properties";

    /**
     * Written only by the static initializer and read afterwards by getValue.
     */
    private static Map<String, String> propMap = new HashMap<>();

    static {
        //default property fileを読み、Map<key,value> に格納
        URL defaultPropUrl = AppConfig.class.getResource(DEFAULT_PROPERTIES);
        // A missing resource leaves the map empty, which also skips the custom file below.
        if (defaultPropUrl != null) {
            log.info("default property file [" + defaultPropUrl.toString() + "]");
        } else {
            log.error("Default properties file not found.");
        }

        if(defaultPropUrl != null) {
            try (
                    BufferedReader defaultPropReader = new BufferedReader(
                            new InputStreamReader(AppConfig.class.getResourceAsStream(DEFAULT_PROPERTIES), StandardCharsets.UTF_8));
                ){
                Properties defaultProp = new Properties();
                defaultProp.load(defaultPropReader);

                // Keys and values are stored as their string forms.
                defaultProp.forEach((k,v) -> propMap.put(String.valueOf(k), String.valueOf(v)));
            } catch (IOException e) {
                log.error("Default properties file read error.", e);
            }
        }

        // The custom file is read only if the defaults produced at least one entry; with no
        // defaults, all overrides are ignored too.
        if (!propMap.isEmpty()) {
            //custom property fileを読み、Map<key,value> に上書き
            Path usrPropPath = Paths.get(System.getProperty("catalina.base") + CUSTOM_PROPERTIES);
            if (usrPropPath != null) {
                log.info("custom property file [" + usrPropPath.toString() + "]");
            } else {
                log.info("all properties is default value.");
            }

            if (usrPropPath != null) {
                if (Files.exists(usrPropPath)) {
                    try (
                            BufferedReader usrPropReader = new BufferedReader(
                                    new InputStreamReader(Files.newInputStream(usrPropPath), StandardCharsets.UTF_8));
                        ) {
                        Properties usrProp = new Properties();
                        usrProp.load(usrPropReader);
                        // Keys present in both files take the custom value; keys only in the
                        // defaults keep theirs.
                        usrProp.forEach((k,v) -> propMap.put(String.valueOf(k), String.valueOf(v)));
                    } catch (IOException e) {
                        // A read failure here keeps the default values already in the map.
                        log.warn("Custom properties file read error. All property is default value.", e);
                    }
                } else {
                    log.info("Custom properties file is not exists. All property is default value.");
                }
            }
        }
    }

    /**
     * Only static access is intended, so no instances are created.
     */
    private AppConfig() {
        // nop
    }

    /**
     * プロパティファイルのキーから、値をString型で取得
     * @param key キー
     * @return 値
     */
    public static Optional<String> getStringValue(String key) {
        return Optional.ofNullable(getValue(key));
    }

    /**
     * プロパティファイルのキーから、値をLong型で取得
     * @param key キー
     * @return 値
     */
    public static Optional<Long> getLongValue(String key) {

        Long value = null;
        try {
            // A missing key passes null, and Long.valueOf(null) throws NumberFormatException. Both
            // a missing key and text such as "12a" therefore log an error and return an empty
            // Optional.
            value = Long.valueOf(getValue(key));
        } catch(NumberFormatException e) {
            log.error("getLongValue error. key[" + key + "]");
        }

        return Optional.ofNullable(value);
    }

    /**
     * プロパティファイルのキーから、値をint型で取得
     * @param key キー
     * @return 値
     */
    public static Optional<Integer> getIntValue(String key) {

        Integer value = null;
        try {
            // Same as getLongValue, and an out-of-int-range value such as "3000000000" also gives
            // an empty Optional.
            value = Integer.valueOf(getValue(key));
        } catch(NumberFormatException e) {
            log.error("getIntValue error. key[" + key + "]");
        }

        return Optional.ofNullable(value);
    }

    /**
     * プロパティファイルのキーから、値をboolean型で取得
     * @param key キー
     * @return 値
     */
    public static Optional<Boolean> getBooleanValue(String key) {
        // Boolean.valueOf never returns null, so the Optional is always present. A missing key, or
        // any text other than "true" in any letter case, yields false.
        return Optional.ofNullable(Boolean.valueOf(getValue(key)));
    }

    private static String getValue(String key) {
        //環境変数にあればそちらを取得
        //なければプロパティから取得
        String value = System.getenv(key);
        if (value == null) {
            value = propMap.get(key);
            // Every lookup is logged at info level with its value.
            log.info("getValue() from propMap key[" + key + "], value[" + value + "]");
        } else {
            log.info("getValue() from Env key[" + key + "], value[" + value + "]");
        }

        return value;
    }
}
