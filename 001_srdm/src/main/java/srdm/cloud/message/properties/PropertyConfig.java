/*
 * Reads database settings from the db.properties classpath resource and hands out single values by
 * key. getFromDBConfig loads the file on first use through initDB, and the loaded Properties
 * object is then kept and reused.
 */
package srdm.cloud.message.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertyConfig {
	InputStream dbPropStream;
	Properties dbProp;

	public void initDB() {
		try {
			Properties prop = new Properties();
			dbPropStream = getClass().getClassLoader().getResourceAsStream("db.properties");
			prop.load(dbPropStream);
			this.dbProp = prop;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// the resource may be missing, leaving no stream to close
				if (dbPropStream != null) {
					dbPropStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loading is retried on each call while dbProp is still null. The method returns an empty
	 * string if loading keeps failing, and it returns null from getProperty when the key is not in
	 * the file.
	 */
	public String getFromDBConfig(String key) {
		String translatedString = "";

		if (dbProp == null) {
			this.initDB();
		}

		if (null != this.dbProp) {
			translatedString = this.dbProp.getProperty(key);
		}

		return translatedString;
	}

}
