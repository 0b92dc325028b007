/*
 * Loads Properties objects from a classpath resource or from a UTF-8 file under the srdmConf
 * directory of catalina.home, and reads string, integer, long and boolean values from them with
 * caller-supplied defaults. Both loaders create the Properties object before reading and return it
 * even when reading fails. Callers therefore get an empty or partly filled object rather than
 * null, and the error is logged or printed.
 */
package srdm.cloud.message.sender.service.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * プロパティファイルの読込み操作を実施するクラスです。
 * 現時点では、classPathLoadメソッドで、Jar内にあるプロパティファイルの読み込みを行っています。
 *
 */
public class PropertiesUtil {

	private static final Logger LOGGER = Logger.getLogger(PropertiesUtil.class);

	private static final String catalinaHomePath = System.getProperties().getProperty("catalina.home");

	/**
	 * Fixed when the class loads. srdmConfLoad appends the caller's path straight onto it, so that
	 * path needs its own leading separator: "/a.properties" gives
	 * <catalina.home>/srdmConf/a.properties.
	 */
	private static final String srdmCOnfPath = catalinaHomePath + "/srdmConf";
	/**
	 * コストラクタ操作を禁止します。
	 */
	private PropertiesUtil() {

	}

	public static Properties classPathLoad(String path) {
		Properties properties = null;
		InputStream in = null;
		try {
			properties = new Properties();
			in = PropertiesUtil.class.getResourceAsStream(path);
			// Properties.load(InputStream) reads ISO-8859-1, unlike srdmConfLoad. A missing
			// resource gives a null stream, which fails here and lands in the catch.
			properties.load(in);
		} catch (Exception e) {
			LOGGER.fatal(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				;
			}
		}
		return properties;
	}

	public static Properties srdmConfLoad(String path) {

		Properties properties = null;
		File file = null;
		InputStream in = null;
		file = new File(srdmCOnfPath + path);
		InputStreamReader isr = null;

		properties = new Properties();

		try {
			in = new FileInputStream(file);
			isr = new InputStreamReader(in, "UTF-8");
			properties.load(isr);
			// Closed and nulled inside the try so the catch block only closes streams still open
			// after a failure.
			isr.close();
			isr = null;
			in.close();
			in= null;
		}
		catch (IOException e) {
			e.printStackTrace();
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return properties;
	}



	public static String getString(Properties properties, String key) {
		return properties.getProperty(key);
	}

	public static Integer getInteger(Properties properties, String key, Integer def) {
		String string = getString(properties, key);
		// Only null falls back to the default; an empty or non-numeric value makes Integer.valueOf
		// throw NumberFormatException.
		return (StringUtil.isNull(string) ? def : Integer.valueOf(string));
	}

	public static Long getLong(Properties properties, String key, Long def) {
		String string = getString(properties, key);
		return (StringUtil.isNull(string) ? def : Long.valueOf(string));
	}

	public static Boolean getBoolean(Properties properties, String key, Boolean def) {
		String string = getString(properties, key);
		// Never throws: any text other than "true" in any letter case, such as "yes", gives false.
		return (StringUtil.isNull(string) ? def : Boolean.valueOf(string));
	}

}
