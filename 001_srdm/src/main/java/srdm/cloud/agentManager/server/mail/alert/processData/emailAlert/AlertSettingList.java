package srdm.cloud.agentManager.server.mail.alert.processData.emailAlert;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * The alert settings of one group (groupId, groupName, alertSettingList) as GroupDBService
 * returns them for the mail alert.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AlertSettingList implements Serializable {

	private static final long serialVersionUID = 1L;

	public String groupId;
	public String groupName;
	/**
	 * transient means Java serialization keeps groupId and groupName but drops this list, leaving
	 * it null in a restored copy.
	 */
	public transient List<AlertSetting> alertSettingList;

	public List<AlertSetting> getAlertSettingList() {
		return alertSettingList;
	}

	public void setAlertSettingList(List<AlertSetting> alertSettingList) {
		this.alertSettingList = alertSettingList;
	}
}
