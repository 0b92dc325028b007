/*
 * Resolves a config file name to a path, looking first under the Tomcat base directory and then on
 * the classpath. Names that normalize to a point outside the base directory give null.
 * getFilePathString turns the result into an absolute path string, or an empty string when nothing
 * resolved.
 */
package srdm.cloud.idpManager.util;

import java.net.URISyntaxException;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * ファイル共通クラス
 */
public class FileUtil {

	/** ログ */
	private static final Logger log = LogManager.getLogger(FileUtil.class);

	/** ServiceConfigファイル定義*/
	public static final String SERVICE_CONFIG_PROPERTIES = "/ServiceConfig.properties";
	/** BrokerConfigファイル定義*/
	public static final String BROKER_CONFIG_PROPERTIES = "/BrokerConfig.properties";

	/**
	 * Fileパス取得
	 *
	 * @param file
	 *            ファイル
	 * @return ファイルパス
	 */
	public static Path getFilePath(String file) {

		log.info("Target file : " + file);

		// Reads the catalina.base system property; if it is unset, Paths.get gets null and throws,
		// so this must run under Tomcat or with that property set.
		Path basePath = getBasePath();
		Path filePath = Paths.get(file).normalize();
		Path srcDir = Paths.get(basePath.toString(), filePath.toString()).normalize();

		// A name such as "../../x" normalizes to a point above the base and is refused here before
		// any file check.
		if (!srcDir.startsWith(basePath)) {
			log.error("Invalid path. targetPath[" + srcDir.toString() + "]");
			return null;
		}

		if (Files.exists(srcDir)) {
			// 指定されたパスが存在する場合
			log.debug("Properties path : " + srcDir);
			return srcDir;
		}

		// 指定されたファイルパスが存在しない場合、JAR内のファイルパスを取得する
		Path filepath = null;

		try {
			// Fallback to the classpath; getResource gives null for a missing name, so the catch
			// of NullPointerException turns that into a null return.
			filepath = Paths.get(FileUtil.class.getResource(file).toURI());
		} catch (URISyntaxException | IllegalArgumentException | FileSystemNotFoundException | NullPointerException e) {
			log.error("Unable to get file path. " + e);
		}

		if (filepath == null) {
			log.error("Target file not exists.");
		} else {
			log.debug("Properties path : " + filepath);
		}

		return filepath;

	}

	/**
	 * Fileパス取得
	 *
	 * @param file
	 *            ファイル
	 * @return ファイルパス
	 */
	public static String getFilePathString(String file) {
		Path path = getFilePath(file);
		String strPath;

		if (path != null) {
			strPath = path.toAbsolutePath().toString();
		} else {
			// Callers get an empty string, never null, when the file could not be resolved.
			strPath = "";
		}
		return strPath;
	}

	/** ファイル接頭辞取得*/
	private static Path getBasePath() {
		// 物理パス取得(Tomcat)
		Path basePath = Paths.get(System.getProperty("catalina.base"));
		return basePath.normalize();
	}
}
