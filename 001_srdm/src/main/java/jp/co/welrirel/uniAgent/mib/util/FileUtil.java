/*
 * Resolves a file name to an absolute filesystem path, trying first a location under the
 * catalina.base directory and then a classpath resource found through this class, and logging each
 * outcome. It returns null when neither lookup yields a path.
 */
package jp.co.welrirel.uniAgent.mib.util;

import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ファイル関連のユーティリティ クラスです。
 */
public class FileUtil {

    private static final Logger log = LogManager.getLogger(FileUtil.class);

    /**
     * ファイルパスを取得する
     * @param file ファイル名
     * @return ファイルパス
     */
    public static String getFilePath(String file) {
        log.info("Target file : " + file);
        // The name is appended to catalina.base with no separator added, so it must begin with a
        // slash, as in "/conf/a.properties".
        Path srcDir = Paths.get(System.getProperty("catalina.base") + file);
        String filepath = null;
        if (srcDir != null && Files.exists(srcDir) ) {
            log.debug("Properties path : " + srcDir);
            filepath = srcDir.toAbsolutePath().toString();
        } else if (FileUtil.class.getResource(file) != null) {
            try {
                // A name starting with "/" is looked up from the classpath root, otherwise
                // relative to this class's package; getPath gives the decoded path part of the
                // resource URI.
                filepath =  FileUtil.class.getResource(file).toURI().getPath();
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
        // Null here means the file was found in neither place or its resource URL could not be
        // turned into a URI.
        return filepath;
    }
}
