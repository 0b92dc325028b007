/*
 * Runs one alert-mail pass for a single category, agent group and device id string. The
 * constructor creates a new GetData helper and stores the three inputs. process() asks that helper
 * to load device data and, only if loading reports success, to handle the alert settings. The
 * boolean result of that second step decides the closing log message. Every exception is caught
 * and logged, so process() returns normally whatever happens.
 */
package srdm.cloud.agentManager.server.mail.alert;

import org.apache.log4j.Logger;

import srdm.cloud.common.mib.exception.IPauDBErrorException;

public class AlertMailProcessor {

	private static final Logger log = Logger.getLogger(AlertMailProcessor.class);

	private String deviceIds;
	private GetData getData;

	private String agentGroupId;
	private String category;
	
	public AlertMailProcessor(String category, String agentGroupId, String deviceIds) {
		initialization();

		this.category = category;
		this.deviceIds = deviceIds;
		this.agentGroupId = agentGroupId;
	}
	
	private void initialization() {
		getData = new GetData();
	}
	
	public void process() {
		
		log.info("AlertMailProcessor: *** START *** category=[" + category + "] agentGroupId=" + agentGroupId + " deviceIds=[" + deviceIds + "]");

		// Stays false when no data is found or when any exception is thrown before the assignment.
		boolean bSent = false;
		
		try {

			boolean bResult = getData.getDeviceData(category, agentGroupId, deviceIds);
			if( bResult ) {
				bSent = getData.processAlertSetting();
			} else {
				log.info("AlertMailProcessor: no alert data found. category=[" + category + "] agentGroupId=" + agentGroupId + " deviceIds=[" + deviceIds + "]");
				
			}
			
		} catch( IPauDBErrorException e ) {
			log.error("process", e);

		} catch ( Exception e ) {
			log.error("process", e);

		}

		log.info("AlertMailProcessor: *** END *** " + (bSent ? "Mail sent successfully." : "No mail sent. (no alert data found or some errors occurred)") + " category=[" + category + "] agentGroupId=" + agentGroupId + " deviceIds=[" + deviceIds + "]");
		
	}


}
