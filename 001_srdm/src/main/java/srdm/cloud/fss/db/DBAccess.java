/*
 * Holds the collection names, document tag names and status, result and alert strings shared by
 * the database access code, plus small static helpers and a firmware-update status state machine.
 * PathBuilder and the root and path helpers build XQuery path text, and escapeForDB and
 * unEscapeForDB convert values going into and coming out of such queries. updateJson and
 * makeExpression build DBDocument objects, and read passes them to a DBOperationsImpl query.
 * getNextStatus turns a device command code and its result into an EVENT_ value, then looks up the
 * next stored status for that event in a fixed transition table. The only shared state is the
 * static logger; every helper builds its result from its arguments alone.
 */
package srdm.cloud.fss.db;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DBAccess {

	/**
	 * One logger for the whole class; both getNextStatus overloads and read write to it.
	 */
	private static Logger log = Logger.getLogger(DBAccess.class);

	/**
	 * Collection names: each is passed as the dbName argument of read or as the db argument of
	 * PathBuilder.doc.
	 */
	protected static final String dbAlertHistory      = "fssAlertHistory";
	protected static final String dbDataHistory       = "fssDataHistory";
	protected static final String dbDataSchedule      = "fssDataSchedule";
	protected static final String dbDeviceList        = "fssDeviceList";
	protected static final String dbRemoteDiagItem    = "fssRemoteDiagItem";
	protected static final String dbRemoteDiagHistory = "fssRemoteDiagHistory";
	protected static final String dbFWUpdateHistory = "fssFWUpdateHistory";

	/**
	 * Top element name that root() appends after doc(...), so every path built by root starts with
	 * /fss.
	 */
	protected static final String rootTag                           = "fss";
	protected static final String tagAlert                          = "alert";
	protected static final String tagAlertHistory                   = "alertHistory";
	protected static final String tagAlertId                        = "alertId";
	protected static final String tagAlertReceived                  = "alertReceived";
	protected static final String tagAlertSentDateTime              = "alertSentDateTime";
	protected static final String tagAlertType                      = "alertType";
	protected static final String tagCreated                        = "created";
	protected static final String tagData                           = "data";
	protected static final String tagDataHistory                    = "dataHistory";
	protected static final String tagDataId                         = "dataId";
	protected static final String tagDataInfo                       = "dataInfo";
	protected static final String tagDataList                       = "dataList";
	protected static final String tagDataSchedule                   = "dataSchedule";
	/**
	 * Public tags can be read outside the package and subclasses; the protected ones only by
	 * subclasses and code in this package.
	 */
	public static final String tagDevice                            = "device";
	public static final String tagDeviceInfo                        = "deviceInfo";
	protected static final String tagDeviceList                     = "deviceList";
	protected static final String tagDiagId                         = "diagId";
	protected static final String tagDiagItem                       = "diagItem";
	protected static final String tagDiagItemComment                = "diagItemComment";
	protected static final String tagDiagItemDataNo                 = "diagItemDataNo";
	protected static final String tagDiagItemId                     = "diagItemId";
	protected static final String tagDiagItemName                   = "diagItemName";
	protected static final String tagDiagItemSimType                = "diagItemSimType";
	protected static final String tagDiagItemSimNo                  = "diagItemSimNo";
	protected static final String tagDiagItemValue                  = "diagItemValue";
	protected static final String tagDiagMemo                       = "diagMemo";
	protected static final String tagFax                            = "fax";
	protected static final String tagFssData                        = "fssdata";
	protected static final String tagFssMode                        = "fssMode";
	public static final String tagGroupId                           = "groupId";
	protected static final String tagGroupInfo                      = "groupInfo";
	public static final String tagGroupStatus                       = "groupStatus";
	protected static final String tagLastAlertReceived              = "lastAlertReceived";
	protected static final String tagLastAlertSentDateTime          = "lastAlertSentDateTime";
	protected static final String tagLastAlertType                  = "lastAlertType";
	protected static final String tagLastDataAccess                 = "lastDataAccess";
	protected static final String tagLastDataAccessResult           = "lastDataAccessResult";
    /**
     * One declaration split over two lines; its value is the single string on the next line.
     */
    protected static final String tagLastDataAccessCommandResultCode =
   														  				"lastDataAccessCommandResultCode";
	protected static final String tagLastDataId                     = "lastDataId";
	protected static final String tagLastPolling                    = "lastPolling";
	protected static final String tagLastRemoteDiagItemId           = "lastRemoteDiagItemId";
	protected static final String tagLastRemoteDiagItemName         = "lastRemoteDiagItemName";
	protected static final String tagLastRemoteDiagItemSimType      = "lastRemoteDiagItemSimType";
	protected static final String tagLastRemoteDiagItemSimNo        = "lastRemoteDiagItemSimNo";
	protected static final String tagLastRemoteDiagItemDataNo       = "lastRemoteDiagItemDataNo";
	protected static final String tagLastRemoteDiagItemValue        = "lastRemoteDiagItemValue";
	protected static final String tagLastRemoteDiagItemComment      = "lastRemoteDiagItemComment";
	protected static final String tagLastRemoteDiagId               = "lastRemoteDiagId";
	protected static final String tagLastRemoteDiagMemo             = "lastRemoteDiagMemo";
	protected static final String tagLastRemoteDiag                 = "lastRemoteDiag";
	protected static final String tagLastRemoteDiagResult           = "lastRemoteDiagResult";
    protected static final String tagLastRemoteDiagCommandResultCode =
                                                                        "lastRemoteDiagCommandResultCode";
	public static final String tagMachineName                       = "machineName";
	protected static final String tagNextDataAccess                 = "nextDataAccess";
	protected static final String tagNextDataAccessStatus           = "nextDataAccessStatus";
	protected static final String tagNextRemoteDiagItemId           = "nextRemoteDiagItemId";
	protected static final String tagNextRemoteDiagItemName         = "nextRemoteDiagItemName";
	protected static final String tagNextRemoteDiagItemSimType      = "nextRemoteDiagItemSimType";
	protected static final String tagNextRemoteDiagItemSimNo        = "nextRemoteDiagItemSimNo";
	protected static final String tagNextRemoteDiagItemDataNo       = "nextRemoteDiagItemDataNo";
	protected static final String tagNextRemoteDiagItemValue        = "nextRemoteDiagItemValue";
	protected static final String tagNextRemoteDiagItemComment      = "nextRemoteDiagItemComment";
	protected static final String tagNextRemoteDiagId               = "nextRemoteDiagId";
	protected static final String tagNextRemoteDiagMemo             = "nextRemoteDiagMemo";
	protected static final String tagNextRemoteDiag                 = "nextRemoteDiag";
	protected static final String tagNextRemoteDiagStatus           = "nextRemoteDiagStatus";
	protected static final String tagPollingHistory                 = "pollingHistory";
	protected static final String tagRemoteDiagItem                 = "remoteDiagItem";
	protected static final String tagRemoteDiagHistory              = "remoteDiagHistory";
	protected static final String tagResult                         = "result";
	protected static final String tagCodeValue                      = "codeValue";
	protected static final String tagResultValue                    = "resultValue";
	protected static final String tagResultValueDetail              = "resultValueDetail";
	public static final String tagSerialNumber                      = "serialNumber";
	protected static final String tagMagicCode                      = "magicCode";
	protected static final String tagServiceStarted                 = "serviceStarted";
	protected static final String tagServiceStatus                  = "serviceStatus";
	public static final String tagStatus                            = "status";
	protected static final String tagTimestamp                      = "timestamp";
	protected static final String tagUpdated                        = "updated";
	protected static final String tagUrl                            = "url";
	protected static final String tagResultInfo                    = "resultInfo";
	protected static final String tagExecType                      = "execType";
	protected static final String tagExecTimestamp                  = "execTimestamp";
	public static final String tagServiceInfo                       = "serviceInfo";
	protected static final String tagPollingInfo                   = "pollingInfo";
	protected static final String tagDataAccessInfo                = "dataAccessInfo";
	protected static final String tagRemoteDiagInfo                = "remoteDiagInfo";
	protected static final String tagAlertInfo                      = "alertInfo";
	protected static final String tagFirmwareUpdateInfo                 = "firmwareUpdateInfo";
	protected static final String tagGetDataNow                     = "getDataNow";
	protected static final String tagRunningDataAccess              = "runningDataAccess";
	protected static final String tagRunningDataAccessStatus        = "runningDataAccessStatus";
	protected static final String tagRunningRemoteDiagItemId        = "runningRemoteDiagItemId";
	protected static final String tagRunningRemoteDiagItemName      = "runningRemoteDiagItemName";
	protected static final String tagRunningRemoteDiagItemSimType   = "runningRemoteDiagItemSimType";
	protected static final String tagRunningRemoteDiagItemSimNo     = "runningRemoteDiagItemSimNo";
	protected static final String tagRunningRemoteDiagItemDataNo    = "runningRemoteDiagItemDataNo";
	protected static final String tagRunningRemoteDiagItemValue     = "runningRemoteDiagItemValue";
	protected static final String tagRunningRemoteDiagItemComment   = "runningRemoteDiagItemComment";
	protected static final String tagRunningRemoteDiagId            = "runningRemoteDiagId";
	protected static final String tagRunningRemoteDiagMemo          = "runningRemoteDiagMemo";
	protected static final String tagRunningRemoteDiag              = "runningRemoteDiag";
	protected static final String tagRunningRemoteDiagStatus        = "runningRemoteDiagStatus";
	protected static final String tagDataAccessScheduleInfo         = "dataAccessScheduleInfo";
	protected static final String tagScheduleItemId                   = "scheduleItemId";
	protected static final String tagScheduleDataId                 = "scheduleDataId";
	protected static final String tagScheduleItemName                 = "scheduleItemName";
	protected static final String tagStartDateYear                    = "startDateYear";
	protected static final String tagStartDateMonth                   = "startDateMonth";
	protected static final String tagStartDateDay                     = "startDateDay";
	protected static final String tagExecDateType                     = "execDateType";
	protected static final String tagExecDateInterval                 = "execDateInterval";
	protected static final String tagStartDay                         = "startDay";
	protected static final String tagStartDate                        = "startDate";
	protected static final String tagExecTimeType                     = "execTimeType";
	protected static final String tagStartTimeRangeHour               = "startTimeRangeHour";
	protected static final String tagStartTimeRangeMinute             = "startTimeRangeMinute";
	protected static final String tagEndTimeRangeHour                 = "endTimeRangeHour";
	protected static final String tagEndTimeRangeMinute               = "endTimeRangeMinute";
	protected static final String tagExecTimeIntervalHour             = "execTimeIntervalHour";
	protected static final String tagExecTimeIntervalMinute           = "execTimeIntervalMinute";
	protected static final String tagDesignatedTime                   = "designatedTime";
	protected static final String tagDesignatedTimeList               = "designatedTimeList";
	protected static final String tagTimeZoneId                       = "timeZoneId";
	protected static final String tagExecFlag                         = "execFlag";
	protected static final String tagHour                             = "hour";
	protected static final String tagMinute                           = "minute";
	protected static final String tagDiagExecTimestamp                = "diagExecTimestamp";
	protected static final String tagDiagExecResult                   = "diagExecResult";
	protected static final String tagDiagExecResultValue              = "diagExecResultValue";
	protected static final String tagFirmwareVersionInfo              = "firmwareVersionInfo";
	protected static final String tagFWVersion                        = "fwVersion";
	protected static final String tagFWName                           = "fwName";
	protected static final String tagFWVer                            = "fwVer";
	protected static final String tagCurrentInfo                      = "currentInfo";
	protected static final String tagRunningInfo                      = "runningInfo";
	protected static final String tagLastInfo                         = "lastInfo";
	protected static final String tagFWUpdateMode                     = "fwUpdateMode";
	protected static final String tagFWUpdateId                       = "fwUpdateId";
	protected static final String tagFWUpdateDateTime                 = "fwUpdateDateTime";
	protected static final String tagFWUpdateMemo                     = "fwUpdateMemo";
  	/**
  	 * Tags for the history of firmware-update status changes; each change pairs a status with its
  	 * timestamp.
  	 */
  	protected static final String tagUpdateStatusChangeHistory        = "updateStatusChangeHistory";
  	protected static final String tagUpdateStatusChange               = "updateStatusChange";
  	protected static final String tagUpdateStatusTimestamp            = "updateStatusTimestamp";
  	protected static final String tagUpdateStatus                     = "updateStatus";
	protected static final String tagReservationDateTime              = "reservationDateTime";
	protected static final String tagFileXferTimestamp                = "fileXferTimestamp";
	/**
	 * The stored key differs from the constant's name, so search for the value, not the name, when
	 * matching stored documents.
	 */
	protected static final String tagFileXferNumber                   = "transferredFileNumber";
  	protected static final String tagFwupdCommandCode                 = "fwupdCommandCode";
  	protected static final String tagFwupdCommandResultCode           = "fwupdCommandResultCode";
  	protected static final String tagFwupdCommandResultCodeDetail     = "fwupdCommandResultCodeDetail";
	protected static final String tagFileId                           = "fileId";
	protected static final String tagFileTitle                        = "fileTitle";
	protected static final String tagFileComment                      = "fileComment";
	protected static final String tagFileName                         = "fileName";
	protected static final String tagFileSize                         = "fileSize";
	protected static final String tagFileNumber                       = "fileNumber";
	protected static final String tagFileCount                        = "fileCount";
	protected static final String tagFirmwareInfoList                 = "firmwareInfoList";
	protected static final String tagFileTransferTimestamp            = "fileTransferTimestamp";
	protected static final String tagFileTransferTimeZoneId           = "fileTransferTimeZoneId";
	protected static final String tagFWUpdateRequest                  = "fwUpdateRequest";
	protected static final String tagFWUpdateExecDateTime             = "fwUpdateExecDateTime";
	protected static final String tagFWUpdateExecResult               = "fwUpdateExecResult";
	protected static final String tagFirmwareUpdateItem               = "firmwareUpdateItem";
	/**
	 * updateItem is a separate tag from firmwareUpdateItem above; they are distinct keys.
	 */
	protected static final String tagUpdateItem               		  = "updateItem";
	protected static final String tagFirmwareUpdateHistory            = "firmwareUpdateHistory";
	protected static final String tagFileInfo                         = "fileInfo";
	protected static final String tagUpdateInfo						  = "updateInfo";
	protected static final String tagExecResult						  = "execResult";

	/**
	 * These values are written to and compared against stored documents, so changing one breaks
	 * matching against data already saved.
	 */
	public static final String valueDataAccess                        = "DataAccess";
	public static final String valueExpired                           = "expired";
	public static final String valueFailure                           = "failure";
	public static final String valueNotExecutedYet                    = "notExecutedYet";
	/**
	 * Several values below repeat strings defined here: notReserved, reserved, success, failure
	 * and ready each appear under two constant names, so string comparisons cannot tell the two
	 * constants apart.
	 */
	public static final String valueNotReserved                       = "notReserved";
	public static final String valueNotYet                            = "notyet";
	public static final String valueOutOfService                      = "outOfService";
	public static final String valueRemoteDiag                        = "RemoteMaintenance";
	public static final String valueReserved                          = "reserved";
	public static final String valueService                           = "service";
    public static final String valueSuccess                           = "success";
    public static final String valueReady                             = "ready";
    public static final String valueDiagExec                          = "exec";
    public static final String valueDiagSet                           = "set";
	/**
	 * Values for a remote diagnosis whose result from the device is unknown, and for running,
	 * trashed and active items.
	 */
	public static final String valueDiagExecMfpResultUnknown			  = "diagExecMfpResultUnknown";
    public static final String valueRunning							  = "running";
	public static final String valueTrash							  = "trash";
    public static final String valueActive							  = "active";
    /**
     * Status values stored for a firmware update; each row of the table in getNextStatus(String,
     * int) is keyed by one of them in its first column.
     */
    public static final String valueFWUpdateNotSupported                  = "notSupported";
    public static final String valueFWUpdateNotReserved                   = "notReserved";
    public static final String valueFWUpdateWaitForReserve                = "waitForReserve";
    public static final String valueFWUpdateStartSending                  = "startSending";
    public static final String valueFWUpdateSending                       = "sending";
    public static final String valueFWUpdateWaitForSend                   = "waitForSend";
    /**
     * Same string as valueReserved, so a stored reserved status matches both constants.
     */
    public static final String valueFWUpdateReserved                      = "reserved";
    public static final String valueFWUpdateFailedToReserve               = "failedToReserve";
    public static final String valueFWUpdateWaitForCancel                 = "waitForCancel";
    public static final String valueFWUpdateStartCancelling               = "startCancelling";
    public static final String valueFWUpdateCancelled                     = "cancelled";
    public static final String valueFWUpdateFailedToCancel                = "failedToCancel";
    public static final String valueFWUpdateWaitForTimeChange             = "waitForTimeChange";
    public static final String valueFWUpdateStartTimeChanging             = "startTimeChanging";
    public static final String valueFWUpdateTimeChanged                   = "timeChanged";
    public static final String valueFWUpdateFailedToTimeChange            = "failedToTimeChange";
    public static final String valueFWUpdateStarted						  = "started";
    public static final String valueFWUpdateSuccess                       = "success";
    public static final String valueFWUpdateFailure                       = "failure";
    public static final String valueFWUpdateAbortReservation              = "abortReservation";
    public static final String valueFWUpdateCancelResultUnknown           = "cancelResultUnknown";
    public static final String valueFWUpdateTimeChangeResultUnknown       = "timeChangeResultUnknown";

    /**
     * Mode values stored for a firmware-update request: register, cancel, or change of start time.
     */
    public static final String valueFWUpdateModeRegister				  = "update";
    public static final String valueFWUpdateModeCancel				  	  = "cancel";
    public static final String valueFWUpdateModeTimeChange				  = "change";

    /**
     * Lookup outcomes for an update request that is absent or whose stored status does not allow
     * the requested step.
     */
    public static final String valueFWUpdateNotFound					  = "notFound";
    public static final String valueFWUpdateInvalidStatus				  = "invalidStatus";
    public static final String valueExecResultUnknown                     = "unknown";

    /**
     * Execution result strings; valueExecResultReady has the same value as valueReady.
     */
    public static final String valueExecResultOK                          = "ok";
    public static final String valueExecResultReady                       = "ready";
    public static final String valueExecResultPasswordError               = "passwordError";
    public static final String valueExecResultExecError                   = "executionError";
    public static final String valueExecResultCancel                      = "cancel";
    public static final String valueExecResultDiagInProgress              = "remoteMaintenanceInProgress";
    public static final String valueExecResultFWUpdateRejected            = "firmwareUpdateRejected";
    public static final String valueExecResultFWUpdateDataError           = "fimwareUpdateDataError";
    public static final String valueExecResultFWUpdateDiffDataError       = "firmwareUpdateDifferenceDataError";
    public static final String valueExecResultFWUpdateCancelError         = "firmwareUpdateCancelError";
    public static final String valueExecResultFWUpdateRetryOver           = "firmwareUpdateRetryOver";
    public static final String valueExecResultFWUpdateTimeChangeError     = "firmwareUpdateTimeChangeError";

	/**
	 * Alert type strings kept in alert records.
	 */
	public static final String AlertTypeTonerOrder	 				      = "tonerOrder";
	public static final String AlertTypeMaintenance						  = "maintenance";
	public static final String AlertTypeTrouble							  = "trouble";
	public static final String AlertTypeJAM								  = "jam";
	public static final String AlertTypeTonerCartridge					  = "tonerCartridge";
	public static final String AlertTypeServiceCall						  = "serviceCall";
	public static final String AlertTypePaperOrder						  = "paperOrder";
	public static final String AlertTypeWasteTonerBoxNearFull			  = "wasteTonerBoxNearFull";
	public static final String AlertTypeWasteTonerBoxReplacement		  = "wasteTonerBoxReplacement";
	public static final String AlertTypeImagingUnitOrder				  = "imagingUnitOrder";
	public static final String AlertTypeImagingUnitReplacement          = "imagingUnitReplacement";

	/**
	 * Names of alert data sections; the Group numbers are stored as written and are not
	 * consecutive.
	 */
	public static final String AlertDataTroubleAlertInfo                  = "TroubleAlert";
	public static final String AlertDataAccountInfo                       = "Group1";
	public static final String AlertDataPrintHistory                      = "Group2";
	public static final String AlertDataLifeInfo                          = "Group3";
	public static final String AlertDataFirmwareVersionInfo               = "Group5";
	public static final String AlertDataJamHistory                       = "Group7";
	public static final String AlertDataTroubleHistory                   = "Group8";
	public static final String AlertDataMachineState                     = "Group9";
	public static final String AlertDataTempHumidInfo                     = "Group12";
	public static final String AlertDataPCULogInfo                        = "Group17";

	/**
	 * Alert detail values for a regular alert and an aborted one.
	 */
	public static final String AlertDetailRegular = "regular";
	public static final String AlertDetailAbort	 = "abort";

	/**
	 * EVENT_ values are also column indexes into the status matrix in getNextStatus(String, int),
	 * so they must stay 1 to 15 in the same order as the matrix columns.
	 */
	public static final int EVENT_STORE = 1;	// data stored
	public static final int EVENT_STORE_OK = 2;	// data stored. result: ok
	public static final int EVENT_STORE_NG = 3;	// data stored. result: error
	public static final int EVENT_SEND = 4;		// reservation command sent 
	public static final int EVENT_RECV_OK = 5;	// reservation command received. result: ok
	public static final int EVENT_RECV_NG = 6;	// reservation command received. result: error
	public static final int EVENT_START = 7;	// update started
	public static final int EVENT_RESULT_OK = 8; // update finished. result: ok
	public static final int EVENT_RESULT_NG = 9; // update finished. result: error
	public static final int EVENT_CANCEL = 10;	// cancel requested by user
	public static final int EVENT_CANCEL_OK = 11; // cancelled. result: ok
	public static final int EVENT_CANCEL_NG = 12; // cancelled. result: error
	public static final int EVENT_CHANGE = 13; 	// start date/time change requested by user
	public static final int EVENT_CHANGE_OK = 14; // changed. result: ok
	public static final int EVENT_CHANGE_NG = 15; // changed. result: error

	// method to generate sub-path in xquery
	public static class PathBuilder {
		/**
		 * Accumulates the path text; each builder is meant for one path, and every call appends to
		 * the same buffer.
		 */
		private final StringBuilder sb = new StringBuilder();

		/**
		 * Returns this so calls can be chained, e.g. root(db).slash(tag).toString().
		 */
		public PathBuilder append(String str) {
			sb.append(str);
			return this;
		}

		/**
		 * Writes doc("<db>") with the database name placed between double quotes as given, without
		 * escaping.
		 */
		public PathBuilder doc(String db) {
			return append("doc(\"" + db + "\")");
		}

		/**
		 * Adds one path step; for example, root("fssDeviceList").slash("deviceList") yields
		 * doc("fssDeviceList")/fss/deviceList.
		 */
		public PathBuilder slash(String tag) {
			return append("/" + tag);
		}

		/**
		 * Returns the text built so far; later appends keep extending the same buffer.
		 */
		@Override
		public String toString() {
			return sb.toString();
		}
	}

	/**
	 * Starts a builder from arbitrary leading text instead of a doc(...) call.
	 */
	public static PathBuilder path(String str) {
		return (new PathBuilder()).append(str);
	}

	/**
	 * Starts a builder at the /fss root element of the given database.
	 */
	public static PathBuilder root(String db) {
		return (new PathBuilder()).doc(db).slash(rootTag);
	}

	// maps a command code and its result code to an event; result 0 means success
	public String getNextStatus(String currentStatus, int code, int result) {
		// Stays 0 for any code not handled below; the event overload then logs an error and
		// returns null, so unknown codes yield no next status.
		int event = 0;
		switch (code) {
		// Each result test treats 0 as success and any other result as failure.
		case 129:
			event = (result == 0) ?
					EVENT_STORE_OK : EVENT_STORE_NG;
			break;
		case 130:
			event = (result == 0) ?
					EVENT_CANCEL_OK : EVENT_CANCEL_NG;
			break;
		case 131:
			event = (result == 0) ?
					EVENT_RECV_OK : EVENT_RECV_NG;
			break;
		// Code 132 has a third outcome: result 147 is mapped to EVENT_CANCEL_OK. From started that
		// gives failure, and from waitForCancel it gives cancelled.
		case 132:
			switch (result) {
			case 0:
				event = EVENT_RESULT_OK;
				break;
			case 147:
				event = EVENT_CANCEL_OK;
				break;
			default:
				event = EVENT_RESULT_NG;
				break;
			}
			break;
		// Code 133 ignores the result and always signals that the update has started.
		case 133:
			event = EVENT_START;
			break;
		case 134:
			event = (result == 0) ?
					EVENT_CHANGE_OK : EVENT_CHANGE_NG;
			break;
		default:
			break;
		}
		// Codes are logged in hex, so code 132 appears as 0x84 and result 147 as 0x93.
		log.debug("getNextStatus(): currentStatus=[" + currentStatus +
				"] code=0x" + Integer.toHexString(code) +
				" result=0x" + Integer.toHexString(result) +
				" event=" + event);
		// Example: status sending, code 131, result 0 gives EVENT_RECV_OK (5), and the sending
		// row's column 5 is reserved.
		return getNextStatus(currentStatus, event);
	}

	/**
	 * Get next status from current status on DB and event value
	 * @param currentStatus current status on DB
	 * @param event one of the EVENT_ constants
	 * @return next status to update
	 */
	public String getNextStatus(String currentStatus, int event) {
		// status flow control matrix
		// left element is current status. the other 15 elements are next status for each event
		String[][] statusList = {
//	          -----------------------------event--------------------------
//	  EVENT_     EVENT_   EVENT_   EVENT_   EVENT_  EVENT_   EVENT_    EVENT_  EVENT_   EVENT_   EVENT_   EVENT_  EVENT_    EVENT_    EVENT_
//		STORE      STORE_OK NG       SEND     RECV_OK  RECV_NG  START     OK      NG      CANCEL  CANCEL_OK CANCEL_NG CHANGE CHANGE_OK  CHANGE_NG
		{valueFWUpdateWaitForReserve, valueFWUpdateStartSending, null, null, null, null, null, null, null, null, null, null, null, null, null, null},
		{valueFWUpdateStartSending, valueFWUpdateStartSending, valueFWUpdateSending, valueFWUpdateWaitForCancel, valueFWUpdateFailedToReserve, valueFWUpdateSending, valueFWUpdateFailedToReserve, valueFWUpdateStarted, valueFWUpdateSuccess, valueFWUpdateFailedToReserve, valueFWUpdateFailedToReserve, valueFWUpdateFailedToReserve, null, null, null, null},
		{valueFWUpdateSending, valueFWUpdateStartSending, valueFWUpdateSending, valueFWUpdateFailedToReserve, valueFWUpdateFailedToReserve, valueFWUpdateReserved, valueFWUpdateFailedToReserve, valueFWUpdateStarted, valueFWUpdateSuccess, valueFWUpdateFailedToReserve, valueFWUpdateFailedToReserve, valueFWUpdateFailedToReserve, null, null, null, null},
		{valueFWUpdateWaitForSend, valueFWUpdateStartSending, valueFWUpdateSending, valueFWUpdateFailedToReserve, valueFWUpdateFailedToReserve, valueFWUpdateReserved, valueFWUpdateFailedToReserve, valueFWUpdateStarted, valueFWUpdateSuccess, valueFWUpdateFailedToReserve, valueFWUpdateFailedToReserve, valueFWUpdateFailedToReserve, null, null, null, null},
		{valueFWUpdateReserved, null, null, null, null, null, valueFWUpdateFailure, valueFWUpdateStarted, valueFWUpdateSuccess, valueFWUpdateFailure, valueFWUpdateWaitForCancel, valueFWUpdateFailure, null, valueFWUpdateWaitForTimeChange, null, null},
		{valueFWUpdateFailedToReserve, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null},
		{valueFWUpdateWaitForCancel, null, null, null, null, null, null, valueFWUpdateStarted, valueFWUpdateSuccess, valueFWUpdateFailure, valueFWUpdateStartCancelling, valueFWUpdateCancelled, valueFWUpdateFailedToCancel, null, null, null},
		{valueFWUpdateStartCancelling, valueFWUpdateWaitForCancel, valueFWUpdateWaitForCancel, valueFWUpdateWaitForCancel, valueFWUpdateWaitForCancel, valueFWUpdateWaitForCancel, valueFWUpdateWaitForCancel, valueFWUpdateStarted, valueFWUpdateSuccess, valueFWUpdateFailure, valueFWUpdateStartCancelling, valueFWUpdateCancelled, valueFWUpdateFailedToCancel, null, null, null},
		{valueFWUpdateCancelled, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null},
		{valueFWUpdateFailedToCancel, null, null, null, null, null, null, valueFWUpdateStarted, valueFWUpdateSuccess, valueFWUpdateFailure, valueFWUpdateWaitForCancel, valueFWUpdateCancelled, valueFWUpdateFailedToCancel, null, null, null},
		{valueFWUpdateWaitForTimeChange, null, null, null, null, null, null, valueFWUpdateStarted, valueFWUpdateSuccess, valueFWUpdateFailure, null, valueFWUpdateFailure, null, valueFWUpdateStartTimeChanging, valueFWUpdateTimeChanged, valueFWUpdateFailedToTimeChange},
		{valueFWUpdateStartTimeChanging, null, null, null, null, null, null, valueFWUpdateStarted, valueFWUpdateSuccess, valueFWUpdateFailure, null, valueFWUpdateFailure, null, valueFWUpdateStartTimeChanging, valueFWUpdateTimeChanged, valueFWUpdateFailedToTimeChange},
		{valueFWUpdateTimeChanged, null, null, null, null, null, null, valueFWUpdateStarted, valueFWUpdateSuccess, valueFWUpdateFailure, null, valueFWUpdateFailure, null, valueFWUpdateWaitForTimeChange, valueFWUpdateTimeChanged, valueFWUpdateFailedToTimeChange},
		{valueFWUpdateFailedToTimeChange, null, null, null, null, null, null, valueFWUpdateStarted, valueFWUpdateSuccess, valueFWUpdateFailure, null, valueFWUpdateFailure, null, valueFWUpdateWaitForTimeChange, valueFWUpdateTimeChanged, valueFWUpdateFailedToTimeChange},
		{valueFWUpdateStarted, null, null, null, null, null, null, null, valueFWUpdateSuccess, valueFWUpdateFailure, null, valueFWUpdateFailure, null, null, null, null},
		{valueFWUpdateSuccess, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null},
		{valueFWUpdateFailure, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null},
		{valueFWUpdateAbortReservation, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null},
		{valueFWUpdateCancelResultUnknown, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null},
		{valueFWUpdateTimeChangeResultUnknown, null, null, null, null, null, null, valueFWUpdateStarted, valueFWUpdateSuccess, valueFWUpdateFailure, null, null, null, null, null, null},
		};
		// Stays null when no row matches the status or the matching row has no entry for the
		// event; null means no transition.
		String next = null;
		// Null or empty status is treated as notReserved. No row of the table is keyed by
		// notReserved, so such calls return null for every event.
		if (currentStatus == null || currentStatus.length() == 0) {
			currentStatus = valueFWUpdateNotReserved;
		}
		// Listing every valid event keeps the index below within the row. Event 0 would return the
		// row's own key, and 16 or more would throw ArrayIndexOutOfBoundsException.
		switch (event) {
		case EVENT_STORE:
		case EVENT_STORE_OK:
		case EVENT_STORE_NG:
		case EVENT_SEND:
		case EVENT_RECV_OK:
		case EVENT_RECV_NG:
		case EVENT_START:
		case EVENT_RESULT_OK:
		case EVENT_RESULT_NG:
		case EVENT_CANCEL:
		case EVENT_CANCEL_OK:
		case EVENT_CANCEL_NG:
		case EVENT_CHANGE:
		case EVENT_CHANGE_OK:
		case EVENT_CHANGE_NG:
			// Rows are scanned in order with a case-sensitive match on the first column; the first
			// matching row wins.
			for (String[] status : statusList) {
				if (status[0].equals(currentStatus)) {
					// Column 0 holds the key, so the event value indexes its column directly.
					// Example: reserved with EVENT_CANCEL (10) gives waitForCancel, and with
					// EVENT_CHANGE (13) gives waitForTimeChange.
					next = status[event];
					break;
				}
			}
			// Logs the event number, not its name; a null result is logged as "to null".
			log.debug("getNextStatus(): changed " +
					currentStatus + "(" + event + ") to " + next);
			break;
		default:
			// Reached for event 0 from an unknown command code or any value outside 1 to 15.
			log.error("DBAccess#getNextStatus: wrong event=" + event);
			return null;
		}
		// Rows such as success, failure, cancelled and failedToReserve hold only nulls, so every
		// event from them returns null.
		return next;
	}

	// escape string used as value of XQuery
	public static String escapeForDB(String src)
	{
		// Null input gives an empty string rather than null, unlike unEscapeForDB, which returns
		// null for null.
		String dest = src;
		if (src != null) {
			// "&" must be replaced first. Replacing it later would turn the "&" in the entities
			// added for the other characters into "&amp;", so "<" would end up as "&amp;lt;".
			dest = dest.replace("&", "&amp;");
			// Spaces and braces are turned into character references, so "a {b}" becomes
			// "a&#x20;&#x7b;b&#x7d;". Inside an XQuery string, braces would otherwise be read as
			// an enclosed expression.
			dest = dest.replace(" ", "&#x20;");
			// Braces get the same numeric character-reference form as spaces.
			dest = dest.replace("{", "&#x7b;");
			dest = dest.replace("}", "&#x7d;");
			// Angle brackets become named entities, so "a<b>" becomes "a&lt;b&gt;"; this runs
			// after the ampersand step, so these entities are not escaped a second time.
			dest = dest.replace("<", "&lt;");
			dest = dest.replace(">", "&gt;");
		} else {
			dest = "";
		}
		return dest;
	}

	
	/**
	 * Builds one field per map entry, keyed data.deviceInfo.<key>. Example: tag dataHistory and
	 * map {machineName=A} give {"data.deviceInfo.machineName": "A"}.
	 */
	public static DBDocument updateJson(String tag, HashMap<String, String> map) {

		DBDocument updateFieldsObj = new DBDocument();

		// Entry order follows HashMap iteration and is not fixed; a null map or null tag throws
		// NullPointerException.
		for (Map.Entry<String, String> ent : map.entrySet()) {
			String key = ent.getKey();
			String value = ent.getValue();
			// The tag is compared case-insensitively with four history and schedule tags. For any
			// other tag, no entry is added and the returned document is empty.
			if ((tag.equalsIgnoreCase(DBAccess.tagDataHistory) || (tag.equalsIgnoreCase(DBAccess.tagDataSchedule)))  || (tag.equalsIgnoreCase(DBAccess.tagRemoteDiagHistory)) || (tag.equalsIgnoreCase(DBAccess.tagFirmwareUpdateHistory))) {
				updateFieldsObj.append("data.deviceInfo."+key, value);
			}
		}
		return updateFieldsObj;
	}

	/**
	 * Produces {op: [obj1, obj2]}, a single key whose value is a two-element list. Nesting results
	 * lets conditions be combined further.
	 */
	public static DBDocument makeExpression(DBDocument obj1, DBDocument obj2, String op) {
		DBDocument obj = new DBDocument();
		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(obj1);
		conditionList.add(obj2);
		obj.append(op, conditionList);
		return obj;

	}
	
	public static List<String> read(DBDocument projectFields, DBDocument where, String dbName) {
		// A new DBOperationsImpl is created on each call.
		DBOperations dbOperations= new DBOperationsImpl();
		 
				
		// Stays null if the query throws, so callers must handle null as the failure result, apart
		// from any returned list.
		List<String> response=null;
		try {
			// Reads from the named collection, selecting documents by where and fields by
			// projectFields, with zeros and an empty DBDocument for the remaining arguments.
			response=dbOperations.readFromDB(dbName, 0, 0, where, projectFields, new DBDocument());
		} catch (Exception e) {
			// Any exception is caught here and only this fixed message is logged, without the
			// exception itself.
			log.error("DB abnormalities in connection ");
		}
		
		return response;
		
		
	}
	// unescape string used in XML (a reverse converter of escapeForDB)
	public static String unEscapeForDB(Object object) {
		// Null input returns null, unlike escapeForDB, which returns an empty string.
		String dest = null;
		if (object != null) {
			// Any object is accepted and converted with toString before the replacements.
			dest = object.toString();
			// Each replacement runs in a single pass over the whole string, so "&amp;lt;" first
			// becomes "&lt;" and then "<" in the next step.
			dest = dest.replace("&amp;", "&");
			// The remaining steps turn the character references for space and braces and the named
			// entities for angle brackets back into their characters.
			dest = dest.replace("&#x20;", " ");
			dest = dest.replace("&#x7b;", "{");
			dest = dest.replace("&#x7d;", "}");
			dest = dest.replace("&lt;", "<");
			dest = dest.replace("&gt;", ">");
		}
		return dest;
	}
	  
}
