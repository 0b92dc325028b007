/*
 * Maps FSS request command names to their response names and task ids, and maps task ids to web
 * service names, using two constant lookup tables. A caller can take a request command such as
 * "FirmData-5A", get the reply name from getResponse and the task id from getTaskId, then pass
 * that id to getWebServiceName. Each lookup scans its table in order and returns the first
 * matching row. On no match it logs an error and returns a sentinel string instead of null or an
 * exception. The shown code never writes to the tables, so the calls need no order or setup.
 */
package srdm.cloud.fss.lib.command;

import org.apache.log4j.Logger;

public class FssCommand  {

    private static Logger log = Logger.getLogger(FssCommand.class);

    /**
     * Request-side command names. Each "A" name pairs in commandList with the "B" name of the same
     * stem, which getResponse returns.
     */
    public static final String Initial_1A = "Initial-1A";
    public static final String Polling_1A = "Polling-1A";
    public static final String Polling_2A = "Polling-2A";
    public static final String DataAccess_1A = "DataAccess-1A";
    public static final String DataAccess_2A = "DataAccess-2A";
    public static final String Alert_1A = "Alert-1A";
    public static final String Remote_1A = "Remote-1A";
    public static final String Remote_2A = "Remote-2A";
    public static final String FirmData_1A = "FirmData-1A";
    public static final String FirmData_2A = "FirmData-2A";
    public static final String FirmData_3A = "FirmData-3A";
    public static final String FirmData_4A = "FirmData-4A";
    public static final String FirmData_5A = "FirmData-5A";
    public static final String FirmData_6A = "FirmData-6A";
    public static final String FirmData_7A = "FirmData-7A";
    public static final String FirmData_8A = "FirmData-8A";
    public static final String FirmData_9A = "FirmData-9A";

    /**
     * Response-side command names. getResponse returns these when given the matching "A" command.
     */
    public static final String Initial_1B = "Initial-1B";
    public static final String Polling_1B = "Polling-1B";
    public static final String Polling_2B = "Polling-2B";
    public static final String DataAccess_1B = "DataAccess-1B";
    public static final String DataAccess_2B = "DataAccess-2B";
    public static final String Alert_1B = "Alert-1B";
    public static final String Remote_1B = "Remote-1B";
    public static final String Remote_2B = "Remote-2B";
    public static final String FirmData_1B = "FirmData-1B";
    public static final String FirmData_2B = "FirmData-2B";
    public static final String FirmData_3B = "FirmData-3B";
    public static final String FirmData_4B = "FirmData-4B";
    public static final String FirmData_5B = "FirmData-5B";
    public static final String FirmData_6B = "FirmData-6B";
    public static final String FirmData_7B = "FirmData-7B";
    public static final String FirmData_8B = "FirmData-8B";
    public static final String FirmData_9B = "FirmData-9B";

    // task ids, mapped to web service names in taskList
    public static final String MFAP101_1 = "MFAP101_1";
    public static final String MFAP101_2 = "MFAP101_2";
    public static final String MFAP102_1 = "MFAP102_1";
    public static final String MFAP103_1 = "MFAP103_1";
    public static final String MFAP104_1 = "MFAP104_1";
    public static final String MFAP105_1 = "MFAP105_1";
    public static final String MFAP106_1 = "MFAP106_1";
    public static final String MFAP107_1 = "MFAP107_1";
    public static final String MFAP107_2 = "MFAP107_2";
    public static final String MFAP107_3 = "MFAP107_3";
    public static final String MFAP107_4 = "MFAP107_4";
    public static final String MFAP107_5 = "MFAP107_5";
    public static final String MFAP107_6 = "MFAP107_6";

    /**
     * Web service names, reached only through taskList by task id. MFAP107_1 and MFAP107_4 both
     * resolve to the SPNDataRequest value.
     */
    public static final String POLLING_HTTP = "PollingHTTP";
    public static final String POLLING_HTTPS = "PollingHTTPS";
    public static final String INITIAL_CONNECTION = "InitialConnection";
    public static final String DATA_ACCESS_REQUEST = "DataAccessRequest";
    public static final String REMOTE_MAINTENANCE_REQUEST = "RemoteMaintenanceRequest";
    public static final String RESULT_NOTIFY = "ResultNotify";
    public static final String ALERT_NOTIFY = "AlertNotify";
    public static final String SPN_DATA_REQUEST = "SPNDataRequest";
    public static final String SPN_DATA_NOTIFY = "SPNDataNotify";
    public static final String SPN_DATA_RESULT = "SPNDataResult";
    public static final String FIRMWARE_UPDATE_CANCEL = "SPNDataRequest";
    public static final String FIRMWARE_UPDATE_START = "FirmUpdateStart";
    public static final String FIRMWARE_UPDATE_TIME = "FirmUpdateTime";

