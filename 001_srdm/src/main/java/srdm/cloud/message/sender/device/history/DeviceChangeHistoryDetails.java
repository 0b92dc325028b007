/*
 * Collects one device's security-check history header and its changed-setting rows, groups the
 * rows by setting type, and renders them as a fixed-width plain-text block for a mail body.
 * Callers fill the header and detail list, then call groupDeviceHistoryLog, because
 * isSettingTypeMatch and getMessage read the grouped map, which stays null until then. Labels come
 * from the resource bundle through the private getMessage, which turns a missing key into an empty
 * string. The padding helpers then line labels and values up in columns.
 */
package srdm.cloud.message.sender.device.history;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import srdm.cloud.message.sender.SettingType;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.SecurityCheckHistory;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.SecurityCheckHistoryDetail;
import srdm.cloud.message.sender.constant.FieldName;
import srdm.cloud.message.sender.service.MessageSenderService;

import brivenor.cloud.i18n.ResourceBundle;

public class DeviceChangeHistoryDetails {

	private long logIdCurrent;
	
	public List<SecurityCheckHistoryDetail> getInfoDeviceSecuritySettingChangeHistoryDetailList() {
		return infoDeviceSecuritySettingChangeHistoryDetailList;
	}

	public void setInfoDeviceSecuritySettingChangeHistoryDetailList(
			List<SecurityCheckHistoryDetail> infoDeviceSecuritySettingChangeHistoryDetailList) {
		this.infoDeviceSecuritySettingChangeHistoryDetailList = infoDeviceSecuritySettingChangeHistoryDetailList;
	}

	private long logIdPrevious;

	/**
	 * Keeps the largest id seen in logIdCurrent, and moves logIdPrevious up when an id exceeds it
	 * without being the current one. For ids 5, 9 and 7 in turn, current goes 5, 9, 9 and previous
	 * goes 5, 5, 7.
	 */
	public void setLogId(long logId) {
		if(this.logIdCurrent == 0 || this.logIdCurrent < logId)
			this.logIdCurrent = logId;
		if(this.logIdPrevious == 0 || (this.logIdPrevious < logId && this.logIdCurrent != logId))
			this.logIdPrevious = logId;
	}
	
	/**
	 * Padding source cut by substring. It must hold at least 38 characters, because formatMessage
	 * asks for up to 38 and formatHeadMessage up to 27.
	 */
	static final String empty = "                                                               ";
	private String deviceId = "";
	private long logId = 0;
	private SecurityCheckHistory infoDeviceSecuritySettingChangeHistory;
	private List<SecurityCheckHistoryDetail> infoDeviceSecuritySettingChangeHistoryDetailList = new ArrayList<SecurityCheckHistoryDetail>();
	private ResourceBundle resourceBundle;

	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public DeviceChangeHistoryDetails(String deviceId, ResourceBundle resourceBundle){
		this.deviceId = deviceId;
		this.resourceBundle = resourceBundle;
	}
	public SecurityCheckHistory getInfoDeviceSecuritySettingChangeHistory() {
		return infoDeviceSecuritySettingChangeHistory;
	}
	public void setInfoDeviceSecuritySettingChangeHistory(
			SecurityCheckHistory infoDeviceSecuritySettingChangeHistory) {
		this.infoDeviceSecuritySettingChangeHistory = infoDeviceSecuritySettingChangeHistory;
	}

	private Map<SettingType, List<SecurityCheckHistoryDetail>> infoDeviceSecuritySettingChangeHistoryDetailMapWithSettingType;
	/**
	 * Rebuilds the map from scratch on each call, so details added afterward need another call.
	 * Each detail lands under the first SettingType whose getH2dbValue equals its kind, and a
	 * detail whose kind matches none is left out. A null kind throws NullPointerException.
	 */
	public void groupDeviceHistoryLog(){
		infoDeviceSecuritySettingChangeHistoryDetailMapWithSettingType = new HashMap<SettingType, List<SecurityCheckHistoryDetail>>();
		for(SecurityCheckHistoryDetail infoDeviceSecSettingChangeHistoryDetail : this.infoDeviceSecuritySettingChangeHistoryDetailList){
			buildSettingTypeMap:
				for(SettingType st : SettingType.values()){
				if(infoDeviceSecSettingChangeHistoryDetail.getKind().equals(st.getH2dbValue())){
					List<SecurityCheckHistoryDetail> infoDeviceSecuritySettingChangeHistoryDetailList = infoDeviceSecuritySettingChangeHistoryDetailMapWithSettingType.get(st);
					if(infoDeviceSecuritySettingChangeHistoryDetailList == null){
						infoDeviceSecuritySettingChangeHistoryDetailList = new ArrayList<SecurityCheckHistoryDetail>();
						infoDeviceSecuritySettingChangeHistoryDetailMapWithSettingType.put(st, infoDeviceSecuritySettingChangeHistoryDetailList);
					}
					infoDeviceSecuritySettingChangeHistoryDetailList.add(infoDeviceSecSettingChangeHistoryDetail);
					break buildSettingTypeMap; // Use 'break X' syntax to break the loop for which the Label X is set for it.
				}
			}
		}
	}
	/**
	 * Returns true as soon as any requested type has grouped details. An empty list gives false,
	 * and calling this before groupDeviceHistoryLog throws NullPointerException.
	 */
	public boolean isSettingTypeMatch(List<SettingType> settingTypeList){
		for(SettingType settingType : settingTypeList){
			if(infoDeviceSecuritySettingChangeHistoryDetailMapWithSettingType.containsKey(settingType)) return true;
		}
		return false;
	}

