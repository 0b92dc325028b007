/*
 * Holds the names shared by the report and status email code: a lookup from printer tray display
 * names to short camel-case keys, plus string constants. In this document, the report mailer uses
 * the spaced constants as resource-bundle keys for the body labels, and uses the three report
 * titles as the text picked by ReportEmailUtils.setReportType. The tray map is filled once, when
 * the class loads, by the static block.
 */
package srdm.cloud.agentManager.server.mail.common;

import java.util.HashMap;
import java.util.Map;

public class FieldNames {
	/**
	 * Keys must match the display text exactly, including case and spacing. HashMap.get returns
	 * null for any name that is not listed, such as "Tray 6", so callers need their own fallback.
	 * The map is public and mutable, so an entry added anywhere applies to every user of this
	 * class.
	 */
	static public Map<String, String> mapperTrayName = new HashMap<String, String>();

	static{
		mapperTrayName.put("Tray 1","tray1");
		mapperTrayName.put("Tray 2","tray2");
		mapperTrayName.put("Tray 3","tray3");
		mapperTrayName.put("Tray 4","tray4");
		mapperTrayName.put("Tray 5","tray5");
		mapperTrayName.put("Multipurpose Feeder","mpTray");
		mapperTrayName.put("Manual Envelope","manualEnvelope");
		mapperTrayName.put("Manual Paper","manualPaper");
		mapperTrayName.put("Auto Select","autoSelect");
		mapperTrayName.put("Bypass Tray","bypassTray");
		mapperTrayName.put("Center Tray","centerTray");
		mapperTrayName.put("Offset Tray","offsetTray");
		mapperTrayName.put("Large Capacity Upper Tray","largeCapacityUpperTray");
		mapperTrayName.put("Large Capacity Lower Tray","largeCapacityLowerTray");
		mapperTrayName.put("2nd Large Capacity Lower Tray","2ndLargeCapacityLowerTray");
		mapperTrayName.put("2nd Large Capacity Upper Tray","2ndLargeCapacityUpperTray");
		mapperTrayName.put("Large Capacity Tray","largeCapacityTray");
		mapperTrayName.put("Large Capacity Middle Tray","largeCapacityMiddleTray");
		mapperTrayName.put("Folding Unit Tray","foldingUnitTray");
		mapperTrayName.put("Upper Tray","upperTray");
		mapperTrayName.put("Top Tray","topTray");
		mapperTrayName.put("Right Tray","rightTray");
		mapperTrayName.put("Left Tray","leftTray");
		mapperTrayName.put("Left Side Tray","leftSideTray");
		mapperTrayName.put("Inserter Upper Tray","inserterUpperTray");
		mapperTrayName.put("Inserter Lower Tray","inserterLowerTray");
		mapperTrayName.put("Escape Tray","escapeTray");
	}

	/**
	 * Most constants here have the same value as their own name, so the constant can stand
	 * directly as a field or property key.
	 */
	public static final String DeviceStatusChangesIn = "DeviceStatusChangesIn";
	public static final String groupID = "groupID";
	public static final String groupName = "groupName";
	public static final String dateAndTime = "dateAndTime";
	public static final String serialNumber = "serialNumber";
	public static final String ipAddress = "ipAddress";
	public static final String modelName = "modelName";
	public static final String deviceName = "deviceName";
	public static final String location = "location";
	/**
	 * These values contain spaces and capitals. Report type and Created date, together with Group
	 * below, are looked up in the WebUIConstants bundle by ReportMailProcessor.formatMessagGroup.
	 * The three report titles are what ReportEmailUtils.setReportType stores for type 1, type 2
	 * and any other number.
	 */
	public static final String reportType = "Report type";
	public static final String creationDate = "Created date";
	public static final String deviceInfo = "Device Report";
	public static final String usageInfo = "Usage Status Report";
	public static final String dateRangeUsageInfo = "Date Range Usage Status Report";
	public static final String alertStatus = "alertStatus";
	public static final String currentStatus = "currentStatus";
	public static final String tonerResidualInformation = "tonerResidualInformation";
	public static final String paperResidualInformation = "paperResidualInformation";
	public static final String errorCodes = "errorCodes";
	public static final String maintenanceCode = "maintenanceCode";
	public static final String none = "none";
	public static final String codeNotSupportMgs = "codeNotSupportMgs";
	public static final String toner = "toner";
	public static final String black = "black";
	public static final String group = "Group";
	public static final String wasteToner = "wasteToner";
	public static final String srdmStatusChangeNotification = "srdmStatusChangeNotification";
	public static final String basicInformation = "basicInformation";
	public static final String discoveryStatus = "discoveryStatus";
	public static final String trayAndSupply = "trayAndSupply";
	public static final String URL = "URL";
}