    /**
     * Column indexes into commandList rows.
     */
    private static final int COL_TID = 0;
    private static final int COL_CMD = 1;
    private static final int COL_RES = 2;

    /**
     * Each row holds task id, request command and response command. The command column is unique,
     * so lookups by command are unambiguous. The task id column is not: MFAP105_1 serves both
     * DataAccess-2A and Remote-2A, and MFAP107_3 serves FirmData-3A, 5A, 7A and 9A.
     */
    private static final String commandList[][] = {
	{ MFAP102_1, Initial_1A, Initial_1B },
	{ MFAP103_1, DataAccess_1A, DataAccess_1B },
	{ MFAP105_1, DataAccess_2A, DataAccess_2B },
	{ MFAP106_1, Alert_1A, Alert_1B },
	{ MFAP104_1, Remote_1A, Remote_1B },
	{ MFAP105_1, Remote_2A, Remote_2B },
	{ MFAP107_1, FirmData_1A, FirmData_1B },
	{ MFAP107_2, FirmData_2A, FirmData_2B },
	{ MFAP107_3, FirmData_3A, FirmData_3B },
	{ MFAP107_4, FirmData_4A, FirmData_4B },
	{ MFAP107_3, FirmData_5A, FirmData_5B },
	{ MFAP107_5, FirmData_6A, FirmData_6B },
	{ MFAP107_3, FirmData_7A, FirmData_7B },
	{ MFAP107_6, FirmData_8A, FirmData_8B },
	{ MFAP107_3, FirmData_9A, FirmData_9B },
	{ MFAP101_1, Polling_1A, Polling_1B },
	{ MFAP101_2, Polling_2A, Polling_2B },
    };

    /**
     * Index of the web service name in a taskList row. The task id sits in column 0, which
     * getWebServiceName indexes with a literal 0.
     */
    private static final int COL_WSN = 1;
    private static final String taskList[][] = {
	{ MFAP101_1, POLLING_HTTP },
	{ MFAP101_2, POLLING_HTTPS },
	{ MFAP102_1, INITIAL_CONNECTION },
	{ MFAP103_1, DATA_ACCESS_REQUEST },
	{ MFAP104_1, REMOTE_MAINTENANCE_REQUEST },
	{ MFAP105_1, RESULT_NOTIFY },
	{ MFAP106_1, ALERT_NOTIFY },
	{ MFAP107_1, SPN_DATA_REQUEST },
	{ MFAP107_2, SPN_DATA_NOTIFY },
	{ MFAP107_3, SPN_DATA_RESULT },
	{ MFAP107_4, SPN_DATA_REQUEST },
	{ MFAP107_5, FIRMWARE_UPDATE_START },
	{ MFAP107_6, FIRMWARE_UPDATE_TIME },
    };

    /**
     * Finds the row whose command column equals the argument and returns its response column, so
     * "Alert-1A" gives "Alert-1B". The match is case-sensitive. A null argument matches no row
     * because String.equals(null) is false.
     */
    public synchronized static String getResponse(String argCommand) {

	int listLength = FssCommand.commandList.length;

	for (int i = 0; i < listLength ; i++) {
	    if (FssCommand.commandList[i][COL_CMD].equals(argCommand))
		return FssCommand.commandList[i][COL_RES];
	}

	// Nothing is thrown, so callers must compare against this string. getTaskId returns the same
	// sentinel, which means its result alone does not show which lookup failed.
	log.error("getResponse(): Invalid Command ["+argCommand+"]");
	return "InvalidCommand";
    }

    /**
     * Same scan as getResponse but returns the task id column. For example, "Remote-2A" gives
     * "MFAP105_1", which getWebServiceName turns into "ResultNotify", the same service as
     * DataAccess-2A.
     */
    public synchronized static String getTaskId(String argCommand) {

	int listLength = FssCommand.commandList.length;

	for (int i = 0; i < listLength ; i++) {
	    if (FssCommand.commandList[i][COL_CMD].equals(argCommand))
		return FssCommand.commandList[i][COL_TID];
	}

	log.error("getTaskId(): Invalid Command ["+argCommand+"]");
	return "InvalidCommand";

    }

    /**
     * Scans taskList by task id. If getTaskId returned its "InvalidCommand" sentinel and that
     * value is passed here, no row matches, so one failed chain logs two errors and ends with
     * "InvalidTaskId".
     */
    public synchronized static String getWebServiceName(String argTaskId) {

	int listLength = FssCommand.taskList.length;

	for (int i = 0; i < listLength ; i++) {
	    if (FssCommand.taskList[i][0].equals(argTaskId))
		return FssCommand.taskList[i][COL_WSN];
	}

	log.error("getWebServiceName(): Invalid TaskId ["+argTaskId+"]");
	return "InvalidTaskId";

    }
}
