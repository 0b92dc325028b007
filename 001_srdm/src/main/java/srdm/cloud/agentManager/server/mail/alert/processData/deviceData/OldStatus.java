package srdm.cloud.agentManager.server.mail.alert.processData.deviceData;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;

/**
 * Jackson binds this class to an "oldStatus" element, and properties it does not know are skipped
 * rather than failing the read.
 */
@JsonRootName(value = "oldStatus")
@JsonIgnoreProperties(ignoreUnknown=true)
public class OldStatus implements Serializable {
	/**
	 * Changing this value makes streams written with the current value fail to deserialize.
	 */
	private static final long serialVersionUID = 8379700775570063031L;
	public String communicationResult;
	public String timestamp;
	/**
	 * Transient affects only Java serialization; Jackson still reads and writes this field through
	 * getStatusSet and setStatusSet.
	 */
	private transient StatusSet statusSet;
	
	/**
	 * @return the communicationResult
	 */
	public String getCommunicationResult() {
		return communicationResult;
	}
	/**
	 * @param communicationResult the communicationResult to set
	 */
	public void setCommunicationResult(String communicationResult) {
		this.communicationResult = communicationResult;
	}
	/**
	 * @return the timestamp
	 */
	public String getTimestamp() {
		return timestamp;
	}
	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	
	/**
	 * The nested set does not implement Serializable, so this field has to stay transient or Java
	 * serialization of OldStatus throws NotSerializableException.
	 */
	@JsonRootName(value = "statusSet")
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class StatusSet {
		/**
		 * These public fields and the matching getters expose the same state, so a write through
		 * either path is visible through the other.
		 */
		public String accountLimit;
		public String allOutputTrayFull;
		public String coverOpen;
		public String inputTrayMissing;
		public String markerSupplyMissing;
		public String nearOverduePreventMaintenance;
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
		public String tonerEmpty;
		public String tonerLow;
		/**
		 * A flag missing from the input stays null rather than taking a default value.
		 */
		public String warmUp;

		/**
		 * @return the accountLimit
		 */
		public String getAccountLimit() {
			return accountLimit;
		}
		/**
		 * @param accountLimit the accountLimit to set
		 */
		public void setAccountLimit(String accountLimit) {
			this.accountLimit = accountLimit;
		}
		/**
		 * @return the allOutputTrayFull
		 */
		public String getAllOutputTrayFull() {
			return allOutputTrayFull;
		}
		/**
		 * @param allOutputTrayFull the allOutputTrayFull to set
		 */
		public void setAllOutputTrayFull(String allOutputTrayFull) {
			this.allOutputTrayFull = allOutputTrayFull;
		}
		/**
		 * @return the coverOpen
		 */
		public String getCoverOpen() {
			return coverOpen;
		}
		/**
		 * @param coverOpen the coverOpen to set
		 */
		public void setCoverOpen(String coverOpen) {
			this.coverOpen = coverOpen;
		}
		/**
		 * @return the inputTrayMissing
		 */
		public String getInputTrayMissing() {
			return inputTrayMissing;
		}
		/**
		 * @param inputTrayMissing the inputTrayMissing to set
		 */
		public void setInputTrayMissing(String inputTrayMissing) {
			this.inputTrayMissing = inputTrayMissing;
		}
		/**
		 * @return the markerSupplyMissing
		 */
		public String getMarkerSupplyMissing() {
			return markerSupplyMissing;
		}
		/**
		 * @param markerSupplyMissing the markerSupplyMissing to set
		 */
		public void setMarkerSupplyMissing(String markerSupplyMissing) {
			this.markerSupplyMissing = markerSupplyMissing;
		}
		/**
		 * @return the nearOverduePreventMaintenance
		 */
		public String getNearOverduePreventMaintenance() {
			return nearOverduePreventMaintenance;
		}
		/**
		 * @param nearOverduePreventMaintenance the nearOverduePreventMaintenance to set
		 */
		public void setNearOverduePreventMaintenance(String nearOverduePreventMaintenance) {
			this.nearOverduePreventMaintenance = nearOverduePreventMaintenance;
		}
		/**
		 * @return the offline
		 */
		public String getOffline() {
			return offline;
		}
		/**
		 * @param offline the offline to set
		 */
		public void setOffline(String offline) {
			this.offline = offline;
		}
		/**
		 * @return the online
		 */
		public String getOnline() {
			return online;
		}
		/**
		 * @param online the online to set
		 */
		public void setOnline(String online) {
			this.online = online;
		}
		/**
		 * @return the outputTrayFull
		 */
		public String getOutputTrayFull() {
			return outputTrayFull;
		}
		/**
		 * @param outputTrayFull the outputTrayFull to set
		 */
		public void setOutputTrayFull(String outputTrayFull) {
			this.outputTrayFull = outputTrayFull;
		}
		/**
		 * @return the outputTrayMissing
		 */
		public String getOutputTrayMissing() {
			return outputTrayMissing;
		}
		/**
		 * @param outputTrayMissing the outputTrayMissing to set
		 */
		public void setOutputTrayMissing(String outputTrayMissing) {
			this.outputTrayMissing = outputTrayMissing;
		}
		/**
		 * @return the outputTrayNearFull
		 */
		public String getOutputTrayNearFull() {
			return outputTrayNearFull;
		}
		/**
		 * @param outputTrayNearFull the outputTrayNearFull to set
		 */
		public void setOutputTrayNearFull(String outputTrayNearFull) {
			this.outputTrayNearFull = outputTrayNearFull;
		}
		/**
		 * @return the overduePreventMaintenance
		 */
		public String getOverduePreventMaintenance() {
			return overduePreventMaintenance;
		}
		/**
		 * @param overduePreventMaintenance the overduePreventMaintenance to set
		 */
		public void setOverduePreventMaintenance(String overduePreventMaintenance) {
			this.overduePreventMaintenance = overduePreventMaintenance;
		}
		/**
		 * @return the paperEmpty
		 */
		public String getPaperEmpty() {
			return paperEmpty;
		}
		/**
		 * @param paperEmpty the paperEmpty to set
		 */
		public void setPaperEmpty(String paperEmpty) {
			this.paperEmpty = paperEmpty;
		}
		/**
		 * @return the paperJam
		 */
		public String getPaperJam() {
			return paperJam;
		}
		/**
		 * @param paperJam the paperJam to set
		 */
		public void setPaperJam(String paperJam) {
			this.paperJam = paperJam;
		}
		/**
		 * @return the paperLow
		 */
		public String getPaperLow() {
			return paperLow;
		}
		/**
		 * @param paperLow the paperLow to set
		 */
		public void setPaperLow(String paperLow) {
			this.paperLow = paperLow;
		}
		/**
		 * @return the printerError
		 */
		public String getPrinterError() {
			return printerError;
		}
		/**
		 * @param printerError the printerError to set
		 */
		public void setPrinterError(String printerError) {
			this.printerError = printerError;
		}
		/**
		 * @return the printerWarning
		 */
		public String getPrinterWarning() {
			return printerWarning;
		}
		/**
		 * @param printerWarning the printerWarning to set
		 */
		public void setPrinterWarning(String printerWarning) {
			this.printerWarning = printerWarning;
		}
		/**
		 * @return the printing
		 */
		public String getPrinting() {
			return printing;
		}
		/**
		 * @param printing the printing to set
		 */
		public void setPrinting(String printing) {
			this.printing = printing;
		}
		/**
		 * @return the specifiedInputTrayEmpty
		 */
		public String getSpecifiedInputTrayEmpty() {
			return specifiedInputTrayEmpty;
		}
		/**
		 * @param specifiedInputTrayEmpty the specifiedInputTrayEmpty to set
		 */
		public void setSpecifiedInputTrayEmpty(String specifiedInputTrayEmpty) {
			this.specifiedInputTrayEmpty = specifiedInputTrayEmpty;
		}
		/**
		 * @return the specifiedInputTrayMissing
		 */
		public String getSpecifiedInputTrayMissing() {
			return specifiedInputTrayMissing;
		}
		/**
		 * @param specifiedInputTrayMissing the specifiedInputTrayMissing to set
		 */
		public void setSpecifiedInputTrayMissing(String specifiedInputTrayMissing) {
			this.specifiedInputTrayMissing = specifiedInputTrayMissing;
		}
		/**
		 * @return the specifiedOutputTrayMissing
		 */
		public String getSpecifiedOutputTrayMissing() {
			return specifiedOutputTrayMissing;
		}
		/**
		 * @param specifiedOutputTrayMissing the specifiedOutputTrayMissing to set
		 */
		public void setSpecifiedOutputTrayMissing(String specifiedOutputTrayMissing) {
			this.specifiedOutputTrayMissing = specifiedOutputTrayMissing;
		}
		/**
		 * @return the stackerNotInstalled
		 */
		public String getStackerNotInstalled() {
			return stackerNotInstalled;
		}
		/**
		 * @param stackerNotInstalled the stackerNotInstalled to set
		 */
		public void setStackerNotInstalled(String stackerNotInstalled) {
			this.stackerNotInstalled = stackerNotInstalled;
		}
		/**
		 * @return the standby
		 */
		public String getStandby() {
			return standby;
		}
		/**
		 * @param standby the standby to set
		 */
		public void setStandby(String standby) {
			this.standby = standby;
		}
		/**
		 * @return the tonerEmpty
		 */
		public String getTonerEmpty() {
			return tonerEmpty;
		}
		/**
		 * @param tonerEmpty the tonerEmpty to set
		 */
		public void setTonerEmpty(String tonerEmpty) {
			this.tonerEmpty = tonerEmpty;
		}
		/**
		 * @return the tonerLow
		 */
		public String getTonerLow() {
			return tonerLow;
		}
		/**
		 * @param tonerLow the tonerLow to set
		 */
		public void setTonerLow(String tonerLow) {
			this.tonerLow = tonerLow;
		}
		/**
		 * @return the warmUp
		 */
		public String getWarmUp() {
			return warmUp;
		}
		/**
		 * @param warmUp the warmUp to set
		 */
		public void setWarmUp(String warmUp) {
			this.warmUp = warmUp;
		}
	} 
	/**
	 * @return the statusSet
	 */
	public StatusSet getStatusSet() {
		// Returns null after Java deserialization, and also when the input had no statusSet
		// element.
		return statusSet;
	}
	/**
	 * @param statusSet the statusSet to set
	 */
	public void setStatusSet(StatusSet statusSet) {
		this.statusSet = statusSet;
	} 
}
