/*
 * Counts documents in a fixed set of named database collections and returns 0 for any other name.
 * performCount runs a plain filter count. The two aggregate variants each accept one collection
 * and pass an aggregation pipeline through to the count call. Each call builds its own
 * DBOperationsImpl, so calls share nothing but the optional singleton and the constant tables.
 */
package srdm.cloud.agentManager.server.util;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.List;

import org.apache.log4j.Logger;

public class CountUtil{
	
	/**
	 * Created lazily by getInstance; the public constructor still lets callers make separate
	 * instances, as ExportUtils does.
	 */
	private static CountUtil countUtil = null;
	
	public CountUtil() {
		
	}

	public static CountUtil getInstance() {
		if (countUtil == null) {
			countUtil = new CountUtil();
		}
		return countUtil;
	}
	
	public static final Logger log = Logger.getLogger(CountUtil.class);
	
	public static final int NUM_OF_THREADS = 10;
	public static final String TOTAL = "total";
	public static final String ERROR = "error";
	public static final String WARNING = "warning";
	public static final String NO_RESPONSE = "noResponse";
	public static final String NORMAL = "normal";
	public static final String PRINTER_ERROR = "printerError";
	public static final String PAPER_NOT_AVAILABLE = "paperNotAvailable";
	public static final String TONER_LOW = "tonerLow";
	public static final String TONER_NOT_AVAILABLE = "tonerNotAvailable";
	public static final String NEAR_OVERDUE_PREV_MAINTENANCE = "nearOverduePreventMaintenance";
	public static final String OVERDUE_PREV_MAINTENANCE = "overduePreventMaintenance";
	public static final String PAPER_JAM = "paperJam";
	
	/**
	 * Status keys for counts; the dashboard array begins with the same four keys in the same order
	 * and then adds the more detailed device conditions.
	 */
	public static final String[] countStatus = {TOTAL, ERROR, WARNING, NO_RESPONSE};
	public static final String[] dashboardCountStatus = {TOTAL, ERROR, WARNING, NO_RESPONSE, NORMAL, PRINTER_ERROR,
		PAPER_NOT_AVAILABLE, TONER_LOW, TONER_NOT_AVAILABLE, NEAR_OVERDUE_PREV_MAINTENANCE,
		OVERDUE_PREV_MAINTENANCE, PAPER_JAM};
	
	public long performCount(String collectionName, DBDocument searchFields){
		long devicesCount = 0;
		DBOperations dbRequest = new DBOperationsImpl();
		// The name is matched ignoring case, but the canonical spelling is what reaches the
		// database, so "basichistory" counts the "basicHistory" collection. An unlisted name skips
		// the query and returns 0; a null name throws NullPointerException here.
		if (collectionName.equalsIgnoreCase("iPAUBaseCollection")) {
			devicesCount = dbRequest.getTotalCount("iPAUBaseCollection", searchFields);
		} else if (collectionName.equalsIgnoreCase("basicHistory")) {
			devicesCount = dbRequest.getTotalCount("basicHistory", searchFields);
		} else if (collectionName.equalsIgnoreCase("statusHistory")) {
			devicesCount = dbRequest.getTotalCount("statusHistory", searchFields);
		} else if (collectionName.equalsIgnoreCase("suppliesHistory")) {
			devicesCount = dbRequest.getTotalCount("suppliesHistory", searchFields);
		} else if (collectionName.equalsIgnoreCase("counterHistory")) {
			devicesCount = dbRequest.getTotalCount("counterHistory", searchFields);
		} else if (collectionName.equalsIgnoreCase("iPAUReportCollection")) {
			devicesCount = dbRequest.getTotalCount("iPAUReportCollection", searchFields);
		} else if (collectionName.equalsIgnoreCase("iPAUDeviceReportCollection")) {
			devicesCount = dbRequest.getTotalCount("iPAUDeviceReportCollection", searchFields);
		}
		return devicesCount;
	}
	
	public long performCountWithAggregate(String collectionName,List<DBDocument> pipelineObj){
		long count = 0;
		DBOperations dbRequest = new DBOperationsImpl();
		// Only the usage report collection is accepted; any other name returns 0 without touching
		// the database.
		if (collectionName.equalsIgnoreCase("iPAUUsageReportCollection")) {
			count = dbRequest.getTotalCountwithAggregate("iPAUUsageReportCollection", pipelineObj);
		}
		return count;
	}
	
	public long performDateRangeUsageReportCountWithAggregate(String collectionName,List<DBDocument> pipelineObj){
		long count = 0;
		DBOperations dbRequest = new DBOperationsImpl();
		// Same gate as performCountWithAggregate, applied to the date-range usage report
		// collection.
		if (collectionName.equalsIgnoreCase("iPAUDateRangeUsageReportCollection")) {
			count = dbRequest.getTotalCountwithAggregate("iPAUDateRangeUsageReportCollection", pipelineObj);
		}
		return count;
	}
}
