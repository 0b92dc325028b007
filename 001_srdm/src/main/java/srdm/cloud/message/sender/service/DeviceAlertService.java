/*
 * Loads a group's SMTP settings and alert settings once, at construction, and then uses them to
 * select devices and send alert mail. The constructor sets up the XStream parser before it calls
 * fetchAlertSettings, because getSmtpSettings parses with it. The pre and post methods hand device
 * selection to DeviceFilterService, creating one when the field is still null. The post methods
 * send mail only when SMTP settings exist, device alert settings are configured, and filtering
 * leaves matches in the shared AlertSettingList.
 */
package srdm.cloud.message.sender.service;

import com.thoughtworks.xstream.XStream;


import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.AlertSettingList;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.smtp.SmtpSetting;
import srdm.cloud.message.sender.basex.service.ErrorMessageSenderService;
import srdm.cloud.message.sender.basex.service.SettingTypeFilterService;
import srdm.cloud.message.sender.basex.service.SysSettingsDBService;
import srdm.common.CryptoUtil;
import srdm.common.exception.SrdmDataAccessException;

import brivenor.cloud.i18n.ResourceBundle;

public class DeviceAlertService {

	/**
	 * The pre and post methods each create a DeviceFilterService here when this field has not been
	 * injected.
	 */
	@Resource
	DeviceFilterService deviceFilterService;

	private static final Logger log = Logger.getLogger(DeviceAlertService.class);

	/**
	 * Only the single-string postProcessAlert writes this; it holds the ids split from that call's
	 * input.
	 */
	private String[] deviceIdArray;
	
	private XStream smtpSettingsXStream;

	private SysSettingsDBService sysSettingsDBService = new SysSettingsDBService();
	
	private SmtpSetting smtpSetting;

	private AlertSettingList alertSettingList;
	
	private ResourceBundle resourceBundle;

	
	/**
	 * The order matters: the parser must be configured before fetchAlertSettings, which parses
	 * through it. Only types in SmtpSetting's package and its subpackages may be deserialized, and
	 * XML elements with no matching field are skipped.
	 */
	public DeviceAlertService(String groupId) throws SrdmDataAccessException {
		smtpSettingsXStream = new XStream();
		smtpSettingsXStream.ignoreUnknownElements();
		smtpSettingsXStream.allowTypesByWildcard(new String[] { SmtpSetting.class.getPackage().getName() + ".**" });
		smtpSettingsXStream.processAnnotations(SmtpSetting.class);

		fetchAlertSettings(groupId);
	}

	/**
	 * A SrdmDataAccessException is logged, not rethrown, so the fields keep their earlier values
	 * (null on the first call). The post methods then skip sending.
	 */
	public void fetchAlertSettings(String groupId) throws SrdmDataAccessException {
		try {
			smtpSetting = getSmtpSettings();
			SettingTypeFilterService settingTypeFilterService = new SettingTypeFilterService();

			alertSettingList = settingTypeFilterService.getAlertSettingsList(groupId);

		} catch (SrdmDataAccessException e) {
			log.error(" error while fetching alert setting ", e);
		}
	}

	public void preProcessAlert() throws SrdmDataAccessException {

		if (deviceFilterService == null) {
			deviceFilterService = new DeviceFilterService();
		}

		deviceFilterService.deviceAlertPreProcess();
	}

	public void postProcessAlert(List<String> deviceIds, String groupId, String deviceList) throws SrdmDataAccessException {

		if (smtpSetting != null && alertSettingList != null && !alertSettingList.getDeviceAlertSettingList().isEmpty()) {

			log.debug(" device id processing list : " + deviceIds);
			if(deviceIds.isEmpty()) {
				log.debug(" empty device list ");
				return;
			}
			if (deviceFilterService == null) {
				deviceFilterService = new DeviceFilterService();
			}

			// Filtering leaves its results in alertSettingList; a null or empty security check
			// history map afterwards means no device matched, so no mail is sent.
			deviceFilterService.findAlertDevices(deviceIds, alertSettingList);
			if (alertSettingList.getSecurityCheckHistoryMap() != null && !alertSettingList.getSecurityCheckHistoryMap().isEmpty()) {
				try {
					// A send failure is logged here and not rethrown, so the caller sees a normal
					// return.
					MessageSenderService messageSender = new MessageSenderService(alertSettingList, smtpSetting);
					messageSender.sendMessage();
				} catch (Exception e) {
					log.error(" error while fetching device list ", e);
				}
			} else {
				log.info(" no matching device security alert found ");
			}
			
			
		} else {
			log.debug(" alert setting is not configured to send mail alert ");
		}

	}

