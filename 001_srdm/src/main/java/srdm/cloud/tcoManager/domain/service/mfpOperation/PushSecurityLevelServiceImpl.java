/*
 * Prepares and runs the push of a security policy to a group's managed devices through a SOAP
 * importData request per device, then records each device's outcome. prePushSecurityLevel
 * validates the session and group, resolves the target ids and stores a Device entry per id in
 * pushSecurityLevelDeviceList, together with opeLogInfo. beginPushSecurityLevel registers a
 * security log entry and a request-status entry per device, then starts runPushSecurityLevel on a
 * pool thread, which builds cloning data, queues one request per enabled device on an Mfp and
 * sends them. Each request's callback uploads the cloning data to the URL the device returns and
 * marks its status; the shared mfpFinalization, once every status entry is done, writes results to
 * device records and operation logs and posts alerts. Both instance fields link these calls, so
 * they must run on the same instance and in this order.
 */
package srdm.cloud.tcoManager.domain.service.mfpOperation;

import com.mongodb.MongoException;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import srdm.cloud.common.tco.constants.TcoManagerConstants;
import srdm.cloud.message.sender.service.DeviceAlertServiceThread;
import srdm.cloud.shared.system.MaintenanceStatus;
import srdm.cloud.tcoManager.app.bean.mfpOperation.PushSecurityLevelReqBean;
import srdm.cloud.tcoManager.app.bean.mfpOperation.PushSecurityLevelResBean;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.cloud.tcoManager.util.TcoManagerSetting;
import srdm.cloud.tcoManager.util.TcoUtil;
import srdm.cloud.tcoManager.util.XmlUtil;
import srdm.cloud.tcoManager.util.cloningFile.DeviceCloningFileUtil;
import srdm.cloud.tcoManager.util.cloningFile.jaxb.Target;
import srdm.cloud.tcoManager.util.mfp.AbstractMfpFinalization;
import srdm.cloud.tcoManager.util.mfp.AbstractMfpResponce;
import srdm.cloud.tcoManager.util.mfp.DefaultLoginMfpRequest;
import srdm.cloud.tcoManager.util.mfp.DefaultMfp;
import srdm.cloud.tcoManager.util.mfp.DefaultMfpRequest;
import srdm.cloud.tcoManager.util.mfp.Mfp;
import srdm.cloud.tcoManager.util.mfp.MfpFinalization;
import srdm.cloud.tcoManager.util.mfp.MfpRequest;
import srdm.cloud.tcoManager.util.mfp.MfpRequestStatus;
import srdm.cloud.tcoManager.util.mfp.MfpRequestStatusData;
import srdm.cloud.tcoManager.util.mfp.MfpResponce;
import srdm.cloud.tcoManager.util.otp.BasePhrase;
import srdm.cloud.tcoManager.util.otp.GenerateApprspId;
import srdm.common.CryptoUtil;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Push Security Level Service Impl.
 *
 */

@Service
@Scope(value = "prototype")
public class PushSecurityLevelServiceImpl extends BaseService {

	/**
	 * Static so the static helpers and the anonymous callback and finalization classes can all log
	 * through it.
	 */
	private static final Logger log = Logger.getLogger(PushSecurityLevelServiceImpl.class);

	@Autowired
	LogServiceImpl logService;

	@Autowired
	SecurityLogServiceImpl securityLogService;

	/**
	 * Per-target values read in prePushSecurityLevel; enable=false marks an id that could not be
	 * targeted, and such an entry carries only its device id.
	 */
	public static class Device {
		String deviceId;
		boolean enable;
		Long securityId;
		/**
		 * Stays null until runPushSecurityLevel sets it just before importCloningFile; the
		 * response callback writes it to the device and reads the new password out of it.
		 */
		String cloningData = null;
		/**
		 * Chooses the request class in importCloningFile: true gives DefaultMfpRequest, false
		 * gives DefaultLoginMfpRequest.
		 */
		boolean onSecurity;
		String webUser;
		/**
		 * Kept as stored in the device record; importCloningFile decrypts it with CryptoUtil only
		 * when building the SOAP message.
		 */
		String webPass;
		/**
		 * When true, importCloningFile adds the TcoUtil encryption node to the SOAP body; the
		 * value is also passed to the security log.
		 */
		boolean isDskEnabled;
		String modelName;
		String ipAddress;

		Device(String deviceId, Long securityId, boolean enable, boolean onSecurity, String webUser, String webPass, boolean isDskEnabled, String modelName,
				String ipaddress) {
			this.deviceId = deviceId;
			this.securityId = securityId;
			this.enable = enable;
			this.modelName = modelName;
			this.ipAddress = ipaddress;
			this.onSecurity = onSecurity;
			this.webUser = webUser;
			this.webPass = webPass;
			this.isDskEnabled = isDskEnabled;
		}
	}

	/**
	 * Assigned only when prePushSecurityLevel finds at least one enabled device, and read by
	 * beginPushSecurityLevel and runPushSecurityLevel; it is null until then, so both need a
	 * successful prePushSecurityLevel on this same prototype-scoped instance first.
	 */
	private List<Device> pushSecurityLevelDeviceList = null;

	/**
	 * Set in prePushSecurityLevel and read by the background run, every response callback and
	 * mfpFinalization, so one instance serves a single push at a time.
	 */
	private LogInfo opeLogInfo;

	@Autowired
	private EnqueueGetSecuritySnapshotServiceImpl enqueueGetSecuritySnapshotService;

	/**
	 * Ids for the operation logs, all held as strings because the log service calls take them that
	 * way.
	 */
	public static class LogInfo {
		private String targetGroupId = null;
		private String loginGroupId = null;
		private String accountId = null;
		/**
		 * Null until runPushSecurityLevel writes the "Executing" log; finalization uses it as the
		 * seqId to find and update that log, and the snapshot enqueue passes it on.
		 */
		private Long opeLogId = null;

		/**
		 * Converts with Long.toString, so 42L becomes "42".
		 */
		LogInfo(long targetGroupId, long loginGroupId, long accountId) {
			this.targetGroupId = Long.toString(targetGroupId);
			this.loginGroupId = Long.toString(loginGroupId);
			this.accountId = Long.toString(accountId);
		}

		/**
		 * prePushSecurityLevel fills the login group slot with the session's "domainId" value.
		 */
		LogInfo(String targetGroupId, String loginGroupId, String accountId) {
			this.targetGroupId = targetGroupId;
			this.loginGroupId = loginGroupId;
			this.accountId = accountId;
		}

		public void setOpeLogId(Long opeLogId) {
			this.opeLogId = opeLogId;
		}
	}

