/*
 * Jackson-bound record of a device's most recent status. It holds a communication result and a
 * timestamp as strings, plus an optional StatusSet with 26 individual condition flags. The
 * StatusSet reference is transient, so Java serialization of a LatestStatus drops it, while JSON
 * binding still reaches it through its accessors.
 */
package srdm.cloud.agentManager.server.mail.alert.processData.deviceData;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;

@JsonRootName("latestStatus")
@JsonIgnoreProperties(ignoreUnknown = true)
public class LatestStatus implements Serializable {

	private static final long serialVersionUID = -1571163665160184772L;

	/**
	 * Both values are kept exactly as received, as strings; no parsing or validation happens here.
	 */
	public String communicationResult;
	public String timestamp;
	/**
	 * transient is needed because StatusSet does not implement Serializable. Without it,
	 * serializing a LatestStatus whose statusSet is set would throw NotSerializableException.
	 * After Java deserialization this field is null.
	 */
	private transient StatusSet statusSet;

	public String getCommunicationResult() {
		return communicationResult;
	}
	public void setCommunicationResult(String communicationResult) {
		this.communicationResult = communicationResult;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Static, so Jackson can create it without an enclosing LatestStatus. Unknown flag names in
	 * the JSON are ignored, and any flag absent from the input stays null.
	 */
	@JsonRootName("statusSet")
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class StatusSet {

		/**
		 * Every flag is a string rather than a boolean, so its value is passed on as text, and
		 * null means the flag was not supplied. The class does not check that related flags agree.
		 */
		public String accountLimit;
		public String allOutputTrayFull;
		public String coverOpen;
		public String inputTrayMissing;
		public String markerSupplyMissing;
		public String nearOverduePreventMaintenance;
		/**
		 * offline and online are separate fields, and nothing here keeps them consistent, so both
		 * may be set, or neither.
		 */
		public String offline;
		public String online;
		public String outputTrayFull;
		public String outputTrayMissing;
		public String outputTrayNearFull;
		public String overduePreventMaintenance;
		public String paperEmpty;
		public String paperJam;
		public String paperLow;
		public String printerError;
		public String printerWarning;
		public String printing;
		public String specifiedInputTrayEmpty;
		public String specifiedInputTrayMissing;
		public String specifiedOutputTrayMissing;
		public String stackerNotInstalled;
		public String standby;
		/**
		 * tonerEmpty and tonerLow are likewise separate, and no ordering or priority between them
		 * is enforced here.
		 */
		public String tonerEmpty;
		public String tonerLow;
		public String warmUp;

		/**
		 * Each flag has a plain getter and setter pair with no conversion, so reading through the
		 * accessor or the public field gives the same value.
		 */
		public String getAccountLimit() {
			return accountLimit;
		}
		public void setAccountLimit(String accountLimit) {
			this.accountLimit = accountLimit;
		}

		public String getAllOutputTrayFull() {
			return allOutputTrayFull;
		}
		public void setAllOutputTrayFull(String allOutputTrayFull) {
			this.allOutputTrayFull = allOutputTrayFull;
		}

		public String getCoverOpen() {
			return coverOpen;
		}
		public void setCoverOpen(String coverOpen) {
			this.coverOpen = coverOpen;
		}

		public String getInputTrayMissing() {
			return inputTrayMissing;
		}
		public void setInputTrayMissing(String inputTrayMissing) {
			this.inputTrayMissing = inputTrayMissing;
		}

		public String getMarkerSupplyMissing() {
			return markerSupplyMissing;
		}
		public void setMarkerSupplyMissing(String markerSupplyMissing) {
			this.markerSupplyMissing = markerSupplyMissing;
		}

		public String getNearOverduePreventMaintenance() {
			return nearOverduePreventMaintenance;
		}
		public void setNearOverduePreventMaintenance(String nearOverduePreventMaintenance) {
			this.nearOverduePreventMaintenance = nearOverduePreventMaintenance;
		}

		public String getOffline() {
			return offline;
		}
		public void setOffline(String offline) {
			this.offline = offline;
		}

		public String getOnline() {
			return online;
		}
		public void setOnline(String online) {
			this.online = online;
		}

		public String getOutputTrayFull() {
			return outputTrayFull;
		}
		public void setOutputTrayFull(String outputTrayFull) {
			this.outputTrayFull = outputTrayFull;
		}

		public String getOutputTrayMissing() {
			return outputTrayMissing;
		}
		public void setOutputTrayMissing(String outputTrayMissing) {
			this.outputTrayMissing = outputTrayMissing;
		}

		public String getOutputTrayNearFull() {
			return outputTrayNearFull;
		}
		public void setOutputTrayNearFull(String outputTrayNearFull) {
			this.outputTrayNearFull = outputTrayNearFull;
		}

		public String getOverduePreventMaintenance() {
			return overduePreventMaintenance;
		}
		public void setOverduePreventMaintenance(String overduePreventMaintenance) {
			this.overduePreventMaintenance = overduePreventMaintenance;
		}

		public String getPaperEmpty() {
			return paperEmpty;
		}
		public void setPaperEmpty(String paperEmpty) {
			this.paperEmpty = paperEmpty;
		}

		public String getPaperJam() {
			return paperJam;
		}
		public void setPaperJam(String paperJam) {
			this.paperJam = paperJam;
		}

		public String getPaperLow() {
			return paperLow;
		}
		public void setPaperLow(String paperLow) {
			this.paperLow = paperLow;
		}

		public String getPrinterError() {
			return printerError;
		}
		public void setPrinterError(String printerError) {
			this.printerError = printerError;
		}

		public String getPrinterWarning() {
			return printerWarning;
		}
		public void setPrinterWarning(String printerWarning) {
			this.printerWarning = printerWarning;
		}

		public String getPrinting() {
			return printing;
		}
		public void setPrinting(String printing) {
			this.printing = printing;
		}

		public String getSpecifiedInputTrayEmpty() {
			return specifiedInputTrayEmpty;
		}
		public void setSpecifiedInputTrayEmpty(String specifiedInputTrayEmpty) {
			this.specifiedInputTrayEmpty = specifiedInputTrayEmpty;
		}

		public String getSpecifiedInputTrayMissing() {
			return specifiedInputTrayMissing;
		}
		public void setSpecifiedInputTrayMissing(String specifiedInputTrayMissing) {
			this.specifiedInputTrayMissing = specifiedInputTrayMissing;
		}

		public String getSpecifiedOutputTrayMissing() {
			return specifiedOutputTrayMissing;
		}
		public void setSpecifiedOutputTrayMissing(String specifiedOutputTrayMissing) {
			this.specifiedOutputTrayMissing = specifiedOutputTrayMissing;
		}

		public String getStackerNotInstalled() {
			return stackerNotInstalled;
		}
		public void setStackerNotInstalled(String stackerNotInstalled) {
			this.stackerNotInstalled = stackerNotInstalled;
		}

		public String getStandby() {
			return standby;
		}
		public void setStandby(String standby) {
			this.standby = standby;
		}

		public String getTonerEmpty() {
			return tonerEmpty;
		}
		public void setTonerEmpty(String tonerEmpty) {
			this.tonerEmpty = tonerEmpty;
		}

		public String getTonerLow() {
			return tonerLow;
		}
		public void setTonerLow(String tonerLow) {
			this.tonerLow = tonerLow;
		}

		public String getWarmUp() {
			return warmUp;
		}
		public void setWarmUp(String warmUp) {
			this.warmUp = warmUp;
		}
	}

	/**
	 * Returns null when no status set was bound, and always after Java deserialization because the
	 * field is transient; callers must check it before reading flags.
	 */
	public StatusSet getStatusSet() {
		return statusSet;
	}

	/**
	 * Jackson uses this setter to fill the transient field from JSON.
	 */
	public void setStatusSet(StatusSet statusSet) {
		this.statusSet = statusSet;
	}

}