	public void postProcessErrorAlert(List<String> deviceIds, String groupId, String errorLog, String operation) throws SrdmDataAccessException {

		if (smtpSetting != null && alertSettingList != null && !alertSettingList.getDeviceAlertSettingList().isEmpty()) {

			log.debug(" device id processing list : " + deviceIds);
			if(deviceIds.isEmpty()) {
				log.debug(" empty device list ");
				return;
			}
			String[] temp;
			List<String> errorLogList = new ArrayList<String>();
			// A null errorLog throws here. Trailing empty strings are dropped, so "a,b" gives two
			// entries and "" gives one empty entry; only an input of commas alone, such as ",,",
			// gives an empty list.
			temp = errorLog.split(",");
			for (String val : temp) {
				errorLogList.add(val);
			}
			if(errorLogList.isEmpty()) {
				log.debug(" empty Error list ");
				return;
			}
			
			if (deviceFilterService == null) {
				deviceFilterService = new DeviceFilterService();
			}

			// The error-status devices are found before friendly names are looked up for
			// deviceIds; the error device list checked next is read from alertSettingList.
			deviceFilterService.findErrorStatusDevices(errorLogList, alertSettingList, groupId, operation);
			deviceFilterService.findFriendlyNames(deviceIds, alertSettingList, groupId);
			if (alertSettingList.getErrorDeviceList() != null && !alertSettingList.getErrorDeviceList().isEmpty()) {
				try {
					ErrorMessageSenderService messageSender = new ErrorMessageSenderService(alertSettingList, smtpSetting);
					messageSender.sendMessage();
				} catch (Exception e) {
					log.error(" error while fetching device list ", e);
				}
			} else {
				log.info(" no matching device security alert found ");
			}
			
			
		} else {
			log.debug(" alert setting is not configured to send mail alert ");
		}

	}
	
	public void postProcessAlert(String deviceIds) throws SrdmDataAccessException {

		if (smtpSetting != null && alertSettingList != null && !alertSettingList.getDeviceAlertSettingList().isEmpty()) {

			// "d1,d2" gives two ids and "d1" gives one, while "," splits to an empty array and is
			// caught by the empty check below.
			if(deviceIds.contains(",")) {
				deviceIdArray = deviceIds.split(",");
			} else {
				deviceIdArray = new String[1];
				deviceIdArray[0] = deviceIds;
			}
			log.debug(" device id processing list : " + deviceIds);
			List<String> deviceIdList = Arrays.asList(deviceIdArray);
			if(deviceIdList.isEmpty()) {
				log.error(" empty device list ");
				return;
			}
			if (deviceFilterService == null) {
				deviceFilterService = new DeviceFilterService();
			}

			deviceFilterService.findAlertDevices(deviceIdList, alertSettingList);
			if (alertSettingList.getSecurityCheckHistoryMap() != null && !alertSettingList.getSecurityCheckHistoryMap().isEmpty()) {
				try {
					MessageSenderService messageSender = new MessageSenderService(alertSettingList, smtpSetting);
					messageSender.sendMessage();
				} catch (Exception e) {
					log.error(" error while fetching device list ", e);
				}
			} else {
				log.error(" no matching device security alert found ");
			}

		} else {
			log.info(" alert setting is not configured to send mail alert ");
		}

	}

	/**
	 * Returns null when no SMTP setting is stored. Otherwise the XML is flattened, parsed, and its
	 * passwords are replaced by their decrypted forms.
	 */
	public SmtpSetting getSmtpSettings() throws SrdmDataAccessException {
		
		String getResult = sysSettingsDBService.getSMTPSettingType();
		
		if (getResult != null && !getResult.isEmpty()) {
			
			// strip indentation following line breaks
			 while(getResult.indexOf("\n ")!= -1) {
				 // One pass removes only one space after each line break, so "\n   <host>" needs
				 // three passes; the loop repeats until no line break is followed by a space.
				 getResult = getResult.replace("\n ", "\n");
			 };
			 // The line breaks are themselves control characters and are removed here too, which
			 // leaves the XML on a single line.
			 getResult = deleteControlChars(getResult);
			 
			 SmtpSetting smtpSetting = (SmtpSetting) smtpSettingsXStream.fromXML(getResult);
			 String decryptedPassword= null;
			 String decryptedProxyPassword = null;
			 // If decrypting the main password throws, both passwords stay null. If only the proxy
			 // decryption throws, the main password is kept. Either way the null results are
			 // written back below.
			 try {
				//Decrypting the stored passwords
				decryptedPassword = CryptoUtil.decrypt(smtpSetting.getPassword());
				String tempPass = smtpSetting.getProxyPassword();
				// With no stored proxy password, the proxy password is set to null.
				if(!(tempPass==null) && !StringUtils.isEmpty(tempPass))
					decryptedProxyPassword = CryptoUtil.decrypt(tempPass);
			} catch (Exception e) {
				e.printStackTrace();
			}
			 smtpSetting.setPassword(decryptedPassword);
			 smtpSetting.setProxyPassword(decryptedProxyPassword);
			
			 return smtpSetting;
			
		} else {
			return null;
		}

	}

	// removes ASCII control characters (below 0x20 and DEL)
	private String deleteControlChars(String s) {
	    // For example, "a\tb\r\n" becomes "ab"; characters above 127 are kept.
	    StringBuffer buf=new StringBuffer();
	    for(int i=0; i<s.length(); i++) {
	        char ch=s.charAt(i);
	        if(ch>=32 && ch!=127)
	            buf.append(ch);
	    }
	    return buf.toString();
	}

	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	public void setResourceBundle(ResourceBundle resourceBundle) {
		this.resourceBundle = resourceBundle;
	}

	

}
