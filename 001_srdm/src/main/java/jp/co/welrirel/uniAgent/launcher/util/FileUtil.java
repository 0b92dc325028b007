/*
 * Resolves a file name to an absolute path string. It first tries a path under the catalina.base
 * system property, then a classpath resource relative to this class. It returns null when neither
 * exists or the resource URL cannot be turned into a URI.
 */
package jp.co.welrirel.uniAgent.launcher.util;

import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ファイルパス取得用ユーティリティクラス
 */
public class FileUtil {
  private static final Logger log = LogManager.getLogger(FileUtil.class);

  public static String getFilePath(String file) {

    log.info("Target file : " + file);

    // The base is joined by plain string concatenation, so file must start with its own separator;
    // for example, /srv/app plus /conf/a.properties gives /srv/app/conf/a.properties.
    Path srcDir = Paths.get(System.getProperty("catalina.base") + file);

    String filepath=null;
    if (srcDir != null && Files.exists(srcDir)) {
      log.debug("Properties path : " + srcDir);
      filepath = srcDir.toAbsolutePath().toString();
    } else if (FileUtil.class.getResource(file) != null) {
      // クラスパス上のリソースから取得する場合
      try {

        filepath = FileUtil.class.getResource(file).toURI().getPath();
      } catch (URISyntaxException e) {
        log.error("Unable to get file path." + e);
      }
      // A null here means the URI conversion above failed, because the resource itself was found.
      if(filepath == null) {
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
