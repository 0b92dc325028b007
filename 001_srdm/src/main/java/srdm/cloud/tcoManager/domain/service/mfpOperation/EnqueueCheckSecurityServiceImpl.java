/*
 * Queues an asynchronous security-policy check for a group's managed devices and then processes
 * each device's reply. enqueueCheckSecurity checks the caller and resolves the target device list,
 * which the exclude flag can invert. It keeps only devices that support cloning and have a
 * snapshot, builds one SOAP exportData request per device, and hands the batch to an Mfp runner on
 * a background thread before returning a request id. Each reply goes to
 * EnqueueCheckSecuritySoapResponce, which downloads the exported settings, stamps the last check
 * date and runs a SecurityCompare, recording the outcome in the shared MfpRequestStatus singleton
 * keyed by request id and device id. The mfpFinalization callback waits until every device of the
 * request is done, then writes log results and alert statuses and may start auto reset, reading
 * the groupId, targetGroupId and opeLogInfo fields set during enqueueing.
 */
package srdm.cloud.tcoManager.domain.service.mfpOperation;

import com.mongodb.MongoException;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import jakarta.servlet.http.HttpServletRequest;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import srdm.cloud.common.tco.constants.TcoManagerConstants;
import srdm.cloud.common.tco.exception.IPauInternalRuntimeException;
import srdm.cloud.common.tco.util.RestUtil;
import srdm.cloud.message.sender.service.DeviceAlertServiceThread;
import srdm.cloud.shared.system.MaintenanceStatus;
import srdm.cloud.tcoManager.app.bean.mfpOperation.EnqueueCheckSecurityReqBean;
import srdm.cloud.tcoManager.app.bean.mfpOperation.EnqueueCheckSecurityResBean;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.cloud.tcoManager.util.ProgressStatus;
import srdm.cloud.tcoManager.util.ProgressStatusUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.cloud.tcoManager.util.TcoManagerSetting;
import srdm.cloud.tcoManager.util.TcoUtil;
import srdm.cloud.tcoManager.util.XmlUtil;
import srdm.cloud.tcoManager.util.compare.SecurityCompare;
import srdm.cloud.tcoManager.util.compare.SecurityCompareFactory;
import srdm.cloud.tcoManager.util.compare.impl.DefaultSecurityCompareFactory;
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
 * SecurityCheck.
 *
 */
