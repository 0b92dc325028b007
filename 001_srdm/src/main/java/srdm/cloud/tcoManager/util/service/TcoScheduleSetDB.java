/*
 * Holds a schedule set, which is an id, a name, a group id and lists of schedule ids and device
 * ids, and moves it between XML, JSON input and a JSON string. parse fills the fields from the
 * inherited XML document, parseJSON fills them from the inherited jsonObject, and toJson writes
 * them out. Setters let callers fill the fields directly. The string fields start empty and the
 * lists start as empty ArrayLists, so toJson produces output even before anything is parsed.
 */
package srdm.cloud.tcoManager.util.service;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;

import srdm.cloud.common.service.util.StringUtil;
import srdm.cloud.common.service.util.XmlUtil;

public class TcoScheduleSetDB extends AbstractDatabase {

	private String scheduleSetId="";
	private String scheduleSetName="";
	private String groupId="";
	/**
	 * Initialised so that parseJSON can append to the list without a null check.
	 */
	private List<String> scheduleList = new ArrayList<String>();
	private List<String> deviceList = new ArrayList<String>();


	@Override
	public void parse() throws Exception {
		this.scheduleSetId = XmlUtil.getText(this.document, "//scheduleSetId");
		this.scheduleSetName = XmlUtil.getText(this.document, "//scheduleSetName");
		this.groupId = XmlUtil.getText(this.document, "//groupId");
		// parse replaces both lists with new ones, whereas parseJSON appends to the lists already
		// held.
		this.scheduleList = XmlUtil.getTexts(this.document, "//scheduleList/scheduleId");
		this.deviceList = XmlUtil.getTexts(this.document, "//deviceList/deviceId");
	}

	@Override
	public void parseJSON() throws Exception {
		this.scheduleSetId = jsonObject.getString("scheduleSetId");
		this.scheduleSetName = jsonObject.getString("scheduleSetName");
		this.groupId = jsonObject.getString("groupId");

		// Entries are appended, so ids from an earlier parse or setter call remain and can appear
		// twice.
		JSONArray jscheduleList = jsonObject.getJSONArray("scheduleList"); 
		for(int i=0; i<jscheduleList.size(); i++){
			String strResult = jscheduleList.getString(i);
			this.scheduleList.add(strResult);
		}

		JSONArray jdeviceList = jsonObject.getJSONArray("deviceList"); 
		for(int i=0; i<jdeviceList.size(); i++){
			String strResult = jdeviceList.getString(i);
			this.deviceList.add(strResult);
		}
	}

	/**
	 * The JSON is built by hand, and the values are escaped with escapeJson.
	 */
	@Override
	public String toJson() {
		String toJson = "";

		toJson+="{";
			// The fields are nested under a "scheduleSet" key, while parseJSON reads them from the
			// top level of jsonObject.
			toJson+="\"scheduleSet\":{";
				toJson+="\"scheduleSetId\":\"" + escapeJson(StringUtil.emptyString(this.scheduleSetId)) + "\",";
				toJson+="\"scheduleSetName\":\"" + escapeJson(StringUtil.emptyString(this.scheduleSetName)) + "\",";
				toJson+="\"groupId\":\"" + escapeJson(StringUtil.emptyString(this.groupId)) + "\",";

				toJson+="\"scheduleList\":[";

				StringBuffer sb = new StringBuffer("");
				// Each id is quoted and followed by a comma, and the last comma is then cut off,
				// so ids a and b give "a","b". An empty list leaves temp empty and yields [].
				for(String data:this.scheduleList){
					sb.append("\"").append(escapeJson(data)).append("\",");
				}
				String temp = sb.toString();
				if (StringUtil.isNotEmpty(temp)){
					temp = temp.substring(0, temp.length()-1);
				}
				toJson+=temp;
				toJson+="],";

				toJson+="\"deviceList\":[";

				// A fresh buffer keeps schedule ids out of the device list.
				sb = new StringBuffer("");

				for(String data:this.deviceList){
					sb.append("\"").append(escapeJson(data)).append("\",");
				}
				temp = sb.toString();
				if (StringUtil.isNotEmpty(temp)){
					temp = temp.substring(0, temp.length()-1);
				}
				toJson+=temp;

				toJson+="]";

			toJson+="}";
		toJson+="}";

		return toJson;
	}

	public String getScheduleSetId() {
		return scheduleSetId;
	}

	public void setScheduleSetId(String scheduleSetId) {
		this.scheduleSetId = scheduleSetId;
	}

	public String getScheduleSetName() {
		return scheduleSetName;
	}

	public void setScheduleSetName(String scheduleSetName) {
		this.scheduleSetName = scheduleSetName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public List<String> getScheduleList() {
		return scheduleList;
	}

	public void setScheduleList(List<String> scheduleList) {
		this.scheduleList = scheduleList;
	}

	public List<String> getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(List<String> deviceList) {
		this.deviceList = deviceList;
	}

	@Override
        public String toString() {
        // The lists print through List.toString, as in [a, b], and no value is escaped.
        StringBuilder sb = new StringBuilder();
        sb.append("scheduleSetId=").append(this.scheduleSetId).append(",");
        sb.append("scheduleSetName=").append(this.scheduleSetName).append(",");
        sb.append("groupId=").append(this.groupId).append(",");
        sb.append("scheduleList=").append(this.scheduleList).append(",");
        sb.append("deviceList=").append(this.deviceList);
        return String.valueOf(sb);
    }


}
