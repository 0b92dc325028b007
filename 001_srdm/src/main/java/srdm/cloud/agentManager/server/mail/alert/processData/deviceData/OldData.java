/*
 * Jackson-bound record of a device's earlier data. It carries the same identity, location and list
 * properties as LatestData, but updateTimestamp is its only time field. Unknown JSON properties
 * are skipped.
 */
package srdm.cloud.agentManager.server.mail.alert.processData.deviceData;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;

@JsonRootName("oldData")
@JsonIgnoreProperties(ignoreUnknown = true)
public class OldData implements Serializable {

	private static final long serialVersionUID = 1483969053169811408L;

	public String agentId;
	public String ipAddress;
	public String modelName;
	public String location;
	/**
	 * Unlike the other strings here, updateTimestamp is private and reachable only through its
	 * getter and setter.
	 */
	private String updateTimestamp;
	
	/**
	 * friendlyName and serialId mirror LatestData's fields of the same names and are stored as
	 * given.
	 */
	public String friendlyName;
	
	public String serialId;

	
	
	public String getUpdateTimestamp() {
		return updateTimestamp;
	}

	public void setUpdateTimestamp(String updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
	}
	
	public String getAgentId() {
		return agentId;
	}
	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	public String getModelName() {
		return modelName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	
	public String getFriendlyName() {
		return friendlyName;
	}
	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}
	
	public String getSerialId() {
		return serialId;
	}
	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}


	/**
	 * These four lists start null and stay null unless a setter assigns them, so the getters
	 * return null when the JSON lacks them.
	 */
	private InTrayList inTrayList;
	private MarkerList markerList;
	private ServiceCodeList serviceCodeList;
	private MaintenanceCodeList maintenanceCodeList;

	public InTrayList getInTrayList() {
		return inTrayList;
	}
	public void setInTrayList(InTrayList inTrayList) {
		this.inTrayList = inTrayList;
	}
	public MarkerList getMarkerList() {
		return markerList;
	}
	public void setMarkerList(MarkerList markerList) {
		this.markerList = markerList;
	}
	public ServiceCodeList getServiceCodeList() {
		return serviceCodeList;
	}
	public void setServiceCodeList(ServiceCodeList serviceCodeList) {
		this.serviceCodeList = serviceCodeList;
	}
	public MaintenanceCodeList getMaintenanceCodeList() {
		return maintenanceCodeList;
	}
	public void setMaintenanceCodeList(MaintenanceCodeList maintenanceCodeList) {
		this.maintenanceCodeList = maintenanceCodeList;
	}
	/**
	 * Only the disposal marker list is created up front, so getDisposalMarkerList returns non-null
	 * unless a setter was passed null.
	 */
	private DisposalMarkerList disposalMarkerList = new DisposalMarkerList();
	public DisposalMarkerList getDisposalMarkerList() {
		return disposalMarkerList;
	}
	public void setDisposalMarkerList(DisposalMarkerList disposalMarkerList) {
		this.disposalMarkerList = disposalMarkerList;
	}


}
