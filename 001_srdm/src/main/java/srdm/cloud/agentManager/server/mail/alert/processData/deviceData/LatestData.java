/*
 * Jackson-bound record of a device's most recent data. It holds identity and location strings,
 * several update times kept as raw strings, and five list objects for trays, markers, disposal
 * markers, service codes and maintenance codes. Properties missing from the JSON leave their
 * fields untouched, and unknown ones are skipped.
 */
package srdm.cloud.agentManager.server.mail.alert.processData.deviceData;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;

/**
 * The root name takes effect only when the mapper wraps or unwraps root values; with plain
 * reading, the object's properties sit at the top level.
 */
@JsonRootName("latestData")
@JsonIgnoreProperties(ignoreUnknown = true)
public class LatestData implements Serializable {

	private static final long serialVersionUID = 7438525241038400416L;

	public String agentId;
	public String ipAddress;
	public String modelName;
	public String location;
	/**
	 * All timestamps are plain strings; nothing here parses or compares them, so their format is
	 * whatever the source supplies.
	 */
	public String updateTimestamp;
	public String lastBasicUpdate;
	public String lastSuppliesUpdate;
	public String lastCounterUpdate;

	public String friendlyName;

	public String serialId;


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
	public String getUpdateTimestamp() {
		return updateTimestamp;
	}
	public void setUpdateTimestamp(String updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
	}
	public String getLastBasicUpdate() {
		return lastBasicUpdate;
	}
	public String getLastSuppliesUpdate() {
		return lastSuppliesUpdate;
	}
	public void setLastSuppliesUpdate(String lastSuppliesUpdate) {
		this.lastSuppliesUpdate = lastSuppliesUpdate;
	}
	/**
	 * Pairs with getLastBasicUpdate above; the setter sits apart from its getter, but Jackson
	 * matches them by property name.
	 */
	public void setLastBasicUpdate(String lastBasicUpdate) {
		this.lastBasicUpdate = lastBasicUpdate;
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
	public String getLastCounterUpdate() {
		return lastCounterUpdate;
	}
	public void setLastCounterUpdate(String lastCounterUpdate) {
		this.lastCounterUpdate = lastCounterUpdate;
	}


	/**
	 * These five lists are created up front, so the getters return non-null objects unless a
	 * setter is later handed null. OldData leaves all but its disposal list null, so code that
	 * handles both types cannot assume the same.
	 */
	private InTrayList inTrayList = new InTrayList();
	private MarkerList markerList = new MarkerList();
	private DisposalMarkerList disposalMarkerList = new DisposalMarkerList();
	private ServiceCodeList serviceCodeList = new ServiceCodeList();
	private MaintenanceCodeList maintenanceCodeList = new MaintenanceCodeList();

	/**
	 * Another date kept as a raw string in a public field, like the timestamps above.
	 */
	public String deviceInfoUpdateDate;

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
	public DisposalMarkerList getDisposalMarkerList() {
		return disposalMarkerList;
	}
	public void setDisposalMarkerList(DisposalMarkerList disposalMarkerList) {
		this.disposalMarkerList = disposalMarkerList;
	}
	public String getDeviceInfoUpdateDate() {
		return deviceInfoUpdateDate;
	}
	public void setDeviceInfoUpdateDate(String deviceInfoUpdateDate) {
		this.deviceInfoUpdateDate = deviceInfoUpdateDate;
	}

}