@Service
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class EnqueueCheckSecurityServiceImpl extends BaseService {
	/**
	 * LOGGER.
	 */
	private static final Logger LOGGER =
			Logger.getLogger(EnqueueCheckSecurityServiceImpl.class);

    /** SOAP_ACTION. */
    private static final String SOAP_ACTION = "urn:schemas-sharp-jp:service:mfp-1-1#exportData";

    /** groupId. */
    private Long groupId = 0L;

    /** targetGroupId. */
    private Long targetGroupId = 0L;

    /**
     * Writes the group-level operation log entries (Fault or Executing) and, in finalization, the
     * per-device detail rows under the Executing entry.
     */
    @Autowired
    LogServiceImpl logService;

    /**
     * Used in finalization to start automatic reset for devices whose settings changed, when the
     * target group has auto reset enabled.
     */
    @Autowired
    AutoResetServiceImpl autoResetService;

    /**
     * Creates one security log entry per queued device; its id travels in MfpRequestStatus and is
     * updated with the device's result in finalization.
     */
    @Autowired
	SecurityLogServiceImpl securityLogService;

    /**
     * Set once per enqueue call and read later by the response handlers and finalization on other
     * threads; holds the target group, the session's domainId as login group, the account id and
     * the group log entry id.
     */
    private LogInfo opeLogInfo;

	/**
	 * Bundles the identifiers used to write and later update the operation log; ids are kept as
	 * strings, the form in which they are passed to the log service and to the account query.
	 */
	public static class LogInfo {
		public String targetGroupId = null;
		private String loginGroupId = null;
		private String accountId = null;
		public Long opeLogId = null;

		/**
		 * Converts numeric ids with Long.toString, so 42 is stored as "42".
		 */
		LogInfo(long targetGroupId, long loginGroupId, long accountId) {
			this.targetGroupId = Long.toString(targetGroupId);
			this.loginGroupId = Long.toString(loginGroupId);
			this.accountId = Long.toString(accountId);
		}

		/**
		 * Stores the given strings as they are; a null argument stays null.
		 */
		LogInfo(String targetGroupId, String loginGroupId, String accountId) {
			this.targetGroupId = targetGroupId;
			this.loginGroupId = loginGroupId;
			this.accountId = accountId;
		}

		/**
		 * Filled in once the group operation log entry exists, so finalization adds details to and
		 * updates that same entry; opeLogId stays null until then.
		 */
		private void setOpeLogId(Long opeLogId) {
			this.opeLogId = opeLogId;
		}
	}

	/**
	 * SecurityCheck.
	 *
	 * @param reqBean
	 *            EnqueueCheckSecurityReqBean resource request bean
	 * @param req HttpServletRequest Request
	 * @return EnqueueCheckSecurityResBean
	 * @throws SrdmGeneralException
	 *             If enqueueCheckSecurity() cannot finish correctly.
	 * @throws SrdmDataAccessException 
	 *             If a DB error occurs.
	 * @throws SrdmDataNotFoundException 
	 *             If device is selected nothing.
	 */
    public EnqueueCheckSecurityResBean enqueueCheckSecurity(EnqueueCheckSecurityReqBean reqBean, HttpServletRequest req)
    		throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException {
        // Only validation, device selection and request building happen on the caller's thread;
        // the SOAP calls run on a new pool thread, so the returned bean carries just the session
        // id and the request id for later polling.
        LOGGER.debug("[START]enqueueCheckSecurity");

        // Member variable initialization
        this.request = req;

        String sessionId = reqBean.getSessionId();
    	EnqueueCheckSecurityResBean resBean = new EnqueueCheckSecurityResBean();
        List<String> deviceIds = new ArrayList<>();

        // The login group comes from the session and later becomes groupId, used for progress
        // tracking, the last-check-date update and the account lookup; the request's group becomes
        // targetGroupId.
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
        String requestGroupId = reqBean.getGroupId().toString();
        // The group privilege check runs only when no schedule id is given; a true result from
        // DbUtil.checkGroupIdPrivileges rejects the call with E0050.
        if (StringUtils.isEmpty(reqBean.getScheduleId())) {
        	if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), requestGroupId)) {
        		throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        	}
        }

        // These flags hold the outcome for the most recently checked device only; after the loop
        // they decide which error is raised when no device qualified.
        boolean isDeviceAvailable = false;
        boolean isCompareTargetDeviceId = false;

        // In exclude mode the request's device list names devices to leave out. The group's
        // managed devices matching both support conditions are read, and every id not in the list
        // becomes the new target list; e.g. group devices A, B, C with targets [B] give targets
        // [A, C].
        if (reqBean.isExclude()) {

			DBOperations dbRequest = new DBOperationsImpl();

			// Only the device id is projected and _id is suppressed, so each result row carries
			// just device.generalInfo.deviceId.
			DBDocument projectFields = new DBDocument();
			projectFields
			.append("device.generalInfo.deviceId", 1)
			.append("_id", 0);

			// Matches devices having a group-list element whose group id is the request's group
			// and whose group and device attributes are both managed.
			DBDocument commSettingsgroupIdCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e",
					new DBDocument("$elemMatch", new DBDocument("group.groupId", String.valueOf(reqBean.getGroupId()))
							.append("group.groupAttribute", "managed").append("group.deviceAttribute", "managed")));

			// Both support conditions must hold: each capability flag is stored as "true" or
			// "false", and at least one of them is "true".
			List<DBDocument> secDBConditionList = new ArrayList<>();
	    	secDBConditionList.add(secDBSupportCondition());
	    	secDBConditionList.add(secDBSupportConditionAll());

			DBDocument secDBConditionListObj = new DBDocument("$and", secDBConditionList);

			List<DBDocument> conditionList = new ArrayList<>();
			conditionList.add(commSettingsgroupIdCondition);
			conditionList.add(secDBConditionListObj);

			DBDocument searchFields = new DBDocument("$and", conditionList);

			List<String> listResult;
			try {
				// An empty result ends the call with SrdmDataNotFoundException before anything is
				// logged; a MongoException becomes SrdmDataAccessException.
				listResult = dbRequest.readFromDB("iPAUBaseCollection", 0, 0, searchFields, projectFields, new DBDocument());
				if (listResult.size() == 0) {
					StrUtil.trace(2);
					throw new SrdmDataNotFoundException(
							"setPassword(): device: groupId=" + reqBean.getGroupId() + ": Selected no device.");
				}
			} catch (MongoException e) {
				throw new SrdmDataAccessException("E0001/DB Error");
			}

			List<String> deviceList = new ArrayList<>();
			for (String strResult : listResult) {
				// Each row is parsed as JSON; a row lacking device.generalInfo.deviceId makes
				// getJSONObject or getString throw, which aborts the call.
				JSONObject deviceObj = JSONObject.fromObject(strResult);
				deviceObj = deviceObj.getJSONObject("device");
				JSONObject deviceGeneralInfoObj = deviceObj.getJSONObject("generalInfo");
				String deviceId = deviceGeneralInfoObj.getString("deviceId");
				if (!(reqBean.getTargetDeviceId().contains(deviceId))) {
					deviceList.add(deviceId);
				}
			}
			// The request bean itself is changed, so everything below works on the inverted list.
			reqBean.setTargetDeviceId(deviceList);
		}

		// The alert thread is prepared for the full target list, before availability filtering,
		// and registered under the request id further down so finalization can post-process
		// alerts.
		DeviceAlertServiceThread deviceAlertServiceThread = new DeviceAlertServiceThread(
				String.valueOf(reqBean.getGroupId()));

        deviceAlertServiceThread.preProcessDeviceAlert(reqBean.getTargetDeviceId());

        // A device is queued only when it has a managed tcoDevice record and supports cloning with
        // a nonzero snapshot date; an exception for one device is logged and that device is
        // skipped.
        for (String deviceId: reqBean.getTargetDeviceId()) {
        	try {
        		isDeviceAvailable = isDeviceAvailable(deviceId);
        		isCompareTargetDeviceId = isCompareTargetDeviceId(deviceId);
        		if (isDeviceAvailable && isCompareTargetDeviceId) {
            		deviceIds.add(deviceId);
            	}
        	} catch(Exception e) {
            	LOGGER.error("enqueueCheckSecurity", e);
            }
        }

        // When nothing qualified, the last device's flags choose the error. Not available gives
        // Not exist, while available but not comparable gives E0045 Not Support. Both write a
        // failed Check Security Policy entry first.
        if (deviceIds.isEmpty()) {
        	if (!isDeviceAvailable) {
            	logService.addOperationLog(
						requestGroupId,
						"Error",
						"Check Security Policy",
						"-",
						"Fault",
						"",
						sessionId);
        		throw new SrdmDataNotFoundException("", "", "Not exist");
        	} else if (!isCompareTargetDeviceId) {
        		// DeviceCloning is false, no tcoDevice, or no snapshot has been taken
        		logService.addOperationLog(
					requestGroupId,
					"Error",
					"Check Security Policy",
					"-",
					"Fault",
					"",
					sessionId);
        		throw new SrdmGeneralException("E0045", "", "", "Not Support");
        	}
        }


        // The request id is registered in ProgressStatus before any device work, and the finally
        // block below updates it even when this method throws.
        Long requestId = RestUtil.getRequestId();
        ProgressStatus progressStatus = ProgressStatus.getInstance();
        progressStatus.add(requestId, loginGroupId, "executeCheckSecurity", reqBean.getScheduleId());
    	resBean.setSessionId(sessionId);
    	resBean.setRequestId(requestId);

    	// member variable initialization
        groupId = loginGroupId;
        // Kept in fields because the response handlers and the finalization callback read them
        // later on other threads.
        targetGroupId = reqBean.getGroupId();

        // The session's domainId is stored as LogInfo's login group id and its accountId as the
        // account id.
        Map<String, String> map =  DbUtil.getLoginInfoIdFromSession(sessionId);
        opeLogInfo = new LogInfo(reqBean.getGroupId().toString(), map.get("domainId"), map.get("accountId"));

    	// MfpRequestStatus is a shared singleton whose entries, keyed by request id string and
    	// device id, link this method, the response handlers and finalization.
    	MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();

    	try {
            // One option map is shared by every request of this run: the login group and the
            // configured retry count.
            Map<String, Object> option = new HashMap<>();
        	option.put("groupId", loginGroupId);
            option.put("retryCount", TcoManagerSetting.getInstance().getCheckSecurityRetryCount());

        	// The Mfp runner is built with the configured thread setting for security checks and
        	// collects all requests before any is sent.
        	Mfp mfp = new DefaultMfp(TcoManagerSetting.getInstance().getMfpAccessThreadForCheckSecurity());
        	for (String deviceId : deviceIds) {
        		List<String> listResult;
				try {
					// Acquire device information from DB
					listResult = DBQuery.fetch("tcoDevice")
							.where(DBPropertyEntity.withName("deviceId").isEqualTo(deviceId)
									.and(DBPropertyEntity.withName("deviceAttribute").isEqualTo("managed")))
							.skip(0).limit(0)
							.getAsList();

				} catch (Exception e) {
					// A DB error for one device skips it without any log entry; the remaining
					// devices continue.
					LOGGER.error("DB ERROR: deviceId=" + deviceId + ": " + e);
					continue;
				}
				boolean onSecurity = false;

				String adminUser = null;
				String adminPass = null;
				String strResult = null;
				boolean isDskDevice = false;
				// Without a managed tcoDevice record no request is built for this device; when
				// several match, only the first is used.
				if (listResult.size() > 0) {
					strResult = listResult.get(0);

					// Control characters are removed before the record is parsed as JSON.
					String strXML = XmlUtil.deleteControlChars(strResult);

					JSONObject deviceObj = JSONObject.fromObject(strXML);
					deviceObj = deviceObj.getJSONObject("device");

					JSONObject syy = deviceObj.getJSONObject("y");
					JSONObject jsonObjectsmsPropertyList = syy.getJSONObject("devicesmsPropertyList");

        			JSONObject ssmsProperty = jsonObjectsmsPropertyList.getJSONObject("smsProperty");
        			JSONObject sDevice = ssmsProperty.getJSONObject("device");
        			JSONObject scapability = sDevice.getJSONObject("capability");
        			JSONObject jsonObjectsmsPropertyListFunction = scapability.getJSONObject("function");

        			JSONObject jsonObjectCommSettings = deviceObj.getJSONObject("communicationSettings");

        			// The function's security flag, compared ignoring case, picks the request type
        			// below: DefaultMfpRequest when "true", DefaultLoginMfpRequest otherwise.
        			onSecurity = JsonUtil.getValue(jsonObjectsmsPropertyListFunction, "security").equalsIgnoreCase("true");

        			adminUser = JsonUtil.getValue(jsonObjectCommSettings, "webAdminUser");

        			JSONObject smsPropObj = deviceObj.getJSONObject("y").getJSONObject("devicesmsPropertyList");
        			JSONObject capObj = ssmsProperty.getJSONObject("device");
        			JSONObject dskObj = capObj.getJSONObject("configuration").getJSONObject("installedOptions");
    				JSONObject deviceLogObj = smsPropObj.getJSONObject("statusInfo").getJSONObject("deviceLog");
    				// The installed-options dsk flag decides whether the export asks for the
    				// encryption node and, in the response, whether the body goes through
    				// getComparabaleDocFromMFP.
    				isDskDevice = dskObj.getString("dsk").equalsIgnoreCase("true");
        			String modelName = JsonUtil.getValue(deviceLogObj, "modelName");
        			String ipAddress = JsonUtil.getValue(deviceObj.getJSONObject("generalInfo"), "ipAddress");

        			// Any decryption failure leaves the password null, and the SOAP message is
        			// then sent without a password element.
        			try {
	        			adminPass = CryptoUtil.decrypt(JsonUtil.getValue(jsonObjectCommSettings, "webAdminPassword"));
        			} catch(Exception e) {
        				adminPass = null;
        			}

        			// Creates the device's security log entry first; its returned id is stored
        			// with the status entry so finalization can update that log line with the
        			// result.
        			String seqId = securityLogService.addOperationLog(opeLogInfo.targetGroupId, "Security Check", deviceId, modelName, ipAddress, isDskDevice, false, true, "11" , null);
        			// Registering before the request is queued lets the response handler and
        			// finalization find this device's status by request id and device id.
        			mfpRequestStatus.add(String.valueOf(requestId), deviceId, isDskDevice, seqId);
        			LOGGER.debug("MfpStatus:" + mfpRequestStatus.toString());

					MfpRequest mfpRequest = null;
					if (onSecurity) {
						mfpRequest = new DefaultMfpRequest();
					} else {
						mfpRequest = new DefaultLoginMfpRequest();
					}

					// Username and password are XML-escaped, e.g. a password a<b is sent as
					// a&lt;b; the export asks for the security and port-control categories.
					StringBuilder sbSoapMsg = new StringBuilder()
							.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"")
							.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
							.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">")
							.append("<soap:Body>")
							.append("<exportData xmlns=\"urn:schemas-sharp-jp:service:mfp-1-1\">")
							.append("<security>")
							.append("<access-token>")
							.append("<username>" + StringEscapeUtils.escapeXml10(adminUser) + "</username>");
					if (adminPass != null && !adminPass.isEmpty()) {
						sbSoapMsg.append("<password>" + StringEscapeUtils.escapeXml10(adminPass) + "</password>");
					}
					sbSoapMsg.append("</access-token>")
							.append("</security>")
							.append("<category><item>security</item><item>port-control</item></category>");
					// DSK devices get the node from TcoUtil.getTCOIFNodeforEncryption inside
					// exportData, after the category list.
					if (isDskDevice) {
						sbSoapMsg.append(TcoUtil.getTCOIFNodeforEncryption());
					}
					sbSoapMsg.append("</exportData>")
							.append("</soap:Body>")
							.append("</soap:Envelope>");

					// Generating SoapMessage
					mfpRequest.setRequestId(String.valueOf(requestId));
					mfpRequest.setDeviceId(deviceId);
					mfpRequest.setSoapAction(SOAP_ACTION);
					mfpRequest.setSoapMessage(sbSoapMsg.toString());
					mfpRequest.setOption(option);
					// Each request gets its own response handler carrying the same request and
					// device ids, which it uses to find its status entry.
					MfpResponce mfpResponce = new EnqueueCheckSecuritySoapResponce();
					mfpResponce.setRequestId(String.valueOf(requestId));
					mfpResponce.setDeviceId(deviceId);
					// All requests share the single mfpFinalization callback, which only acts once
					// every device of the request id is marked done.
					mfpRequest.setMfpResponce(mfpResponce);
					// Register a subclass of "AbstractMfpFinalization"
					mfpRequest.setMfpFinalization(mfpFinalization);
					// Register SOAP information to MFP asynchronous communication class
					mfp.addMpfRequest(mfpRequest);
				}

			} // end of for

			// If no MFP request was registered
			if (mfp.getMfpRequest().isEmpty()) {
				// Every device was skipped for DB errors or missing records: a Fault entry is
				// written with the login ids from opeLogInfo and the call fails with Not exist.
				Long opelogId = logService.addOperationLog(
						opeLogInfo.targetGroupId,
						"Error",
						"Check Security Policy",
						"-",
						"Fault",
						"",
						opeLogInfo.loginGroupId,
						opeLogInfo.accountId);
				opeLogInfo.setOpeLogId(opelogId);
				throw new SrdmDataNotFoundException("", "", "Not exist");
			}
			// This Executing entry is turned into Succeeded or Fault by finalization through the
			// stored opeLogId.
			Long opeLogId = logService.addOperationLog(
					opeLogInfo.targetGroupId,
					"Information",
					"Check Security Policy",
					"-",
					"Executing",
					"",
					opeLogInfo.loginGroupId,
					opeLogInfo.accountId);
			opeLogInfo.setOpeLogId(opeLogId);

        	// Start thread
			Executors.newCachedThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					// The maintenance state is checked when the pool thread starts; in maintenance
					// the whole batch is dropped with only an error logged.
					if (MaintenanceStatus.isInMaintenance()) {
					    LOGGER.error("enqueueCheckSecurity#run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
						return;
					}
					// mfp.request runs the queued requests on this pool thread, not on the
					// caller's.
					mfp.request();
        		}
        	});

        	// Registered under the request id as a string, the same key finalization passes to
        	// DeviceAlertServiceThread.postProcess.
        	DeviceAlertServiceThread.addThread(resBean.getRequestId()+"", deviceAlertServiceThread);
    	} finally {
	        // Runs on success and on any exception thrown after the request id was obtained.
	        LOGGER.info("EnqueueCheckSecurity");
	        setProgressStatus(requestId);
        }
        return resBean;
    }

    /**
     * Verify if this is a device that got a snapshot or not.
     * @param deviceId
     * @return true : if this is a device that got a snapshot
     * @throws Exception
     */
    private boolean isCompareTargetDeviceId(String deviceId) throws Exception {
    	// Reads the managed tcoDevice record, converts it to XML and reads two values by XPath;
    	// the result is true only when deviceCloning is true and lastGetSnapshotDate is a nonzero
    	// number. Example: deviceCloning "true" with lastGetSnapshotDate "0" gives false.
    	LOGGER.debug("[START]isCompareTargetDeviceId");
    	boolean isCompareTargetDeviceId = false;
    	try {
	        List<String> listResult;
			try {
				// Get json data of existing device 
				StrUtil.trace(1);
				// DB failures become SrdmDataAccessException, which the caller's loop logs and
				// treats as an unusable device.
				listResult = DBQuery.fetch("tcoDevice").where(
						DBPropertyEntity.withName("deviceId").isEqualTo(deviceId)
							.and(DBPropertyEntity.withName("deviceAttribute").isEqualTo("managed")))
						.skip(0).limit(0).getAsList();
			} catch (Exception e) {
				StrUtil.trace(2);
				LOGGER.error("DB ERROR: isCompareTargetDeviceId(): " + e);
				throw new SrdmDataAccessException("DB Error");
			}

			// No managed record means false without parsing anything.
			if (listResult.size() == 0) {
				StrUtil.trace(3);
				return isCompareTargetDeviceId;
			} else {
				StrUtil.trace(4);
			}

			// Determined by DeviceList
			String result = listResult.get(0);
			String xml = XmlUtil.JSONtoXml(result);
			// The XML is parsed from UTF-8 bytes with DOCTYPE declarations disallowed, so input
			// containing one fails to parse.
			ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = dbFactory.newDocumentBuilder().parse(in);
			XPath xPath = XPathFactory.newInstance().newXPath();
			Node node = (Node) xPath.evaluate("/device/y/devicesmsPropertyList/smsProperty/device/capability/function/deviceCloning/text()",
					document,
					XPathConstants.NODE);
			if (node == null) {
				return isCompareTargetDeviceId;
			} else {
				// Boolean.valueOf accepts only "true", in any letter case; a missing node or any
				// other text returns false.
				if (!Boolean.valueOf(node.getNodeValue())) {
					return isCompareTargetDeviceId;
				}
			}

			node = (Node) xPath.evaluate("/device/y/devicesmsPropertyList/tcoDeviceInfo/lastGetSnapshotDate/text()",
					document,
					XPathConstants.NODE);
			if (node == null) {
				return isCompareTargetDeviceId;
			} else {
				// A non-numeric date throws NumberFormatException, which propagates to the
				// caller's loop.
				if (Long.parseLong(node.getNodeValue()) != 0) {
					isCompareTargetDeviceId = true;
				}
			}
    	} finally {
    		LOGGER.debug("[END]isCompareTargetDeviceId");
    	}
    	return isCompareTargetDeviceId;
    }

    /**
     * check if existing device.
     * @param deviceId
     * @return true : if the device exists
     * @throws Exception
     */
    private boolean isDeviceAvailable(String deviceId) throws Exception {
    	// Runs the same managed tcoDevice query as isCompareTargetDeviceId but only checks that at
    	// least one record exists, without inspecting its content.
    	LOGGER.debug("[START]isDeviceAvailable");
    	boolean isDeviceAvailable = false;
    	try {
	        List<String> listResult;
			try {
				// Access device json data
				StrUtil.trace(1);
				listResult = DBQuery.fetch("tcoDevice").where(
						DBPropertyEntity.withName("deviceId").isEqualTo(deviceId)
							.and(DBPropertyEntity.withName("deviceAttribute").isEqualTo("managed")))
								.skip(0).limit(0).getAsList();
			} catch (Exception e) {
				StrUtil.trace(2);
				LOGGER.error("DB ERROR: isCompareTargetDeviceId(): " + e);
				// On failure the exception reaches the caller before its flag is assigned, so the
				// flag keeps its value from the previous device.
				throw new SrdmDataAccessException("DB Error");
			}

			if (listResult.size() != 0) {
				return true;
			} else {
				StrUtil.trace(3);
			}
    	} finally {
    		LOGGER.debug("[END]isDeviceAvailable");
    	}
    	return isDeviceAvailable;
    }

	/**
	 * Update the progress status.
	 * @param requestId
	 */
    private void setProgressStatus(long requestId) {
        // Called from the finally block of enqueueCheckSecurity with the new request id.
        ProgressStatusUtil.setProgressStatus(String.valueOf(requestId));
    }

    /**
     * Handles the SOAP response of exportData.
     */
    private class EnqueueCheckSecuritySoapResponce extends AbstractMfpResponce {

    	/**
    	 * Runs once per device reply: checks the SOAP envelope for a fault, downloads the export
    	 * from the returned URL, stamps lastCheckDate and runs the comparison. Every exit,
    	 * including faults and exceptions, marks the device's status entry done in finally, which
    	 * lets finalization proceed.
    	 */
    	@Override
		public void responce() {
    		LOGGER.debug("[START]responce");

    		HttpURLConnection conn = null;
    		BufferedInputStream in = null;
    		String dataUrl = null;
    		StringWriter infoWriter = null;
    		ByteArrayOutputStream out = null;
    		InputStream is = null;

    		try {

				// One transformer copies getSource() twice, first into a string for the info log
				// and then into bytes that are parsed into a DOM.
				TransformerFactory transformerFactory = TransformerFactory.newInstance();
				Transformer transformer = transformerFactory.newTransformer();

				// Output for development
				infoWriter = new StringWriter();
				StreamResult infoStreamResult = new StreamResult(infoWriter);
				transformer.transform(getSource(), infoStreamResult);
				LOGGER.info(infoWriter.toString());

				out = new ByteArrayOutputStream();
				StreamResult streamResult = new StreamResult(out);
				transformer.transform(getSource(), streamResult);
        		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        		dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    			Document soapResponceDocument = dbFactory.newDocumentBuilder().
    					parse(new ByteArrayInputStream(out.toByteArray()));

    			XPath xPath = XPathFactory.newInstance().newXPath();
    			Node node = null;

    			// SoapMessage analysis
    			node = (Node) xPath.evaluate("/Envelope/Body/Fault/detail/fault-information/result-code/text()",
       					soapResponceDocument,
       					XPathConstants.NODE);
    			// soap response is error
    			if (node != null) {

    				// A fault result code marks the device as failed, and DbUtil.addErrorConstants
    				// fills in details from that code; the early return still passes through
    				// finally.
    				MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
					MfpRequestStatusData mfpRequestStatusData = mfpRequestStatus.getMfpRequestStatusData(getRequestId(), getDeviceId());
					mfpRequestStatusData.setError(true);

			        String resultCode = node.getNodeValue();
			        DbUtil.addErrorConstants(resultCode, mfpRequestStatusData);
			        LOGGER.error(mfpRequestStatusData.toString());
			        return;
    			}

				// Get URL of export data
				node = (Node) xPath.evaluate("/Envelope/Body/exportDataResponse/data-url/text()",
						soapResponceDocument,
						XPathConstants.NODE);
				// A reply without data-url leaves node null and makes this call throw; the catch
				// block then records the device as failed.
				dataUrl = node.getNodeValue();
				LOGGER.debug("Soap responce message data-url=" + dataUrl);

    			// The download is a plain GET with the configured connect and read timeouts,
    			// Connection: close, and a cookie built from the pass code.
    			conn = (HttpURLConnection) new URL(dataUrl).openConnection();

    			TcoManagerSetting tcoManagerSetting = TcoManagerSetting.getInstance();
    			conn.setConnectTimeout(tcoManagerSetting.getMfpExportConnectionTimeout());
    			conn.setReadTimeout(tcoManagerSetting.getMfpExportReadTimeout());
    			conn.setRequestMethod("GET");
    			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Cookie", GenerateApprspId.generateApprspId(BasePhrase.getInstance().getPassCode()));

				int responceCode = conn.getResponseCode();
				// A non-200 status fails the device: an MFP_E0009 code already on the entry is
				// kept with an authentication message, any other becomes MFP_E0007, and the status
				// code is added as detail.
				if (HttpURLConnection.HTTP_OK != responceCode) {

					MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
					MfpRequestStatusData mfpRequestStatusData = mfpRequestStatus.getMfpRequestStatusData(getRequestId(), getDeviceId());
					mfpRequestStatusData.setError(true);
					if ("MFP_E0009".equals(mfpRequestStatusData.getErrorCode())) {
						mfpRequestStatusData.setErrorCode("MFP_E0009");
						mfpRequestStatusData.setErrorMessage("Authentication failed");
					} else {
						mfpRequestStatusData.setErrorCode("MFP_E0007");
						mfpRequestStatusData.setErrorMessage("Status code error.");
					}
					mfpRequestStatusData.addErrorDetail("statusCode=" + responceCode);
					LOGGER.error(mfpRequestStatusData.toString());
					return;
				}

				// Read the exported data from MFP
				Document soapSecurityDocument = null;

				// If no entry exists for this request and device, the next line throws and the
				// catch block finds no entry to update.
				MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
				MfpRequestStatusData mfpRequestStatusData = mfpRequestStatus.getMfpRequestStatusData(
						getRequestId(), getDeviceId());

				// DSK device bodies go through getComparabaleDocFromMFP, which also encrypts the
				// 802.1X password inside the document; other bodies are buffered fully and parsed
				// as they are.
				if (mfpRequestStatusData.isDSKEnabled()) {
					is = conn.getInputStream();
					soapSecurityDocument = getComparabaleDocFromMFP(is);
				} else {
					in = new BufferedInputStream(conn.getInputStream());
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					soapSecurityDocument = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(toByte(in)));
				}

        		// The factory picks a SecurityCompare from the request, login group, device and
        		// exported document; a null result fails the device with MFP_E0001.
        		SecurityCompareFactory securityCompareFactory = new DefaultSecurityCompareFactory();
        		securityCompareFactory.setRequestId(getRequestId());
        		securityCompareFactory.setGroupId(groupId.toString());
        		securityCompareFactory.setDeviceId(getDeviceId());
        		securityCompareFactory.setSoapSecurityDocument(soapSecurityDocument);
        		SecurityCompare securityCompare = securityCompareFactory.getSecurityCompare();

        		if(!existsSecurityCompare(securityCompare)) {
        			LOGGER.error("Security compare class not found");
        			mfpRequestStatusData.setError(true);
        			mfpRequestStatusData.setErrorCode("MFP_E0001");
        			mfpRequestStatusData.setErrorMessage("An unexpected error.");
        			mfpRequestStatusData.addErrorDetail("comment=Security compare class not found");
        			LOGGER.error(mfpRequestStatusData.toString());
        			return;
        		}

        		// lastCheckDate is written before the comparison, matching the device through the
        		// login group; a DB error there is only logged.
        		checkPolicySettingDate(groupId.toString(), getDeviceId(), Calendar.getInstance().getTimeInMillis());

        		securityCompare.setRequestId(getRequestId());
        		// The comparison receives the target group, not the login group used for the date
        		// update above.
        		securityCompare.setGroupId(targetGroupId.toString());
        		securityCompare.setDeviceId(getDeviceId());
        		securityCompare.setDocument(soapSecurityDocument);
        		securityCompare.setOption(getOption());
         		securityCompare.compare();

    		} catch (Exception e) {
    			// Any exception fails the device: MFP_E0005 already on the entry is kept with a
    			// login-failure message, anything else becomes MFP_E0004, and the exception is
    			// stored on the entry.
    			LOGGER.error("An unexpected error occurred in the EnqueueCheckSecurity", e);

    			MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
				MfpRequestStatusData mfpRequestStatusData = mfpRequestStatus.getMfpRequestStatusData(getRequestId(), getDeviceId());
				if (mfpRequestStatusData != null) {
					mfpRequestStatusData.setError(true);
					if ("MFP_E0005".equals(mfpRequestStatusData.getErrorCode())) {
						mfpRequestStatusData.setErrorCode("MFP_E0005");
						mfpRequestStatusData.setErrorMessage("I failed to log-in process of the MFP.");
					} else {
						mfpRequestStatusData.setErrorCode("MFP_E0004");
						mfpRequestStatusData.setErrorMessage("There was an error in the request of SOAP.");
					}
					mfpRequestStatusData.setThrowable(e);
					LOGGER.error(mfpRequestStatusData.toString());
				}
	        	return;
    		} finally {
    			// Streams and the connection are closed independently, and each close failure is
    			// only logged.
    			if (in != null) {
    				try {
    					in.close();
    				} catch (IOException e) {
    					LOGGER.error("[ERROR]responce", e);
    				}
    			}
    			if (is != null) {
    				try {
    					is.close();
    				} catch (IOException e) {
    					LOGGER.error("[ERROR]responce", e);
    				}
    			}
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
    			// Marking the device done happens on every path; finalization waits until every
    			// entry of the request has this flag set.
    			MfpRequestStatus.getInstance().setMfpRequestStatus(getRequestId(), getDeviceId(), true);
    			// Calls the inner no-op version, not the outer one, so nothing is reported to
    			// ProgressStatus from here.
    			setProgressStatus();
    			LOGGER.debug("[END]responce");
    		}
    	}

		/**
		 *
		 * @param securityCompare
		 */
		private boolean existsSecurityCompare(SecurityCompare securityCompare) {
			// True exactly when the factory returned a compare object.
			boolean existsSecurityCompare = false;

			if (securityCompare == null) {
				return existsSecurityCompare;
			} else {
				existsSecurityCompare = true;
			}

			return existsSecurityCompare;
		}

		/**
		 * convert in to byte.
		 * @param in Input
		 * @return out Output
		 * @throws Exception
		 */
		private byte[] toByte(InputStream in) throws Exception {

			// Copies the whole stream in 1024-byte chunks until read returns -1; a 2500-byte body
			// might arrive as 1024, 1024 and 452 bytes. The stream is closed by the caller's
			// finally, not here.
			ByteArrayOutputStream out = null;
			try {

				out = new ByteArrayOutputStream();
				byte[] bs = new byte[1024];
				int len = -1;

				while ((len = in.read(bs, 0, bs.length)) != -1) {
					out.write(bs, 0, len);
				}
				return out.toByteArray();

			} catch (Exception e) {
				// Exceptions are rethrown unchanged.
				throw e;
			}
		}

		/**
		 * Do not update anything as this is called from a background process.
		 *
		 */
		private void setProgressStatus() {
			// Keeps responce's finally block from touching progress status.
			LOGGER.info("Not Execute setProgressStatus()");
		}
    }

    /**
     * Set lastCheckDate from current time (service is executed) of device in DB.
     * DB errors are logged and not thrown.
     * @param groupId GroupId of execution
     * @param deviceId DeviceId of execution
     * @param now Current time (long format)
     * @throws IPauInternalRuntimeException
     */
    private static void checkPolicySettingDate(String groupId, String deviceId, long now) throws IPauInternalRuntimeException {
        // Sets lastCheckDate and updateTimestamp to the same now value on the iPAUBaseCollection
        // document whose device id matches and whose group list has a managed element for the
        // given group; a device outside that group is not updated.
        DBOperations dbRequest = new DBOperationsImpl();
        String updatePath = "device.y.devicesmsPropertyList.tcoDeviceInfo.";

        DBDocument deviceIdCondition = new DBDocument("device.generalInfo.deviceId", deviceId);
        DBDocument commSettingsgroupIdCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e",
    			new DBDocument("$elemMatch", new DBDocument("group.groupId", String.valueOf(groupId))
    					.append("group.groupAttribute", "managed")
    					.append("group.deviceAttribute", "managed")));

    	List<DBDocument> condition = new ArrayList<>();
        condition.add(deviceIdCondition);
        condition.add(commSettingsgroupIdCondition);

        DBDocument searchFields = new DBDocument("$and", condition);
         Map<String, DBDocument> collectionsMap = new HashMap<>();
        DBDocument updateFieldsObj = new DBDocument();
        updateFieldsObj.append(updatePath + "lastCheckDate", now);
        updateFieldsObj.append("device.generalInfo.updateTimestamp", now);
        DBDocument setQueryObj = new DBDocument();
        setQueryObj.append("$set", updateFieldsObj);
        collectionsMap.put("iPAUBaseCollection", setQueryObj);

        // Register data in DB
        try {
        	StrUtil.trace(1);
        	dbRequest.updateDB(searchFields, collectionsMap, false, false);
        } catch(Exception e) {
        	StrUtil.trace(2);
            // Log output and continue processing
        	LOGGER.error("DB ERROR: checkPolicySettingDate(): " + e);
        }
    }

    /**
     * Final processing after all MFP requests of a request ID have finished.
     */
    MfpFinalization mfpFinalization = new AbstractMfpFinalization() {
        // Returns at once when the request has no status entries or any entry is not yet marked
        // done, so only a call made after the last device's response does the final work.
        @Override
        public void finalization(String requestId) {

            LOGGER.info("[START]Finalization");

			boolean isAllCompleteMfpRequestStatus = false;
			MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
			// The list is fetched once for the empty check and again for the loop; both reads come
			// from the shared singleton.
			List<MfpRequestStatusData> mfpRequestStatusDataList = mfpRequestStatus.getMfpRequestStatusData(requestId);
			if (mfpRequestStatusDataList == null || mfpRequestStatusDataList.isEmpty()) {
				return;
			}
			// Monitoring all device processing is finished
			for (MfpRequestStatusData mfpRequestStatusData : mfpRequestStatus.getMfpRequestStatusData(requestId)) {

				LOGGER.info("Complete Check:" + mfpRequestStatusData.getDeviceId());

				// The first incomplete device stops the scan and leaves the flag false.
				if (!mfpRequestStatusData.isMfpRequestStatus()) {
					isAllCompleteMfpRequestStatus = false;
					break;
				} else {
					isAllCompleteMfpRequestStatus = true;
				}
			}

			// Final processing after completion of device processing
			if (isAllCompleteMfpRequestStatus) {

				LOGGER.info("All Devices End");
				boolean isErrorDevice = false;
		        Calendar cal = Calendar.getInstance();
		        long now = cal.getTimeInMillis();
		        StringBuffer logIdList = new StringBuffer("");

				// First pass, failed devices only. The error code picks the result pair:
				// authentication errors give 7 and "6", communication errors give 12 and "7",
				// anything else 4 and "8". Successful devices get 1 but nothing is written for
				// them in this pass.
				for (MfpRequestStatusData mfpRequestStatusData : mfpRequestStatusDataList) {
					String deviceId = mfpRequestStatusData.getDeviceId();
					Long execResult = 4L;
					String operationResult = "2";
					// If the MFP error occurs
					if (mfpRequestStatusData != null && mfpRequestStatusData.isError()) {
						isErrorDevice = true;
						LOGGER.warn(mfpRequestStatusData.toString());
						String ec = mfpRequestStatusData.getErrorCode();
						if(TcoManagerConstants.MfpErrorStatus.AuthenticationError.contains(ec)) {
							execResult = 7l;
							operationResult = "6";
						} else if(TcoManagerConstants.MfpErrorStatus.CommunicationError.contains(ec)) {
							execResult = 12l;
							operationResult = "7";
						} else {
							execResult = 4l;
							operationResult = "8";
						}

						// Append log ID
						logIdList.append(mfpRequestStatusData.getLogId()).append(",");

						// Update result of operation history Log on DB
						securityLogService.updateOperationLog(mfpRequestStatusData.getLogId(), deviceId, operationResult, now);
						// Each failed device gets its security log line updated with the result
						// and a detail row under the group entry.
						logService.addOperationLogDetail(
								opeLogInfo.opeLogId,
								opeLogInfo.targetGroupId,
								deviceId,
								execResult);

					} else {
						execResult = 1l;
					}

				}

				// Any failure turns the group entry into Error/Fault and hands the joined log ids
				// to alert post-processing.
				if (isErrorDevice) {
					String logList = logIdList.toString();
					// Cuts the trailing comma, so "12,15," becomes "12,15".
					if (logList.endsWith(",")) {
						logList = logList.substring(0, logList.length() - 1);
					}

					logService.updateOperationLog(
							opeLogInfo.opeLogId,
							"Error",
							null,
							null,
							"Fault",
							null);

					DeviceAlertServiceThread.postProcess(requestId, logList, opeLogInfo.targetGroupId, "CHECK");
				} else {
					// No failed device: the group entry becomes Succeeded.
					logService.updateOperationLog(
							opeLogInfo.opeLogId,
							"Information",
							null,
							null,
							"Succeeded",
							null);
				}

				DBOperations dbRequest = null;

				// Get admin of cloud from DB
				DBDocument projectFields = new DBDocument();
				// The account is looked up in cmnAccount by the login group as home group and by
				// the account id taken from the session.
				DBDocument groupIdCondition = new DBDocument("account.homeGroupId", String.valueOf(groupId));
				DBDocument acoountIdCondition = new DBDocument("account.accountId", opeLogInfo.accountId);

				List<DBDocument> condition = new ArrayList<>();
				condition.add(groupIdCondition);
				condition.add(acoountIdCondition);

				DBDocument searchFields = new DBDocument("$and", condition);

			    projectFields
				.append("account", 1)
				.append("_id", 0);

				List<String> responseList = null;
				// Status for changed devices that cannot be auto applied because account data or a
				// log id is missing.
				String autoApplyStatus = TcoManagerConstants.SecurityCheckStatus.CHANGED_AUTO_APPLY_FAILED.getSecurityCheckStatus();
	            String domainId = "";
	            String accountId = "";
				// If the lookup fails or returns no rows, domainId and accountId stay empty and no
				// device is queued for auto reset.
				try {
		    		// Get account information from DB
					dbRequest = new DBOperationsImpl();
					responseList = dbRequest.readFromDB("cmnAccount", 0, 0,
							searchFields, projectFields, new DBDocument());
	            	JSONObject accountObj = JSONObject.fromObject(responseList.get(0)).getJSONObject("account");
	            	domainId = accountObj.getString("domainId");
	            	accountId = accountObj.getString("accountId");
	            }catch(RuntimeException e) {
		            // Log output and continue processing
		            LOGGER.error("Failed to domainId and acocuntId");
	            } catch (Exception e) {
	            	// Log output and continue processing
	            	LOGGER.error("Failed to domainId and acocuntId");
	            }

	            // The auto reset setting is read for the target group, not the login group.
	            boolean autoResetStatus = DbUtil.getAutoResetStatus(String.valueOf(targetGroupId));

            	HashMap<String, String> deviceDetailsList = new HashMap<String, String>();
            	List<String> deviceIdList = new ArrayList<String>();
            	// Second pass, per device. Succeeded with auto reset on: unchanged devices get a
            	// detail row of 1; changed ones are queued for auto reset when account data and a
            	// log id exist, otherwise marked CHANGED_AUTO_APPLY_FAILED. Succeeded with auto
            	// reset off: changed devices become CHANGED_NOT_AUTO_APPLIED and every one gets a
            	// detail row of 1. Failed devices get lastCheckDate stamped and status FAILED.
            	for (MfpRequestStatusData mfpRequestStatusData : mfpRequestStatusDataList) {
					if (mfpRequestStatusData != null && !mfpRequestStatusData.isError()) {
						String deviceId = mfpRequestStatusData.getDeviceId();
                		String logId = mfpRequestStatusData.getLogId();
                        if (autoResetStatus) {
    					    boolean autoStatus = mfpRequestStatusData.isSecurityAlertStatus();
    						// check if changes are detected.
    						if (autoStatus) {
                				// Devices marked CHANGED_AUTO_APPLY_FAILED here get no detail row
                				// and are completed only if the final loop below runs.
                				if (domainId.isEmpty() || accountId.isEmpty() || logId == null) {
                					if(logId != null) {
                						// Update security alert status in DB
                						DbUtil.updateTcoStatusInfo(deviceId, String.valueOf(groupId), autoApplyStatus, logId, null, null, null);
                					}
                					continue;
                				} else {
                					if (logId != null) {
                						deviceDetailsList.put(deviceId, logId);
                						deviceIdList.add(deviceId);
                					}
                					continue;
                				}
                			} else {
                				// Unchanged devices are recorded as result 1 and completed right
                				// away.
                				logService.addOperationLogDetail(
                						opeLogInfo.opeLogId,
            							opeLogInfo.targetGroupId,
	            		                deviceId,
	            		                1l);
    							mfpRequestStatusData.setComplete();
								continue;
            				}
                        } else {
                        	// Auto reset is disabled
							boolean autoStatus = mfpRequestStatusData.isSecurityAlertStatus();
    						if (autoStatus) {
                				logId = mfpRequestStatusData.getLogId();
	            				if(logId != null) {
	            					// Update security alert status in DB
	            			        DbUtil.updateTcoStatusInfo(deviceId,
	            			        		String.valueOf(groupId),
	            			        		TcoManagerConstants.SecurityCheckStatus.CHANGED_NOT_AUTO_APPLIED.getSecurityCheckStatus(), logId, null, null, null);
	            				}
                			}
                			logService.addOperationLogDetail(
                					opeLogInfo.opeLogId,
        							opeLogInfo.targetGroupId,
        							deviceId,
        							1l);
							mfpRequestStatusData.setComplete();
							continue;
                        }
					} else {
						// Failed devices have lastCheckDate stamped through the login group; their
						// detail row was already written in the first pass.
						checkPolicySettingDate(groupId.toString(), mfpRequestStatusData.getDeviceId(), now);
            			String logId = mfpRequestStatusData.getLogId();
            			// Failed: update lastcheck and securityAlert field
        				if(logId != null) {
        					DbUtil.updateTcoStatusInfo(mfpRequestStatusData.getDeviceId(), String.valueOf(groupId), TcoManagerConstants.SecurityCheckStatus.FAILED.getSecurityCheckStatus(), logId, mfpRequestStatusData.getErrorCode(), null, null);
        				}
						mfpRequestStatusData.setComplete();
					}
            	}

        		// Auto reset runs only when at least one device was queued; each returned entry
        		// maps a device id to its new status, stored under that device's log id.
        		if(deviceDetailsList != null && !deviceDetailsList.isEmpty()) {
            		try {
            			// Passes the servlet request saved at the start of enqueueCheckSecurity;
            			// only InterruptedException is caught, so other exceptions leave the
            			// callback.
            			HashMap<String, String> resultList = autoResetService.startAutoResetProcess(deviceIdList, targetGroupId.toString(), domainId, accountId, request);
	            		resultList.forEach((k, v) -> {
	            			String logId1 = deviceDetailsList.get(k);
	            			if (logId1 != null) {
	            				DbUtil.updateTcoStatusInfo(k, String.valueOf(groupId), v, logId1, null, opeLogInfo, logService);
	            			}
	            		});
            		} catch(InterruptedException e) {
    		            // Log output and continue processing
            			LOGGER.error("Finalization(): " + e);
            		}
	            	// Every entry of the request is completed afterwards, including those already
	            	// completed in the loop above.
	            	for (MfpRequestStatusData mfpRequestStatusData : mfpRequestStatusDataList) {
	            		mfpRequestStatusData.setComplete();
	            	}

            	}
			}

            LOGGER.info("[END]Finalization");
        }
    };

    /**
     * Get convertible Document object from MFP.
     * @param is Stream data
     * @return Comparable Document object
     * @throws Exception The error occurred.
     */
    public static Document getComparabaleDocFromMFP(InputStream is) throws Exception {
    	// Reads the whole stream as UTF-8 text, joining lines with \n so CRLF endings become LF
    	// and a final line break is dropped; an IOException while reading is logged and parsing
    	// continues with what was read.
    	StringBuffer sb = new StringBuffer();
		try (InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			BufferedReader br = new BufferedReader(isr);) {
			String line = br.lines().collect(Collectors.joining("\n"));
			sb.append(line);
		} catch (IOException e) {
			LOGGER.error("saveSnapshot(): " + e);
		}

		DocumentBuilderFactory dbFactory = null;
		DocumentBuilder documentBuilder = null;
		ByteArrayInputStream in = null;
        Document document = null;

		String tmp = sb.toString();

		try {
			in = new ByteArrayInputStream(tmp.getBytes("UTF-8"));

			dbFactory = DocumentBuilderFactory.newInstance();
        	dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			documentBuilder = dbFactory.newDocumentBuilder();
			// DOCTYPE is disallowed; parse errors propagate because only IOException is caught
			// below.
			document = documentBuilder.parse(in);

			XPath xPath = XPathFactory.newInstance().newXPath();
			Node node = (Node) xPath.evaluate("/target/properties/attribute-values/system-setting/admin-setting/security/ieee8021x-setting/password/data/value/text()",
					document,
					XPathConstants.NODE);

			// When the 802.1X password value exists it is replaced by its CryptoUtil.encrypt form
			// and the document is serialized again as indented UTF-8 XML; otherwise the text read
			// from the stream is kept.
			if (node != null) {
				String password = node.getNodeValue();
				password = CryptoUtil.encrypt(password);
				node.setNodeValue(password);

				TransformerFactory tf = TransformerFactory.newInstance();
				Transformer t = tf.newTransformer();
				StringWriter sw = new StringWriter();
				StreamResult sr = new StreamResult(sw);
				t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				t.setOutputProperty(OutputKeys.INDENT, "yes");
				t.setOutputProperty(OutputKeys.METHOD, "xml");
				// document is changed
				t.transform(new DOMSource(document), sr);
				tmp = sw.getBuffer().toString();
			}
		} catch (IOException e) {
			LOGGER.error("saveSnapshot(): " + e);
		}

		// *** Refine beginning of string ***
		// Delete contents of strings if there are any descriptions between the "<? xml" and "?>"
		int pos = tmp.indexOf("<?xml");
		// Removes the text from "<?xml" through the first "?>" in the string; '<?xml
		// version="1.0"?><target>' becomes '<target>'. Without "?>" the text is left unchanged.
		if (pos >= 0) {
			int pos2 = tmp.indexOf("?>");
			if (pos2 >= 0) {
				int index = pos2 + 2;
				tmp = tmp.substring(0, pos) + tmp.substring(index);
			}
		}
        // Control characters are stripped and the text is parsed again, giving the Document that
        // is returned for comparison.
        String xmlData = XmlUtil.deleteControlChars(tmp);

        in = new ByteArrayInputStream(xmlData.getBytes("UTF-8"));
        DocumentBuilderFactory secureFactory = DocumentBuilderFactory.newInstance();
        secureFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        document = secureFactory.newDocumentBuilder().parse(in);

		return document;
	}

    /**
     * Requires each of deviceCloning, serviceReport and powerManagement under the capability
     * function path to be stored as the string "true" or "false"; a device missing any of them or
     * holding another value does not match. Used together with secDBSupportConditionAll in the
     * exclude query.
     */
    public DBDocument secDBSupportCondition() {

    	String pathFunction = "device.y.devicesmsPropertyList.smsProperty.device.capability.function";

    	DBDocument deviceCloningTrue = new DBDocument(pathFunction + ".deviceCloning","true");
    	DBDocument deviceCloningFalse = new DBDocument(pathFunction + ".deviceCloning","false");
    	List<DBDocument> deviceCloningConditionList = new ArrayList<>();
    	deviceCloningConditionList.add(deviceCloningTrue);
    	deviceCloningConditionList.add(deviceCloningFalse);
    	DBDocument deviceCloningConditionListObj = new DBDocument("$or", deviceCloningConditionList);

    	DBDocument serviceReportTrue = new DBDocument(pathFunction + ".serviceReport","true");
    	DBDocument serviceReportFalse = new DBDocument(pathFunction + ".serviceReport","false");
    	List<DBDocument> serviceReportConditionList = new ArrayList<>();
    	serviceReportConditionList.add(serviceReportTrue);
    	serviceReportConditionList.add(serviceReportFalse);
    	DBDocument serviceReportConditionListObj = new DBDocument("$or", serviceReportConditionList);

    	DBDocument powerManagementTrue = new DBDocument(pathFunction + ".powerManagement","true");
    	DBDocument powerManagementFalse = new DBDocument(pathFunction + ".powerManagement","false");
    	List<DBDocument> powerManagementConditionList = new ArrayList<>();
    	powerManagementConditionList.add(powerManagementTrue);
    	powerManagementConditionList.add(powerManagementFalse);
    	DBDocument powerManagementConditionListObj = new DBDocument("$or", powerManagementConditionList);

    	List<DBDocument> deviceCloningServicePowerAndList = new ArrayList<>();
    	deviceCloningServicePowerAndList.add(deviceCloningConditionListObj);
    	deviceCloningServicePowerAndList.add(serviceReportConditionListObj);
    	deviceCloningServicePowerAndList.add(powerManagementConditionListObj);

    	return new DBDocument("$and", deviceCloningServicePowerAndList);

    }

    /**
     * Matches when at least one of the three capability flags is the string "true"; combined with
     * secDBSupportCondition, a device with all three "false" is left out.
     */
    public DBDocument secDBSupportConditionAll() {

    	String pathFunction = "device.y.devicesmsPropertyList.smsProperty.device.capability.function";

    	DBDocument deviceCloningTrue = new DBDocument(pathFunction + ".deviceCloning","true");

    	DBDocument serviceReportTrue = new DBDocument(pathFunction + ".serviceReport","true");

    	DBDocument powerManagementTrue = new DBDocument(pathFunction + ".powerManagement","true");

    	List<DBDocument> allConditionList = new ArrayList<>();
    	allConditionList.add(deviceCloningTrue);
    	allConditionList.add(serviceReportTrue);
    	allConditionList.add(powerManagementTrue);

    	return new DBDocument("$or", allConditionList);

    }


}