	public String getMessage(List<SettingType> settingTypeList, MessageSenderService messageSenderService){

		StringBuffer mailDeviceDataBuffer = new StringBuffer();

		mailDeviceDataBuffer.append(getMessage(FieldName.secDBLine));
		mailDeviceDataBuffer.append("\n");

		// The private getMessage never returns null, so whether a heading line appears depends
		// only on the history value. The history header must be set, or this throws
		// NullPointerException.
		if(getMessage(FieldName.secDBIPAddress) != null && infoDeviceSecuritySettingChangeHistory.getIpAddress() != null)
			mailDeviceDataBuffer.append(formatHeadMessage(
					getMessage(FieldName.secDBIPAddress),
					infoDeviceSecuritySettingChangeHistory.getIpAddress()
					));
		
		if(getMessage(FieldName.secDBModelName) != null && infoDeviceSecuritySettingChangeHistory.getModelName() != null)
			mailDeviceDataBuffer.append(formatHeadMessage(
					getMessage(FieldName.secDBModelName),
					infoDeviceSecuritySettingChangeHistory.getModelName()
					));

		// The friendly name comes from the service's alert settings, keyed by this device id. A
		// device without an entry gets no name line.
		String friendlyName = messageSenderService.getAlertSettingList().getDeviceFriendlyNameMapList().get(deviceId);
		if(getMessage(FieldName.secDBName) != null && friendlyName != null)
			mailDeviceDataBuffer.append(formatHeadMessage(getMessage(FieldName.secDBName), friendlyName));

			// Sections follow the enum declaration order, not the order of settingTypeList. A type
			// missing from either the list or the grouped map is skipped.
			for(SettingType settingType : SettingType.values()){
				
			if(!settingTypeList.contains(settingType)) continue;
			if(!this.infoDeviceSecuritySettingChangeHistoryDetailMapWithSettingType.containsKey(settingType)) continue;
			
				List<SecurityCheckHistoryDetail> infoDeviceSecuritySettingChangeHistoryDetailList = infoDeviceSecuritySettingChangeHistoryDetailMapWithSettingType.get(settingType);
				if(infoDeviceSecuritySettingChangeHistoryDetailList == null || infoDeviceSecuritySettingChangeHistoryDetailList.isEmpty()) continue;

				if(getMessage(FieldName.secDBSecurityPolicySettings) != null && getMessage(settingType.getMessageId()) != null)
					mailDeviceDataBuffer.append(formatHeadMessage(
							getMessage(FieldName.secDBSecurityPolicySettings),
							getMessage(settingType.getMessageId())
							));

				if(getMessage(FieldName.secDBItem) != null && getMessage(FieldName.secDBPolicySettings) != null && getMessage(FieldName.secDBDeviceSettings) != null)
					mailDeviceDataBuffer.append(formatMessage(
							getMessage(FieldName.secDBItem),
							getMessage(FieldName.secDBPolicySettings),
							getMessage(FieldName.secDBDeviceSettings)
							));
				
				// Writes one row per detail, with item, old value and new value under the column
				// header above. A null item or old value throws in formatMessage when its length
				// is taken.
				for(SecurityCheckHistoryDetail infoDeviceSecuritySettingChangeHistoryDetail : infoDeviceSecuritySettingChangeHistoryDetailList)
					mailDeviceDataBuffer.append(formatMessage(
						infoDeviceSecuritySettingChangeHistoryDetail.getItem(),
						infoDeviceSecuritySettingChangeHistoryDetail.getOldValue(),
						infoDeviceSecuritySettingChangeHistoryDetail.getNewValue()
					));
			}
		
		mailDeviceDataBuffer.append("\n");
		return mailDeviceDataBuffer.toString();
	}

	/**
	 * Pads the label to 27 characters, then adds " : " and the value. For "Model" (5 characters),
	 * 22 spaces are added; a label longer than 27 is neither padded nor cut.
	 */
	private String formatHeadMessage(String message1,String message2)  {
		int length1 = 27 - message1.length();
		return message1 + ((length1 > 0) ? empty.substring(0, length1 ) : "") + " : " + message2 + "\n";

	}

	/**
	 * Pads the first column to 38 characters and the second to 27. For item "Port" and old value
	 * "On", 34 and 25 spaces follow them before the new value.
	 */
	private String formatMessage(String message1,String message2, String message3) {
		int length1 = 38 - message1.length();
		int length2 = 27 - message2.length();
		return message1 + ((length1 > 0) ? empty.substring(0, length1 ) : "") + message2 + ((length2 > 0) ? empty.substring(0, length2 ) : "") + message3 + "\n";
	}

	private String getMessage(String key) {
		String localisedString = this.resourceBundle.getProperty(key);
		if(null != localisedString) return localisedString;
		else return "";
	}

	/**
	 * Reads the logId field, which setLogId does not change; the ids that setLogId tracks live in
	 * logIdCurrent and logIdPrevious.
	 */
	public long getLogId() {
		return logId;
	}

}
