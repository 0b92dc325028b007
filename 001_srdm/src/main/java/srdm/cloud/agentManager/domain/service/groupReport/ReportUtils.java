/*
 * Builds printer counter and usage reports for one device group from MongoDB collections: it runs
 * DBOperations aggregation pipelines and shapes the results as json-lib objects for viewing, for
 * download or mail, and for storage. Callers set groupId, and groupName when known, before
 * anything else, because nearly every query filters on it and several methods parse it as a long.
 * For weekly and monthly reports, the periodicInterval methods fill the instance boundary lists. A
 * generate method then walks those lists period by period through processDeviceCounterDataOutput
 * and getcounterdata, and checkShowTargetDeviceInfo prunes devices that are absent from every
 * period. Saved usage reports are written by the create methods and read back through the
 * make...Pipeline and process...OutResult methods. The instance keeps mutable state between calls:
 * the boundary lists, viewSampleResult and the time zone held by dateUtils.
 */
package srdm.cloud.agentManager.domain.service.groupReport;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.PatternSyntaxException;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import srdm.cloud.agentManager.server.util.CountUtil;
import srdm.cloud.agentManager.server.util.JsonUtil;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.util.IpauUtil;

public class ReportUtils {
	/**
	 * One date helper serves every method. Most methods set its time zone first, but the
	 * date-range generators leave it on Etc/GMT+0, so its zone after a call depends on which
	 * method ran last.
	 */
	private DateUtils dateUtils = new DateUtils();

	/**
	 * Month period boundaries: the list holds boundary labels in insertion order, and the map
	 * below gives each label's epoch milliseconds. Because the map is keyed by label, two
	 * boundaries that format to the same text share one map entry while the list keeps both.
	 */
	LinkedList<String> createdMonthTimestamp = new LinkedList<String>();
	LinkedHashMap<String, Long> createdMonthTimestampWithLong = new LinkedHashMap<String, Long>();
	/**
	 * Week period boundaries, kept the same way as the month pair above: labels in order in the
	 * list, label to epoch milliseconds in the map.
	 */
	LinkedList<String> createdWeekTimestamp = new LinkedList<String>();
	LinkedHashMap<String, Long> createdWeekTimestampWithLong = new LinkedHashMap<String, Long>();

