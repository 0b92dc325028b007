/*
 * Loads a settings XML file under the Tomcat home directory into an SMSUtil and answers path
 * lookups from it. open() must run before read(), because read() uses the smsUtil field that
 * open() assigns. Read errors are only logged.
 */
package srdm.cloud.common.mib.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

/**
 * This class reads XML file
 *
 */
public class XMLUtil {

	/**
	 * Logger
	 */
	private Logger log = Logger.getLogger(XMLUtil.class);

	/** Catalina Home Path */
	private String currentDir = System.getProperties().getProperty("catalina.home");

	/** SMS Util */
	private SMSUtil smsUtil;

    /**
     * Open file
     */
    public void open() {

        try (BufferedReader br = new BufferedReader(
                new InputStreamReader(
                    new FileInputStream(currentDir + "/webapps/agentManager/WEB-INF/classes/iPAUAgentManagerSetting.xml"), "UTF-8"))
        ){
            String sXmlData = "";
            StringBuilder buf = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are joined with no separator between them.
                buf.append(line);
            }
            sXmlData = buf.toString();
            // Text before the root element is dropped; without that tag, indexOf returns -1 and
            // substring throws an exception none of the catches handle.
            sXmlData = sXmlData.substring(sXmlData.indexOf("<iPauAgentManager>"));

            smsUtil = new SMSUtil();
            smsUtil.set(sXmlData);

        } catch (FileNotFoundException e) {
            log.error(e);
        } catch (UnsupportedEncodingException e) {
            log.error(e);
        } catch (IOException e) {
            log.error(e);
        }
    }

	/**
	 * Read XML file and acquire value.
	 * @param pathName
	 * @return XML.Node
	 */
	public String read(String pathName) {
		// Paths resolve under the root element: "a/b" becomes "iPauAgentManager/a/b".
		return smsUtil.get("iPauAgentManager/" + pathName);
	}
}
