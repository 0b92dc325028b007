/*
 * Jackson-bound container that pairs the latest and the older snapshot of one device, with data
 * and status for each. Unknown JSON properties are skipped rather than failing the read. All four
 * parts stay null until set, so readers of a partly filled record must check each one.
 */
package srdm.cloud.agentManager.server.mail.alert.processData.deviceData;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;

@JsonRootName("deviceInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceInfo implements Serializable {

	private static final long serialVersionUID = 5985438926106654775L;

	public LatestData latestData;
	public LatestStatus latestStatus;
	public OldData oldData;
	public OldStatus oldStatus;


	public LatestData getLatestData() {
		return latestData;
	}
	public void setLatestData(LatestData latestData) {
		this.latestData = latestData;
	}
	public LatestStatus getLatestStatus() {
		return latestStatus;
	}
	public void setLatestStatus(LatestStatus latestStatus) {
		this.latestStatus = latestStatus;
	}
	public OldData getOldData() {
		return oldData;
	}
	public void setOldData(OldData oldData) {
		this.oldData = oldData;
	}
	public OldStatus getOldStatus() {
		return oldStatus;
	}
	public void setOldStatus(OldStatus oldStatus) {
		this.oldStatus = oldStatus;
	}

}