	/**
	 * pre Push Security Level.
	 *
	 * @param reqBean
	 *            request bean.
	 * @throws SrdmGeneralException
	 *             general exception.
	 * @throws SrdmDataAccessException
	 *             data access exception.
	 * @throws SrdmDataNotFoundException
	 *             data not found exception.
	 * @return response bean.
	 */
	public PushSecurityLevelResBean prePushSecurityLevel(PushSecurityLevelReqBean reqBean) throws SrdmGeneralException, SrdmDataAccessException,
			SrdmDataNotFoundException {

		// check session id
		String sessionId = reqBean.getSessionId();
		// The login group id taken from the session is compared with the requested group in the
		// privilege check below.
		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);

		// check groupIdPrivileges.
		String checkgroupId = reqBean.getGroupId().toString();
		// A true result from checkGroupIdPrivileges rejects the request with E0050 before any log
		// is written.
		if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
			throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}
		Map<String, String> map = DbUtil.getLoginInfoIdFromSession(sessionId);
		// Group id comes from the request; the login group and account come from the session map.
		opeLogInfo = new LogInfo(reqBean.getGroupId().toString(), map.get("domainId"), map.get("accountId"));

		// targetDeviceId
		List<String> targetDeviceIdList = reqBean.getTargetDeviceId();
		// A null or empty list is accepted only in exclude mode, where it means nothing is
		// excluded; otherwise a failure operation log is written and E0011 is thrown.
		if (targetDeviceIdList == null || targetDeviceIdList.isEmpty()) {
			if (reqBean.isExclude()) {
				// => get all devices in the group in case of exclude.
			} else {
				// error no param.
				logService.addOperationLog(String.valueOf(reqBean.getGroupId()), "Error", "Apply Security Policy", "-", "Fault", "", sessionId);
				throw new SrdmGeneralException("E0011", "targetDeviceId", "", "This field is required.");
			}
		}

		// Device info
		List<Device> securityLevelDeviceList = new ArrayList<Device>();
		// Exclude mode swaps the request list for every managed device of the managed group that
		// passes the capability filter, minus the listed ids.
		if (reqBean.isExclude()) {
			// Collection:iPAUBaseCollection
			DBOperations dbRequest = new DBOperationsImpl();
			DBDocument projectFields = new DBDocument();
			// Projecting only the device id keeps each result small; the loop below reads nothing
			// else.
			projectFields.append("device.generalInfo.deviceId", 1).append("_id", 0);

			// Condition
			DBDocument commSettingsgroupIdCondition = new DBDocument(
					"device.groupTreeList.e.groupTree.groupList.e",
					new DBDocument("$elemMatch", new DBDocument("group.groupId",
							String.valueOf(reqBean.getGroupId())).append(
							"group.groupAttribute", "managed").append(
							"group.deviceAttribute", "managed")));

			// condition: supported functions
			List<DBDocument> secDBConditionList = new ArrayList<DBDocument>();
			// Both filters must hold: secDBSupportCondition needs each of three function flags to
			// be "true" or "false", and secDBSupportConditionAll needs at least one of them
			// "true".
			secDBConditionList.add(this.secDBSupportCondition());
			secDBConditionList.add(this.secDBSupportConditionAll());
			DBDocument secDBConditionListObj = new DBDocument("$and",
					secDBConditionList);

			List<DBDocument> conditionList = new ArrayList<DBDocument>();
			conditionList.add(commSettingsgroupIdCondition);
			conditionList.add(secDBConditionListObj);
			DBDocument searchFields = new DBDocument("$and", conditionList);

			List<String> listResult;
			try {
				listResult = dbRequest.readFromDB("iPAUBaseCollection", 0, 0,
						searchFields, projectFields, new DBDocument());

				// An empty match aborts with SrdmDataNotFoundException; it is not a
				// MongoException, so it leaves the catch below unchanged.
				if (listResult.size() == 0) {
					StrUtil.trace(2);
					throw new SrdmDataNotFoundException(
							"setPassword(): device: groupId="
							+ reqBean.getGroupId() + ": Selected no device.");
				}
			} catch (MongoException e) {
				// Only MongoException is mapped to a data-access error here.
				throw new SrdmDataAccessException("E0001/DB Error");
			}

			List<String> deviceList = new ArrayList<String>();
			for (String strResult : listResult) {
				JSONObject deviceObj = JSONObject.fromObject(strResult).getJSONObject("device");
				JSONObject deviceGeneralInfoObj = deviceObj.getJSONObject("generalInfo");
				String deviceId = deviceGeneralInfoObj.getString("deviceId");
				// In exclude mode a null request list means that no device is excluded.
				if (targetDeviceIdList != null && targetDeviceIdList.contains(deviceId)) {
					// ignore
				} else {
					deviceList.add(deviceId);
				}
			}
			// Overwrites the request's list so the loop below and the later stages see resolved
			// ids; for devices A, B, C and an exclude list of [B], the list becomes [A, C].
			reqBean.setTargetDeviceId(deviceList);
		}

		// Counts ids that qualify; zero aborts the whole request after the loop.
		int enableCount = 0;
		for (String deviceId : reqBean.getTargetDeviceId()) {
			boolean enable = false;
			List<String> listResult;

			try {
				StrUtil.trace(1);
				// Membership is checked for every id, in both modes; an id outside the group gets
				// an empty result and so becomes a disabled entry rather than an error.
				if (!isManagedDeviceInGroup(deviceId, String.valueOf(reqBean.getGroupId()))) {
					// device does not belong to the target group.
					listResult = new ArrayList<String>();
				} else {
					// Only the first matching tcoDevice document is used below.
					listResult = DBQuery
							.fetch("tcoDevice")
							.where(DBPropertyEntity.withName("deviceId").isEqualTo(deviceId)
									.and(DBPropertyEntity.withName("deviceAttribute").isEqualTo("managed"))).skip(0)
							.limit(0).getAsList();
				}

			} catch (Exception e) {
				// Any exception, including one from isManagedDeviceInGroup, aborts the pre-check
				// as a data-access error.
				StrUtil.trace(2);
				log.error("DB ERROR: prePushSecurityLevel(): " + e);
				throw new SrdmDataAccessException("", "", "DB Error");
			}

			if (listResult.size() > 0) {
				StrUtil.trace(3);
				// Control characters are removed before the string is parsed as JSON.
				String strXML = XmlUtil.deleteControlChars(listResult.get(0));

				JSONObject deviceObj = JSONObject.fromObject(strXML).getJSONObject("device");
				JSONObject smsPropObj = deviceObj.getJSONObject("y").getJSONObject("devicesmsPropertyList");
				JSONObject devicePropObj = smsPropObj.getJSONObject("smsProperty").getJSONObject("device");
				JSONObject deviceFunctionObj = devicePropObj.getJSONObject("capability").getJSONObject("function");
				JSONObject communicationSettingsObj = deviceObj.getJSONObject("communicationSettings");
				JSONObject tcoDeviceInfoObj = smsPropObj.getJSONObject("tcoDeviceInfo");

				// Only a deviceCloning value of "true", in any case, makes the device a target.
				boolean deviceCloningEnabled = deviceFunctionObj.getString("deviceCloning").equalsIgnoreCase("true");
				// The record's securityId is later handed to createImportData to build this
				// device's cloning data.
				Long securityId = Long.valueOf(tcoDeviceInfoObj.getString("securityId"));

				// DSK device
				JSONObject dskObj = devicePropObj.getJSONObject("configuration").getJSONObject("installedOptions");
				boolean isDskDevice = dskObj.getString("dsk").equalsIgnoreCase("true");
				JSONObject deviceLogObj = smsPropObj.getJSONObject("statusInfo").getJSONObject("deviceLog");
				String modelName = JsonUtil.getValue(deviceLogObj, "modelName");
				String ipAddress = JsonUtil.getValue(deviceObj.getJSONObject("generalInfo"), "ipAddress");

				// For example, deviceCloning "TRUE" and security "false" give an enabled entry
				// whose push later uses DefaultLoginMfpRequest.
				if (deviceCloningEnabled) {
					enable = true;
					securityLevelDeviceList.add(new Device(deviceId, securityId, true, deviceFunctionObj.getString("security").equalsIgnoreCase("true"),
							communicationSettingsObj.getString("webAdminUser"), communicationSettingsObj.getString("webAdminPassword"), isDskDevice, modelName,
							ipAddress));
				}
			}
			StrUtil.trace(4);
			// Each id is added exactly once, either as an enabled entry or as a disabled
			// placeholder that runPushSecurityLevel later reports as MFP_E0008.
			if (enable) {
				enableCount++;
			} else {
				// mark to exclude from target devices.
				securityLevelDeviceList.add(new Device(deviceId, null, false, false, null, null, false, null, null));
			}
		}
		// With no enabled device a failure operation log is written and the stored list is left as
		// it was.
		if (enableCount == 0) {
			logService.addOperationLog(String.valueOf(reqBean.getGroupId()), "Error", "Apply Security Policy", "-", "Fault", "", sessionId);
			throw new SrdmDataNotFoundException("", "", "Not exist");
		} else {
			// Stored only on success; beginPushSecurityLevel and runPushSecurityLevel iterate this
			// list.
			pushSecurityLevelDeviceList = securityLevelDeviceList;
		}

		// The bean carries no data; per-device results are kept in MfpRequestStatus.
		return new PushSecurityLevelResBean();
	}

	/**
	 * begin Push Security Level.
	 *
	 * @param reqDto
	 *            PushSecurityLevelReqBean
	 */
	public void beginPushSecurityLevel(final PushSecurityLevelReqBean reqDto, long requestId) {

		// The string form keys every MfpRequestStatus lookup for this push.
		final String strRequestId = Long.toString(requestId);

		// Per-group detail flags, passed to each security log entry created below.
		Map<String, Boolean> pushDetailLog = DbUtil.getPushSecurityLevelLogDetails(String.valueOf(reqDto.getGroupId()));

		MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
		// create log
		for (Device dev : pushSecurityLevelDeviceList) {
			// Log Input Proc Start
			String seqId = securityLogService.addOperationLog(opeLogInfo.targetGroupId, "Apply Security Policy", dev.deviceId, dev.modelName, dev.ipAddress,
					dev.isDskEnabled, false, true, "11", pushDetailLog);
			// Every device, placeholders included, gets a status entry keyed by request id and
			// device id, with the security log seqId attached.
			mfpRequestStatus.addAuto(strRequestId, dev.deviceId, seqId, reqDto.isAutoApply());
			// Log Input Proc End
		}

		// create target MFPs
		Executors.newCachedThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				// Checked on the pool thread before any work; in maintenance the registered status
				// entries are left as they are.
				if ( MaintenanceStatus.isInMaintenance() ) // check maintenance
				{
					log.error("beginPushSecurityLevel#run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
					// no start.
					return;
				}

				// Runs on a pool thread, so beginPushSecurityLevel returns to its caller at once.
				runPushSecurityLevel(reqDto, strRequestId);
			}
		});
	}

	public void runPushSecurityLevel(PushSecurityLevelReqBean reqDto, String requestId) {

		// The Mfp only collects requests in the loop below; nothing is sent until mfp.request().
		Mfp mfp = new DefaultMfp(TcoManagerSetting.getInstance().getMfpAccessThreadForPushSecurityLevel());
		Calendar cal = Calendar.getInstance();
		// One timestamp is used for every updateTimestamp write in this run.
		long now = cal.getTimeInMillis();
		boolean bAbortFlag = false;

		for (Device dev : pushSecurityLevelDeviceList) {
			// Placeholders become MFP_E0008 errors and are skipped.
			if (!dev.enable) {
				// set error request status
				setErrorRequestStatus(requestId, dev.deviceId, "MFP_E0008", "Information required for communication does not exist.", "comment=Device not found.");
				continue;
			}

			final DeviceCloningFileUtil util = new DeviceCloningFileUtil();
			// A fresh DeviceCloningFileUtil opens the template for each device.
			String template = "/webapps/tcoManager/WEB-INF/classes/cloning_template.xml";
			// A template read failure writes a failure operation log, marks this device MFP_E0001
			// and moves to the next device.
			if (!util.openTemplateFile(template)) {
				logService.addOperationLog(opeLogInfo.targetGroupId, "Error", "Apply Security Policy", "-", "Fault", "", opeLogInfo.loginGroupId, opeLogInfo.accountId);
				// set error request status
				setErrorRequestStatus(
						requestId,
						dev.deviceId,
						"MFP_E0001",
						"An unexpected error.",
						"comment=cloning_template file read error.");

				continue;
			}
			// A maintenance check before each device; the break sets the abort flag, and the
			// requests queued so far are never sent.
			if (MaintenanceStatus.isInMaintenance()) // check maintenance
			{
				bAbortFlag = true;
				break;
			}

			List<String> listResult;
			try {
				StrUtil.trace(1);
				// The lookup here is by device id only, without the managed filter used in
				// prePushSecurityLevel.
				listResult = DBQuery
						.fetch("tcoDevice")
						.where(DBPropertyEntity.withName("deviceId").isEqualTo(dev.deviceId)).skip(0)
						.limit(0).getAsList();

			} catch (Exception e) {
				StrUtil.trace(2);
				log.error("DB ERROR: runPushSecurityLevel(): " + e);
				logService.addOperationLog(opeLogInfo.targetGroupId, "Error", "Apply Security Policy", "-", "Fault", "", opeLogInfo.loginGroupId, opeLogInfo.accountId);
				// set error request status
				setErrorRequestStatus(
						requestId,
						dev.deviceId,
						"MFP_E0001",
						"An unexpected error.",
						"comment=Can't get device info.");

				continue;
			}

			// A missing record skips the device without writing an error to its status entry.
			if (listResult.size() == 0) {
				StrUtil.trace(3);
				continue;
			}
			StrUtil.trace(4);
			JSONObject deviceObj = JSONObject.fromObject(listResult.get(0)).getJSONObject("device");
			JSONObject generalInfoObj = deviceObj.getJSONObject("generalInfo");
			String familyName = JsonUtil.getValue(generalInfoObj, "familyName");
			Target target = util.getNewCloningFile();
			// A fixed prefix is removed and the rest parsed as an integer, which drops leading
			// zeros: a remainder of "012" becomes "12".
			target.setProductFamily(Integer.toString(Integer.parseInt(familyName.replaceAll("SHARP-", ""))));

			// A null result from createImportData means the data could not be built for this group
			// and securityId.
			String cloningData = util.createImportData(Long.toString(reqDto
					.getGroupId()), dev.securityId);
			if (cloningData == null) { // error
				logService.addOperationLog(opeLogInfo.targetGroupId, "Error", "Apply Security Policy", "-", "Fault", "", opeLogInfo.loginGroupId, opeLogInfo.accountId);

				setErrorRequestStatus(
						requestId,
						dev.deviceId,
						"MFP_E0001",
						"An unexpected error.",
						"comment=Can't create import data.");

				// no target
				continue;
			}

			// Kept on the Device so the response callback can upload it to the data URL.
			dev.cloningData = cloningData;
			// Only queues the request on mfp; sending happens after the loop.
			importCloningFile(mfp, requestId, dev, reqDto.getSessionId());

			// Discard the snapshot data
			// (If you perform auto-apply of Appr&Rspd, we won't delete the snapshot data)
			if (reqDto.isAutoApply()) {
				// For auto-apply the snapshot data is kept; otherwise a removal failure below is
				// only logged.
				log.info("runPushSecurityLevel(): Auto-Apply request. Snapshot is retained.");
			} else {
				try {
					enqueueGetSecuritySnapshotService.removeSnapshotData(dev.deviceId);
				} catch (Exception e) {
					log.error("runPushSecurityLevel(): " + e);
				}
			}
			// Update the database
			DBOperations dbRequest = new DBOperationsImpl();
			// Condition
			DBDocument deviceIdCondition = new DBDocument("device.generalInfo.deviceId", dev.deviceId);
			List<DBDocument> conditionList = new ArrayList<DBDocument>();
			conditionList.add(deviceIdCondition);

			DBDocument searchFields = new DBDocument("$and", conditionList);

			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			DBDocument updateFieldsObj = new DBDocument();
			// The result is set to "1" before the request is sent; finalization writes "2", "3" or
			// "5" over it for failed devices.
			updateFieldsObj.append(
					"device.y.devicesmsPropertyList.tcoDeviceInfo.applySecurityPolicyResult", "1");
			updateFieldsObj.append("device.generalInfo.updateTimestamp", now);
			DBDocument setQueryObj = new DBDocument();
			setQueryObj.append("$set", updateFieldsObj);
			collectionsMap.put("iPAUBaseCollection", setQueryObj);

			// A non-zero result is treated as a failure. It marks the device finished with an
			// error even though the request is still queued.
			int res = dbRequest.updateDB(searchFields, collectionsMap, false, false);

			if (res != 0) { // error
				setErrorRequestStatus(
						requestId,
						dev.deviceId,
						"MFP_E0001",
						"An unexpected error.",
						"comment=Can't set ApplySecurityPolicyResult.");
			}

			// A second maintenance check after each device, so a long loop can stop between
			// devices.
			if (MaintenanceStatus.isInMaintenance()) // check maintenance
			{
				bAbortFlag = true;
				break;
			}
		}

		// The post-loop check also catches maintenance that began after the last device; returning
		// leaves the queued requests unsent and opeLogId unset.
		if (bAbortFlag || MaintenanceStatus.isInMaintenance()) // check
		// maintenance
		{
			log.error("runPushSecurityLevel(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
			// no start.
			return;
		}

		// Requests exist only for devices that reached importCloningFile.
		if (!mfp.getMfpRequest().isEmpty()) {
			// Operation Log
			Long opeLogId = logService.addOperationLog(opeLogInfo.targetGroupId, "Information", "Apply Security Policy", "-", "Executing", "", opeLogInfo.loginGroupId,
					opeLogInfo.accountId);
			// Must precede mfp.request(), because the callbacks and the finalization read
			// opeLogInfo.opeLogId.
			opeLogInfo.setOpeLogId(opeLogId);
			mfp.request();
		} else {
			// No finalization runs when nothing is sent, so the devices recorded as failed are
			// finished here.
			for (MfpRequestStatusData data : MfpRequestStatus.getInstance().getMfpRequestStatusData(requestId)) {
				// For example, when every target was a placeholder, each error entry is completed
				// here; entries without an error keep their state.
				if (data.isError()) {
					data.setComplete();
				}
			}
		}
	}

	/**
	 * Builds one importData SOAP request for the device, attaches the response callback and the
	 * shared finalization, and adds it to mfp without sending it.
	 */
	public void importCloningFile(Mfp mfp, String requestId, final Device dev, final String sessionId) {

		final String deviceId = dev.deviceId;

		// Group id and retry count travel with the request as options for the request handling.
		Map<String, Object> option = new HashMap<String, Object>();
		option.put("groupId", opeLogInfo.targetGroupId);
		option.put("retryCount", TcoManagerSetting.getInstance()
				.getPushSecurityLevelRetryCount());

		// Wait time [ms] before taking the snapshot after the push.
		// Negative values disable the snapshot.
		final int nDelayForSnapshot = TcoManagerSetting.getInstance()
				.getPushSecurityLevelDelayForSnapshot();

		// decrypt the stored web password
		String decryptoWebPass = null;
		// A decryption failure is treated the same as an empty password.
		try {
			decryptoWebPass = CryptoUtil.decrypt(dev.webPass);
		} catch (Exception e) {
			// With no password, the password element is left out of the access token below.
			decryptoWebPass = null;
		}

		MfpRequest mfpRequest = null;
		// The device's security function flag from prePushSecurityLevel picks the request class.
		if (dev.onSecurity) {
			mfpRequest = new DefaultMfpRequest();
		} else {
			mfpRequest = new DefaultLoginMfpRequest();
		}
		mfpRequest.setRequestId(requestId);
		mfpRequest.setDeviceId(deviceId);
		mfpRequest.setSoapAction("urn:schemas-sharp-jp:service:mfp-1-1#importData");

		StringBuilder sbSoapMsg = new StringBuilder().append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">").append("<soap:Body>").append("<importData xmlns=\"urn:schemas-sharp-jp:service:mfp-1-1\">").append("<security>").append("<access-token>").append("<username>" + escapeXml(dev.webUser) + "</username>"); // webUser
		// password only when one is set
		if (decryptoWebPass != null && !decryptoWebPass.isEmpty()) {
			// Escaped like the user name so characters such as & or < cannot break the envelope.
			sbSoapMsg.append("<password>" + escapeXml(decryptoWebPass) + "</password>");
		}

		sbSoapMsg.append("</access-token>").append("</security>");

		if (dev.isDskEnabled) // add authentication key
		{
			// Only devices flagged with the DSK option carry the encryption node.
			sbSoapMsg.append(TcoUtil.getTCOIFNodeforEncryption());
		}
		sbSoapMsg.append("</importData>").append("</soap:Body>").append("</soap:Envelope>");
		// The finished message closes importData, the body and the envelope in that order.
		mfpRequest.setSoapMessage(sbSoapMsg.toString());
		mfpRequest.setOption(option);

		// The callback reads the device's SOAP response, uploads the cloning data and records this
		// device's result in MfpRequestStatus.
		MfpResponce mfpResponce = new AbstractMfpResponce() {
			private final Logger LOGGER = Logger.getLogger(this.getClass());

			@Override
			public void responce() {
				// check maintenance
				if ( MaintenanceStatus.isInMaintenance() ) {
					// Returns without touching the status entry, so this device is left
					// unfinished.
					log.error("importCloningFile#responce(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
					// no start.
					return;
				}

				HttpURLConnection conn = null;

				String dataUrl = null;

				StringWriter infoWriter = null;
				ByteArrayOutputStream out = null;

				try {
					String deviceId = getDeviceId();
					TransformerFactory transformerFactory = TransformerFactory.newInstance();
					Transformer transformer = transformerFactory.newTransformer();

					infoWriter = new StringWriter();
					StreamResult infoStreamResult = new StreamResult(infoWriter);
					// The first transform produces text only for the info log.
					transformer.transform(getSource(), infoStreamResult);

					LOGGER.info(infoWriter.toString());

					out = new ByteArrayOutputStream();
					StreamResult streamResult = new StreamResult(out);
					// The source is transformed again into bytes, which are then parsed into a
					// DOM.
					transformer.transform(getSource(), streamResult);

					DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();

					// disallow DTD
					dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

					// Built from a factory with doctype declarations disallowed, so a response
					// containing a DTD fails to parse and takes the catch path below.
					DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
					Document soapResponceDocument = dBuilder.parse(new ByteArrayInputStream(out.toByteArray()));

					XPath xPath = XPathFactory.newInstance().newXPath();

					Node node = null;

					// A result code under a SOAP Fault means the device refused the import.
					node = (Node) xPath.evaluate("/Envelope/Body/Fault/detail/fault-information/result-code/text()", soapResponceDocument, XPathConstants.NODE);

					if (node != null) {
						// SOAP ERROR

						MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
						MfpRequestStatusData data = mfpRequestStatus.getMfpRequestStatusData(getRequestId(), getDeviceId());
						// Marks the device as failed with no retry and a failed snapshot;
						// DbUtil.addErrorConstants maps the device's result code onto the entry.
						data.setError(true);
						data.setIsRetry(0);
						data.setApplySnapShotFailed(true);

						String resultCode = node.getNodeValue();
						DbUtil.addErrorConstants(resultCode, data);

						// Setting the request status ends this device's work, so the finalization
						// can count it as done.
						data.setMfpRequestStatus(true);

						return;
					}

					// Without a Fault, the response is expected to name the URL that receives the
					// cloning data.
					node = (Node) xPath.evaluate("/Envelope/Body/importDataResponse/data-url/text()", soapResponceDocument, XPathConstants.NODE);

					dataUrl = node.getNodeValue();

					URL urlInstance = new URL(dataUrl);
					conn = (HttpURLConnection) urlInstance.openConnection();

					TcoManagerSetting tcoManagerSetting = TcoManagerSetting.getInstance();

					// TIMEOUT SETTING
					conn.setConnectTimeout(tcoManagerSetting.getMfpLoginConnectionTimeout());
					conn.setReadTimeout(tcoManagerSetting.getMfpLoginReadTimeout());
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Connection", "close");
					conn.setDoOutput(true);
					// The cookie value is generated from the BasePhrase pass code for each upload.
					conn.setRequestProperty("Cookie", GenerateApprspId.generateApprspId(BasePhrase.getInstance().getPassCode()));

					conn.connect();

					// The cloning data is written as UTF-8 and the writer is closed even if the
					// write fails.
					OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
					try {
						osw.write(dev.cloningData);
						osw.flush();
					} finally {
						osw.close();
					}
					int responseCode = conn.getResponseCode();

					// Any status other than 200 is a failure.
					if (200 != responseCode) { // error
						// set error request status
						MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
						MfpRequestStatusData data = mfpRequestStatus.getMfpRequestStatusData(getRequestId(), deviceId);
						if (data != null) {
							data.setError(true);
							// An entry already holding MFP_E0009 keeps it as an authentication
							// failure; otherwise, for example a 500 response, it becomes MFP_E0007
							// with detail "statusCode=500".
							if ("MFP_E0009".equals(data.getErrorCode())) {
								// auth retry error.
								data.setErrorCode("MFP_E0009");
								data.setErrorMessage("Authentication failed");
							} else {
								data.setErrorCode("MFP_E0007");
								data.setErrorMessage("Status code error.");
							}
							data.addErrorDetail("statusCode=" + responseCode);
							data.setMfpRequestStatus(true);
							data.setIsRetry(0);
							data.setApplySnapShotFailed(true);
							LOGGER.error(data.toString());
						}
						return;
					}

					MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
					MfpRequestStatusData data = mfpRequestStatus.getMfpRequestStatusData(getRequestId(), deviceId);

					// The policy setting date is updated as soon as the upload returns 200.
					DbUtil.updatePolicySettingDate(deviceId, Calendar.getInstance().getTimeInMillis());

					// A delay of 5000 waits 5 seconds on this callback thread before queuing a
					// snapshot of this one device.
					if (nDelayForSnapshot >= 0) { // enabled

						// take the snapshot after the push
						try {

							LOGGER.info("SnapshotAfterPush: start (after " + nDelayForSnapshot + "ms)");

							Thread.sleep(nDelayForSnapshot);

							List<String> deviceIds = new ArrayList<String>();
							deviceIds.add(getDeviceId());
							// The group id is parsed back from the string kept in opeLogInfo.
							Long groupId = Long.parseLong(opeLogInfo.targetGroupId);

							// Walks the nested user, password, data and value nodes of the cloning
							// data to get the password the push sets, which the snapshot request
							// carries.
							String trgXml = XmlUtil.getNodeValue(dev.cloningData, "user");
							trgXml = XmlUtil.getNodeValue(trgXml, "password");
							trgXml = XmlUtil.getNodeValue(trgXml, "data");
							String updatePassword = XmlUtil.getNodeValue(trgXml, "value");

							// Passes a null single device id and sends the device in the list form
							// instead.
							enqueueGetSecuritySnapshotService.enqueueGetSecuritySnapshot(
									sessionId, // sessionId
									Long.valueOf(Long.parseLong(requestId)), // requestId
									groupId, // groupId
									null, // deviceId
									deviceIds,
									opeLogInfo.opeLogId,
									updatePassword);

							LOGGER.info("SnapshotAfterPush: end");

						} catch (NullPointerException | IllegalArgumentException
								| InterruptedException // sleep()
								| UnsupportedOperationException | ClassCastException
								| SrdmDataAccessException | SrdmDataNotFoundException e) {
							// The listed exceptions are only logged; this callback then leaves the
							// status entry unchanged.
							LOGGER.error("SnapshotAfterPush Error: " + e);
						}

					} else { // disabled
						LOGGER.info("SnapshotAfterPush: disabled");
					}

					// set end status
					if (nDelayForSnapshot < 0) { // setting
						// Only with the snapshot disabled does this callback mark the device done;
						// with it enabled this callback does not set the status.
						if (data != null) {
							data.setMfpRequestStatus(true);
						}
					}

				} catch (XPathExpressionException | IOException | TransformerException
						| SAXException | ParserConfigurationException e) {
					// Parse, transform, XPath and connection errors all end here.
					LOGGER.error("An unexpected error occurred in the PushSecurityLevel", e);

					// set error request status
					MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
					MfpRequestStatusData data = mfpRequestStatus.getMfpRequestStatusData(getRequestId(), getDeviceId());

					if (data != null) {
						data.setError(true);
						// auth retry limit over.
						if ("MFP_E0005".equals(data.getErrorCode())) {
							// An entry already holding MFP_E0005 keeps it as a login failure; any
							// other becomes MFP_E0004.
							data.setErrorCode("MFP_E0005");
							data.setErrorMessage("I failed to log-in process of the MFP.");
						} else {
							data.setErrorCode("MFP_E0004");
							data.setErrorMessage("There was an error in the request of SOAP.");
						}
						data.setThrowable(e);
						data.setMfpRequestStatus(true);
						data.setIsRetry(0);
						data.setApplySnapShotFailed(true);
						LOGGER.error(data.toString());
					}
				} finally {
					// Runs on every path, including the Fault and non-200 returns.
					if (conn != null) {
						conn.disconnect();
					}
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							LOGGER.error(e);
						}
					}
					if (infoWriter != null) {
						try {
							infoWriter.close();
						} catch (IOException e) {
							LOGGER.error(e);
						}
					}
				}
			}
		};
		// The ids let the callback find its own status entry through getRequestId and getDeviceId.
		mfpResponce.setRequestId(requestId);
		mfpResponce.setDeviceId(deviceId);
		mfpRequest.setMfpResponce(mfpResponce);
		// All requests of this instance share one finalization object, so any request of the push
		// can trigger the same final check.
		mfpRequest.setMfpFinalization(mfpFinalization);
		mfp.addMpfRequest(mfpRequest);
	}

	/**
	 * Runs for a request id, but does its work only when every status entry of that request is
	 * done; entries already complete are skipped, so a repeated call does not write a device's
	 * result twice.
	 */
	MfpFinalization mfpFinalization = new AbstractMfpFinalization() {
		@Override
		public void finalization(String requestId) {
			log.info("[START]Finalization: " + requestId);
			DBOperations dbRequest = new DBOperationsImpl();
			boolean isAllCompleteMfpRequestStatus = false;
			MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();

			// Nothing to do when there is no device.
			List<MfpRequestStatusData> mfpRequestStatusDataList = mfpRequestStatus.getMfpRequestStatusData(requestId);
			// A request with no status entries ends here without touching any log.
			if ( mfpRequestStatusDataList == null || mfpRequestStatusDataList.isEmpty() ) {
				return;
			}

			// The flag is true only if every entry passes; the first unfinished entry sets it
			// false and stops the loop.
			for (MfpRequestStatusData mfpRequestStatusData : mfpRequestStatus.getMfpRequestStatusData(requestId)) {
				log.info("Complete Check:" + mfpRequestStatusData.getDeviceId());
				if (!mfpRequestStatusData.isMfpRequestStatus()) {
					isAllCompleteMfpRequestStatus = false;
					break;
				}
				isAllCompleteMfpRequestStatus = true;
			}

			// If all device requests have ended
			if (isAllCompleteMfpRequestStatus) {
				log.info("All Devices End");
				// Locks the shared status singleton so two concurrent calls cannot both process
				// the same incomplete entry.
				synchronized (mfpRequestStatus) {
					boolean isErrorDevice = false;
					StringBuffer logIdList = new StringBuffer("");
					for (MfpRequestStatusData mfpRequestStatusData : mfpRequestStatusDataList) {
						// disable double execution
						boolean isComplete = mfpRequestStatusData.isComplete();
						Calendar cal = Calendar.getInstance();
						long now = cal.getTimeInMillis();
						if (!isComplete) {

							String deviceId = mfpRequestStatusData.getDeviceId();
							// Defaults used when no branch below replaces them; a failed device
							// with an unmapped code keeps operationResult "16".
							Long execResult = 5L;
							String operationResult = "16";

							if (mfpRequestStatusData.isError()) {
								isErrorDevice = true;
								log.warn(mfpRequestStatusData.toString());

								// set different error data. (default=5)
								String ec = mfpRequestStatusData.getErrorCode();

								DbUtil.updatePolicySettingDate(deviceId, now);

								// update error result date
								DBDocument deviceIdCondition = new DBDocument(
										"device.generalInfo.deviceId", deviceId);
								List<DBDocument> conditionList = new ArrayList<DBDocument>();
								conditionList.add(deviceIdCondition);
								DBDocument searchFields = new DBDocument("$and", conditionList);
								Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
								DBDocument updateFieldsObj = new DBDocument();

								String nodePath = "device.y.devicesmsPropertyList.tcoDeviceInfo.";
								// Authentication errors give result "2", operation "12", exec 8;
								// communication errors give "3", "13", 13; any other error gives
								// "5", "16", 5.
								if ( TcoManagerConstants.MfpErrorStatus.AuthenticationError.contains(ec) ) {
									updateFieldsObj.append( nodePath + "applySecurityPolicyResult", "2");
									operationResult = "12";
									execResult = 8L;
								} else if ( TcoManagerConstants.MfpErrorStatus.CommunicationError.contains(ec) ) {
									updateFieldsObj.append( nodePath + "applySecurityPolicyResult", "3");
									// result value is difference between operation and execution.
									execResult = 13L;
									operationResult = "13";
								} else {
									updateFieldsObj.append( nodePath + "applySecurityPolicyResult", "5");
									execResult = 5L;
								}

								// for alert
								logIdList.append(mfpRequestStatusData.getLogId());
								// Collects log ids for the alert, for example "101,102,".
								logIdList.append(",");
								updateFieldsObj.append("device.generalInfo.updateTimestamp", now);
								DBDocument setQueryObj = new DBDocument();
								setQueryObj.append("$set", updateFieldsObj);
								collectionsMap.put("iPAUBaseCollection", setQueryObj);

								try {
									StrUtil.trace(1);
									// The update's return value is not checked; only
									// MongoException is caught and logged.
									dbRequest.updateDB(searchFields, collectionsMap, false, false);
								} catch (MongoException e) {
									StrUtil.trace(2);
									log.error("DB ERROR: finalization(): " + e);
								}
							} else {
								// Success gives exec 2 and operation "11", and the device's check
								// data is reset.
								execResult = 2L;
								operationResult = "11";
								DbUtil.updatePolicySettingDate(deviceId, now);
								// delete dummy check data for check devices.
								removeCheckData(deviceId);
							}

							// update operation log
							logService.addOperationLogDetail(opeLogInfo.opeLogId, opeLogInfo.targetGroupId, deviceId, execResult);
							// Both the group operation log detail and the device security log are
							// updated for each device.
							securityLogService.updateOperationLog(mfpRequestStatusData.getLogId(), deviceId, operationResult, now);

							// set complete.
							mfpRequestStatusData.setComplete();
						}
					}
					// update operationOperationLog
					boolean opeLogFlg = true;

					// Condition
					DBDocument logIdCondition = new DBDocument(
							"tcoOpeLogList.tcoOperationLog.seqId", opeLogInfo.opeLogId);
					// Finds the push's operation log by the seqId stored in opeLogInfo.
					List<DBDocument> deviceConditionList = new ArrayList<DBDocument>();
					deviceConditionList.add(logIdCondition);

					// Projection
					DBDocument searchFields = new DBDocument("$and", deviceConditionList);
					DBDocument projectFields = new DBDocument();
					// The positional projection returns only the matching element of
					// tcoOpeLogList.
					projectFields.append("tcoOpeLogList.$", 1).append("_id", 0);

					List<String> listResult;
					try {
						StrUtil.trace(3);
						listResult = dbRequest.readFromDB("tcoOperationLogCollection", 0, 0, searchFields, projectFields, new DBDocument());

						if (listResult.size() > 0) {

							StrUtil.trace(4);
							for (String strResult : listResult) {
								String strXML = XmlUtil.deleteControlChars(strResult);
								// Keeps the text between the first "[" and the last two
								// characters; {"tcoOpeLogList":[{...}]} yields {...}.
								strXML = strXML.substring(strXML.indexOf("[") + 1, strXML.length() - 2);
								String strLogType = JSONObject.fromObject(strXML)
										.getJSONObject("tcoOperationLog")
										.getString("logType");

								// An existing Error log stops the final status update below.
								if (strLogType.equals("Error")) {
									opeLogFlg = false;
								}
							}
						}
					} catch (MongoException e) {
						StrUtil.trace(5);
						log.error("DB ERROR: finalization(): opeLog: " + e);
					}

					// If errorDevice occur "MFP", update error flag.
					if (opeLogFlg) {
						// Any failed device marks the log Error/Fault and posts an alert for its
						// log ids.
						if (isErrorDevice) {
							logService.updateOperationLog(opeLogInfo.opeLogId, "Error", null, null, "Fault", null);

							// E-mail Alert Send
							String logList = logIdList.toString();
							// Drops the trailing comma, so "101,102," becomes "101,102".
							if (logList.endsWith(",")) {
								logList = logList.substring(0, logList
										.length() - 1);
							}
							DeviceAlertServiceThread.postProcess(requestId, logList, opeLogInfo.targetGroupId, "PUSH");
						} else {
							// Reached only when no device failed.
							logService.updateOperationLog(opeLogInfo.opeLogId, "Information", null, null, "Succeeded", null);
						}
					}
				}
			}
			log.info("E-Mail Alert Send Request");
			log.info("[END]Finalization: " + requestId);

		}
	};

	/**
	 * The first error recorded for a device wins; later calls leave its code and message
	 * unchanged. Setting the request status also marks the device as done.
	 */
	private static void setErrorRequestStatus(String requestId,
			String deviceId, String errorCode, String errorMessage,
			String errorDetail) {
		MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
		MfpRequestStatusData data = mfpRequestStatus.getMfpRequestStatusData(requestId, deviceId);
		if (data != null) {
			if (!data.isError()) {
				data.setError(true);
				data.setErrorCode(errorCode);
				data.setErrorMessage(errorMessage);
				data.setErrorDetail(errorDetail);
				data.setMfpRequestStatus(true);
				log.error(data.toString());
			}
		}
	}

	/**
	 * Resets lastCheckResult and lastCheckDate to 0 for the device, matching it only if it has a
	 * managed group entry.
	 */
	private static void removeCheckData(String deviceId) {
		Calendar cal = Calendar.getInstance();
		long now = cal.getTimeInMillis();

		DBOperations dbRequest = new DBOperationsImpl();

		// Where
		DBDocument commSettingsgroupIdCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e",
								new DBDocument("$elemMatch", new DBDocument("group.deviceAttribute",
									"managed")));
		DBDocument commSettingsdeviceIdCondition = new DBDocument("device.generalInfo.deviceId", deviceId);
		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(commSettingsgroupIdCondition);
		conditionList.add(commSettingsdeviceIdCondition);
		DBDocument searchFields = new DBDocument("$and", conditionList);

		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();

		// set update field value
		String dbNodePath = "device.y.devicesmsPropertyList.tcoDeviceInfo.";
		DBDocument updateFieldsObj = new DBDocument();
		updateFieldsObj.append(dbNodePath + "lastCheckResult", Long.valueOf("0"));
		updateFieldsObj.append(dbNodePath + "lastCheckDate", Long.valueOf("0"));
		updateFieldsObj.append("device.generalInfo.updateTimestamp", now);
		DBDocument setQueryObj = new DBDocument();
		setQueryObj.append("$set", updateFieldsObj);
		collectionsMap.put("iPAUBaseCollection", setQueryObj);
		try {
			StrUtil.trace(1);
			dbRequest.updateDB(searchFields, collectionsMap, false, false);
		} catch (Exception e) { // error
			StrUtil.trace(2);
			log.error("DB ERROR: removeCheckData(): " + e);
		}

	}

	// check that the device is a managed device of the given group
	private static boolean isManagedDeviceInGroup(String deviceId, String groupId) {
		// Projects only the device id, since only the presence of a match counts.
		DBOperations dbRequest = new DBOperationsImpl();
		DBDocument projectFields = new DBDocument();
		projectFields.append("device.generalInfo.deviceId", 1).append("_id", 0);
		DBDocument groupCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e",
				new DBDocument("$elemMatch", new DBDocument("group.groupId", groupId)
						.append("group.groupAttribute", "managed").append("group.deviceAttribute", "managed")));
		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(groupCondition);
		conditionList.add(new DBDocument("device.generalInfo.deviceId", deviceId));
		List<String> listResult = dbRequest.readFromDB("iPAUBaseCollection", 0, 0,
				new DBDocument("$and", conditionList), projectFields, new DBDocument());
		// True when at least one document matches both the group and the device id; a null result
		// counts as no match.
		return listResult != null && !listResult.isEmpty();
	}

	// escape XML special characters of a value placed into the SOAP message
	private static String escapeXml(String value) {
		// Null is passed through.
		if (value == null) {
			return null;
		}
		// "&" is replaced first so the entities added later are not escaped again; "a<b&c" becomes
		// "a&lt;b&amp;c".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Matches devices whose three function flags are each the string "true" or "false"; a document
	 * missing any flag does not match.
	 */
	public DBDocument secDBSupportCondition() {
		DBDocument rtnDBDoc;
		String pathFunction = "device.y.devicesmsPropertyList.smsProperty.device.capability.function";
		// device.y.devicesmsPropertyList.smsProperty.device.capability.function.deviceCloning
		DBDocument deviceCloningTrue = new DBDocument(pathFunction + ".deviceCloning", "true");
		DBDocument deviceCloningFalse = new DBDocument(pathFunction + ".deviceCloning", "false");
		List<DBDocument> deviceCloningConditionList = new ArrayList<DBDocument>();
		deviceCloningConditionList.add(deviceCloningTrue);
		deviceCloningConditionList.add(deviceCloningFalse);
		DBDocument deviceCloningConditionListObj = new DBDocument("$or", deviceCloningConditionList);

		// device.y.devicesmsPropertyList.smsProperty.device.capability.function.serviceReport
		DBDocument serviceReportTrue = new DBDocument(pathFunction + ".serviceReport", "true");
		DBDocument serviceReportFalse = new DBDocument(pathFunction + ".serviceReport", "false");
		List<DBDocument> serviceReportConditionList = new ArrayList<DBDocument>();
		serviceReportConditionList.add(serviceReportTrue);
		serviceReportConditionList.add(serviceReportFalse);
		DBDocument serviceReportConditionListObj = new DBDocument("$or", serviceReportConditionList);

		// device.y.devicesmsPropertyList.smsProperty.device.capability.function.powerManagement
		DBDocument powerManagementTrue = new DBDocument(pathFunction + ".powerManagement", "true");
		DBDocument powerManagementFalse = new DBDocument(pathFunction + ".powerManagement", "false");
		List<DBDocument> powerManagementConditionList = new ArrayList<DBDocument>();
		powerManagementConditionList.add(powerManagementTrue);
		powerManagementConditionList.add(powerManagementFalse);
		DBDocument powerManagementConditionListObj = new DBDocument("$or", powerManagementConditionList);

		List<DBDocument> deviceCloningServicePowerAndList = new ArrayList<DBDocument>();
		deviceCloningServicePowerAndList.add(deviceCloningConditionListObj);
		deviceCloningServicePowerAndList.add(serviceReportConditionListObj);
		deviceCloningServicePowerAndList.add(powerManagementConditionListObj);
		rtnDBDoc = new DBDocument("$and", deviceCloningServicePowerAndList);

		return rtnDBDoc;
	}

	/**
	 * Matches devices with at least one of the three function flags "true"; combined with
	 * secDBSupportCondition, a device whose three flags are all "false" is excluded.
	 */
	public DBDocument secDBSupportConditionAll() {
		DBDocument rtnDBDoc;
		String pathFunction = "device.y.devicesmsPropertyList.smsProperty.device.capability.function";
		// device.y.devicesmsPropertyList.smsProperty.device.capability.function.deviceCloning
		DBDocument deviceCloningTrue = new DBDocument(pathFunction + ".deviceCloning", "true");
		// device.y.devicesmsPropertyList.smsProperty.device.capability.function.serviceReport
		DBDocument serviceReportTrue = new DBDocument(pathFunction + ".serviceReport", "true");
		// device.y.devicesmsPropertyList.smsProperty.device.capability.function.powerManagement
		DBDocument powerManagementTrue = new DBDocument(pathFunction + ".powerManagement", "true");

		List<DBDocument> allConditionList = new ArrayList<DBDocument>();
		allConditionList.add(deviceCloningTrue);
		allConditionList.add(serviceReportTrue);
		allConditionList.add(powerManagementTrue);
		rtnDBDoc = new DBDocument("$or", allConditionList);

		return rtnDBDoc;
	}

}
