/*
 * Holds one Properties object filled from a fixed file under catalina.home's
 * webapps/processPrioritySetter/WEB-INF/classes directory. It offers key lookup plus a check that
 * a priority class is the below-normal, idle or normal value. Callers construct it, call
 * loadProperty, then read values. A failed load is only logged, so the object stays empty and
 * every lookup returns an empty string.
 */
package srdm.cloud.processPrioritySetter.priority;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import srdm.cloud.processPrioritySetter.win32.Kernel32API;

/**
 * プロセスの優先度設定機能に関するクラスです。
 */
public class ProcessPrioritySetterProperties {

    private static final Logger     log                        = LoggerFactory.getLogger(ProcessPrioritySetterProperties.class);


    /** デフォルトの優先度 */
    public static final long              DEFAULT_SERVER_PRIORITY    = Kernel32API.IDLE_PRIORITY_CLASS;
    /** 優先度の有効パターンのリスト */
    List<Long>                            priorityPatternList        = Arrays.asList(
                                                                             Kernel32API.BELOW_NORMAL_PRIORITY_CLASS,
                                                                             Kernel32API.IDLE_PRIORITY_CLASS,
                                                                             Kernel32API.NORMAL_PRIORITY_CLASS);


    /** プロパティファイルの配置パス（絶対パスで指定） */
    private static final String           baseDir                    = System.getProperties().getProperty("catalina.home");
    /**
     * If catalina.home is unset, the path starts with "null".
     */
    public static final String            PROPERTIES_FILE_DIR_PATH   = baseDir + File.separator + "webapps" + File.separator
            + "processPrioritySetter" + File.separator + "WEB-INF" + File.separator + "classes" + File.separator;
    public static final String            PROPERTIES_FILE_NAME       = "processPrioritySetter.properties";
    /**
     * Built once at class load from the directory and file name; loadProperty always reads this
     * path.
     */
    public static final String            PROPERTIES_FILE_PATH       = PROPERTIES_FILE_DIR_PATH + PROPERTIES_FILE_NAME;

    /** プロパティファイル：パラメータ名：サーバの優先度 */
    public static final String            SETTING_SERVER_PRIORITY   = "srdm.server.process.priority";

    /**プロパティ */
    private Properties                    properties                 = null;




    /**
     * Starts with an empty Properties, so lookups before a load, or after a failed one, return ""
     * rather than throwing.
     */
    public ProcessPrioritySetterProperties() {
        this.properties = new Properties();
    }


    /**
     * 指定したキーに該当する値を取得します。
     * @param key キー
     * @return 値を返します。
     */
    public String getValue(String key) {
        if (properties == null) {
            return null;
        }
        // A missing key returns "", not null, so a parser such as Long.parseLong sees an empty
        // string and throws NumberFormatException.
        return properties.getProperty(key, "");
    }


    /**
     * 優先度が有効かどうか確認します。
     * @param value 確認する値
     * @return 有効な値の場合、trueを返します。
     */
    public boolean checkPriorityPattern(long value) {
        // The long is boxed to Long and List.contains compares with Long.equals, so the numeric
        // value alone decides membership.
        if (priorityPatternList.contains(value)) {
            return true;
        }
        return false;
    }


    /**
     * プロパティファイルを読み込みます。
     */
    public void loadProperty() {
        // プロファイルの読み込み
        if(!loadSettings(properties, PROPERTIES_FILE_PATH)) {
            log.error("Load failed.[" + PROPERTIES_FILE_NAME + "]");
        }
    }


    /**
     * 設定値のプロパティを読み込む
     * @param props 読み込み先のプロパティ
     * @param filePath プロパティファイルのパス
     * @return true:読み込み成功、 false:失敗
     */
    private boolean loadSettings(Properties props, String filePath) {

        log.info("loadSettingsProperties() start.");

        // Rejects a null target before any file access.
        if (props == null) {
            log.error("Properties object is null.");
            return false;
        }

        boolean bSuccess = false;
        String settingsFilePath = filePath;
        log.debug("property file path = " + settingsFilePath);

        try {
            File file = new File(settingsFilePath);
            bSuccess = false;
            // isFile is false for a missing path or a directory; the method then returns false
            // without opening anything.
            if (file.isFile()) {
                log.debug("File exist.");

                // Try-with-resources closes the reader and then the stream, also when load throws;
                // the file is decoded as UTF-8.
                try (InputStream in = new FileInputStream(file);
                     InputStreamReader isr = new InputStreamReader(in, StandardCharsets.UTF_8); ){
                    props.load(isr);
                    // Set only after load returns, so a read error partway leaves false while
                    // keeping any entries already read.
                    bSuccess = true;
                } catch (IOException e) {
                    log.error("Read failed : ", e);
                }
            }
        } catch(NullPointerException e) {
            // new File throws NullPointerException for a null path; that case is logged and false
            // is returned.
            log.error("File path is null : " + e.getMessage());
        }

        log.info("loadSettingsProperties() end.");
        return bSuccess;
    }

}
