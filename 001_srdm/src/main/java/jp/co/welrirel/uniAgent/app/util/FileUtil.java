/*
 * Resolves a file name to an absolute path string, first under the servlet container's
 * catalina.base directory and otherwise as a classpath resource of this class. Returns null and
 * logs an error when neither lookup finds it.
 */
package jp.co.welrirel.uniAgent.app.util;

import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FileUtil {
    private static final Logger log = LogManager.getLogger(FileUtil.class);


    /**
     * ファイルのパスを取得します。
     *
     * @param file ファイル
     * @return ファイルのパス
     */
    public static String getFilePath(String file) {
        log.info("Target file : " + file);

        // The name is appended to catalina.base with no separator, so it should start with a
        // slash, e.g. "/conf/x.properties" under a base of "/opt/tomcat".
        Path srcDir = Paths.get(System.getProperty("catalina.base") + file);
        String filepath = null;
        if (srcDir != null && Files.exists(srcDir)) {
            log.debug("Properties path : " + srcDir);
            filepath = srcDir.toAbsolutePath().toString();
        } else if (FileUtil.class.getResource(file) != null) {
            try {
                // A name without a leading slash is looked up relative to this class's package;
                // the resource URL is turned into a URI to read its path.
                filepath = FileUtil.class.getResource(file).toURI().getPath();
            } catch (URISyntaxException e) {
                log.error("Unable to get file path." + e);
            }
            if (filepath == null) {
                log.error("Target file not exists.");
            } else {
                log.debug("Properties path : " + filepath);
            }
        } else {
            log.error("file is not found. file[" + file + "]");
        }
        return filepath;
    }
}
