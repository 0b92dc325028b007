/*
 * Holds a device status that XStream reads from or writes as XML. It has a root status element
 * with a noResponse value, a timestamp and a nested statusSet whose fields each hold one printer
 * condition as text. The aliases apply only after the XStream instance has processed this class's
 * annotations. Every value stays a String, so callers interpret the text themselves.
 */
package srdm.cloud.agentManager.server.mail.alert.processData.deviceData;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("status")
public class Status  {
	
	@XStreamAlias("noResponse")
	public String noResponse;
	
	@XStreamAlias("timestamp")
	public String timestamp; 
	/**
	 * This field has no alias of its own, so the element name comes from the field name, and
	 * renaming the field changes the XML it expects.
	 */
	private StatusSet statusSet;
	
	/**
	 * Each alias repeats its field name, which keeps the element names fixed even if a field is
	 * renamed. Any condition missing from the input stays null.
	 */
	@XStreamAlias("statusSet")
	public static class StatusSet {
		@XStreamAlias("accountLimit")
		public String accountLimit;
		@XStreamAlias("allOutputTrayFull")
		public String allOutputTrayFull;
		@XStreamAlias("coverOpen")
		public String coverOpen;
		@XStreamAlias("inputTrayMissing")
		public String inputTrayMissing;
		@XStreamAlias("markerSupplyMissing")
		public String markerSupplyMissing;
		@XStreamAlias("nearOverduePreventMaintenance")
		public String nearOverduePreventMaintenance;
		@XStreamAlias("offline")
		public String offline;
		@XStreamAlias("online")
		public String online;
		@XStreamAlias("outputTrayFull")
		public String outputTrayFull;
		@XStreamAlias("outputTrayMissing")
		public String outputTrayMissing;
		@XStreamAlias("outputTrayNearFull")
		public String outputTrayNearFull;
		@XStreamAlias("overduePreventMaintenance")
		public String overduePreventMaintenance;
		@XStreamAlias("paperEmpty")
		public String paperEmpty;
		@XStreamAlias("paperJam")
		public String paperJam;
		@XStreamAlias("paperLow")
		public String paperLow;
		@XStreamAlias("printerError")
		public String printerError;
		@XStreamAlias("printerWarning")
		public String printerWarning;
		@XStreamAlias("printing")
		public String printing;
		@XStreamAlias("specifiedInputTrayEmpty")
		public String specifiedInputTrayEmpty;
		@XStreamAlias("specifiedInputTrayMissing")
		public String specifiedInputTrayMissing;
		@XStreamAlias("specifiedOutputTrayMissing")
		public String specifiedOutputTrayMissing;
		@XStreamAlias("stackerNotInstalled")
		public String stackerNotInstalled;
		@XStreamAlias("standby")
		public String standby;
		@XStreamAlias("tonerEmpty")
		public String tonerEmpty;
		@XStreamAlias("tonerLow")
		public String tonerLow;
		@XStreamAlias("warmUp")
		public String warmUp;
	}
	
	/**
	 * @return the statusSet
	 */
	public StatusSet getStatusSet() {
		return statusSet;
	}
	/**
	 * @param statusSet the statusSet to set
	 */
	public void setStatusSet(StatusSet statusSet) {
		// Stores the reference as given. Null is accepted and leaves the status with no
		// conditions.
		this.statusSet = statusSet;
	} 
}
