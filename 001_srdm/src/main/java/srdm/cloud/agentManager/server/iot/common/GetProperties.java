/*
 * Loads settings from one of two sources: a properties file read from disk, or a named node read
 * through a fresh XMLUtil. Both helpers are static and share no state, so they can be called in
 * any order.
 */
package srdm.cloud.agentManager.server.iot.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import srdm.cloud.common.mib.util.XMLUtil;

public class GetProperties {
	private static final Logger log = LogManager.getLogger(GetProperties.class);

	public GetProperties() {		
	}
	
	public static Properties getProperties(String filePath) throws IOException, URISyntaxException {
		Properties properties = null;
		InputStream input = null;
        InputStreamReader isr = null;
        properties = new Properties();

        log.debug("Properties load : " + filePath);

        try {
            input = new FileInputStream(filePath);
            // The platform default charset decodes the file, so non-ASCII values may read
            // differently on hosts with different default encodings.
            isr = new InputStreamReader(input, Charset.defaultCharset());
            properties.load(isr);
        } finally {
            if(isr != null) {
                // Closing the reader also closes the FileInputStream it wraps.
                isr.close();
            }
        }

		return properties;
	}

	public static String getXMLProperties(String nodeName) {
		XMLUtil xmlUtil = new XMLUtil();
		// The XMLUtil is opened before each read, so nothing is cached between lookups.
		xmlUtil.open();
		String property = xmlUtil.read(nodeName);
		
		return property;
	}
}