	/**
	 * Maps a time zone ID to the UTC offset label that convertFileHeaderNameFormat appends to file
	 * header times; it is filled in the static block below.
	 */
	static HashMap<String, String> timeZoneValueMap;
	/**
	 * Maps a report column key to the dotted counter path inside a device document. Both
	 * device-report pipelines turn each entry into an $ifNull projection and then a $switch
	 * projection. It is a HashMap, so those projected fields come out in hash order, not in the
	 * order of the put calls.
	 */
	final static Map<String, String> reportCounterMap;
	static {
		reportCounterMap = new HashMap<String, String>();
		reportCounterMap.put("total_output",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.total.output.value");
		reportCounterMap.put("total_output_monochrome",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.total.output.COLORTYPE.monochrome.value");
		reportCounterMap.put("total_output_color",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.total.output.COLORTYPE.color.value");
		reportCounterMap.put("output_copies",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.output.JOBTYPE.copies.value");
		reportCounterMap.put("output_copies_monochrome",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.output.JOBTYPE.copies.COLORTYPE.monochrome.value");
		reportCounterMap.put("output_copies_color",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.output.JOBTYPE.copies.COLORTYPE.color.value");
		reportCounterMap.put("output_prints",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.output.JOBTYPE.prints.value");
		reportCounterMap.put("output_prints_monochrome",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.output.JOBTYPE.prints.COLORTYPE.monochrome.value");
		reportCounterMap.put("output_prints_color",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.output.JOBTYPE.prints.COLORTYPE.color.value");
		reportCounterMap.put("output_fax",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.output.JOBTYPE.fax.value");
		reportCounterMap.put("output_fax_monochrome",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.output.JOBTYPE.fax.COLORTYPE.monochrome.value");
		reportCounterMap.put("output_internetFax",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.output.JOBTYPE.internetFax.value");
		reportCounterMap.put("output_internetFax_monochrome",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.output.JOBTYPE.internetFax.COLORTYPE.monochrome.value");
		reportCounterMap.put("output_others",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.output.JOBTYPE.others.value");
		reportCounterMap.put("output_others_monochrome",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.output.JOBTYPE.others.COLORTYPE.monochrome.value");
		reportCounterMap.put("output_others_color",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.output.JOBTYPE.others.COLORTYPE.color.value");
		reportCounterMap.put("output_filingData",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.output.JOBTYPE.filingData.value");
		reportCounterMap.put("output_filingData_monochrome",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.output.JOBTYPE.filingData.COLORTYPE.monochrome.value");
		reportCounterMap.put("output_filingData_color",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.output.JOBTYPE.filingData.COLORTYPE.color.value");
		reportCounterMap.put("total_send",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.total.send.value");
		reportCounterMap.put("total_send_monochrome",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.total.send.COLORTYPE.monochrome.value");
		reportCounterMap.put("total_send_color",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.total.send.COLORTYPE.color.value");
		reportCounterMap.put("send_faxSend",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.send.JOBTYPE.faxSend.value");
		reportCounterMap.put("send_faxSend_monochrome",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.send.JOBTYPE.faxSend.COLORTYPE.monochrome.value");
		reportCounterMap.put("send_internetFaxSend",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.send.JOBTYPE.internetFaxSend.value");
		reportCounterMap.put("send_internetFaxSend_monochrome",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.send.JOBTYPE.internetFaxSend.COLORTYPE.monochrome.value");
		reportCounterMap.put("send_scanToEmail",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.send.JOBTYPE.scanToEmail.value");
		reportCounterMap.put("send_scanToEmail_monochrome",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.send.JOBTYPE.scanToEmail.COLORTYPE.monochrome.value");
		reportCounterMap.put("send_scanToEmail_color",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.send.JOBTYPE.scanToEmail.COLORTYPE.color.value");
		reportCounterMap.put("send_scanToHDD",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.send.JOBTYPE.scanToHDD.value");
		reportCounterMap.put("send_scanToHDD_monochrome",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.send.JOBTYPE.scanToHDD.COLORTYPE.monochrome.value");
		reportCounterMap.put("send_scanToHDD_color",
				"device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail.send.JOBTYPE.scanToHDD.COLORTYPE.color.value");

		timeZoneValueMap = new HashMap<String, String>();
		// The Etc/GMT IDs follow the POSIX sign convention: Etc/GMT+12 is twelve hours behind UTC
		// and Etc/GMT-14 is fourteen hours ahead. That is why the sign in each label is the
		// reverse of the sign in its ID.
		timeZoneValueMap.put("Etc/GMT+12", "UTC-12:00");
		timeZoneValueMap.put("Etc/GMT+11", "UTC-11:00");
		timeZoneValueMap.put("Etc/GMT+10", "UTC-10:00");
		timeZoneValueMap.put("Pacific/Marquesas", "UTC-09:30");
		timeZoneValueMap.put("Etc/GMT+9", "UTC-09:00");
		timeZoneValueMap.put("Etc/GMT+8", "UTC-08:00");
		timeZoneValueMap.put("Etc/GMT+7", "UTC-07:00");
		timeZoneValueMap.put("Etc/GMT+6", "UTC-06:00");
		timeZoneValueMap.put("Etc/GMT+5", "UTC-05:00");
		timeZoneValueMap.put("America/Caracas", "UTC-04:30");
		timeZoneValueMap.put("Etc/GMT+4", "UTC-04:00");
		timeZoneValueMap.put("Etc/GMT+3", "UTC-03:00");
		timeZoneValueMap.put("Etc/GMT+2", "UTC-02:00");
		timeZoneValueMap.put("Etc/GMT+1", "UTC-01:00");
		timeZoneValueMap.put("Etc/GMT+0", "UTC+00:00");
		timeZoneValueMap.put("Etc/GMT-1", "UTC+01:00");
		timeZoneValueMap.put("Etc/GMT-2", "UTC+02:00");
		timeZoneValueMap.put("Etc/GMT-3", "UTC+03:00");
		timeZoneValueMap.put("Etc/GMT-4", "UTC+04:00");
		timeZoneValueMap.put("Asia/Kabul", "UTC+04:30");
		timeZoneValueMap.put("Etc/GMT-5", "UTC+05:00");
		timeZoneValueMap.put("IST", "UTC+05:30");
		timeZoneValueMap.put("Etc/GMT-6", "UTC+06:00");
		timeZoneValueMap.put("Asia/Rangoon", "UTC+06:30");
		timeZoneValueMap.put("Etc/GMT-7", "UTC+07:00");
		timeZoneValueMap.put("Etc/GMT-8", "UTC+08:00");
		timeZoneValueMap.put("Etc/GMT-9", "UTC+09:00");
		timeZoneValueMap.put("ACT", "UTC+09:30");
		timeZoneValueMap.put("Etc/GMT-10", "UTC+10:00");
		timeZoneValueMap.put("Etc/GMT-11", "UTC+11:00");
		timeZoneValueMap.put("Pacific/Norfolk", "UTC+11:30");
		timeZoneValueMap.put("Etc/GMT-12", "UTC+12:00");
		timeZoneValueMap.put("Etc/GMT-13", "UTC+13:00");
		timeZoneValueMap.put("Etc/GMT-14", "UTC+14:00");
	}

	public final static String baseCounterPath = "device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE";
	/**
	 * Marker for a counter that is negative in the device report, and for a period or device
	 * without counter data in usage reports.
	 */
	public final static String HASHNA="#N/A";
	/**
	 * Marker for a counter absent from the device document; it also replaces a machine ID that
	 * checkMachineId rejects.
	 */
	public final static String DOTTEDLINE="--";
	/**
	 * Sentinel that $ifNull substitutes for a missing counter; the $switch projection turns it
	 * into "--" before output.
	 */
	public final static int DEFAULT_COUNT=-999999;
	/**
	 * Text that a model name must contain, with the same case, for its machine ID to be shown.
	 */
	public final static String MAKERAsSHARP="SHARP";
	/**
	 * Zone in which the date-range generators build and format period keys before re-parsing them
	 * in the report's own zone.
	 */
	public final static String TIMEZONE_ID_GMT0 = "Etc/GMT+0";

	/**
	 * Target group, set through setGroupName and setGroupId. groupId is matched as a string in
	 * queries but is also passed to Long.valueOf and Long.parseLong, so a non-numeric ID throws
	 * NumberFormatException in those paths.
	 */
	String groupName;
	String groupId;

	/**
	 * Sort directions used by makeUsageReportPipeline; NOSORT (0) leaves the $sort stage out.
	 */
	public final static int ASCENDING = 1;
	public final static int NOSORT = 0;
	public final static int DESCENDING = -1;

	/**
	 * Operation types. With VIEWREPORT each period result is wrapped as {"report": ...} and the
	 * group name is looked up. Any other value adds the period objects bare, and the readers
	 * further down check for the "report" key so they accept both shapes.
	 */
	public final static String VIEWREPORT = "ViewReport";
	public final static String DOWNLOAD_SEND_MAIL_REPORT = "DownloadSendMail";
	public final static String SAVE_REPORT = "SaveReportToDB";

	public Logger log = Logger.getLogger(this.getClass());
	/**
	 * Result object returned by the view methods. It is never reset, so a later call on the same
	 * instance overwrites groupName and reportList but leaves other keys from earlier calls in
	 * place, such as deviceList.
	 */
	JSONObject viewSampleResult = new JSONObject();


	/**
	 * Fills the month boundary lists from dateUtils and returns the date the periods are counted
	 * back from. reportTimeStamp is the report's creation time; the latest-report path passes
	 * null.
	 */
	Date periodicIntervalforMonthlyUsageInfo(int closeDate,int period,String timeZoneId,String dayTimeFormat,Long reportTimeStamp)
	{
		// Cleared so that a repeated call on the same instance does not mix two reports'
		// boundaries before the fields are reassigned below.
		createdMonthTimestamp.clear();
		createdMonthTimestampWithLong.clear();
		dateUtils.setTimeZoneID(timeZoneId);
		int previousmonth=1;
		Date endDateObj;
		Date todaysDateObj = dateUtils.getCurrentDate(reportTimeStamp);
		// Period 0 is the running period: the boundaries are built from today's date itself, and
		// today is returned.
		if(period==0)
		{
			dateUtils.addDaystoBeginningDay(todaysDateObj, closeDate, period, dayTimeFormat);
			// The fields are reassigned to whatever the dateUtils getters return, so later reads
			// see the lists dateUtils built, not the ones cleared above.
			createdMonthTimestamp = dateUtils.getcreatedMonthTimestamp();
			createdMonthTimestampWithLong = dateUtils.gettempcreatedMonthTimestampWithLong();
			return todaysDateObj;
		}
		int tdate = dateUtils.getDay(todaysDateObj);
		int tmonth;
		// Picks the month of the most recent closing date. Example with closeDate 15: on the 20th
		// the 15th of this month has passed, so the end falls in this month. On the 10th, or on
		// the 15th itself because the comparison is strict, the end is the 15th of the previous
		// month.
		if(tdate > closeDate)
		{
			tmonth =dateUtils.getMonth(todaysDateObj);
		}
		else
		{
			tmonth = dateUtils.getMonth(todaysDateObj)-previousmonth;
		}
		int tyear = dateUtils.getYear(todaysDateObj);
		// End date built from year, month and closeDate; the month value from the subtraction
		// above is passed to newDate unchanged.
		endDateObj = dateUtils.newDate(tyear,tmonth,closeDate);
		// Builds the boundary lists by counting period months back from that end date.
		dateUtils.addDaystoBeginningDay(endDateObj, closeDate, period, dayTimeFormat);
		createdMonthTimestamp = dateUtils.getcreatedMonthTimestamp();
		createdMonthTimestampWithLong = dateUtils.gettempcreatedMonthTimestampWithLong();
		return endDateObj;
	}

	/**
	 * Computes the start of the first weekly period, records it as the only entry in the week
	 * lists and returns it; the calling generator appends the later boundaries. timestamp is the
	 * report creation time, or null for the latest report.
	 */
	Date periodicIntervalforWeeklyUsageInfo(int closeDay,int period,String timeZoneId,String dayTimeFormat,Long timestamp) 
	{
		createdWeekTimestamp.clear();
		createdWeekTimestampWithLong.clear();
		dateUtils.setTimeZoneID(timeZoneId);
		Date tempTimeDateObj;
		DateFormat df = new SimpleDateFormat(dayTimeFormat); 
		Date startTimeDateObj;
		// Period 0 is the running week, which starts on the most recent closeDay date that is not
		// in the future.
		if(period==0)
		{
			Date endDateObj=dateUtils.getCurrentDate(timestamp);
			startTimeDateObj = dateUtils.getPeriodDateOfTheWeek(closeDay, timestamp);
			// getPeriodDateOfTheWeek may return a date later in the current week; stepping back 7
			// days moves the start to on or before now.
			if( startTimeDateObj.getTime() > endDateObj.getTime())
				startTimeDateObj=dateUtils.addDays(-7, startTimeDateObj);
		}
		else
		{
			// For complete weeks, the end is the last closeDay date already reached; the end steps
			// back a week when today's weekday is on or before closeDay.
			Date endDateObj= dateUtils.getPeriodDateOfTheWeek(closeDay, timestamp);
			int tday =dateUtils.getDayOfTheWeek(timestamp);
			if(tday<=closeDay)
			{
				endDateObj=dateUtils.addDays(-7, endDateObj);
			}
			// The start lies period weeks before the end. Example: period 4 gives -28 days, and
			// the generator then adds four 7-day steps that land back on the end date.
			int mininterval=period*(-7);
			startTimeDateObj=dateUtils.addDaystoBeginningtime(mininterval,endDateObj);
		}
		// The formatter uses the report zone so the label matches how the boundary is shown in the
		// report.
		df.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		String startTimeString = df.format(startTimeDateObj);
		long startTime= startTimeDateObj.getTime();
		createdWeekTimestamp.add(startTimeString);
		createdWeekTimestampWithLong.put(startTimeString, startTime);
		tempTimeDateObj=startTimeDateObj;
		return tempTimeDateObj;
	}

	/**
	 * View form of the latest date-range report. Any exception is logged, and the shared
	 * viewSampleResult is still returned with whatever it held before.
	 */
	JSONObject getLatestUsageInfoforDateRangeObject(String startDate, String endDate, String timeZoneId, String dayTimeFormat)
	{

		JSONArray arrayViewResult= new JSONArray();
		try
		{
			dateUtils.setTimeZoneID(timeZoneId);
			// The generator appends one wrapped period to arrayViewResult and, in view mode,
			// refreshes the groupName field through getGroupName.
			generateLatestDateRangeReport(startDate, endDate, timeZoneId, dayTimeFormat, arrayViewResult, VIEWREPORT);
			viewSampleResult.put("groupName", groupName);
			viewSampleResult.put("reportList", arrayViewResult);
		}catch (Exception e) {
			logError("[ReportUtils] getLatestUsageInfoforDateRangeObject()", e);
		}
		return viewSampleResult;
	}

	/**
	 * View form of the latest monthly report. sortkey must be non-null: a null value throws inside
	 * the try after the report is built, the exception is logged, and reportList is not refreshed.
	 */
	JSONObject getLatestUsageInfoforMonthlyObject(int closeDate,int period,String timeZoneId,String dayTimeFormat,String sortkey)
	{
		JSONArray arrayaViewResult= new JSONArray();
		try {
			dateUtils.setTimeZoneID(timeZoneId);
			generateLatestMonthlyReport(closeDate, period, timeZoneId, dayTimeFormat, arrayaViewResult, VIEWREPORT);

			// Only "descending" reverses the generator's order; any other value keeps it.
			if(sortkey.equals("descending") )
			{
				arrayaViewResult=reverseJSONArray(arrayaViewResult);
			}

			viewSampleResult.put("groupName", groupName);
			viewSampleResult.put("reportList", arrayaViewResult);

		}catch (Exception e) {
			logError("[ReportUtils] getLatestUsageInfoforMonthlyObject()", e);
		}
		return viewSampleResult;
	}

	/**
	 * View form of the latest weekly report, with the same sortkey handling as the monthly
	 * variant.
	 */
	JSONObject getLatestUsageInfoforWeeklyObject(int closeDay,int period,String timeZoneId,String dayTimeFormat,String sortkey)
	{
		JSONArray arrayaViewResult= new JSONArray();
		try {
			dateUtils.setTimeZoneID(timeZoneId);
			generateLatestWeeklyReport(closeDay, period, timeZoneId, dayTimeFormat, arrayaViewResult, VIEWREPORT);
			if(sortkey.equals("descending") )
			{
				arrayaViewResult=reverseJSONArray(arrayaViewResult);

			}	
			viewSampleResult.put("groupName", groupName);
			viewSampleResult.put("reportList", arrayaViewResult);					

		}catch (Exception e) {
			logError("[ReportUtils] getLatestUsageInfoforWeeklyObject()", e);
		}
		return viewSampleResult;
	}

	/**
	 * Lists every managed device of the group from iPAUBaseCollection as one flat row per device
	 * with its counters, for the device report download. Returns an empty array when nothing
	 * matches or the query fails with MongoDBQueryException; other runtime exceptions are not
	 * caught here.
	 */
	public JSONArray getDownloadLatestDeviceInfofromBaseCollection( String timezoneId,String dateTimeFormat,DBDocument sortCondition) 
	{
		JSONArray arrayaViewResult= new JSONArray();
		try {	

			DBOperations req = new DBOperationsImpl();
			List<DBDocument> pipelineObj = new ArrayList<DBDocument>();
			DBDocument inProjection = new DBDocument();
			DBDocument nullCheckProjfield = new DBDocument();
			// The first projection flattens the device document to top-level fields. The forEach
			// below adds one $ifNull field per counter, so a missing counter becomes DEFAULT_COUNT
			// instead of dropping out of the row.
			nullCheckProjfield.append("_id", 0).append("deviceId", "$device.generalInfo.deviceId")
			.append("ipAddress", "$device.generalInfo.ipAddress")
			.append("modelName", "$device.y.devicesmsPropertyList.statusInfo.deviceLog.modelName")
			.append("serialNumber", "$device.y.devicesmsPropertyList.statusInfo.deviceLog.serialNumber")
			.append("macAddress", "$device.generalInfo.macAddress")
			.append("location", "$device.y.devicesmsPropertyList.statusInfo.deviceLog.location")
			.append("createTimestamp", "$device.generalInfo.createTimestamp")
			.append("machineId", "$device.y.devicesmsPropertyList.smsProperty.device.basicInfo.machineId")
			.append("lastCounterUpdate","$device.generalInfo.lastCounterUpdate");
			reportCounterMap.forEach((key,value) -> addNullcheckProjection(key,value,nullCheckProjfield));	
			inProjection.append("$project",nullCheckProjfield);	

			// The second projection reads the flattened fields; for each counter key, a $switch
			// replaces the sentinel or a negative value with a marker string.
			DBDocument devRepProjFields = new DBDocument("_id", 0).append("ipAddress", "$ipAddress").append("modelName", "$modelName")
					.append("serialNumber", "$serialNumber").append("macAddress", "$macAddress").append("location", "$location")
					.append("createTimestamp", "$createTimestamp").append("machineId", "$machineId").append("lastCounterUpdate","$lastCounterUpdate");
			reportCounterMap.forEach((key,value) -> constructCounterProjectionFields(key,devRepProjFields));	

			DBDocument searchFields = new DBDocument();
			DBDocument projectCondition = new DBDocument();
			// $elemMatch requires all three conditions on the same group entry. A device that is
			// in the group but not managed there, or managed only in another group, is left out.
			DBDocument searchElemMatchObject = new DBDocument("group.groupId", this.groupId)
																	 	 .append("group.deviceAttribute", "managed")
																     	 .append("group.groupAttribute", "managed");
			searchFields.append("device.groupTreeList.e.groupTree.groupList.e", new DBDocument("$elemMatch", searchElemMatchObject));

			DBDocument matchCondition = new DBDocument();
			matchCondition.append("$match", searchFields);
			projectCondition.append("$project", devRepProjFields);

			DBDocument sortField = new DBDocument(); 
			sortField.append("$sort", sortCondition);		

			// Stage order: $sort runs first on raw document paths, so sortCondition must name
			// stored fields, not projected names. $match follows, then the two projections.
			pipelineObj.add(sortField);
			pipelineObj.add(matchCondition);
			pipelineObj.add(inProjection);
			pipelineObj.add(projectCondition);

			log.debug("Counter_pipelineObj:  " + pipelineObj);

			List<DBDocument> result = req.readDatawithAggregate("iPAUBaseCollection", pipelineObj);
			log.info("[ReportUtils] GetDeviceListfromBaseCollection data : " + result);

			if(result.size() > 0) {

				// Called only to set the groupName field as a side effect; groupId must be numeric
				// for Long.valueOf.
				getGroupName(Long.valueOf(groupId));

				arrayaViewResult = processDevReportoutResult(result, timezoneId, dateTimeFormat);

			}

		}catch (MongoDBQueryException e1) {
			logError("[ReportUtils] getDownloadLatestDeviceInfofromBaseCollection data", e1);

		}

		return arrayaViewResult;
	}

	/**
	 * Turns each aggregated device row into a JSON output row. Timestamps become strings only when
	 * both timezoneId and dateTimeFormat are non-empty; otherwise the raw epoch values stay. An
	 * exception ends the loop, and the rows converted so far are returned.
	 */
	public JSONArray  processDevReportoutResult(List<DBDocument> deviceResultList,  String timezoneId, String dateTimeFormat)
	{
		JSONArray arrayaViewResult= new JSONArray();
		try 
		{
			for(int i=0;i<deviceResultList.size();i++)
			{
				DBDocument deviceresult=deviceResultList.get(i);
				JSONObject resultObj = JSONObject.fromObject(deviceresult);
				// Both values are read as longs before formatting. createTimestamp is copied out
				// under the name discoveryTime, and the createTimestamp key itself stays in the
				// row.
				long lastCounterUpdate = JsonUtil.getLongValue(resultObj,"lastCounterUpdate");
				long discoveryTime =  JsonUtil.getLongValue(resultObj,"createTimestamp");

				if(!(StringUtils.isEmpty(timezoneId)) && !(StringUtils.isEmpty (dateTimeFormat))) {

					String discTime=convertFromDefault(timezoneId,discoveryTime,dateTimeFormat);
					String counterUpdTime=convertFromDefault(timezoneId,lastCounterUpdate,dateTimeFormat);
					resultObj.put("discoveryTime", discTime);
					resultObj.put("lastCounterUpdate", counterUpdTime);

				}else {

					resultObj.put("lastCounterUpdate", lastCounterUpdate);
					resultObj.put("discoveryTime", discoveryTime); 
				}

				String macAddress=JsonUtil.getStringValue(resultObj,"macAddress");
				if(!(StringUtils.isEmpty(macAddress)))
				{
					// Locale.ENGLISH keeps lowercasing independent of the server's default locale.
					macAddress = macAddress.toLowerCase(Locale.ENGLISH) ;
				}
				resultObj.put("macAddress",macAddress);			

				String modelName = JsonUtil.getStringValue(resultObj,"modelName");
				// maker is the first space-separated token of the model name, so "ABC MX-100"
				// gives "ABC". A null modelName throws here and ends the loop through the catch
				// below.
				String[] modelSplit = modelName.split(" ") ;
				resultObj.put("maker", modelSplit[0]);	

				String machineID = JsonUtil.getStringValue(resultObj,"machineId");
				// The ID is replaced by "--" unless it is non-empty and the model name contains
				// MAKERAsSHARP.
				machineID= checkMachineId(machineID,modelName);
				resultObj.put("machineId", machineID);			

				arrayaViewResult.add(resultObj);

			}
		}
		catch (Exception e) {
			logError("Exception in processDevReportoutResult()", e);
		}
		return arrayaViewResult;
	}


	/**
	 * Same two-stage counter projection as the base-collection download, but over
	 * iPAUDeviceReportCollection, with fields taken from deviceLog and a match condition supplied
	 * by the caller. Query errors are not caught here and reach the caller.
	 */
	public List<DBDocument> getDeviceReportFromDB(DBDocument statusCondition,DBDocument sortCondition) 
	{
		DBOperations req = new DBOperationsImpl();
		List<DBDocument> pipelineObj = new ArrayList<DBDocument>();
		DBDocument inProjection = new DBDocument();
		DBDocument nullCheckProjfield = new DBDocument();
		nullCheckProjfield.append("_id", 0).append("ipAddress", "$device.y.devicesmsPropertyList.deviceLog.ipAddress")
		.append("modelName", "$device.y.devicesmsPropertyList.deviceLog.modelName")
		.append("serialNumber", "$device.y.devicesmsPropertyList.deviceLog.serialNumber")
		.append("macAddress", "$device.y.devicesmsPropertyList.deviceLog.macAddress")
		.append("location", "$device.y.devicesmsPropertyList.deviceLog.location")
		.append("createTimestamp", "$device.y.devicesmsPropertyList.deviceLog.createTimestamp")
		.append("lastCounterUpdate","$device.y.devicesmsPropertyList.deviceLog.lastCounterUpdate")
		.append("machineId", "$device.y.devicesmsPropertyList.deviceLog.machineId");
		reportCounterMap.forEach((key,value) -> addNullcheckProjection(key,value,nullCheckProjfield));	
		inProjection.append("$project",nullCheckProjfield);	

		DBDocument devRepProjFields = new DBDocument("_id", 0).append("ipAddress", "$ipAddress").append("modelName", "$modelName")
				.append("serialNumber", "$serialNumber").append("macAddress", "$macAddress").append("location", "$location")
				.append("createTimestamp", "$createTimestamp").append("machineId", "$machineId").append("lastCounterUpdate","$lastCounterUpdate");
		reportCounterMap.forEach((key,value) -> constructCounterProjectionFields(key,devRepProjFields));	


		DBDocument projectCondition = new DBDocument();
		DBDocument matchCondition = new DBDocument();

		matchCondition.append("$match", statusCondition);
		projectCondition.append("$project", devRepProjFields);


		DBDocument sortcondObj = new DBDocument();
		sortcondObj.append("$sort", sortCondition);	


		// $sort comes before $match, so sortCondition refers to raw stored paths.
		pipelineObj.add(sortcondObj);
		pipelineObj.add(matchCondition);
		pipelineObj.add(inProjection);
		pipelineObj.add(projectCondition);

		log.debug("Counter_pipelineObj:  " + pipelineObj);

		List<DBDocument> result = req.readDatawithAggregate("iPAUDeviceReportCollection", pipelineObj);

		return result;
	}

	/**
	 * Adds key -> {$ifNull: ["$<path>", DEFAULT_COUNT]} to the projection. Example for
	 * total_output: a document without that counter yields -999999, and one holding 5200 yields
	 * 5200.
	 */
	private void addNullcheckProjection(String key,String value,DBDocument nullCheckProfiled)
	{	
		DBDocument nullCheckcondi = new DBDocument();
		nullCheckcondi.put("$ifNull", Arrays.asList("$"+value,DEFAULT_COUNT));
		nullCheckProfiled.append(key, nullCheckcondi);			
	}

	/**
	 * Adds key -> $switch, which maps the flattened counter to its output cell. The sentinel
	 * branch must stay ahead of the $lt branch, because -999999 is also below zero and would
	 * otherwise show as "#N/A". Worked values: -999999 gives "--", -1 gives "#N/A", and 5200 gives
	 * 5200.
	 */
	private void constructCounterProjectionFields(String counterkey,DBDocument devRepProjFields) 
	{
		DBDocument eqCheck = new DBDocument("$eq", Arrays.asList("$" + counterkey, DEFAULT_COUNT));
		DBDocument nodeExistCase = new DBDocument();
		nodeExistCase.append("case", eqCheck);
		nodeExistCase.append("then", DOTTEDLINE);

		DBDocument ltCheck = new DBDocument("$lt", Arrays.asList("$" + counterkey, 0));
		DBDocument nodeltCase = new DBDocument();
		nodeltCase.append("case", ltCheck);
		nodeltCase.append("then", HASHNA);

		DBDocument gteCheck = new DBDocument("$gte", Arrays.asList("$" + counterkey, 0));
		DBDocument nodegteCase = new DBDocument();
		nodegteCase.append("case", gteCheck);
		nodegteCase.append("then", "$" + counterkey);

		// $switch takes the first branch whose case is true; "default" covers values that no
		// branch matches.
		DBDocument branchesObj = new DBDocument("branches", Arrays.asList(nodeExistCase, nodeltCase, nodegteCase));
		branchesObj.append("default", DOTTEDLINE);

		DBDocument switchObj = new DBDocument();
		switchObj.append("$switch", branchesObj);

		devRepProjFields.append(counterkey, switchObj);
	}

	/**
	 * Download form of the latest monthly report, with period objects added bare. After an
	 * exception, the array still holds any periods added before it.
	 */
	public JSONArray getDownloadLatestUsageInfoforMonthlyObject(int closeDate,int period,String timeZoneId,String dayTimeFormat) 
	{
		JSONArray arrayaViewResult= new JSONArray();
		try 
		{
			generateLatestMonthlyReport(closeDate, period, timeZoneId, dayTimeFormat, arrayaViewResult, DOWNLOAD_SEND_MAIL_REPORT);		

		}catch (Exception e) {
			logError("[ReportUtils] getDownloadLatestUsageInfoforMonthlyObject data", e); 

		}

		return arrayaViewResult;
	}

	/**
	 * Download form of the latest weekly report, with the same failure behaviour as the monthly
	 * variant.
	 */
	public JSONArray getDownloadLatestUsageInfoforWeeklyObject(int closeDay,int period,String timeZoneId,String dayTimeFormat)
	{
		JSONArray arrayaViewResult= new JSONArray();
		try 
		{
			generateLatestWeeklyReport(closeDay, period, timeZoneId, dayTimeFormat, arrayaViewResult, DOWNLOAD_SEND_MAIL_REPORT);

		}catch (Exception e) {
			logError("[ReportUtils] getDownloadLatestUsageInfoforWeeklyObject data", e); 

		}

		return arrayaViewResult;

	}

	/**
	 * Download form of the latest date-range report; its single period object is added bare.
	 */
	public JSONArray getDownloadLatestUsageInfoforDateRangeObject(String startDate, String endDate, String timeZoneId, String dayTimeFormat)
	{
		JSONArray arrayaViewResult= new JSONArray();
		try 
		{

			generateLatestDateRangeReport(startDate, endDate, timeZoneId, dayTimeFormat, arrayaViewResult, DOWNLOAD_SEND_MAIL_REPORT);

		}catch (Exception e) {
			logError("[ReportUtils] getDownloadLatestUsageInfoforDateRangeObject data", e); 

		}

		return arrayaViewResult;

	}

	/**
	 * View form of a weekly report anchored at reportCreatedTime instead of now. operationType is
	 * passed through, so a non-view type still lands under reportList, but unwrapped. A null
	 * sortkey is tolerated here.
	 */
	JSONObject getIndividualReportInfoforWeeklyObject(int period,String timeZoneId,String dayTimeFormat,long reportCreatedTime,String sortkey,int closeDay,String operationType)
	{
		JSONArray arrayaViewResult= new JSONArray();;
		try
		{
			generateWeeklyReport(period, timeZoneId, dayTimeFormat, reportCreatedTime, arrayaViewResult, closeDay, operationType);

			if(sortkey != null && sortkey.equals("descending") )
			{
				arrayaViewResult=reverseJSONArray(arrayaViewResult);

			}	
			viewSampleResult.put("groupName", groupName);
			viewSampleResult.put("reportList", arrayaViewResult);			

		}
		catch(Exception e)
		{
			logError("[ReportUtils] getIndividualReportInfoforWeeklyObject data", e); 

		}
		return viewSampleResult;
	}	

	/**
	 * View form of a monthly report anchored at reportCreatedTime, with the same sorting and
	 * wrapping as the weekly variant.
	 */
	JSONObject getIndividualReportInfoforMonthlyObject(int period,String timeZoneId,String dayTimeFormat,long reportCreatedTime,String sortkey,int closeDate,String operationType)
	{
		JSONArray arrayaViewResult= new JSONArray();
		try
		{       
			generateMonthlyReport(period, timeZoneId, dayTimeFormat, reportCreatedTime, arrayaViewResult, closeDate, operationType);

			if(sortkey != null && sortkey.equals("descending") )
			{
				arrayaViewResult=reverseJSONArray(arrayaViewResult);
			}
			viewSampleResult.put("groupName", groupName);
			viewSampleResult.put("reportList", arrayaViewResult);


		}
		catch(Exception e)
		{
			logError("[ReportUtils] getIndividualReportInfoforMonthlyObject data", e); 
		}
		return viewSampleResult;
	}

	/**
	 * View form of a date-range report anchored at reportCreatedTime; it holds a single period, so
	 * no sort is applied.
	 */
	JSONObject getIndividualReportInfoforDateRangeObject(String startDate, String endDate, String timeZoneId, String dayTimeFormat, long reportCreatedTime, String operationType)
	{
		JSONArray arrayViewResult= new JSONArray();
		try
		{       
			generateDateRangeReport(startDate, endDate, timeZoneId, dayTimeFormat, reportCreatedTime, arrayViewResult, operationType);
			viewSampleResult.put("groupName", groupName);
			viewSampleResult.put("reportList", arrayViewResult);


		}
		catch(Exception e)
		{
			logError("[ReportUtils] getIndividualReportInfoforDateRangeObject data", e); 
		}
		return viewSampleResult;
	}

	/**
	 * Download form of the anchored weekly report: flat period objects. Exceptions are logged, and
	 * the partly filled array is returned.
	 */
	public JSONArray getDownloadIndividualReportInfoforWeeklyObject(int period,String timeZoneId,String dayTimeFormat,long reportCreatedTime,int closeDay)
	{
		JSONArray arrayaViewResult= new JSONArray();
		try
		{
			generateWeeklyReport(period, timeZoneId, dayTimeFormat, reportCreatedTime, arrayaViewResult, closeDay, DOWNLOAD_SEND_MAIL_REPORT);
		}catch (Exception e) {
			logError("[ReportUtils] getDownloadIndividualReportInfoforWeeklyObject()", e); 
		}
		return arrayaViewResult;
	}

	/**
	 * Download form of the anchored monthly report, with the same failure behaviour as the weekly
	 * variant.
	 */
	public JSONArray getDownloadIndividualReportInfoforMonthlyObject(int period,String timeZoneId,String dayTimeFormat,long reportCreatedTime, int closeDate)
	{
		JSONArray arrayaViewResult= new JSONArray();
		try
		{ 
			generateMonthlyReport(period, timeZoneId, dayTimeFormat, reportCreatedTime, arrayaViewResult, closeDate, DOWNLOAD_SEND_MAIL_REPORT);

		}catch (Exception e) {
			logError("[ReportUtils] getDownloadIndividualReportInfoforMonthlyObject data", e); 
		}

		return arrayaViewResult;
	}

	/**
	 * Download form of the anchored date-range report, holding one bare period object.
	 */
	public JSONArray getDownloadIndividualReportInfoforDateRangeObject(String startDate, String endDate, String timeZoneId, String dayTimeFormat, long reportCreatedTime)
	{
		JSONArray arrayaViewResult= new JSONArray();
		try
		{ 
			generateDateRangeReport(startDate, endDate, timeZoneId, dayTimeFormat, reportCreatedTime, arrayaViewResult, DOWNLOAD_SEND_MAIL_REPORT);

		}catch (Exception e) {
			logError("[ReportUtils] getDownloadIndividualReportInfoforDateRangeObject data", e); 
		}

		return arrayaViewResult;
	}

	/**
	 * One run of consecutive counter history records for a device that share the same group
	 * membership; bTargetGroup says whether that membership includes groupId. timestamp and
	 * ipAddress come from the last record merged into the run, or from its only record when
	 * nothing was merged.
	 */
	private static class TimestampData {
	      boolean bTargetGroup;
	      long timestamp;
	      String ipAddress;
	   }

	/**
	 * Computes usage in [cstartTime, cendTime) for each device and for the whole group. For each
	 * device it gets membership runs from getTimestampForInterval. For every run inside the target
	 * group, it asks counterHistory for the counter difference between the previous run's record
	 * and this run's record. Returns {reportData: totals and deviceList, prevStartTime,
	 * prevEndTime}, where hasData inside reportData is the string "true" or "false".
	 */
	JSONObject getcounterdata(long cstartTime,long cendTime, List<DBDocument> deviceInfos,long tempprevEndTime) throws IPauDBErrorException
	{
		JSONObject counterData =new JSONObject();
		JSONObject counterObject= new JSONObject();
		JSONObject counterDataNodeObject= new JSONObject();
		long prevStartTime=0;
		// Stays at tempprevEndTime unless some run yields data; it then becomes the timestamp of
		// the last such run.
		long prevEnd=tempprevEndTime;

		// Sorts oldest first, so $first and $last in the next stage pick the earlier and the later
		// reading.
		DBDocument sortCondition=new DBDocument();
		DBDocument sortField=new DBDocument();
		sortField.append("device.timestamp", 1);	
		sortCondition.append("$sort",sortField);	
		
		DBDocument groupCondition=new DBDocument();
		
		
		// Stage 1 groups the matched readings by model and serial number and keeps the first and
		// last value of each counter.
		DBDocument grpCondition = new DBDocument();
		DBDocument idFields=new DBDocument();
		idFields.append("modelName", "$device.generalInfo.modelName");
		idFields.append("serialNumber", "$device.gengeralInfo.serialNumber");
		grpCondition.append("_id",idFields);
		
		DBDocument startstamp=new DBDocument();
		startstamp.append("$first","$device.timestamp");
		grpCondition.append("startstamp",startstamp);
		
		DBDocument endstamp=new DBDocument();
		endstamp.append("$last","$device.timestamp");
		grpCondition.append("endstamp",endstamp);
		
		DBDocument foutput=new DBDocument();
		foutput.append("$first", "$device.smsProperty.device.counter.TYPE.total.output.value");
		grpCondition.append("firstoutput",foutput);
		
		DBDocument loutput=new DBDocument();
		loutput.append("$last", "$device.smsProperty.device.counter.TYPE.total.output.value");
		grpCondition.append("lastoutput",loutput);

		DBDocument fcolor=new DBDocument();
		fcolor.append("$first","$device.smsProperty.device.counter.TYPE.total.output.COLORTYPE.color.value");
		grpCondition.append("firstcolor",fcolor);
		
		DBDocument lcolor=new DBDocument();
		lcolor.append("$last", "$device.smsProperty.device.counter.TYPE.total.output.COLORTYPE.color.value");
		grpCondition.append("lastcolor",lcolor);
		
		DBDocument fmonochrome=new DBDocument();
		fmonochrome.append("$first", "$device.smsProperty.device.counter.TYPE.total.output.COLORTYPE.monochrome.value");
		grpCondition.append("firstmonochrome",fmonochrome);
		
		DBDocument lmonochrome=new DBDocument();
		lmonochrome.append("$last", "$device.smsProperty.device.counter.TYPE.total.output.COLORTYPE.monochrome.value");
		grpCondition.append("lastmonochrome",lmonochrome);

		DBDocument fCopy=new DBDocument();
		fCopy.append("$first", "$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.copies.value");
		grpCondition.append("firstcopy",fCopy);

		DBDocument lCopy=new DBDocument();
		lCopy.append("$last", "$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.copies.value");
		grpCondition.append("lastcopy",lCopy);
		
		DBDocument fprint=new DBDocument();
		fprint.append("$first", "$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.prints.value");
		grpCondition.append("firstprints",fprint);

		DBDocument lPrint=new DBDocument();
		lPrint.append("$last", "$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.prints.value");
		grpCondition.append("lastprints",lPrint);
		
		DBDocument ffax=new DBDocument();
		ffax.append("$first", "$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.fax.value");
		grpCondition.append("firstfax",ffax);

		DBDocument lFax=new DBDocument();
		lFax.append("$last", "$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.fax.value");
		grpCondition.append("lastfax",lFax);
		
		DBDocument fiFax=new DBDocument();
		fiFax.append("$first", "$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.internetFax.value");
		grpCondition.append("firstifax",fiFax);

		DBDocument liFax=new DBDocument();
		liFax.append("$last", "$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.internetFax.value");
		grpCondition.append("lastifax",liFax);
		
		DBDocument ffileData=new DBDocument();
		ffileData.append("$first", "$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.filingData.value");
		grpCondition.append("firstfiledata",ffileData);

		DBDocument lfileData=new DBDocument();
		lfileData.append("$last", "$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.filingData.value");
		grpCondition.append("lastfiledata",lfileData);
		
		DBDocument projectCondition = new DBDocument();
		DBDocument projectfields = new DBDocument();
		DBDocument counterfields = new DBDocument();		
		DBDocument outputCompute = new DBDocument();
		// $subtract [last, first] gives the usage between the two readings. Example: total output
		// 1000 at the earlier reading and 1250 at the later one gives 250. A counter missing from
		// either reading makes the difference null.
		List<String> outputlist=new ArrayList<String>();
		outputlist.add("$lastoutput");
		outputlist.add("$firstoutput");
		outputCompute.append("$subtract",outputlist);

		DBDocument colorCompute = new DBDocument();
		List<String> colorlist=new ArrayList<String>();
		colorlist.add("$lastcolor");
		colorlist.add("$firstcolor");
		colorCompute.append("$subtract",colorlist);
		

		DBDocument monochromeCompute = new DBDocument();
		List<String> monochromelist=new ArrayList<String>();
		monochromelist.add("$lastmonochrome");
		monochromelist.add("$firstmonochrome");
		monochromeCompute.append("$subtract",monochromelist);
		

		DBDocument copyCompute = new DBDocument();
		List<String> copylist=new ArrayList<String>();
		copylist.add("$lastcopy");
		copylist.add("$firstcopy");
		copyCompute.append("$subtract",copylist);

		DBDocument printCompute = new DBDocument();
		List<String> printlist=new ArrayList<String>();
		printlist.add("$lastprints");
		printlist.add("$firstprints");
		printCompute.append("$subtract",printlist);
		
		DBDocument faxCompute = new DBDocument();
		List<String> faxlist=new ArrayList<String>();
		faxlist.add("$lastfax");
		faxlist.add("$firstfax");
		faxCompute.append("$subtract",faxlist);

		DBDocument ifaxCompute = new DBDocument();
		List<String> ifaxlist=new ArrayList<String>();
		ifaxlist.add("$lastifax");
		ifaxlist.add("$firstifax");
		ifaxCompute.append("$subtract",ifaxlist);
		
		DBDocument filedataCompute = new DBDocument();
		List<String> filelist=new ArrayList<String>();
		filelist.add("$lastfiledata");
		filelist.add("$firstfiledata");
		filedataCompute.append("$subtract",filelist);
		
		counterfields.append("cdata","1")
		.append("modelName","$modelName")
		.append("serialNumber","$serialNumber")						
		.append("starttime","$startstamp")
		.append("endtime","$endstamp")						
		.append("firstoutput","$firstoutput")
		.append("lastoutput","$lastoutput")
		.append("diffoutput",outputCompute)						
		.append("firstcolor","$firstcolor")
		.append("lastcolor","$lastcolor")
		.append("diffcolor",colorCompute)						
		.append("firstmonochrome","$firstmonochrome")
		.append("lastmonochrome","$lastmonochrome")
		.append("diffmonochrome",monochromeCompute)	
		.append("firstCopy","$firstCopy")						
		.append("lastCopy","$lastCopy")
		.append("diffcopies",copyCompute)
		.append("firstprint","$firstprints")
		.append("lastprint","$lastprints")
		.append("diffprints",printCompute)	
		.append("firstfax","$firstfax")
		.append("lastfax","$lastfax")
		.append("difffax",faxCompute)
		.append("firstifax","$firstifax")
		.append("lastifax","$lastifax")
		.append("diffifax",ifaxCompute)
		.append("firstfiledata","$firstfiledata")
		.append("lastfiledata","$lastfiledata")
		.append("difffile",filedataCompute);
		
		// Wraps the first group and its per-device projection as pipeline stages.
		groupCondition.append("$group", grpCondition);
		projectfields.append("counterData",counterfields);
		projectCondition.append("$project", projectfields);	
		
		// Stage 2 puts every per-device row into one bucket, because cdata is the constant "1",
		// and sums the differences. $sum skips nulls, so a null difference counts as 0; starttime
		// and endtime take the first and last values seen.
		DBDocument groupCondition2=new DBDocument();		
		DBDocument cdataNode=new DBDocument();
		DBDocument grpCondList2 = new DBDocument();
		cdataNode.put("cdata", "$counterData.cdata");	
		grpCondList2.append("_id",cdataNode);

		DBDocument starttime=new DBDocument();
		starttime.put("$first", "$counterData.starttime");
		grpCondList2.append("starttime", starttime);

		DBDocument endtime=new DBDocument();
		endtime.put("$last", "$counterData.endtime");
		grpCondList2.append("endtime", endtime);

		DBDocument outputAddition=new DBDocument();
		outputAddition.put("$sum", "$counterData.diffoutput");	
		grpCondList2.append("outputcount",outputAddition);		
	
		
		DBDocument monochromeAddition=new DBDocument();
		monochromeAddition.put("$sum", "$counterData.diffmonochrome");	
		grpCondList2.append("monochromecount",monochromeAddition);	
		
		DBDocument colorAddition=new DBDocument();
		colorAddition.put("$sum", "$counterData.diffcolor");	
		grpCondList2.append("colorcount",colorAddition);	
		

		DBDocument copiesAddition=new DBDocument();
		copiesAddition.put("$sum", "$counterData.diffcopies");	
		grpCondList2.append("copiescount",copiesAddition);	
		
		DBDocument printsAddition=new DBDocument();
		printsAddition.put("$sum", "$counterData.diffprints");	
		grpCondList2.append("printscount",printsAddition);	

		DBDocument faxAddition=new DBDocument();
		faxAddition.put("$sum", "$counterData.difffax");	
		grpCondList2.append("faxcount",faxAddition);
		
		DBDocument ifaxAddition=new DBDocument();
		ifaxAddition.put("$sum", "$counterData.diffifax");	
		grpCondList2.append("ifaxcount",ifaxAddition);
		
		DBDocument filedataAddition=new DBDocument();
		filedataAddition.put("$sum", "$counterData.difffile");	
		grpCondList2.append("filedatacount",filedataAddition);	
		
		groupCondition2.append("$group", grpCondList2);
		DBDocument finalProjCondition = new DBDocument();
		DBDocument projFields=new DBDocument();
		DBDocument counterDatas=new DBDocument();
		// The final projection nests the sums under counterData, the shape that data.getLong reads
		// below.
		counterDatas.append("cdata","$counterData.cdata")
		.append("output","$outputcount")						
		.append("monochrome","$monochromecount")
		.append("color","$colorcount")
		.append("copies","$copiescount")						
		.append("internetFax","$ifaxcount")
		.append("fax","$faxcount")						
		.append("prints","$printscount")	
		.append("filingData","$filedatacount");
		projFields.append("counterData",counterDatas)
		.append("starttime", "$starttime")			
		.append("endtime", "$endtime");
		finalProjCondition.append("$project", projFields);	

		// One pipeline list is reused for each run and is cleared after every query, whether or
		// not data came back.
		List<DBDocument> devicegraph=new ArrayList<DBDocument>();

		ListIterator<DBDocument> devInfoIter = deviceInfos.listIterator();
		DBDocument devInfo = null;
		String modelName="";
		String serialNumber="";
		String ipAddress="";
		// Group-wide totals summed over all devices; the ...InDevice values on the next lines are
		// reset for each device.
		long output=0,monochrome=0,others=0,color=0,copies=0,prints=0,fax=0,ifax=0,fdata=0;
		long otherJobs=0;
		boolean hasData=false;
		long outputInDevice=0,monochromeInDevice=0,colorInDevice=0,copiesInDevice=0,printsInDevice=0,faxInDevice=0,ifaxInDevice=0,fdataInDevice=0;
		boolean isFirstRecord = true;
		boolean hasDataInDevice = false ;
	
		JSONArray deviceListArray = new JSONArray();
		JSONObject deviceInfoObject = null;
		JSONObject deviceObject = null;
		
		while (devInfoIter.hasNext()) {
			devInfo =devInfoIter.next();
			modelName = devInfo.getString("modelName");
			serialNumber = devInfo.getString("serialNumber");
			ipAddress = devInfo.getString("ipAddress");
			
			log.debug("0. deviceInfo : modelName = "+modelName+", serialNumber = "+serialNumber);
			
			deviceInfoObject = new JSONObject();
			deviceObject = new JSONObject();
			deviceObject.put("modelName", modelName);
			deviceObject.put("serialNumber", serialNumber);
			deviceObject.put("vendor", modelNameToVendor(modelName));
			
			// True when the device has at least one record in the group inside the period;
			// checkShowTargetDeviceInfo later uses it to drop devices that have no record in any
			// period.
			boolean showTarget = isCounterDataInTimerange(modelName, serialNumber, cstartTime, cendTime);
			
			hasDataInDevice = false ;
			log.debug("1. Timestamp data create.");
			// Element 0 is the device's last reading before cstartTime, and the rest are in-period
			// runs. With fewer than two elements no difference can be formed, so the device has no
			// data for this period.
			List<TimestampData> timestampDataList = getTimestampForInterval(modelName, serialNumber, cstartTime, cendTime);
			
			
			log.debug("2. Data calculation.");
			outputInDevice=0;monochromeInDevice=0;colorInDevice = 0;
			copiesInDevice=0;printsInDevice=0;faxInDevice=0;ifaxInDevice=0;fdataInDevice=0;
			isFirstRecord = true;
			if(timestampDataList.size() > 1) {
				// Starts at 1 because each run is paired with the one before it.
				for(int k=1;k<timestampDataList.size();k++){
				    TimestampData currentTimestampData = timestampDataList.get(k);
				    boolean targetGroup = currentTimestampData.bTargetGroup;
				 
				    log.debug("2-"+k+". current target gr = "+targetGroup);
				    
				    // Runs outside the group are skipped, so pages counted while the device
				    // belonged elsewhere do not add to this group.
				    if(targetGroup) {
				    	TimestampData preTimestampData = timestampDataList.get(k-1);
				   	    log.debug("2. pre target gr = "+preTimestampData.bTargetGroup);
				   	    
				   	    long preTimestamp   = preTimestampData.timestamp;
				   	    long currentTimestamp   = currentTimestampData.timestamp;
				   	    
				   	    log.debug("2. pre timestamp = "+preTimestamp+"; current timestamp = "+currentTimestamp);
				   	    
				   	    
				   		DBDocument matchCondition=new DBDocument();
				   		DBDocument dataCondition=new DBDocument();
						List<DBDocument> timestampCondition=new ArrayList<DBDocument>();
						// $or selects the earlier reading by timestamp alone, whatever its group,
						// and the later reading only if it still lists groupId. If the later one
						// fails that test, only one reading matches and first equals last. The
						// difference is then 0, yet the result is not empty, so it still counts as
						// data.
						DBDocument preTimestampCondition = new DBDocument();
						preTimestampCondition.append("device.timestamp", preTimestamp);
						
						DBDocument currentTimestampCondition = new DBDocument();
						currentTimestampCondition.append("device.timestamp", currentTimestamp)
						                          .append("device.groupTreeList.e.groupTree.groupList.e.group.groupId", groupId);
						
						
						timestampCondition.add(preTimestampCondition);
						timestampCondition.add(currentTimestampCondition);
						
						dataCondition.append("device.generalInfo.modelName", modelName)
						             .append("device.generalInfo.serialNumber",serialNumber)
						             .append("$or",timestampCondition);
						
						matchCondition.put("$match",dataCondition);
						
						
						devicegraph.add(matchCondition);
						
						devicegraph.add(sortCondition);
						devicegraph.add(groupCondition);
						devicegraph.add(projectCondition);
						devicegraph.add(groupCondition2);
						devicegraph.add(finalProjCondition);
						
						DBOperations req = new DBOperationsImpl();
						List<DBDocument> result = req.readDatawithAggregate("counterHistory", devicegraph);
						
						ListIterator<DBDocument> counterIterator = result.listIterator();
						// Keeps the last result document; with the constant bucket there is at
						// most one.
						while (counterIterator.hasNext()) {
							DBDocument cdatarecord = counterIterator.next();
							Object stringfieldObk = cdatarecord.toString();
							counterData = JSONObject.fromObject(stringfieldObk);
						}
						
						log.debug("2. counterData["+k+"] = "+counterData );
						
						// counterData is cleared after each successful use, so isEmpty here means
						// this query returned nothing.
						if (counterData.isEmpty()) {
							devicegraph.clear();
						} else {
							if(isFirstRecord) {
								// prevStartTime is set on each device's first run with data, so
								// after the loop it holds that timestamp for the last device that
								// had any data.
								prevStartTime=currentTimestamp;
							}
							prevEnd=currentTimestamp;
							JSONObject data =counterData.getJSONObject("counterData");
							outputInDevice += data.getLong("output");
							colorInDevice += data.getLong("color");
							monochromeInDevice += data.getLong("monochrome");
							copiesInDevice += data.getLong("copies");
							printsInDevice += data.getLong("prints");
							faxInDevice += data.getLong("fax");
							ifaxInDevice += data.getLong("internetFax");
							fdataInDevice += data.getLong("filingData");
							
							counterData.clear();
							
							hasDataInDevice = true;
							devicegraph.clear();
							isFirstRecord = false;
						}
				    }
				}
				int index = timestampDataList.size()-1;
				// The device IP is replaced with the IP of its last run when that value is valid
				// IPv4; otherwise the IP from deviceInfos stays.
				String tmpIpAddress = timestampDataList.get(index).ipAddress;
				if (ValidationUtil.ipAddressValue("IPv4", tmpIpAddress)) {
					ipAddress = tmpIpAddress;
				}
			}
			
			log.debug("set IP address = "+ipAddress);
			deviceObject.put("ipAddress", ipAddress);
			deviceObject.put("showTarget", showTarget);
			deviceObject.put("hasData", hasDataInDevice);
			if (hasDataInDevice) {
				hasData = true;
				deviceObject.put("total", Long.toString(outputInDevice));
				deviceObject.put("color", Long.toString(colorInDevice));
				deviceObject.put("blackwhite", Long.toString(monochromeInDevice));
				// others is what remains of total after color and monochrome. Example: total 300,
				// color 120 and monochrome 150 give 30.
				others = outputInDevice - (colorInDevice + monochromeInDevice);
				deviceObject.put("others",  Long.toString(others));
				
				deviceObject.put("copies", Long.toString(copiesInDevice));
				deviceObject.put("prints", Long.toString(printsInDevice));
				deviceObject.put("fax", Long.toString(faxInDevice));
				deviceObject.put("internetFax", Long.toString(ifaxInDevice));
				deviceObject.put("filingData", Long.toString(fdataInDevice));
				// otherJobs is total minus the five job counters. Example: total 300, copies 100,
				// prints 150, fax 20, internet fax 0 and filing 10 give 20.
				otherJobs = outputInDevice - (copiesInDevice + printsInDevice + faxInDevice + ifaxInDevice + fdataInDevice);
				deviceObject.put("otherJobs", Long.toString(otherJobs));
			}

			deviceInfoObject.put("device", deviceObject);
			deviceListArray.add(deviceInfoObject);

			// Devices without data add 0, since their sums were reset above.
			output += outputInDevice;
			color += colorInDevice ; 
			monochrome += monochromeInDevice;
			copies += copiesInDevice;
			prints += printsInDevice;
			fax += faxInDevice;
			ifax += ifaxInDevice; 
			fdata += fdataInDevice;
		}		

		// hasData is "true" when at least one device had data; the totals are stored as decimal
		// strings.
		counterObject.put("hasData", Boolean.toString(hasData));
		counterObject.put("Total",Long.toString(output));
		counterObject.put("Color",Long.toString(color));
		counterObject.put("B/W", Long.toString(monochrome));
		others = output - (color + monochrome);
		counterObject.put("others",  Long.toString(others));
		
		counterObject.put("copies", Long.toString(copies));
		counterObject.put("internetFax", Long.toString(ifax));
		counterObject.put("fax", Long.toString(fax));
		counterObject.put("prints", Long.toString(prints));
		counterObject.put("filingData", Long.toString(fdata));
		otherJobs = output - (copies + prints + fax + ifax + fdata);
		counterObject.put("otherJobs", Long.toString(otherJobs));
		counterObject.put("deviceList", deviceListArray);
		
		counterDataNodeObject.put("reportData",counterObject);
		counterDataNodeObject.put("prevStartTime",prevStartTime);
		counterDataNodeObject.put("prevEndTime",prevEnd);
		return counterDataNodeObject;
	}
	
	/**
	 * Lists each distinct device, identified by model name plus serial number, that has any
	 * counter history in the group, with the model, serial and IP from its newest record. Records
	 * arrive newest first, so the first one seen for a device is the one kept. The duplicate check
	 * scans the list, so the cost grows with the square of the record count.
	 */
	List<DBDocument> getCounterCollectionForDeviceInfo(){
		List<DBDocument> deviceInfos = new ArrayList<DBDocument>();
		
		DBOperations devidsRequest = new DBOperationsImpl();
		
		DBDocument matchCondition=new DBDocument();
		DBDocument sortCondition=new DBDocument();
		DBDocument grpIdCondition=new DBDocument();
		
		grpIdCondition.append("device.groupTreeList.e.groupTree.groupList.e.group.groupId",groupId);
		
		matchCondition.put("$match",grpIdCondition);
		
		List<DBDocument> pipelineObj=new ArrayList<DBDocument>();
		pipelineObj.add(matchCondition);

		DBDocument sortField=new DBDocument();
		sortField.append("device.timestamp", -1);	
		sortCondition.put("$sort",sortField);
		pipelineObj.add(sortCondition);
		
		DBDocument projectField=new DBDocument();
		DBDocument  devInfoCondition=new DBDocument();
		devInfoCondition.append("_id", null)
		                .append("modelName", "$device.generalInfo.modelName")
		                .append("serialNumber", "$device.generalInfo.serialNumber")
		                .append("ipAddress", "$device.generalInfo.ipAddress");
		projectField.put("$project",devInfoCondition);
		pipelineObj.add(projectField);
		
		List<DBDocument> deviceInfoObjects = devidsRequest.readDatawithAggregate("counterHistory",pipelineObj);
		ListIterator<DBDocument > deviceInfoIterater = deviceInfoObjects.listIterator();
		
		String modelName="";
		String serialNumber="";
		while(deviceInfoIterater.hasNext()) {
			DBDocument deviceInfo = deviceInfoIterater.next();
			boolean notExist=true;
			modelName = deviceInfo.getString("modelName");
			serialNumber = deviceInfo.getString("serialNumber");
			
			String mName="";String sNumber="";
			for(DBDocument devInfo:deviceInfos) {
				mName = devInfo.getString("modelName");
				sNumber = devInfo.getString("serialNumber");
				
				// Model and serial together identify a device; a record whose pair is already
				// listed is dropped.
				if(mName.equals(modelName) && sNumber.equals(serialNumber)) {
					notExist = false;
					break;
				}
			}
			
			if(notExist) {
				deviceInfos.add(deviceInfo);
			}
		}
		return deviceInfos;
	}
	
	/**
	 * Same as getCounterCollectionForDeviceInfo, but limited to records with a timestamp in
	 * [startTime, endTime). A startTime of 0 or less drops the lower bound, which is how the
	 * anchored generators ask for everything before the report creation time.
	 */
	private List<DBDocument> getDeviceInfoFromCounterWithinTimeStamp(long startTime,long endTime){
		List<DBDocument> deviceInfos = new ArrayList<DBDocument>();
		DBOperations devidsRequest = new DBOperationsImpl();
		
		DBDocument matchCondition=new DBDocument();
		DBDocument grpIdCondition=new DBDocument();
		DBDocument sortCondition=new DBDocument();
		DBDocument timerange=new DBDocument();
		if(startTime>0) {
			timerange.append("$gte", startTime);
		}
		// The end bound is exclusive, so a record stamped exactly at endTime is not counted.
		timerange.append("$lt", endTime);
		grpIdCondition.append("device.groupTreeList.e.groupTree.groupList.e.group.groupId",groupId)
		              .append("device.timestamp", timerange);
		matchCondition.put("$match",grpIdCondition);
		
		List<DBDocument> pipelineObj=new ArrayList<DBDocument>();
		pipelineObj.add(matchCondition);
		
		
		DBDocument sortField=new DBDocument();
		sortField.append("device.timestamp", -1);	
		sortCondition.put("$sort",sortField);
		pipelineObj.add(sortCondition);
		
		DBDocument projectField=new DBDocument();
		DBDocument  devInfoCondition=new DBDocument();
		devInfoCondition.append("modelName", "$device.generalInfo.modelName")
		                .append("serialNumber", "$device.generalInfo.serialNumber")
		                .append("ipAddress", "$device.generalInfo.ipAddress");
		projectField.put("$project",devInfoCondition);
		pipelineObj.add(projectField);
		
		List<DBDocument> deviceInfoObjects = devidsRequest.readDatawithAggregate("counterHistory",pipelineObj);
		ListIterator<DBDocument > deviceInfoIterater = deviceInfoObjects.listIterator();
		
		String modelName="";
		String serialNumber="";
		while(deviceInfoIterater.hasNext()) {
			DBDocument deviceInfo = deviceInfoIterater.next();
			boolean notExist=true;
			modelName = deviceInfo.getString("modelName");
			serialNumber = deviceInfo.getString("serialNumber");
			
			String mName="";String sNumber="";
			for(DBDocument devInfo:deviceInfos) {
				mName = devInfo.getString("modelName");
				sNumber = devInfo.getString("serialNumber");
				
				if(mName.equals(modelName) && sNumber.equals(serialNumber)) {
					notExist = false;
					break;
				}
			}
			
			if(notExist) {
				deviceInfos.add(deviceInfo);
			}
		}
		return deviceInfos;
		
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Builds the device list view from raw device-report JSON strings and stores it with the group
	 * name in viewSampleResult. A row is added for every input that has a "device" key, even when
	 * the nested deviceLog or counterInfo parts are missing; such a row carries only what was
	 * found. An empty input returns viewSampleResult unchanged.
	 */
	JSONObject getDeviceListfromDeviceReportCollection(List<String> filterResultJso) {

		JSONObject jsonObj,deviceresult,jyObj,jsmsProperty,jdevice,jCounterInfo,devicelogJsonObj,device,jDevSmsPropList,deviceOBj;
		JSONArray deviceJsonArray= new JSONArray();

		if(filterResultJso.size() > 0) {

			for(int i=0;i<filterResultJso.size();i++) {
				deviceOBj = new JSONObject();
				jsonObj=new JSONObject();

				deviceresult = JSONObject.fromObject(filterResultJso.get(i));

				// Each nesting level is checked before descending, so a partial document yields a
				// partial row instead of an exception.
				if(!( deviceresult.isNullObject()) && deviceresult.has("device"))
				{
					device = deviceresult.getJSONObject("device");

					if(!( device.isNullObject()) && device.has("y"))
					{
						jyObj = device.getJSONObject("y");

						if(!(jyObj.isNullObject()) && jyObj.has("devicesmsPropertyList"))
						{
							jDevSmsPropList = jyObj.getJSONObject("devicesmsPropertyList");							

							if(jDevSmsPropList.has("deviceLog"))
							{
								devicelogJsonObj = jDevSmsPropList.getJSONObject("deviceLog");									


								String modelName=JsonUtil.getStringValue(devicelogJsonObj,"modelName");
								String serialNumber=JsonUtil.getStringValue(devicelogJsonObj,"serialNumber");
								String ipAddress=JsonUtil.getStringValue(devicelogJsonObj,"ipAddress");
								String macAddress=JsonUtil.getStringValue(devicelogJsonObj,"macAddress");
								String location=JsonUtil.getStringValue(devicelogJsonObj,"location");
								// discoveryTime is kept as the stored string, unlike
								// processDevReportoutResult, which formats it with a zone and
								// pattern.
								String discoveryTime =  JsonUtil.getStringValue(devicelogJsonObj,"createTimestamp");
								long lastCounterUpdate =  JsonUtil.getLongValue(devicelogJsonObj,"lastCounterUpdate");
								String machineID=JsonUtil.getStringValue(devicelogJsonObj,"machineId");

								deviceOBj.put("modelName",modelName);
								deviceOBj.put("serialNumber",serialNumber);
								deviceOBj.put("ipAddress",ipAddress);
								// A null MAC becomes ""; a non-null one is lowercased with the
								// English locale.
								macAddress=(macAddress==null)?"":(macAddress.toLowerCase(Locale.ENGLISH));
								deviceOBj.put("macAddress",macAddress);
								deviceOBj.put("location",location);
								deviceOBj.put("discoveryTime",discoveryTime);
								deviceOBj.put("lastCounterUpdate",lastCounterUpdate);	
								machineID= checkMachineId(machineID,modelName);
								deviceOBj.put("machineId", machineID);	

								// Same first-token maker rule as processDevReportoutResult; here a
								// null modelName throws out of the method.
								String [] modelSplit = modelName.split(" ") ;
								deviceOBj.put("maker", modelSplit[0]);									

							}

							if(jDevSmsPropList.has("smsProperty")) {

								jsmsProperty = jDevSmsPropList.getJSONObject("smsProperty");

								if(jsmsProperty.has("device")) {

									jdevice = jsmsProperty.getJSONObject("device");

									if(jdevice.has("counterInfo")) {

										jCounterInfo = jdevice.getJSONObject("counterInfo");

										// counterInfo is copied whole, not flattened into report
										// columns.
										deviceOBj.put("counterInfo", jCounterInfo);

									}
								}
							}
						}
					}

					jsonObj.put("device",deviceOBj);						
					deviceJsonArray.add(jsonObj);	

				}
			}


			//add into sample result
			viewSampleResult.put("groupName", getGroupName(Long.valueOf(groupId)));
			// Replaces any device list from an earlier call; the group name lookup just before it
			// also refreshes the groupName field.
			viewSampleResult.put("deviceList", deviceJsonArray);
		}

		return viewSampleResult;	
	}

	/**
	 * Reads the group's name from iPAUGroupCollection, matching groupId as a string, stores it in
	 * the groupName field and returns it. Returns "" and leaves the field untouched when no group
	 * matches.
	 */
	public String getGroupName(Long groupId) {

		DBOperations req = new DBOperationsImpl();
		String groupName="";
		DBDocument projectionFields= new DBDocument("_id", 0).append("group.groupName", 1);
		DBDocument condition= new DBDocument("group.groupId", String.valueOf(groupId));

		List<String> groupNameResList = req.readFromDB("iPAUGroupCollection",0,0,condition,projectionFields,new DBDocument());

		if(groupNameResList.size() > 0) {

			// Only the first matching document is used.
			JSONObject resultJso = JSONObject.fromObject(groupNameResList.get(0));
			groupName =  resultJso.getJSONObject("group").getString("groupName");
			setGroupName(groupName);
		}
		return groupName;	
	}			

	/**
	 * Maps day numbers 1 to 7 to Sunday through Saturday, the same numbering as
	 * java.util.Calendar's DAY_OF_WEEK constants.
	 */
	public static class JsonWeeklyKeyMap{

		public final static Map<Integer, String> DEFAULTS;

		static
		{

			Map<Integer, String> tmpSet = new HashMap<Integer, String>();			
			tmpSet.put(1,"SUNDAY");
			tmpSet.put(2,"MONDAY");
			tmpSet.put(3,"TUESDAY");
			tmpSet.put(4,"WEDNESDAY");
			tmpSet.put(5,"THURSDAY");
			tmpSet.put(6,"FRIDAY");
			tmpSet.put(7,"SATURDAY");

			DEFAULTS = Collections.unmodifiableMap(tmpSet);
		}

	}
	/**
	 * JSON keys of a device-report row. The counter keys are the same strings as the keys of
	 * reportCounterMap, so rows built by the pipelines can be read with these constants.
	 */
	public static class JsonKeyMap{

		public final static String MAKER="maker";
		public final static String MODELNAME="modelName";
		public final static String SERIALNUMBER="serialNumber";
		public final static String IPADDRESS="ipAddress";
		public final static String MACADDRESS="macAddress";
		public final static String LOCATION="location";
		public final static String DISCOVERYTIME="discoveryTime";
		public final static String COUNTERUPDATE="lastCounterUpdate";
		public final static String MACHINEID="machineId";
		public final static String TOTAL_OUTPUT="total_output";
		public final static String TOTAL_OUTPUT_MONOCHROME="total_output_monochrome";
		public final static String TOTAL_OUTPUT_COLOR="total_output_color";
		public final static String OUTPUT_COPIES="output_copies";
		public final static String OUTPUT_COPIES_MONOCHROME="output_copies_monochrome";
		public final static String OUTPUT_COPIES_COLOR="output_copies_color";
		public final static String OUTPUT_PRINTS="output_prints";
		public final static String OUTPUT_PRINTS_MONOCHROME="output_prints_monochrome";
		public final static String OUTPUT_PRINTS_COLOR="output_prints_color";
		public final static String OUTPUT_FAX="output_fax";
		public final static String OUTPUT_FAX_MONOCHROME="output_fax_monochrome";
		public final static String OUTPUT_INTERNETFAX="output_internetFax";
		public final static String OUTPUT_INTERNETFAX_MONOCHROME="output_internetFax_monochrome";
		public final static String OUTPUT_OTHERS="output_others";
		public final static String OUTPUT_OTHERS_MONOCHROME="output_others_monochrome";
		public final static String OUTPUT_OTHERS_COLOR="output_others_color";
		public final static String OUTPUT_FILINGDATA="output_filingData";
		public final static String OUTPUT_FILINGDATA_MONOCHROME="output_filingData_monochrome";
		public final static String OUTPUT_FILINGDATA_COLOR="output_filingData_color";
		public final static String TOTAL_SEND="total_send";
		public final static String TOTAL_SEND_MONOCHROME="total_send_monochrome";
		public final static String TOTAL_SEND_COLOR="total_send_color";
		public final static String SEND_FAXSEND="send_faxSend";
		public final static String SEND_FAXSEND_MONOCHROME="send_faxSend_monochrome";
		public final static String SEND_INTERNETFAXSEND="send_internetFaxSend";
		public final static String SEND_INTERNETFAXSEND_MONOCHROME="send_internetFaxSend_monochrome";
		public final static String SEND_SCANTOEMAIL="send_scanToEmail";
		public final static String SEND_SCANTOEMAIL_MONOCHROME="send_scanToEmail_monochrome";
		public final static String SEND_SCANTOEMAIL_COLOR="send_scanToEmail_color";
		public final static String SEND_SCANTOHDD="send_scanToHDD";
		public final static String SEND_SCANTOHDD_MONOCHROME="send_scanToHDD_monochrome";
		public final static String SEND_SCANTOHDD_COLOR="send_scanToHDD_color";



		/**
		 * Column order of the device report. JsonKeyLocalizationMap.DEFAULTS lists the headers in
		 * the same order with Group Name in front, so header i+1 belongs to key i.
		 */
		public final static List<String> DEFAULTS;

		static{
			List<String> tmpSet = new ArrayList<String>();
			tmpSet.add(MAKER);
			tmpSet.add(MODELNAME);
			tmpSet.add(SERIALNUMBER);	
			tmpSet.add(IPADDRESS);
			tmpSet.add(MACADDRESS);
			tmpSet.add(LOCATION);
			tmpSet.add(DISCOVERYTIME);
			tmpSet.add(MACHINEID);
			tmpSet.add(COUNTERUPDATE);
			tmpSet.add(TOTAL_OUTPUT);
			tmpSet.add(TOTAL_OUTPUT_MONOCHROME);
			tmpSet.add(TOTAL_OUTPUT_COLOR);
			tmpSet.add(OUTPUT_COPIES);
			tmpSet.add(OUTPUT_COPIES_MONOCHROME);
			tmpSet.add(OUTPUT_COPIES_COLOR);
			tmpSet.add(OUTPUT_PRINTS);
			tmpSet.add(OUTPUT_PRINTS_MONOCHROME);
			tmpSet.add(OUTPUT_PRINTS_COLOR);		
			tmpSet.add(OUTPUT_INTERNETFAX);
			tmpSet.add(OUTPUT_INTERNETFAX_MONOCHROME);
			tmpSet.add(OUTPUT_FAX);
			tmpSet.add(OUTPUT_FAX_MONOCHROME);
			tmpSet.add(OUTPUT_FILINGDATA);
			tmpSet.add(OUTPUT_FILINGDATA_MONOCHROME);
			tmpSet.add(OUTPUT_FILINGDATA_COLOR);
			tmpSet.add(OUTPUT_OTHERS);
			tmpSet.add(OUTPUT_OTHERS_MONOCHROME);
			tmpSet.add(OUTPUT_OTHERS_COLOR);
			tmpSet.add(TOTAL_SEND);
			tmpSet.add(TOTAL_SEND_MONOCHROME);
			tmpSet.add(TOTAL_SEND_COLOR);		
			tmpSet.add(SEND_SCANTOEMAIL);
			tmpSet.add(SEND_SCANTOEMAIL_MONOCHROME);
			tmpSet.add(SEND_SCANTOEMAIL_COLOR);
			tmpSet.add(SEND_INTERNETFAXSEND);
			tmpSet.add(SEND_INTERNETFAXSEND_MONOCHROME);
			tmpSet.add(SEND_FAXSEND);
			tmpSet.add(SEND_FAXSEND_MONOCHROME);
			tmpSet.add(SEND_SCANTOHDD);
			tmpSet.add(SEND_SCANTOHDD_MONOCHROME);
			tmpSet.add(SEND_SCANTOHDD_COLOR);

			DEFAULTS = Collections.unmodifiableList(tmpSet);
		}

	}
	/**
	 * English header texts for the device report columns.
	 */
	public static class JsonKeyLocalizationMap{

		public final static String MAKER="Vendor";
		public final static String MODELNAME="Model Name";
		public final static String SERIALNUMBER="Serial Number";
		public final static String IPADDRESS="IP Address";
		public final static String MACADDRESS="MAC Address";
		public final static String LOCATION="Location";
		public final static String DISCOVERYTIME="Discovery Time";
		public final static String COUNTERREADINGTIME="Counter Reading Time";
		public final static String GROUPNAME="Group Name";
		public final static String MACHINEID="Machine ID";
		public final static String TOTAL_OUTPUT="Output_Total";
		public final static String TOTAL_OUTPUT_MONOCHROME="Output Total_Black-White";
		public final static String TOTAL_OUTPUT_COLOR="Output Total_Color";
		public final static String OUTPUT_COPIES="Copy_Total";
		public final static String OUTPUT_COPIES_MONOCHROME="Copy_Black-White";
		public final static String OUTPUT_COPIES_COLOR="Copy_Color";
		public final static String OUTPUT_PRINTS="Prints_Total";
		public final static String OUTPUT_PRINTS_MONOCHROME="Prints_Black-White";
		public final static String OUTPUT_PRINTS_COLOR="Prints_Color";
		public final static String OUTPUT_FAX="Fax Receive_Total";
		public final static String OUTPUT_FAX_MONOCHROME="Fax Receive_Black-White";
		public final static String OUTPUT_INTERNETFAX="Internet Fax Receive_Total";
		public final static String OUTPUT_INTERNETFAX_MONOCHROME="Internet Fax Receive_Black-White";
		public final static String OUTPUT_OTHERS="Others_Total";
		public final static String OUTPUT_OTHERS_MONOCHROME="Others_Black-White";
		public final static String OUTPUT_OTHERS_COLOR="Others_Color";
		public final static String OUTPUT_FILINGDATA="Prints (Document Filing)_Total";
		public final static String OUTPUT_FILINGDATA_MONOCHROME="Prints (Document Filing)_Black-White";
		public final static String OUTPUT_FILINGDATA_COLOR="Prints (Document Filing)_Color";
		public final static String TOTAL_SEND="Send_Total";
		public final static String TOTAL_SEND_MONOCHROME="Send_Black-White";
		public final static String TOTAL_SEND_COLOR="Send_Color";
		public final static String SEND_FAXSEND="Fax Send_Total";
		public final static String SEND_FAXSEND_MONOCHROME="Fax Send_Black-White";		
		public final static String SEND_INTERNETFAXSEND="Internet Fax Send_Total";
		public final static String SEND_INTERNETFAXSEND_MONOCHROME="Internet Fax Send_Black-White";
		public final static String SEND_SCANTOEMAIL="Scan Send_Total";
		public final static String SEND_SCANTOEMAIL_MONOCHROME="Scan Send_Black-White";
		public final static String SEND_SCANTOEMAIL_COLOR="Scan Send_Color";
		public final static String SEND_SCANTOHDD="Scan to HDD_Total";
		public final static String SEND_SCANTOHDD_MONOCHROME="Scan to HDD_Black-White";
		public final static String SEND_SCANTOHDD_COLOR="Scan to HDD_Color";

		public final static List<String> DEFAULTS;

		static{
			// Built parallel to JsonKeyMap.DEFAULTS: Group Name first, then one header per key,
			// with Counter Reading Time in the position of lastCounterUpdate.
			List<String> translatedHeaders = new ArrayList<String>();
			translatedHeaders.add(GROUPNAME);
			translatedHeaders.add(MAKER);
			translatedHeaders.add(MODELNAME);
			translatedHeaders.add(SERIALNUMBER);	
			translatedHeaders.add(IPADDRESS);
			translatedHeaders.add(MACADDRESS);
			translatedHeaders.add(LOCATION);
			translatedHeaders.add(DISCOVERYTIME);
			translatedHeaders.add(MACHINEID);
			translatedHeaders.add(COUNTERREADINGTIME);
			translatedHeaders.add(TOTAL_OUTPUT);
			translatedHeaders.add(TOTAL_OUTPUT_MONOCHROME);
			translatedHeaders.add(TOTAL_OUTPUT_COLOR);
			translatedHeaders.add(OUTPUT_COPIES);
			translatedHeaders.add(OUTPUT_COPIES_MONOCHROME);
			translatedHeaders.add(OUTPUT_COPIES_COLOR);
			translatedHeaders.add(OUTPUT_PRINTS);
			translatedHeaders.add(OUTPUT_PRINTS_MONOCHROME);
			translatedHeaders.add(OUTPUT_PRINTS_COLOR);		
			translatedHeaders.add(OUTPUT_INTERNETFAX);
			translatedHeaders.add(OUTPUT_INTERNETFAX_MONOCHROME);
			translatedHeaders.add(OUTPUT_FAX);
			translatedHeaders.add(OUTPUT_FAX_MONOCHROME);
			translatedHeaders.add(OUTPUT_FILINGDATA);
			translatedHeaders.add(OUTPUT_FILINGDATA_MONOCHROME);
			translatedHeaders.add(OUTPUT_FILINGDATA_COLOR);
			translatedHeaders.add(OUTPUT_OTHERS);
			translatedHeaders.add(OUTPUT_OTHERS_MONOCHROME);
			translatedHeaders.add(OUTPUT_OTHERS_COLOR);
			translatedHeaders.add(TOTAL_SEND);
			translatedHeaders.add(TOTAL_SEND_MONOCHROME);
			translatedHeaders.add(TOTAL_SEND_COLOR);		
			translatedHeaders.add(SEND_SCANTOEMAIL);
			translatedHeaders.add(SEND_SCANTOEMAIL_MONOCHROME);
			translatedHeaders.add(SEND_SCANTOEMAIL_COLOR);
			translatedHeaders.add(SEND_INTERNETFAXSEND);
			translatedHeaders.add(SEND_INTERNETFAXSEND_MONOCHROME);
			translatedHeaders.add(SEND_FAXSEND);
			translatedHeaders.add(SEND_FAXSEND_MONOCHROME);
			translatedHeaders.add(SEND_SCANTOHDD);
			translatedHeaders.add(SEND_SCANTOHDD_MONOCHROME);
			translatedHeaders.add(SEND_SCANTOHDD_COLOR);

			DEFAULTS = Collections.unmodifiableList(translatedHeaders);
		}

	}

	/**
	 * JSON keys of a usage-report row, as written by processDeviceCounterDataOutput and
	 * getcounterdata.
	 */
	public static class JsonKeyUsageMap{

		public final static String TOTAL="total";
		public final static String COLOR="color";
		public final static String BLACKWHITE="blackwhite";
		public final static String OTHERS="others";
		public final static String COPIES="copies";
		public final static String PRINTS="prints";
		public final static String FAX="fax";
		public final static String IFAX="internetFax";
		public final static String FILINGDATA="filingData";
		public final static String OTHERJOBS="otherJobs";
		public final static String IP_ADDRESS="ipAddress";
		public final static String VENDOR="vendor";
		public final static String MODEL_NAME="modelName";
		public final static String SERIAL_NUMBER="serialNumber";
		public final static String PERIOD_START="periodStart";
		public final static String PERIOD_END="periodEnd";
		public final static List<String> DEFAULTS;

		static{
			// Column order of the usage report; JsonKeyLocalizationUsageMap.DEFAULTS has the same
			// order with Group Name added in front.
			List<String> tmpSet = new ArrayList<String>();
			tmpSet.add(PERIOD_START);
			tmpSet.add(PERIOD_END);
			tmpSet.add(IP_ADDRESS);
			tmpSet.add(VENDOR);
			tmpSet.add(MODEL_NAME);
			tmpSet.add(SERIAL_NUMBER);
			tmpSet.add(TOTAL);
			tmpSet.add(BLACKWHITE);
			tmpSet.add(COLOR);
			tmpSet.add(OTHERS);
			tmpSet.add(PRINTS);		
			tmpSet.add(COPIES);
			tmpSet.add(IFAX);
			tmpSet.add(FAX);
			tmpSet.add(FILINGDATA);
			tmpSet.add(OTHERJOBS);
			DEFAULTS = Collections.unmodifiableList(tmpSet);
		}

	}

	/**
	 * English header texts for the usage report columns.
	 */
	public static class JsonKeyLocalizationUsageMap{

		public final static String TOTAL="Total";
		public final static String COLOR="Color";
		public final static String BLACKWHITE="Black-White";
		public final static String OTHERS="Others(Color)";
		public final static String COPIES="Copy";
		public final static String PRINTS="Print";
		public final static String FAX="Fax";
		public final static String IFAX="I-Fax";
		public final static String FILINGDATA="Filing";
		public final static String OTHERJOBS="Others(Job)";
		public final static String IP_ADDRESS="IP Address";
		public final static String VENDOR="Vendor";
		public final static String MODEL_NAME="Model Name";
		public final static String SERIAL_NUMBER="Serial Number";
		public final static String PERIOD_START="Start Date";
		public final static String PERIOD_END="End Date";
		public final static String GROUPNAME="Group Name";

		public final static List<String> DEFAULTS;

		static{
			// Parallel to JsonKeyUsageMap.DEFAULTS, offset by the leading Group Name.
			List<String> translatedHeaders = new ArrayList<String>();
			translatedHeaders.add(GROUPNAME);
			translatedHeaders.add(PERIOD_START);
			translatedHeaders.add(PERIOD_END);
			translatedHeaders.add(IP_ADDRESS);
			translatedHeaders.add(VENDOR);
			translatedHeaders.add(MODEL_NAME);
			translatedHeaders.add(SERIAL_NUMBER);
			translatedHeaders.add(TOTAL);
			translatedHeaders.add(BLACKWHITE);
			translatedHeaders.add(COLOR);
			translatedHeaders.add(OTHERS);
			translatedHeaders.add(PRINTS);		
			translatedHeaders.add(COPIES);
			translatedHeaders.add(IFAX);
			translatedHeaders.add(FAX);
			translatedHeaders.add(FILINGDATA);
			translatedHeaders.add(OTHERJOBS);
			DEFAULTS = Collections.unmodifiableList(translatedHeaders);
		}

	}

	/**
	 * Numeric report format codes and their names; DEFAULTS maps each code to its name.
	 */
	public static class ReportFormats 
	{
		public static final int PDF=1;
		public static final int HTML=2;
		public static final int CSV=3;
		public static final String HTMLFORMAT="HTML";
		public static final String PDFFORMAT="PDF";
		public static final String CSVFORMAT="CSV";

		public final static Map<Integer, String> DEFAULTS;

		static{
			Map<Integer, String> reportFormats = new HashMap<Integer, String>();
			reportFormats.put(HTML, HTMLFORMAT);
			reportFormats.put(PDF, PDFFORMAT);
			reportFormats.put(CSV, CSVFORMAT);
			DEFAULTS = Collections.unmodifiableMap(reportFormats);
		}
	}

	/**
	 * Formats epoch milliseconds with pattern in toTimeZone. Example: epoch 0 with "HH:mm" in
	 * "Etc/GMT-9" gives "09:00". An unknown zone ID falls back to GMT, as TimeZone.getTimeZone
	 * does.
	 */
	public String convertFromDefault(String toTimeZone, long timeStamp, String pattern)
	{
		Date date = new Date(timeStamp);
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		sdf.setTimeZone(TimeZone.getTimeZone(toTimeZone)); 
		return sdf.format(date);
	}

	/**
	 * Fixed compact pattern; for example, epoch 0 formatted in "Etc/GMT+0" ends in "000000", since
	 * its time part is midnight.
	 */
	public String convertFormat(String toTimeZone, long timeStamp)
	{
		Date date = new Date(timeStamp);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		sdf.setTimeZone(TimeZone.getTimeZone(toTimeZone));
		return sdf.format(date);
	}

	/**
	 * Formats the time and appends the zone's offset label in parentheses, for example
	 * "(UTC+09:00)" for "Etc/GMT-9". A zone missing from timeZoneValueMap gives "(null)", because
	 * StringBuilder appends a null string as "null". The Calendar round trip keeps the same
	 * instant.
	 */
	public String convertFileHeaderNameFormat(long timeStamp,String dateformat,String timezone)
	{
		Date date = new Date(timeStamp);
		SimpleDateFormat sdf;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		sdf = new SimpleDateFormat(dateformat);
		sdf.setTimeZone(TimeZone.getTimeZone(timezone));
		StringBuilder returnValue = new StringBuilder();
		returnValue.append(sdf.format(calendar.getTime()));
		returnValue.append("(");
		returnValue.append(timeZoneValueMap.get(timezone));
		returnValue.append(")");
		return returnValue.toString();
	}

	/**
	 * Returns a new array holding the same elements in reverse order; the input is left unchanged.
	 */
	private JSONArray reverseJSONArray(JSONArray arrayaViewResult)
	{
		JSONArray returnJsonArray=new JSONArray();

		for (int i = arrayaViewResult.size() - 1; i >= 0; i--)
		{
			returnJsonArray.add(arrayaViewResult.get(i));

		}
		return returnJsonArray;
	}


	/**
	 * Returns {"reportSettings": ...} with the group's organizationInfo.reportSettings, or an
	 * empty object when no group matches. The groupId parameter is used, not the field.
	 */
	public JSONObject getGroupReportSettings(String groupId) {

		JSONObject jReportSettings = new JSONObject();
		DBDocument searchField = new DBDocument("group.groupId", groupId);
		DBDocument projectionFields = new DBDocument("_id", 0).append("organizationInfo.reportSettings", 1);
		DBDocument sortFields = new DBDocument();
		DBOperations req = new DBOperationsImpl();

		List<String> resultList = req.readFromDB("iPAUGroupCollection",0,1,searchField,projectionFields,sortFields);

		if(resultList.size() > 0) {

			JSONObject deviceReportObj = JSONObject.fromObject(resultList.get(0)).getJSONObject("organizationInfo").getJSONObject("reportSettings");
			jReportSettings.put("reportSettings", deviceReportObj);
		}

		return jReportSettings;
	}

	/**
	 * Turns one period's getcounterdata result into a usage-report row: group totals under the
	 * JsonKeyUsageMap keys, the device list, the period labels and the period timestamps. On
	 * IPauDBErrorException the error is logged, and the row built so far, possibly empty, is
	 * returned.
	 */
	private JSONObject processDeviceCounterDataOutput(Long cstartTime,Long cendTime, List<DBDocument> deviceInfos, String keyStart, String keyEnd,long tempprevEndTime) {

		JSONObject counterDataResult =new JSONObject();

		try 
		{
			JSONObject tempSampleResult=getcounterdata(cstartTime,cendTime, deviceInfos,tempprevEndTime);
			long prevEndTime=tempSampleResult.getLong("prevEndTime");
			String val;

			if(tempSampleResult.getJSONObject("reportData").getString("hasData").equalsIgnoreCase("true")) 
			{
                 // val stays null, so the marker fill below is skipped.
                 val = null;
				counterDataResult.put(JsonKeyUsageMap.TOTAL, tempSampleResult.getJSONObject("reportData").getString("Total"));
				counterDataResult.put(JsonKeyUsageMap.COLOR, tempSampleResult.getJSONObject("reportData").getString("Color"));			
				counterDataResult.put(JsonKeyUsageMap.BLACKWHITE, tempSampleResult.getJSONObject("reportData").getString("B/W"));	
				counterDataResult.put(JsonKeyUsageMap.OTHERS, tempSampleResult.getJSONObject("reportData").getString("others"));
				counterDataResult.put(JsonKeyUsageMap.COPIES, tempSampleResult.getJSONObject("reportData").getString("copies"));			
				counterDataResult.put(JsonKeyUsageMap.PRINTS, tempSampleResult.getJSONObject("reportData").getString("prints"));						
				counterDataResult.put(JsonKeyUsageMap.FAX, tempSampleResult.getJSONObject("reportData").getString("fax"));
				counterDataResult.put(JsonKeyUsageMap.IFAX, tempSampleResult.getJSONObject("reportData").getString("internetFax"));			
				counterDataResult.put(JsonKeyUsageMap.FILINGDATA, tempSampleResult.getJSONObject("reportData").getString("filingData"));									
				counterDataResult.put(JsonKeyUsageMap.OTHERJOBS, tempSampleResult.getJSONObject("reportData").getString("otherJobs"));		
			}
			else
			{
				// When the whole group has no data, every total gets one marker. Example:
				// prevEndTime 0, with no run holding data anywhere, puts "#N/A" in all ten totals;
				// a nonzero prevEndTime puts "0" instead.
				if(prevEndTime==0) {
					val=HASHNA;
				} else {
					val = "0";
				}
				
			}
			if (val != null) {
				counterDataResult.put(JsonKeyUsageMap.TOTAL, val);
				counterDataResult.put(JsonKeyUsageMap.COLOR, val);			
				counterDataResult.put(JsonKeyUsageMap.BLACKWHITE, val);	
				counterDataResult.put(JsonKeyUsageMap.OTHERS, val);
				
				counterDataResult.put(JsonKeyUsageMap.COPIES, val);			
				counterDataResult.put(JsonKeyUsageMap.PRINTS, val);						
				counterDataResult.put(JsonKeyUsageMap.FAX, val);
				counterDataResult.put(JsonKeyUsageMap.IFAX, val);			
				counterDataResult.put(JsonKeyUsageMap.FILINGDATA, val);									
				counterDataResult.put(JsonKeyUsageMap.OTHERJOBS, val);
			}
			JSONArray deviceListArray = tempSampleResult.getJSONObject("reportData").getJSONArray("deviceList");
			// hasData is removed from each device so it does not reach the output. Devices without
			// data get "#N/A" in every counter column but keep their identity fields.
			for (int i = 0; i < deviceListArray.size(); i++) {
				JSONObject deviceObject = deviceListArray.getJSONObject(i).getJSONObject("device");
				Boolean hasData = (Boolean)deviceObject.remove("hasData");
				if (hasData.equals(Boolean.FALSE)) {
					deviceObject.put("total", HASHNA);
					deviceObject.put("color", HASHNA);
					deviceObject.put("blackwhite", HASHNA);
					deviceObject.put("others", HASHNA);
					deviceObject.put("copies", HASHNA);
					deviceObject.put("prints", HASHNA);
					deviceObject.put("fax", HASHNA);
					deviceObject.put("internetFax", HASHNA);
					deviceObject.put("filingData", HASHNA);
					deviceObject.put("otherJobs", HASHNA);
				}
			}
			counterDataResult.put("deviceList", deviceListArray);

			counterDataResult.put(JsonKeyUsageMap.PERIOD_START, keyStart);
			counterDataResult.put(JsonKeyUsageMap.PERIOD_END, keyEnd);

			// Raw timestamps are kept beside the labels so the create methods can store them; the
			// cleanup methods strip them before output.
			counterDataResult.put("periodStartTimestamp",cstartTime);
			counterDataResult.put("periodEndTimestamp",cendTime);

		}
		catch (IPauDBErrorException e) {
			logError("Exception in processDeviceCounterDataOutput()", e);
		}

		return counterDataResult;
	}	
	
	/**
	 * Tells whether the device has at least one counter history record in the group with a
	 * timestamp in [startTime, endTime); a startTime of 0 or less drops the lower bound.
	 */
	private boolean isCounterDataInTimerange(String modelName,String serialNumber,long startTime,long endTime) {
		
		DBOperations dbRequest = new DBOperationsImpl();
		List<DBDocument> pipelineObj=new ArrayList<DBDocument>();
		DBDocument matchCondition=new DBDocument();
		DBDocument timeStampCondition=new DBDocument();
		DBDocument timeRange=new DBDocument();
		
		DBDocument projectFields=new DBDocument();
		DBDocument projectCondition=new DBDocument();
		
		DBDocument limitCondition=new DBDocument();
		if(startTime>0) {
			timeRange.append("$gte", startTime);		
		}
		timeRange.append("$lt", endTime);
		
		timeStampCondition.append("device.timestamp", timeRange)
		                  .append("device.groupTreeList.e.groupTree.groupList.e.group.groupId", groupId)
		                  .append("device.generalInfo.modelName",modelName)
		                  .append("device.generalInfo.serialNumber",serialNumber);
		
		matchCondition.put("$match",timeStampCondition);
		
		// $limit 1 directly after $match stops at the first hit, since only existence matters.
		limitCondition.put("$limit",1);
		
		projectFields.append("_id",1).append("timestamp","$device.timestamp");
		
		projectCondition.put("$project",projectFields);
		
		pipelineObj.add(matchCondition);
		pipelineObj.add(limitCondition);
		pipelineObj.add(projectCondition);
		
		List<DBDocument> counterDataObj = dbRequest.readDatawithAggregate("counterHistory",pipelineObj);
		
		if(counterDataObj != null && !counterDataObj.isEmpty() && counterDataObj.size()>0) { 
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds the anchored weekly report: a boundary list from periodicIntervalforWeeklyUsageInfo
	 * plus period weekly steps, then one row per consecutive pair. Example: period 4 gives
	 * boundaries S, S+7, S+14, S+21 and S+28 days and four rows in time order. Period 0 adds
	 * reportCreatedTime as the end, giving one row for the running week.
	 */
	private void generateWeeklyReport(int period,String timeZoneId,String dayTimeFormat,long reportCreatedTime, JSONArray arrayaViewResult,int closeDay,String operationType) {
		JSONObject resultObj;
		JSONObject groupResult = new JSONObject();
		DateFormat df = new SimpleDateFormat(dayTimeFormat);
		dateUtils.setTimeZoneID(timeZoneId);
		df.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		Date tempTimeDateObj = periodicIntervalforWeeklyUsageInfo(closeDay, period, timeZoneId, dayTimeFormat, reportCreatedTime);
		if (period == 0) {
			tempTimeDateObj = dateUtils.getCurrentDate(reportCreatedTime);
			String tempTimeString = df.format(tempTimeDateObj);
			long tempTimeTime = tempTimeDateObj.getTime();
			createdWeekTimestamp.add(tempTimeString);
			createdWeekTimestampWithLong.put(tempTimeString, tempTimeTime);
		} else {
			for (int i = 0; i < period; i++) {
				tempTimeDateObj = dateUtils.addDaystoBeginningtime(7, tempTimeDateObj);
				String tempTimeString = df.format(tempTimeDateObj);
				long tempTimeTime = tempTimeDateObj.getTime();
				createdWeekTimestamp.add(tempTimeString);
				createdWeekTimestampWithLong.put(tempTimeString, tempTimeTime);
			}
		}
		
		// Covers all devices with a record before reportCreatedTime, so every period lists the
		// same devices in the same order, which checkShowTargetDeviceInfo relies on.
		List<DBDocument> deviceInfos = getDeviceInfoFromCounterWithinTimeStamp(0, reportCreatedTime);
		Date endTimeDateObj;
		long prevEndTime=0;
		// Pairs (j, j+1) share boundaries, so each period's end is the next period's start.
		for (int j = 0; j <= createdWeekTimestamp.size() - 2; j++) {
			String cstartKey = createdWeekTimestamp.get(j);
			Long cstartTime = createdWeekTimestampWithLong.get(cstartKey);			
			String cendKey = createdWeekTimestamp.get(j + 1);
			Long cendTime = createdWeekTimestampWithLong.get(cendKey);
			// For period 0 the end is the creation time itself; full weeks derive their end label
			// through getDateObjforCreatedTimestamp.
			if (period == 0) {
				endTimeDateObj = dateUtils.getCurrentDate(cendTime);
			} else {
				endTimeDateObj = dateUtils.getDateObjforCreatedTimestamp(cendTime);
			}

			String sendKey = df.format(endTimeDateObj);				
			resultObj = processDeviceCounterDataOutput(cstartTime, cendTime, deviceInfos, cstartKey, sendKey,prevEndTime);
			
			if(VIEWREPORT.equals(operationType)) {
				groupResult.put("report", resultObj);					
				arrayaViewResult.add(groupResult);
			}else {
				arrayaViewResult.add(resultObj);
			}
						
		}
		// Drops devices that have no record in the group in any period.
		checkShowTargetDeviceInfo(arrayaViewResult,operationType);	
	}

	/**
	 * Builds the anchored monthly report. Unlike the weekly list, the month list is read as
	 * separate start and end pairs, walked from the end backwards in steps of 2. Example: 6
	 * entries give the pairs (4,5), (2,3) and (0,1); 5 entries give (3,4) and (1,2), and entry 0
	 * is not used. Exceptions are logged, and the rows added so far remain.
	 */
	private void generateMonthlyReport(int period,String timeZoneId,String dayTimeFormat,long reportCreatedTime, JSONArray arrayaViewResult,int closeDate,String operationType) {
		JSONObject resultObj;
		JSONObject groupResult = new JSONObject();
		DateFormat df = new SimpleDateFormat(dayTimeFormat);
		dateUtils.setTimeZoneID(timeZoneId);
		df.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		
		try {
			periodicIntervalforMonthlyUsageInfo(closeDate, period, timeZoneId, dayTimeFormat, reportCreatedTime);
			LinkedHashMap<String, Long> tempTimeStampList = createdMonthTimestampWithLong;
			List<Long> valueList = new ArrayList<Long>(tempTimeStampList.values());

			Collections.sort(valueList);
			
			List<DBDocument> deviceInfos = getDeviceInfoFromCounterWithinTimeStamp(0, reportCreatedTime);
			Date endTimeDateObj;
			long prevEndTime=0;
			for (int j = createdMonthTimestamp.size() - 2; j >= 0; j -= 2) {
				if(VIEWREPORT.equals(operationType)){
					// Refreshes the groupName field for the view; this repeats once per period.
					getGroupName(Long.parseLong(groupId));
				}
				String cstartKey = createdMonthTimestamp.get(j);
				Long cstartTime = createdMonthTimestampWithLong.get(cstartKey);				
				String cendKey = createdMonthTimestamp.get(j + 1);
				Long cendTime = createdMonthTimestampWithLong.get(cendKey);

				if (period == 0) {
					endTimeDateObj = dateUtils.getCurrentDate(cendTime);
				} else {
					endTimeDateObj = dateUtils.getDateObjforCreatedTimestamp(cendTime);
				}

				String sendKey = df.format(endTimeDateObj);
				resultObj = processDeviceCounterDataOutput(cstartTime, cendTime, deviceInfos, cstartKey, sendKey,prevEndTime);
				
				if(VIEWREPORT.equals(operationType)){
					groupResult.put("report", resultObj);
					arrayaViewResult.add(groupResult);
				}else{
					arrayaViewResult.add(resultObj);
				}				
			}
			checkShowTargetDeviceInfo(arrayaViewResult,operationType);
			
		}catch(Exception e) {
			logError("Exception in generateMonthlyReport()", e);
		}
	}

	/**
	 * Builds a one-period report from startDate to endDate inclusive, both given as MM/dd/yyyy and
	 * anchored at reportCreatedTime. Only ParseException is caught; other exceptions, such as a
	 * non-numeric groupId, reach the caller.
	 */
	private void generateDateRangeReport(String startDate,String endDate,String timeZoneId,String dayTimeFormat,long reportCreatedTime, JSONArray arrayViewResult,String operationType) {
		JSONObject resultObj;
		JSONObject groupResult;
		try {
			// Period keys are built in GMT from the MM/dd/yyyy dates (the end is the day after endDate)
			// and then parsed back in the report time zone to get the timestamps.
			dateUtils.setTimeZoneID(TIMEZONE_ID_GMT0);
			DateFormat dateFormatForFormat = new SimpleDateFormat(dayTimeFormat);
			dateFormatForFormat.setTimeZone(TimeZone.getTimeZone(TIMEZONE_ID_GMT0));
			DateFormat dateFormatForParse = new SimpleDateFormat("MM/dd/yyyy");
			dateFormatForParse.setTimeZone(TimeZone.getTimeZone(TIMEZONE_ID_GMT0));
			Date startDateTime = dateFormatForParse.parse(startDate);
			// Sets the parsed day to midnight. The keys are formatted with dayTimeFormat in GMT,
			// so they carry that midnight as wall-clock text.
			startDateTime = dateUtils.withTime(startDateTime, 0, 0, 0);
			String cstartKey = dateFormatForFormat.format(startDateTime);
			
			Date preEndDateTime = dateFormatForParse.parse(endDate);
			preEndDateTime = dateUtils.withTime(preEndDateTime, 0, 0, 0);
			
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(TIMEZONE_ID_GMT0));
			cal.setTime(preEndDateTime);
			// Adding one day makes the exclusive end fall on the next midnight, so the whole of
			// endDate falls inside [start, end).
			cal.add(Calendar.DATE,1);
			Date endDateTime = cal.getTime();
			String sendKey = dateFormatForFormat.format(endDateTime);
			
			// Re-parsing the GMT-formatted keys in timeZoneId turns them into that zone's
			// midnights. Example: in "Etc/GMT-9" the start timestamp is 9 hours earlier than GMT
			// midnight of the same day. dayTimeFormat must carry full date fields for this round
			// trip to return the same day.
			dateFormatForParse = new SimpleDateFormat(dayTimeFormat);
			dateFormatForParse.setTimeZone(TimeZone.getTimeZone(timeZoneId));
			startDateTime = dateFormatForParse.parse(cstartKey);
			long cstartTime = startDateTime.getTime();
			endDateTime = dateFormatForParse.parse(sendKey);
			long cendTime = endDateTime.getTime();
			
			// Devices with any record before reportCreatedTime; the single period then lists them
			// all before pruning.
			List<DBDocument> deviceInfos = getDeviceInfoFromCounterWithinTimeStamp(0, reportCreatedTime);
			
			if(VIEWREPORT.equals(operationType)){
				getGroupName(Long.parseLong(groupId));
			}
			
			// A prevEndTime of 0 means a group without data shows "#N/A".
			resultObj = processDeviceCounterDataOutput(cstartTime, cendTime, deviceInfos, cstartKey, sendKey,0);
			
			if(VIEWREPORT.equals(operationType)){
				groupResult = new JSONObject();
				groupResult.put("report", resultObj);
				arrayViewResult.add(groupResult);
			}else{
				arrayViewResult.add(resultObj);
			}
			
			checkShowTargetDeviceInfo(arrayViewResult,operationType);
			
		}catch(ParseException e) {
			logError("Exception in generateDateRangeReport()", e);
		}
	}


	/**
	 * Latest weekly report: like generateWeeklyReport, but anchored at now, since the timestamp is
	 * null, and listing devices from all counter history of the group.
	 */
	private void generateLatestWeeklyReport(int closeDay,int period,String timeZoneId,String dayTimeFormat,JSONArray arrayaViewResult,String operationType) {
		List<DBDocument> deviceInfos =getCounterCollectionForDeviceInfo();
		
		JSONObject resultObj;
		DateFormat df = new SimpleDateFormat(dayTimeFormat); 
		dateUtils.setTimeZoneID(timeZoneId);
		df.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		// null makes dateUtils use the current time.
		Date tempTimeDateObj = periodicIntervalforWeeklyUsageInfo(closeDay, period, timeZoneId, dayTimeFormat, null);
		long prevEndTime=0;
		if(period==0)
		{
			tempTimeDateObj = dateUtils.getCurrentDate();
			String tempTimeString = df.format(tempTimeDateObj);
			long tempTimeTime= tempTimeDateObj.getTime();
			createdWeekTimestamp.add(tempTimeString);
			createdWeekTimestampWithLong.put(tempTimeString, tempTimeTime);
		}
		else
		{
			for(int i=0;i<period;i++)
			{
				tempTimeDateObj =dateUtils.addDaystoBeginningtime(7,tempTimeDateObj);
				String tempTimeString = df.format(tempTimeDateObj);
				long tempTimeTime= tempTimeDateObj.getTime();
				createdWeekTimestamp.add(tempTimeString);
				createdWeekTimestampWithLong.put(tempTimeString, tempTimeTime);			
			}

		}

		Date endTimeDateObj;
		// Same boundary pairing as generateWeeklyReport: each end is the next start.
		for(int j=0;j<=createdWeekTimestamp.size()-2;j++)
		{			
			String cstartKey =createdWeekTimestamp.get(j);
			Long cstartTime= createdWeekTimestampWithLong.get(cstartKey);			
			String cendKey = createdWeekTimestamp.get(j+1);
			Long cendTime = createdWeekTimestampWithLong.get(cendKey);
			if(period==0)
			{
				endTimeDateObj=dateUtils.getCurrentDate(cendTime);
			}
			else
			{
				endTimeDateObj=dateUtils.getDateObjforCreatedTimestamp(cendTime);
			}

			String sendKey = df.format(endTimeDateObj);			
			resultObj = processDeviceCounterDataOutput(cstartTime, cendTime, deviceInfos, cstartKey, sendKey,prevEndTime);
			if(VIEWREPORT.equals(operationType)){
				JSONObject groupResult = new JSONObject();
				groupResult.put("report", resultObj);
				arrayaViewResult.add(groupResult);
			}else{
				arrayaViewResult.add(resultObj);
			}
		}
		checkShowTargetDeviceInfo(arrayaViewResult,operationType);
	}

	/**
	 * Latest monthly report: like generateMonthlyReport, but anchored at now and listing devices
	 * from all counter history of the group; the month pairs are walked the same way.
	 */
	private void generateLatestMonthlyReport(int closeDate,int period,String timeZoneId,String dayTimeFormat,JSONArray arrayaViewResult,String operationType) {
		List<DBDocument> deviceInfos =getCounterCollectionForDeviceInfo();
		JSONObject resultObj;
		DateFormat df = new SimpleDateFormat(dayTimeFormat);
		dateUtils.setTimeZoneID(timeZoneId);
		df.setTimeZone(TimeZone.getTimeZone(timeZoneId));

		periodicIntervalforMonthlyUsageInfo(closeDate, period, timeZoneId, dayTimeFormat, null);
		long prevEndTime=0;
		if(period==0)
		{
			Date tempTimeDateObj = dateUtils.getCurrentDate();
			String tempTimeString = df.format(tempTimeDateObj);
			long tempTimeTime= tempTimeDateObj.getTime();
			createdWeekTimestamp.add(tempTimeString);
			createdWeekTimestampWithLong.put(tempTimeString, tempTimeTime);		
		}
		Date endTimeDateObj;
		for(int j=createdMonthTimestamp.size()-2;j>=0;j-=2)
		{
			if(VIEWREPORT.equals(operationType)){
				getGroupName(Long.parseLong(groupId));
			}
			String cstartKey =createdMonthTimestamp.get(j);
			Long cstartTime= createdMonthTimestampWithLong.get(cstartKey);				
			String cendKey = createdMonthTimestamp.get(j+1);
			Long cendTime = createdMonthTimestampWithLong.get(cendKey);

			if(period==0)
			{
				endTimeDateObj=dateUtils.getCurrentDate(cendTime);
			}

			else
			{
				endTimeDateObj=dateUtils.getDateObjforCreatedTimestamp(cendTime);
			}		
			String sendKey = df.format(endTimeDateObj);			
			resultObj =processDeviceCounterDataOutput(cstartTime, cendTime, deviceInfos, cstartKey, sendKey,prevEndTime);
			if(VIEWREPORT.equals(operationType)){
				JSONObject groupResult = new JSONObject();
				groupResult.put("report", resultObj);
				arrayaViewResult.add(groupResult);
			}else{
				arrayaViewResult.add(resultObj);
			}
		}	
		checkShowTargetDeviceInfo(arrayaViewResult,operationType);
		
	}

	/**
	 * Latest date-range report: same key and timestamp derivation as generateDateRangeReport, with
	 * devices from all counter history of the group.
	 */
	private void generateLatestDateRangeReport(String startDate,String endDate,String timeZoneId,String dayTimeFormat, JSONArray arrayViewResult,String operationType) {
		JSONObject resultObj;
		try 
		{
			List<DBDocument> deviceInfos =getCounterCollectionForDeviceInfo();
			
			// Period keys are built in GMT from the MM/dd/yyyy dates (the end is the day after endDate)
			// and then parsed back in the report time zone to get the timestamps.
			dateUtils.setTimeZoneID(TIMEZONE_ID_GMT0);
			DateFormat dateFormatForFormat = new SimpleDateFormat(dayTimeFormat);
			dateFormatForFormat.setTimeZone(TimeZone.getTimeZone(TIMEZONE_ID_GMT0));
			DateFormat dateFormatForParse = new SimpleDateFormat("MM/dd/yyyy");
			dateFormatForParse.setTimeZone(TimeZone.getTimeZone(TIMEZONE_ID_GMT0));
			Date startDateTime = dateFormatForParse.parse(startDate);
			startDateTime = dateUtils.withTime(startDateTime, 0, 0, 0);
			String cstartKey = dateFormatForFormat.format(startDateTime);
			
			Date preEndDateTime = dateFormatForParse.parse(endDate);
			preEndDateTime = dateUtils.withTime(preEndDateTime, 0, 0, 0);
			
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(TIMEZONE_ID_GMT0));
			cal.setTime(preEndDateTime);
			cal.add(Calendar.DATE,1);
			Date endDateTime = cal.getTime();
			String sendKey = dateFormatForFormat.format(endDateTime);
			
			dateFormatForParse = new SimpleDateFormat(dayTimeFormat);
			dateFormatForParse.setTimeZone(TimeZone.getTimeZone(timeZoneId));
			startDateTime = dateFormatForParse.parse(cstartKey);
			long cstartTime = startDateTime.getTime();
			endDateTime = dateFormatForParse.parse(sendKey);
			long cendTime = endDateTime.getTime();
			
			if(VIEWREPORT.equals(operationType)){
				getGroupName(Long.parseLong(groupId));
			}
			resultObj=processDeviceCounterDataOutput(cstartTime, cendTime, deviceInfos, cstartKey, sendKey,0);
			if(VIEWREPORT.equals(operationType)){
				JSONObject groupResult = new JSONObject();
				groupResult.put("report", resultObj);
				arrayViewResult.add(groupResult);
			}else{
				arrayViewResult.add(resultObj);
			}
			
			checkShowTargetDeviceInfo(arrayViewResult,operationType);
			
		}catch(ParseException e) {
			logError("Exception in generateDateRangeReport()", e);
		}
	}
	
	
	/**
	 * Removes each device position that has showTarget false in every period from every period's
	 * device list, and strips showTarget from all devices. Matching is by list position, which
	 * works because every period of one report was built from the same deviceInfos list. Example
	 * with 3 periods: a device flagged false in all 3 is removed everywhere, while one flagged
	 * false in only 2 stays in all 3.
	 */
	private void checkShowTargetDeviceInfo(JSONArray arrayViewResult,String operationType) {
		JSONObject reportObj = null;
		JSONArray deviceListArray = null;
		JSONObject deviceObj = null;
		
		// Maps a device position to the number of periods in which it had no record in the group.
		Map<Integer,Integer> deleteDeviceMap = new HashMap<Integer, Integer>();
		List<Integer> deleteDeviceNumberList = new ArrayList<Integer>();
		
		Integer deleteNumber=null;
		
		int arrayViewNum = arrayViewResult.size();
		for (int i = 0; i < arrayViewNum; i++) {
			if(VIEWREPORT.equals(operationType)){
				reportObj = arrayViewResult.getJSONObject(i).getJSONObject("report");
			}else {
				reportObj = arrayViewResult.getJSONObject(i);
			}
			deviceListArray = reportObj.getJSONArray("deviceList");					
			for (int j = 0; j < deviceListArray.size(); j++) {
				deviceObj = deviceListArray.getJSONObject(j).getJSONObject("device");
				Boolean showTarget = (Boolean)deviceObj.remove("showTarget");
				if (showTarget.equals(Boolean.FALSE)) {					
					deleteNumber = j ;
					if(deleteDeviceMap.containsKey(deleteNumber)) {
						int deleteCount = deleteDeviceMap.get(deleteNumber);
						deleteCount = deleteCount + 1;
						deleteDeviceMap.put(deleteNumber, deleteCount);
					} else {
						deleteDeviceMap.put(deleteNumber, 1);
					}			
				}
			}
		}
		
		for (Map.Entry<Integer,Integer> check :deleteDeviceMap.entrySet()) {
			Integer deviceNumber = check.getKey();
			int times = check.getValue();
		
			// Counts are compared with the number of periods; when there are no periods, nothing
			// is recorded, so nothing is removed.
			if(times == arrayViewNum) {
				deleteDeviceNumberList.add(deviceNumber);
			}
		}
		
		for (int i = 0; i < arrayViewNum; i++) {
			if(VIEWREPORT.equals(operationType)){
				reportObj = arrayViewResult.getJSONObject(i).getJSONObject("report");
			} else {
				reportObj = arrayViewResult.getJSONObject(i);
			}
			// The list is removed and put back filtered, so each period keeps its deviceList key.
			deviceListArray = (JSONArray)reportObj.remove("deviceList");
			JSONArray newDeviceListArray = new JSONArray();
			for (int j = 0; j < deviceListArray.size(); j++) {
				if(!deleteDeviceNumberList.contains(j)) {
					newDeviceListArray.add(deviceListArray.getJSONObject(j));	
				}
			}
			reportObj.put("deviceList",newDeviceListArray);
		}		
	}
	
	/**
	 * Lists a device's counter history as group-membership runs around a period. Element 0 is the
	 * newest reading before startTime in any group; if there is none, an empty list is returned,
	 * so the device gets no data even if it has readings in the period. Readings in [startTime,
	 * endTime) follow, oldest first and regardless of group, each marked by whether its group IDs
	 * include groupId.
	 */
	private List<TimestampData> getTimestampForInterval(String modelName,String serialNumber,long startTime,long endTime){
		List<TimestampData> timestampDataList = new ArrayList<TimestampData>();
		
		DBOperations dbRequest = new DBOperationsImpl();
		List<DBDocument> pipelineObj=new ArrayList<DBDocument>();
		
		DBDocument sortCondition=new DBDocument();
		DBDocument limitCondition=new DBDocument();
		DBDocument matchCondition=new DBDocument();
		DBDocument projectFields=new DBDocument();
		DBDocument projectCondition=new DBDocument();
		DBDocument timestampCondition=new DBDocument();
		DBDocument timerange=new DBDocument();
		DBDocument sortField=new DBDocument();
		sortField.append("device.timestamp", -1);
		sortCondition.append("$sort",sortField);
		
		// Finds the newest reading strictly before the period: match, sort newest first, then
		// $limit 1.
		timerange.append("$lt", startTime);
		timestampCondition.append("device.timestamp", timerange);
		
		timestampCondition.append("device.generalInfo.modelName",modelName);		
		timestampCondition.append("device.generalInfo.serialNumber",serialNumber);
		
		matchCondition.put("$match",timestampCondition);
		limitCondition.put("$limit",1);
		projectFields.append("_id",1).append("timestamp","$device.timestamp")
		             .append("groupIds","$device.groupTreeList.e.groupTree.groupList.e.group.groupId")
		             .append("ipAddress","$device.generalInfo.ipAddress");
		projectCondition.put("$project",projectFields);
		
		pipelineObj.add(matchCondition);
		pipelineObj.add(sortCondition);
		pipelineObj.add(limitCondition);
		pipelineObj.add(projectCondition);
		
		TimestampData timestampData = new TimestampData();
		List<DBDocument> result = dbRequest.readDatawithAggregate("counterHistory", pipelineObj);
		if(result.size() == 1) {
			DBDocument counterData = result.get(0);
			timestampData.timestamp = counterData.getLong("timestamp");			
			timestampData.bTargetGroup = isTargetGroup(JSONArray.fromObject(counterData.get("groupIds")));
			timestampData.ipAddress = counterData.getString("ipAddress");
			// Added at index 0 as the baseline from which the first in-period run is measured.
			timestampDataList.add(0,timestampData);
				
			
			// second query: records inside the interval, oldest first
			dbRequest = new DBOperationsImpl();
			pipelineObj=new ArrayList<DBDocument>();
			matchCondition=new DBDocument();
			sortField=new DBDocument();
			sortCondition=new DBDocument();
			timerange=new DBDocument();
			timestampCondition=new DBDocument();
			projectFields=new DBDocument();
			projectCondition=new DBDocument();
			
			timerange.append("$gte", startTime);
			timerange.append("$lt", endTime);
			timestampCondition.append("device.timestamp", timerange)
			                  .append("device.generalInfo.modelName",modelName)		
			                  .append("device.generalInfo.serialNumber",serialNumber);
			
			matchCondition.put("$match",timestampCondition);
			
			sortField.append("device.timestamp", 1);
			sortCondition.put("$sort",sortField);
			
			projectFields.append("_id",1).append("timestamp","$device.timestamp")
            .append("groupIds","$device.groupTreeList.e.groupTree.groupList.e.group.groupId")
            .append("ipAddress","$device.generalInfo.ipAddress");
			projectCondition.put("$project",projectFields);
			
			pipelineObj.add(matchCondition);
			pipelineObj.add(sortCondition);
			pipelineObj.add(projectCondition);
			
			log.debug("pipeline = "+pipelineObj);
			
			result = dbRequest.readDatawithAggregate("counterHistory", pipelineObj);
			if(result.size() > 0) {
				DBDocument timestampDataObj = null;
				long timestamp = 0;
				String ipAddress = "";
				boolean previousTargetGroup=false;
				boolean existTargetGroup=false;
				int timestampDataNum = 1;
				// Merging rule: the first two in-period readings are always added as entries. From
				// the third on, a reading whose membership equals the previous reading's
				// overwrites the last entry's timestamp and IP instead of adding one. Example:
				// memberships T,T,T,F,T for readings r0 to r4 give [base, r0, r2, r3, r4], since
				// r2 overwrote r1's entry.
				for(int i =0;i<result.size();i++) {
					timestampDataObj = result.get(i);
					timestamp = timestampDataObj.getLong("timestamp");
					ipAddress = timestampDataObj.getString("ipAddress");
					existTargetGroup = isTargetGroup(JSONArray.fromObject(timestampDataObj.get("groupIds")));
					
					if(i > 1 && previousTargetGroup == existTargetGroup) {
						timestampData = timestampDataList.get(timestampDataNum-1);
						timestampData.timestamp = timestamp;
						timestampData.ipAddress = ipAddress;
					    timestampDataList.set(timestampDataNum-1,timestampData);					    
					}else {
						timestampData = new TimestampData();
						timestampData.bTargetGroup = existTargetGroup;
						timestampData.timestamp = timestamp;
						timestampData.ipAddress = ipAddress;
					    timestampDataList.add(timestampDataNum,timestampData);
					    ++timestampDataNum;
					}
					previousTargetGroup = existTargetGroup;
				}
			}			
		}		
		return timestampDataList;
	}
	
	
	/**
	 * True when groupId appears among the projected group IDs. Projecting a path through two
	 * arrays yields an array of arrays, so each element must itself be a JSON array; IDs are
	 * compared as strings.
	 */
	private boolean isTargetGroup(JSONArray groupIdListArray) {
		for(int j=0;j<groupIdListArray.size();j++) {
			
			JSONArray groupIdList = groupIdListArray.getJSONArray(j);
			for(int k=0;k<groupIdList.size();k++) {
				String grpId = groupIdList.getString(k);
				if(grpId.equals(groupId)) {
					return true;
				}
			}
		}
		return false;
	}

	
	/**
	 * Returns machineId, or "--" when it is null or empty or when modelName lacks MAKERAsSHARP
	 * with matching case. Example: an ID "M1" with a model name containing that text is kept, and
	 * the same ID with a lowercase model name gives "--". modelName must be non-null.
	 */
	public static String checkMachineId(String machineId,String modelName) {

		String machineIdentify=machineId;
		if(machineId ==null || machineId.isEmpty() || !(modelName.contains(MAKERAsSHARP)) ) {
			machineIdentify = DOTTEDLINE;
		}
		return machineIdentify;
	}

	/**
	 * Language code of the JVM default locale, such as "en".
	 */
	public static String getSystemLocale() {
		return Locale.getDefault().getLanguage();
	}

	
	/**
	 * Stores a weekly or monthly usage report under reportId in iPAUUsageReportCollection as one
	 * document. It holds a list of periods, each with totals, COLORTYPE and JOBTYPE breakdowns and
	 * per-device rows. Counters are stored as strings, and only the period start is saved, because
	 * processUsageReportOutResult recomputes the end. Returns true when insertIntoDB returns 0; a
	 * MongoDBException is logged and yields false.
	 */
	public boolean createUsageReportCollection(JSONObject usageReportObject, String reportId) {
		log.info("createUsageReportCollection start.");
		boolean bRet = false;
		
		DBOperations dbRequest = new DBOperationsImpl();	
		List<DBDocument> reportList;
		try {
			reportList = new ArrayList<DBDocument>();
			
			int i, j;
			DBDocument report;
			JSONArray reportListArray = (JSONArray)usageReportObject.get("reportList");
			// Positional IP list built across all reports; see getIpAddressListForUsageReport.
			List<String> ipAddressList = getIpAddressListForUsageReport(reportListArray);
			String ipAddress="";
			for (i = 0; i < reportListArray.size(); i++) {
				JSONObject reportObject = reportListArray.getJSONObject(i);
				// Accepts both the wrapped view shape and the bare download shape.
				if (reportObject.has("report")) {
					reportObject = reportObject.getJSONObject("report");
				}
				
				long periodStartTimestamp = reportObject.getLong("periodStartTimestamp");
				String total = reportObject.getString("total");
				String colorMono = reportObject.getString("blackwhite");
				String colorColor = reportObject.getString("color");
				String colorOthers = reportObject.getString("others");
				String jobCopies = reportObject.getString("copies");
				String jobPrints = reportObject.getString("prints");
				String jobFax = reportObject.getString("fax");
				String jobInternetFax = reportObject.getString("internetFax");
				String jobFilingData = reportObject.getString("filingData");
				String jobOthers = reportObject.getString("otherJobs");
				JSONArray deviceListArray = (JSONArray)reportObject.get("deviceList");

				DBDocument colorType = new DBDocument();
				colorType.put("monochrome", colorMono);
				colorType.put("color", colorColor);
				colorType.put("others", colorOthers);
				DBDocument jobType = new DBDocument();
				jobType.put("copies", jobCopies);
				jobType.put("prints", jobPrints);
				jobType.put("internetFax", jobInternetFax);
				jobType.put("fax", jobFax);
				jobType.put("filingData", jobFilingData);
				jobType.put("others", jobOthers);
				DBDocument output = new DBDocument();
				output.put("total", total);
				output.put("COLORTYPE", colorType);
				output.put("JOBTYPE", jobType);

				List<DBDocument> deviceList = new ArrayList<DBDocument>();
				for (j = 0; j < deviceListArray.size(); j++) {
					JSONObject deviceObject = deviceListArray.getJSONObject(j).getJSONObject("device");

					DBDocument deviceColortype = new DBDocument();
					deviceColortype.put("monochrome", deviceObject.getString("blackwhite"));
					deviceColortype.put("color", deviceObject.getString("color"));
					deviceColortype.put("others", deviceObject.getString("others"));
					DBDocument deviceJobtype = new DBDocument();
					deviceJobtype.put("copies", deviceObject.getString("copies"));
					deviceJobtype.put("prints", deviceObject.getString("prints"));
					deviceJobtype.put("internetFax", deviceObject.getString("internetFax"));
					deviceJobtype.put("fax", deviceObject.getString("fax"));
					deviceJobtype.put("filingData", deviceObject.getString("filingData"));
					deviceJobtype.put("others", deviceObject.getString("otherJobs"));
					DBDocument deviceOutput = new DBDocument();
					deviceOutput.put("total", deviceObject.getString("total"));
					deviceOutput.put("COLORTYPE", deviceColortype);
					deviceOutput.put("JOBTYPE", deviceJobtype);
					DBDocument device = new DBDocument();
					device.put("modelName", deviceObject.getString("modelName"));
					device.put("serialNumber", deviceObject.getString("serialNumber"));
					// Looks up the IP by device position j. Each later report inserts its
					// addresses at the front positions, so with equal-length lists get(j) returns
					// the last report's address. An address that failed the IPv4 check is null in
					// the list and is stored as "".
					ipAddress = ipAddressList.get(j);
					if (ipAddress == null) {
						ipAddress = "";
					}
					device.put("ipAddress", ipAddress);
					device.put("vendor", deviceObject.getString("vendor"));
					device.put("output", deviceOutput);
					
					DBDocument deviceInfo = new DBDocument();
					deviceInfo.put("device", device);
					deviceList.add(deviceInfo);
				}
				
				report = new DBDocument();
				report.put("periodStart", periodStartTimestamp);
				report.put("output", output);
				report.put("deviceList", deviceList);				
				reportList.add(new DBDocument("report", report));
			}
			

			DBDocument usageReport = new DBDocument();
			usageReport.put("reportId", reportId);
			usageReport.put("reportList", reportList);

			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			collectionsMap.put("iPAUUsageReportCollection", new DBDocument("usageReport", usageReport));			
			int result = dbRequest.insertIntoDB(collectionsMap);
			if (result == 0) {
				bRet = true;
			}
			
		} catch (MongoDBException e) {
			logError("createUsageReportCollection", e);
		}

		return bRet;
	}	

	/**
	 * Date-range counterpart of createUsageReportCollection, stored in
	 * iPAUDateRangeUsageReportCollection. It also saves periodEnd, because a date range has no
	 * fixed length to recompute the end from.
	 */
	public boolean createDateRangeUsageReportCollection(JSONObject dateRangeUsageReportObject, String reportId) {
		log.info("createDateRangeUsageReportCollection start.");
		boolean bRet = false;
		
		DBOperations dbRequest = new DBOperationsImpl();	
		List<DBDocument> reportList;
		try {
			reportList = new ArrayList<DBDocument>();
			
			int i, j;
			DBDocument report;
			JSONArray reportListArray = (JSONArray)dateRangeUsageReportObject.get("reportList");
			List<String> ipAddressList = getIpAddressListForUsageReport(reportListArray);
			String ipAddress="";
			for (i = 0; i < reportListArray.size(); i++) {
				JSONObject reportObject = reportListArray.getJSONObject(i);
				if (reportObject.has("report")) {
					reportObject = reportObject.getJSONObject("report");
				}
				
				long periodStartTimestamp = reportObject.getLong("periodStartTimestamp");
				long periodEndTimestamp = reportObject.getLong("periodEndTimestamp");
				String total = reportObject.getString("total");
				String colorMono = reportObject.getString("blackwhite");
				String colorColor = reportObject.getString("color");
				String colorOthers = reportObject.getString("others");
				String jobCopies = reportObject.getString("copies");
				String jobPrints = reportObject.getString("prints");
				String jobFax = reportObject.getString("fax");
				String jobInternetFax = reportObject.getString("internetFax");
				String jobFilingData = reportObject.getString("filingData");
				String jobOthers = reportObject.getString("otherJobs");
				JSONArray deviceListArray = (JSONArray)reportObject.get("deviceList");

				DBDocument colorType = new DBDocument();
				colorType.put("monochrome", colorMono);
				colorType.put("color", colorColor);
				colorType.put("others", colorOthers);
				DBDocument jobType = new DBDocument();
				jobType.put("copies", jobCopies);
				jobType.put("prints", jobPrints);
				jobType.put("internetFax", jobInternetFax);
				jobType.put("fax", jobFax);
				jobType.put("filingData", jobFilingData);
				jobType.put("others", jobOthers);
				DBDocument output = new DBDocument();
				output.put("total", total);
				output.put("COLORTYPE", colorType);
				output.put("JOBTYPE", jobType);

				List<DBDocument> deviceList = new ArrayList<DBDocument>();
				for (j = 0; j < deviceListArray.size(); j++) {
					JSONObject deviceObject = deviceListArray.getJSONObject(j).getJSONObject("device");

					DBDocument deviceColortype = new DBDocument();
					deviceColortype.put("monochrome", deviceObject.getString("blackwhite"));
					deviceColortype.put("color", deviceObject.getString("color"));
					deviceColortype.put("others", deviceObject.getString("others"));
					DBDocument deviceJobtype = new DBDocument();
					deviceJobtype.put("copies", deviceObject.getString("copies"));
					deviceJobtype.put("prints", deviceObject.getString("prints"));
					deviceJobtype.put("internetFax", deviceObject.getString("internetFax"));
					deviceJobtype.put("fax", deviceObject.getString("fax"));
					deviceJobtype.put("filingData", deviceObject.getString("filingData"));
					deviceJobtype.put("others", deviceObject.getString("otherJobs"));
					DBDocument deviceOutput = new DBDocument();
					deviceOutput.put("total", deviceObject.getString("total"));
					deviceOutput.put("COLORTYPE", deviceColortype);
					deviceOutput.put("JOBTYPE", deviceJobtype);
					DBDocument device = new DBDocument();
					device.put("modelName", deviceObject.getString("modelName"));
					device.put("serialNumber", deviceObject.getString("serialNumber"));
					// Same positional IP lookup as in createUsageReportCollection.
					ipAddress = ipAddressList.get(j);
					if (ipAddress == null) {
						ipAddress = "";
					}
					device.put("ipAddress", ipAddress);
					device.put("vendor", deviceObject.getString("vendor"));
					device.put("output", deviceOutput);
					
					DBDocument deviceInfo = new DBDocument();
					deviceInfo.put("device", device);
					deviceList.add(deviceInfo);
				}
				
				report = new DBDocument();
				report.put("periodStart", periodStartTimestamp);
				report.put("periodEnd", periodEndTimestamp);
				report.put("output", output);
				report.put("deviceList", deviceList);				
				reportList.add(new DBDocument("report", report));
			}
			

			DBDocument dateRangeUsageReport = new DBDocument();
			dateRangeUsageReport.put("reportId", reportId);
			dateRangeUsageReport.put("reportList", reportList);

			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			collectionsMap.put("iPAUDateRangeUsageReportCollection", new DBDocument("dateRangeUsageReport", dateRangeUsageReport));			
			int result = dbRequest.insertIntoDB(collectionsMap);
			if (result == 0) {
				bRet = true;
			}
			
		} catch (MongoDBException e) {
			logError("createDateRangeUsageReportCollection", e);
		}
		log.info("createDateRangeUsageReportCollection end.");
		return bRet;
	}	
	
	/**
	 * Removes periodStartTimestamp from every report, bare or wrapped, in place and returns the
	 * same object.
	 */
	public JSONObject cleanupUsageReportObjet(JSONObject usageReportObject) {
		JSONArray reportListArray = (JSONArray)usageReportObject.get("reportList");
		for (int i = 0; i < reportListArray.size(); i++) {
			JSONObject reportObject = reportListArray.getJSONObject(i);
			if (reportObject.has("report")) {
				reportObject = reportObject.getJSONObject("report");
			}
			if (reportObject.has("periodStartTimestamp")) {
				reportObject.remove("periodStartTimestamp");
			}
		}
		return usageReportObject;
	}
	
	/**
	 * Date-range cleanup, which also removes periodEndTimestamp.
	 */
	public JSONObject cleanupDateRangeUsageReportObjet(JSONObject dateRangeUsageReportObject) {
		JSONArray reportListArray = (JSONArray)dateRangeUsageReportObject.get("reportList");
		for (int i = 0; i < reportListArray.size(); i++) {
			JSONObject reportObject = reportListArray.getJSONObject(i);
			if (reportObject.has("report")) {
				reportObject = reportObject.getJSONObject("report");
			}
			if (reportObject.has("periodStartTimestamp")) {
				reportObject.remove("periodStartTimestamp");
			}
			if (reportObject.has("periodEndTimestamp")) {
				reportObject.remove("periodEndTimestamp");
			}
		}
		return dateRangeUsageReportObject;
	}
	
	/**
	 * Reads one page of a saved usage report, one document per period, in the shape
	 * processUsageReportOutResult expects.
	 */
	public List<DBDocument> getUsageReportFromDB(String reportId, String sortOrder, int skip, int limit) {
		List<DBDocument> pipelineObj = makeUsageReportPipeline(reportId, sortOrder, skip, limit);
		DBOperations req = new DBOperationsImpl();
		return req.readDatawithAggregate("iPAUUsageReportCollection", pipelineObj);
	}
	
	/**
	 * Reads one page of a saved date-range report; that pipeline has no sort stage.
	 */
	public List<DBDocument> getDateRangeUsageReportFromDB(String reportId, int skip, int limit) {
		List<DBDocument> pipelineObj = makeDateRangeUsageReportPipeline(reportId, skip, limit);
		DBOperations req = new DBOperationsImpl();
		return req.readDatawithAggregate("iPAUDateRangeUsageReportCollection", pipelineObj);
	}	
	
	/**
	 * Counts the periods stored under reportId: the pipeline unwinds the report list and ends with
	 * $count, which yields one document {totalCount: n}, or none when nothing matches.
	 */
	public long getUsageReportTotalCount(String reportId) {
		List<DBDocument> pipelineObj = makeUsageReportPipeline(reportId, null, 0, 0);
		pipelineObj.add(new DBDocument("$count","totalCount"));
		long totalCount = new CountUtil().performCountWithAggregate("iPAUUsageReportCollection", pipelineObj);
		
		return totalCount;			
	}
	
	/**
	 * Period count for a saved date-range report, computed the same way.
	 */
	public long getDateRangeUsageReportTotalCount(String reportId) {
		List<DBDocument> pipelineObj = makeDateRangeUsageReportPipeline(reportId, 0, 0);
		pipelineObj.add(new DBDocument("$count","totalCount"));
		long totalCount = new CountUtil().performDateRangeUsageReportCountWithAggregate("iPAUDateRangeUsageReportCollection", pipelineObj);
		
		return totalCount;			
	}	
	
	/**
	 * Builds the pipeline over iPAUUsageReportCollection: $match on reportId, $unwind so each
	 * stored period becomes its own document, $project to flat report keys, then optional $sort,
	 * $skip and $limit. Example: "descending" with skip 20 and limit 10 returns periods 21 to 30,
	 * newest start first. A skip or limit of 0 or less leaves that stage out, and any sortOrder
	 * other than "ascending" or "descending" keeps the stored order.
	 */
	public List<DBDocument> makeUsageReportPipeline(String reportId, String sortOrder, int skip, int limit) {
		int order = 0;
		if ("ascending".equals(sortOrder)) {
			order = ASCENDING;
		} else if ("descending".equals(sortOrder)) {
			order = DESCENDING;
		}

		List<DBDocument> pipelineObj=new ArrayList<DBDocument>();
		
		DBDocument matchObj = new DBDocument("$match", new DBDocument("usageReport.reportId",reportId));
		pipelineObj.add(matchObj);
		
		DBDocument unwindObj=new DBDocument("$unwind","$usageReport.reportList");
		pipelineObj.add(unwindObj);
		
		DBDocument projectObj = new DBDocument("$project", new DBDocument("_id",0)
				.append("periodStartTimestamp", "$usageReport.reportList.report.periodStart")
				.append("total", "$usageReport.reportList.report.output.total")
				.append("color", "$usageReport.reportList.report.output.COLORTYPE.color")
				.append("blackwhite", "$usageReport.reportList.report.output.COLORTYPE.monochrome")
				.append("others", "$usageReport.reportList.report.output.COLORTYPE.others")
				.append("copies", "$usageReport.reportList.report.output.JOBTYPE.copies")
				.append("prints", "$usageReport.reportList.report.output.JOBTYPE.prints")
				.append("fax", "$usageReport.reportList.report.output.JOBTYPE.fax")
				.append("internetFax", "$usageReport.reportList.report.output.JOBTYPE.internetFax")
				.append("filingData", "$usageReport.reportList.report.output.JOBTYPE.filingData")
				.append("otherJobs", "$usageReport.reportList.report.output.JOBTYPE.others")
				.append("deviceList", "$usageReport.reportList.report.deviceList"));
		pipelineObj.add(projectObj);
		
		if (order != 0) {
			// $sort sits before $skip and $limit so that paging follows the sorted order.
			DBDocument sortObj = new DBDocument("$sort", new DBDocument("periodStartTimestamp", order));
			pipelineObj.add(sortObj);
		}
		
		if (skip > 0) {
			DBDocument skipObj = new DBDocument("$skip",skip);
			pipelineObj.add(skipObj);
		}
		
		if (limit > 0) {
			DBDocument limitObj = new DBDocument("$limit",limit);
			pipelineObj.add(limitObj);
		}
		return pipelineObj;
	}

	/**
	 * Same pipeline for date-range reports, adding periodEndTimestamp and leaving out the sort
	 * stage.
	 */
	public List<DBDocument> makeDateRangeUsageReportPipeline(String reportId, int skip, int limit) {
		List<DBDocument> pipelineObj=new ArrayList<DBDocument>();
		
		DBDocument matchObj = new DBDocument("$match", new DBDocument("dateRangeUsageReport.reportId",reportId));
		pipelineObj.add(matchObj);
		
		DBDocument unwindObj=new DBDocument("$unwind","$dateRangeUsageReport.reportList");
		pipelineObj.add(unwindObj);
		
		DBDocument projectObj = new DBDocument("$project", new DBDocument("_id",0)
				.append("periodStartTimestamp", "$dateRangeUsageReport.reportList.report.periodStart")
				.append("periodEndTimestamp", "$dateRangeUsageReport.reportList.report.periodEnd")
				.append("total", "$dateRangeUsageReport.reportList.report.output.total")
				.append("color", "$dateRangeUsageReport.reportList.report.output.COLORTYPE.color")
				.append("blackwhite", "$dateRangeUsageReport.reportList.report.output.COLORTYPE.monochrome")
				.append("others", "$dateRangeUsageReport.reportList.report.output.COLORTYPE.others")
				.append("copies", "$dateRangeUsageReport.reportList.report.output.JOBTYPE.copies")
				.append("prints", "$dateRangeUsageReport.reportList.report.output.JOBTYPE.prints")
				.append("fax", "$dateRangeUsageReport.reportList.report.output.JOBTYPE.fax")
				.append("internetFax", "$dateRangeUsageReport.reportList.report.output.JOBTYPE.internetFax")
				.append("filingData", "$dateRangeUsageReport.reportList.report.output.JOBTYPE.filingData")
				.append("otherJobs", "$dateRangeUsageReport.reportList.report.output.JOBTYPE.others")
				.append("deviceList", "$dateRangeUsageReport.reportList.report.deviceList"));
		pipelineObj.add(projectObj);
		
		if (skip > 0) {
			DBDocument skipObj = new DBDocument("$skip",skip);
			pipelineObj.add(skipObj);
		}
		
		if (limit > 0) {
			DBDocument limitObj = new DBDocument("$limit",limit);
			pipelineObj.add(limitObj);
		}
		return pipelineObj;
	}
	
	/**
	 * Wraps the rows from processUsageReportOutResult as {"reportList": [...]}.
	 */
	public JSONObject getReportListFromUsageReportCollection(List<DBDocument> listUsageReport, String weeklyOrMonthly, int period,
			String timezoneId,
			String dateTimeFormat,long reportCreatedTimestamp,String operationType) {
		JSONArray jaReportList = processUsageReportOutResult(listUsageReport, weeklyOrMonthly, period, timezoneId, dateTimeFormat, reportCreatedTimestamp,operationType);
		JSONObject joUsageReport = new JSONObject();
		joUsageReport.put("reportList", jaReportList);
		return joUsageReport;
	}

	/**
	 * Date-range counterpart, wrapping the rows from processDateRangeUsageReportOutResult.
	 */
	public JSONObject getReportListFromDateRangeUsageReportCollection(List<DBDocument> listUsageReport,
			String timezoneId, String dateTimeFormat, String operationType) {
		JSONArray jaReportList = processDateRangeUsageReportOutResult(listUsageReport, timezoneId, dateTimeFormat, operationType);
		JSONObject joUsageReport = new JSONObject();
		joUsageReport.put("reportList", jaReportList);
		return joUsageReport;
	}	
	
	/**
	 * Turns stored periods into output rows with formatted period labels. In view mode each period
	 * becomes {"report": ...} with its devices nested under deviceList. Otherwise the period row
	 * is followed, in the same flat array, by one row per device. Devices are ordered by the
	 * numeric value of their IP address.
	 */
	public JSONArray processUsageReportOutResult(List<DBDocument> listUsageReport, String weeklyOrMonthly, int period,
			String timeZoneId, String dateTimeFormat, long reportCreatedTimestamp, String operationType) {
		DateFormat df = new SimpleDateFormat(dateTimeFormat); 
		dateUtils.setTimeZoneID(timeZoneId);
		df.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		JSONArray jaReportList = new JSONArray();
		JSONObject joReport = null;
		long periodStartTimestamp;
		long periodEndTimestamp;
						
		int i;
		JSONArray deviceList = null;
		JSONObject deviceCounter = null;		
		JSONObject deviceCounterInfo = null;
		JSONObject deviceCounterObject = null;
		JSONObject outputObject = null;
		JSONObject colortypeObject = null;
		JSONObject jobtypeObject = null;		
		JSONArray deviceListArray;		
		Date dtPeriodStart;
		Date dtPeriodEnd;
		String strPeriodStart;
		String strPeriodEnd;
		String ipAddress="";		
		List<Map.Entry<JSONObject, Long>> entries;
		Map<JSONObject,Long> devInfoMap = null;
		for (DBDocument usageReport : listUsageReport) {
			joReport = JSONObject.fromObject(usageReport);
			// Documents without a period start are skipped.
			if (!joReport.has("periodStartTimestamp")) {
				continue;
			}
			periodStartTimestamp = joReport.getLong("periodStartTimestamp");
			// The end is not stored, so it is recomputed: a month after the start for "M",
			// otherwise 604800000 ms (7 × 24 × 3600 × 1000). For the running period (period 0),
			// the report creation time is used.
			if (period > 0 ) {
				if ("M".equals(weeklyOrMonthly)) {
					periodEndTimestamp = dateUtils.getAMonthLater(periodStartTimestamp);
				} else {
					// one week in milliseconds
					periodEndTimestamp = periodStartTimestamp + 604800000L;
				}
			} else {
				periodEndTimestamp = reportCreatedTimestamp;
			}
			dtPeriodStart = dateUtils.getCurrentDate(periodStartTimestamp);
			dtPeriodEnd = dateUtils.getCurrentDate(periodEndTimestamp);
			strPeriodStart = df.format(dtPeriodStart);
			strPeriodEnd = df.format(dtPeriodEnd);
			joReport.put("periodStart", strPeriodStart);
			joReport.put("periodEnd", strPeriodEnd);

			deviceList = null;
			deviceCounter = null;		
			deviceCounterInfo = null;
			deviceCounterObject = null;
			outputObject = null;
			colortypeObject = null;
			jobtypeObject = null;		
			// The stored nested device list is removed so the flattened rows can replace it.
			deviceListArray = (JSONArray)joReport.remove("deviceList");
			if (VIEWREPORT.equals(operationType)){
				deviceList = new JSONArray();
				if (deviceListArray != null) {
					devInfoMap = new HashMap<JSONObject, Long>();
					for (i = 0; i < deviceListArray.size(); i++) {
						deviceCounterInfo = new JSONObject();
						
						deviceCounterObject = deviceListArray.getJSONObject(i).getJSONObject("device");
						outputObject = deviceCounterObject.getJSONObject("output");
						colortypeObject = outputObject.getJSONObject("COLORTYPE");
						jobtypeObject = outputObject.getJSONObject("JOBTYPE");
						ipAddress = deviceCounterObject.getString("ipAddress");
						deviceCounterInfo.put("ipAddress", ipAddress);
						deviceCounterInfo.put("serialNumber", deviceCounterObject.getString("serialNumber"));
						deviceCounterInfo.put("vendor", deviceCounterObject.getString("vendor"));
						deviceCounterInfo.put("modelName", deviceCounterObject.getString("modelName"));			
						deviceCounterInfo.put("total", outputObject.getString("total"));
						deviceCounterInfo.put("color", colortypeObject.getString("color"));		
						deviceCounterInfo.put("blackwhite", colortypeObject.getString("monochrome"));			
						deviceCounterInfo.put("others", colortypeObject.getString("others"));
						deviceCounterInfo.put("copies", jobtypeObject.getString("copies"));			
						deviceCounterInfo.put("prints", jobtypeObject.getString("prints"));						
						deviceCounterInfo.put("internetFax", jobtypeObject.getString("internetFax"));
						deviceCounterInfo.put("fax", jobtypeObject.getString("fax"));
						deviceCounterInfo.put("filingData", jobtypeObject.getString("filingData"));			
						deviceCounterInfo.put("otherJobs", jobtypeObject.getString("others"));
						deviceCounterInfo.put("periodStart", strPeriodStart);
						deviceCounterInfo.put("periodEnd", strPeriodEnd);
						deviceCounter = new JSONObject();
						deviceCounter.put("device", deviceCounterInfo);
						
						// The key is the device row, and the value is the IP as a number, used for
						// sorting.
						devInfoMap.put(deviceCounter, IpauUtil.getIpAddressLongValue(ipAddress));
					}
					
					entries = new ArrayList<Map.Entry<JSONObject, Long>>(devInfoMap.entrySet());
					 // Collections.sort is stable, so devices with equal IP values keep the
					 // HashMap's iteration order, which is unspecified.
					 Collections.sort(entries, new Comparator<Map.Entry<JSONObject, Long>>() {
					     @Override
					     public int compare(Map.Entry<JSONObject, Long> entry1, Map.Entry<JSONObject, Long> entry2) {
					         return entry1.getValue().compareTo(entry2.getValue());
					     }
					 });
					 for ( Map.Entry<JSONObject, Long> devInfo : entries) {
						 deviceList.add(devInfo.getKey());
					 }
				}	
				joReport.put("deviceList", deviceList);	
                JSONObject joReportNode =  new JSONObject();
                joReportNode.put("report", joReport);
				jaReportList.add(joReportNode);
			} else {
				// The period row goes in first, followed by its device rows.
				jaReportList.add(joReport);
				
				if (deviceListArray == null) {
					log.warn("deviceList is null.");
					continue;
				}
				
				devInfoMap = new HashMap<JSONObject, Long>();
				for (i = 0; i < deviceListArray.size(); i++) {
					deviceCounterInfo = new JSONObject();
					
					deviceCounterObject = deviceListArray.getJSONObject(i).getJSONObject("device");
					outputObject = deviceCounterObject.getJSONObject("output");
					colortypeObject = outputObject.getJSONObject("COLORTYPE");
					jobtypeObject = outputObject.getJSONObject("JOBTYPE");
					ipAddress = deviceCounterObject.getString("ipAddress");
					deviceCounterInfo.put("ipAddress", ipAddress);
					deviceCounterInfo.put("serialNumber", deviceCounterObject.getString("serialNumber"));
					deviceCounterInfo.put("vendor", deviceCounterObject.getString("vendor"));
					deviceCounterInfo.put("modelName", deviceCounterObject.getString("modelName"));			
					deviceCounterInfo.put("total", outputObject.getString("total"));
					deviceCounterInfo.put("color", colortypeObject.getString("color"));		
					deviceCounterInfo.put("blackwhite", colortypeObject.getString("monochrome"));			
					deviceCounterInfo.put("others", colortypeObject.getString("others"));
					deviceCounterInfo.put("copies", jobtypeObject.getString("copies"));			
					deviceCounterInfo.put("prints", jobtypeObject.getString("prints"));						
					deviceCounterInfo.put("internetFax", jobtypeObject.getString("internetFax"));
					deviceCounterInfo.put("fax", jobtypeObject.getString("fax"));
					deviceCounterInfo.put("filingData", jobtypeObject.getString("filingData"));			
					deviceCounterInfo.put("otherJobs", jobtypeObject.getString("others"));
					deviceCounterInfo.put("periodStart", strPeriodStart);
					deviceCounterInfo.put("periodEnd", strPeriodEnd);
					
					devInfoMap.put(deviceCounterInfo, IpauUtil.getIpAddressLongValue(ipAddress));
				}
				
				entries = new ArrayList<Map.Entry<JSONObject, Long>>(devInfoMap.entrySet());
				 Collections.sort(entries, new Comparator<Map.Entry<JSONObject, Long>>() {
				     @Override
				     public int compare(Map.Entry<JSONObject, Long> entry1, Map.Entry<JSONObject, Long> entry2) {
				         return entry1.getValue().compareTo(entry2.getValue());
				     }
				 });
				 for ( Map.Entry<JSONObject, Long> devInfo : entries) {
					 jaReportList.add(devInfo.getKey());
				 }
			}								
		}
		
		return jaReportList;
	}
	
	/**
	 * Date-range counterpart of processUsageReportOutResult; the period end comes from the stored
	 * periodEndTimestamp instead of being recomputed.
	 */
	public JSONArray processDateRangeUsageReportOutResult(List<DBDocument> listDateRangeUsageReport, String timeZoneId, String dateTimeFormat, String operationType) {
		DateFormat df = new SimpleDateFormat(dateTimeFormat); 
		dateUtils.setTimeZoneID(timeZoneId);
		df.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		JSONArray jaReportList = new JSONArray();
		JSONObject joReport = null;
		long periodStartTimestamp;
		long periodEndTimestamp;
						
		int i;
		JSONArray deviceList = null;
		JSONObject deviceCounter = null;		
		JSONObject deviceCounterInfo = null;
		JSONObject deviceCounterObject = null;
		JSONObject outputObject = null;
		JSONObject colortypeObject = null;
		JSONObject jobtypeObject = null;		
		JSONArray deviceListArray;		
		Date dtPeriodStart;
		Date dtPeriodEnd;
		String strPeriodStart;
		String strPeriodEnd;
		String ipAddress="";		
		List<Map.Entry<JSONObject, Long>> entries;
		Map<JSONObject,Long> devInfoMap = null;
		for (DBDocument dateRangeUsageReport : listDateRangeUsageReport) {
			joReport = JSONObject.fromObject(dateRangeUsageReport);
			if (!joReport.has("periodStartTimestamp")) {
				continue;
			}
				periodStartTimestamp = joReport.getLong("periodStartTimestamp");
				periodEndTimestamp = joReport.getLong("periodEndTimestamp");
				dtPeriodStart = dateUtils.getCurrentDate(periodStartTimestamp);
				dtPeriodEnd = dateUtils.getCurrentDate(periodEndTimestamp);
				strPeriodStart = df.format(dtPeriodStart);
				strPeriodEnd = df.format(dtPeriodEnd);
				joReport.put("periodStart", strPeriodStart);
				joReport.put("periodEnd", strPeriodEnd);

				deviceList = null;
				deviceCounter = null;		
				deviceCounterInfo = null;
				deviceCounterObject = null;
				outputObject = null;
				colortypeObject = null;
				jobtypeObject = null;		
				// The nested device list is taken out here and replaced below by flattened,
				// IP-sorted rows.
				deviceListArray = (JSONArray)joReport.remove("deviceList");
				if (VIEWREPORT.equals(operationType)){
					deviceList = new JSONArray();
					if (deviceListArray != null) {
						devInfoMap = new HashMap<JSONObject, Long>();
						for (i = 0; i < deviceListArray.size(); i++) {
							deviceCounterInfo = new JSONObject();
							
							deviceCounterObject = deviceListArray.getJSONObject(i).getJSONObject("device");
							outputObject = deviceCounterObject.getJSONObject("output");
							colortypeObject = outputObject.getJSONObject("COLORTYPE");
							jobtypeObject = outputObject.getJSONObject("JOBTYPE");
							ipAddress = deviceCounterObject.getString("ipAddress");
							deviceCounterInfo.put("ipAddress", ipAddress);
							deviceCounterInfo.put("serialNumber", deviceCounterObject.getString("serialNumber"));
							deviceCounterInfo.put("vendor", deviceCounterObject.getString("vendor"));
							deviceCounterInfo.put("modelName", deviceCounterObject.getString("modelName"));			
							deviceCounterInfo.put("total", outputObject.getString("total"));
							deviceCounterInfo.put("color", colortypeObject.getString("color"));		
							deviceCounterInfo.put("blackwhite", colortypeObject.getString("monochrome"));			
							deviceCounterInfo.put("others", colortypeObject.getString("others"));
							deviceCounterInfo.put("copies", jobtypeObject.getString("copies"));			
							deviceCounterInfo.put("prints", jobtypeObject.getString("prints"));						
							deviceCounterInfo.put("internetFax", jobtypeObject.getString("internetFax"));
							deviceCounterInfo.put("fax", jobtypeObject.getString("fax"));
							deviceCounterInfo.put("filingData", jobtypeObject.getString("filingData"));			
							deviceCounterInfo.put("otherJobs", jobtypeObject.getString("others"));
							deviceCounterInfo.put("periodStart", strPeriodStart);
							deviceCounterInfo.put("periodEnd", strPeriodEnd);
							deviceCounter = new JSONObject();
							deviceCounter.put("device", deviceCounterInfo);
							
							devInfoMap.put(deviceCounter, IpauUtil.getIpAddressLongValue(ipAddress));
						}
						
						entries = new ArrayList<Map.Entry<JSONObject, Long>>(devInfoMap.entrySet());
						 Collections.sort(entries, new Comparator<Map.Entry<JSONObject, Long>>() {
						     @Override
						     public int compare(Map.Entry<JSONObject, Long> entry1, Map.Entry<JSONObject, Long> entry2) {
						         return entry1.getValue().compareTo(entry2.getValue());
						     }
						 });
						 for ( Map.Entry<JSONObject, Long> devInfo : entries) {
							 deviceList.add(devInfo.getKey());
						 }
					}	
					joReport.put("deviceList", deviceList);	
                    JSONObject joReportNode =  new JSONObject();
                    joReportNode.put("report", joReport);
					jaReportList.add(joReportNode);
				} else {
					jaReportList.add(joReport);
					
					if (deviceListArray == null) {
						log.warn("deviceList is null.");
						continue;
					}
					
					devInfoMap = new HashMap<JSONObject, Long>();
					for (i = 0; i < deviceListArray.size(); i++) {
						deviceCounterInfo = new JSONObject();
						
						deviceCounterObject = deviceListArray.getJSONObject(i).getJSONObject("device");
						outputObject = deviceCounterObject.getJSONObject("output");
						colortypeObject = outputObject.getJSONObject("COLORTYPE");
						jobtypeObject = outputObject.getJSONObject("JOBTYPE");
						ipAddress = deviceCounterObject.getString("ipAddress");
						deviceCounterInfo.put("ipAddress", ipAddress);
						deviceCounterInfo.put("serialNumber", deviceCounterObject.getString("serialNumber"));
						deviceCounterInfo.put("vendor", deviceCounterObject.getString("vendor"));
						deviceCounterInfo.put("modelName", deviceCounterObject.getString("modelName"));			
						deviceCounterInfo.put("total", outputObject.getString("total"));
						deviceCounterInfo.put("color", colortypeObject.getString("color"));		
						deviceCounterInfo.put("blackwhite", colortypeObject.getString("monochrome"));			
						deviceCounterInfo.put("others", colortypeObject.getString("others"));
						deviceCounterInfo.put("copies", jobtypeObject.getString("copies"));			
						deviceCounterInfo.put("prints", jobtypeObject.getString("prints"));						
						deviceCounterInfo.put("internetFax", jobtypeObject.getString("internetFax"));
						deviceCounterInfo.put("fax", jobtypeObject.getString("fax"));
						deviceCounterInfo.put("filingData", jobtypeObject.getString("filingData"));			
						deviceCounterInfo.put("otherJobs", jobtypeObject.getString("others"));
						deviceCounterInfo.put("periodStart", strPeriodStart);
						deviceCounterInfo.put("periodEnd", strPeriodEnd);
						
						devInfoMap.put(deviceCounterInfo, IpauUtil.getIpAddressLongValue(ipAddress));
					}
					
					entries = new ArrayList<Map.Entry<JSONObject, Long>>(devInfoMap.entrySet());
					 Collections.sort(entries, new Comparator<Map.Entry<JSONObject, Long>>() {
					     @Override
					     public int compare(Map.Entry<JSONObject, Long> entry1, Map.Entry<JSONObject, Long> entry2) {
					         return entry1.getValue().compareTo(entry2.getValue());
					     }
					 });
					 for ( Map.Entry<JSONObject, Long> devInfo : entries) {
						 jaReportList.add(devInfo.getKey());
					 }
				}								
			
		}
		
		return jaReportList;
	}	
	
	/**
	 * Flattens a download report list: each period object is added, followed by its devices sorted
	 * by numeric IP, and each device carries the period labels and an IP from the positional list.
	 * The input objects are changed in place: deviceList and each device's wrapper are removed.
	 */
	public JSONArray processUsageReportSampleDownload(JSONArray reportList) {
		JSONArray reportResult = new JSONArray();

		int i, j;
		JSONObject reportObj = null;
		JSONArray deviceListArray = null;
		JSONObject deviceCounterObj = null;
		String ipAddress = "";
		String strPeriodStart = "";
		String strPeriodEnd = "";
		Map<JSONObject, Long> devInfoMap = null;

		List<String> ipAddressList = getIpAddressListForUsageReport(reportList);

		for (i = 0; i < reportList.size(); i++) {
			reportObj = reportList.getJSONObject(i);
			reportResult.add(reportObj);
			// Reads the formatted labels, so the items must already hold periodStart and periodEnd
			// strings.
			strPeriodStart = reportObj.getString("periodStart");
			strPeriodEnd = reportObj.getString("periodEnd");
			deviceListArray = (JSONArray)reportObj.remove("deviceList");
			if (deviceListArray == null) {
				log.warn("deviceList is null.");
			} else {
				devInfoMap = new HashMap<JSONObject, Long>();
				for (j = 0; j < deviceListArray.size(); j++) {
					deviceCounterObj = (JSONObject)deviceListArray.getJSONObject(j).remove("device");
					// Positional lookup; a non-IPv4 address is null in the list and becomes "".
					ipAddress = ipAddressList.get(j);
					if (ipAddress == null) {
						ipAddress = "";
					}
					deviceCounterObj.put("ipAddress", ipAddress);

					deviceCounterObj.put("periodStart", strPeriodStart);
					deviceCounterObj.put("periodEnd", strPeriodEnd);
					devInfoMap.put(deviceCounterObj, IpauUtil.getIpAddressLongValue(ipAddress));
				}

				List<Map.Entry<JSONObject, Long>> entries = new ArrayList<Map.Entry<JSONObject, Long>>(devInfoMap.entrySet());
				Collections.sort(entries, new Comparator<Map.Entry<JSONObject, Long>>() {
					@Override
					public int compare(Map.Entry<JSONObject, Long> entry1, Map.Entry<JSONObject, Long> entry2) {
						return entry1.getValue().compareTo(entry2.getValue());
					}
				});
				for (Map.Entry<JSONObject, Long> devInfo : entries) {
					reportResult.add(devInfo.getKey());
				}
			}

		}

		return reportResult;
	}	
	
	/**
	 * Collects IPv4 addresses by device position from the view form. Each address is inserted at
	 * index j, so later reports add entries for the same positions. Non-IPv4 addresses are
	 * stored as null.
	 */
	public List<String> getIpAddressListForUsageReportSampleView(JSONArray reportList) {
		// Every item must be wrapped in "report".
		List<String> ipAddressList = new ArrayList<String>();

		JSONObject jReportObject = null;
		JSONArray jDeviceListArray = null;
		JSONObject jDeviceObject = null;
		int i, j;
		for (i = 0; i < reportList.size(); i++) {
			jReportObject = reportList.getJSONObject(i).getJSONObject("report");
			if (jReportObject != null) {
				jDeviceListArray = jReportObject.getJSONArray("deviceList");
				if (jDeviceListArray != null) {
					String ipAddress = "";
					for (j = 0; j < jDeviceListArray.size(); j++) {
						jDeviceObject = jDeviceListArray.getJSONObject(j).getJSONObject("device");
						ipAddress = jDeviceObject.getString("ipAddress");
   					    if (ValidationUtil.ipAddressValue("IPv4", ipAddress)) {
   					    	// ArrayList.add(index, ...) inserts and shifts. Two reports with
   					    	// devices a1,b1 and then a2,b2 leave [a2, b2, a1, b1], so index j
   					    	// holds the last report's address.
   					    	ipAddressList.add(j, ipAddress);
   					    	log.debug("index["+j+"]="+ipAddress);
   					    } else {
   					    	ipAddressList.add(j, null);
   					    }
					}
				}
			}
		}
		
		return ipAddressList;  
	}	
	
	/**
	 * Same as the sample view variant, but for bare or wrapped report items holding a deviceList.
	 */
	public List<String> getIpAddressListForUsageReport(JSONArray reportList) {
		// Items may be bare or wrapped in "report"; the same insertion rule as in the sample-view
		// variant applies.
		List<String> ipAddressList = new ArrayList<String>();

		JSONObject jReportObject = null;
		JSONArray jDeviceListArray = null;
		JSONObject jDeviceObject = null;
		int i, j;
		for (i = 0; i < reportList.size(); i++) {
			jReportObject = reportList.getJSONObject(i);
			if (jReportObject.has("report")) {
				jReportObject = jReportObject.getJSONObject("report");
			}
			if (jReportObject != null) {
				jDeviceListArray = jReportObject.getJSONArray("deviceList");
				if (jDeviceListArray != null) {
					String ipAddress = "";
					for (j = 0; j < jDeviceListArray.size(); j++) {
						jDeviceObject = jDeviceListArray.getJSONObject(j).getJSONObject("device");
						ipAddress = jDeviceObject.getString("ipAddress");
   					    if (ValidationUtil.ipAddressValue("IPv4", ipAddress)) {
   					    	ipAddressList.add(j, ipAddress);
   					    } else {
   					    	ipAddressList.add(j, null);
   					    }
					}
				}
			}
		}
		
		return ipAddressList;  
	}
	
	/**
	 * The vendor is the first space-separated token of the model name, and null or empty gives "".
	 * Example: "ABC MX-100" gives "ABC", while a leading space gives "" because the first token is
	 * empty.
	 */
	public String modelNameToVendor(String modelName) {    
		
		if(modelName==null || modelName.length()==0 || modelName.equals(""))
			  return "";
		
		String vendor[];
		try {
			vendor = modelName.split(" ");
			return vendor[0];
		}catch(PatternSyntaxException e) {
			log.error(e.getMessage());
			return "";
		}
	}

	/**
	 * Logs the message with the exception's toString, then each stack frame as a separate error
	 * line; causes are not written.
	 */
	private void logError(String msg, Exception e) {
		log.error(msg + ": " + e);
		for (StackTraceElement ste : e.getStackTrace()) {
			log.error(" " + ste);
		}
	}
}
