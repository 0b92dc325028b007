/*
 * Runs a power command on a set of MFP devices in two steps on one prototype-scoped instance.
 * preManagePower checks the request and resolves the target device ids. It sorts each device into
 * a state, then stores the results in managePowerDeviceList and opeLogInfo. beginManagePower
 * registers every stored device with MfpRequestStatus under the request id and starts
 * runManagePower on a background thread. runManagePower marks unusable devices as failed, builds
 * one SOAP managePower request per valid device, writes an "Executing" operation log and sends the
 * requests. Response handlers record each outcome, and mfpFinalization writes per-device and
 * overall results once every entry is done.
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
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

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
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import srdm.cloud.shared.system.MaintenanceStatus;
import srdm.cloud.tcoManager.app.bean.mfpOperation.ManagePowerReqBean;
import srdm.cloud.tcoManager.app.bean.mfpOperation.ManagePowerResBean;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.cloud.tcoManager.util.TcoManagerSetting;
import srdm.cloud.tcoManager.util.XmlUtil;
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
import srdm.common.CryptoUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
@Scope("prototype")
public class ManagePowerServiceImpl extends BaseService{
	private static final Logger log = Logger.getLogger(ManagePowerServiceImpl.class);

	/**
	 * Operation log service used for early error entries, the "Executing" entry, per-device
	 * details and the final status update.
	 */
	@Autowired
    LogServiceImpl  logService;
	
	/**
	 * One target device as sorted by preManagePower. Credentials and onSecurity are filled only
	 * for VALID devices; the other states carry nulls and false.
	 */
	public static class Device {
		/**
		 * NOT_FOUND means the device failed the group check or had no managed tcoDevice record;
		 * NOT_SUPPORTED means its powerManagement capability is not "true".
		 */
		final static int NOT_SUPPORTED=-2,NOT_FOUND=-1,VALID=0;
		Device(String deviceId, int state, boolean onSecurity,String webUser, String webPass) {
			this.deviceId = deviceId;
			this.state = state;
			this.onSecurity = onSecurity;
			this.webUser = webUser;
			this.webPass = webPass;
		}
		String deviceId;
		int state;
		/**
		 * Stays null until runManagePower copies the request's command in, just before managePower
		 * builds the SOAP body.
		 */
		String command = null;
		/**
		 * True selects DefaultMfpRequest in managePower; false selects DefaultLoginMfpRequest.
		 */
		boolean onSecurity;
		String webUser;
		/**
		 * Holds the stored, encrypted value; managePower decrypts it with CryptoUtil.
		 */
		String webPass;
	}
	/**
	 * Set only at the end of a successful preManagePower and read by beginManagePower and
	 * runManagePower, so preManagePower must run first on the same instance or those loops meet
	 * null.
	 */
	private List<Device> managePowerDeviceList = null;
	/**
	 * Shared between the request thread, the background run and the finalization callback;
	 * opeLogId inside it is filled later by runManagePower.
	 */
	private LogInfo opeLogInfo;
	
	/**
	 * Group and account ids kept as strings for the operation log calls, plus the id of the log
	 * entry once created.
	 */
	public static class LogInfo {
		LogInfo(long targetGroupId, long loginGroupId, long accountId) {
			this.targetGroupId = Long.toString(targetGroupId);
			this.loginGroupId = Long.toString(loginGroupId);
			this.accountId = Long.toString(accountId);
		}
		
		LogInfo(String targetGroupId, String loginGroupId, String accountId) {
			this.targetGroupId = targetGroupId;
			this.loginGroupId = loginGroupId;
			this.accountId = accountId;
		}
		private String targetGroupId = null;
		private String loginGroupId = null;
		private String accountId = null;
		/**
		 * Null until runManagePower creates the "Executing" entry; mfpFinalization uses it to add
		 * details and update that entry.
		 */
		private Long opeLogId = null;
	    private void setOpeLogId(Long opeLogId) {
	        this.opeLogId = opeLogId;
	    }
		
	}
	/**
	 * Checks the request, resolves the device list and sorts each device, throwing if no device
	 * can take the command. It returns an empty response bean; the real result is the instance
	 * state it leaves for beginManagePower.
	 */
	public ManagePowerResBean preManagePower(ManagePowerReqBean reqBean)
			throws SrdmBaseException {

		final String sessionId = reqBean.getSessionId();
		ManagePowerResBean resBean = new ManagePowerResBean();
		
		Map<String,String> map = DbUtil.getLoginInfoIdFromSession(sessionId);
        // The login group id is taken from the session map's "domainId" key, while the target
        // group id comes from "groupId".
        opeLogInfo = new LogInfo( map.get("groupId"),map.get("domainId"),map.get("accountId"));
        
		// An empty or null target list is accepted only in exclude mode, where it means "every
		// device in the group".
		if (reqBean.getTargetDeviceId() == null ||
				reqBean.getTargetDeviceId().isEmpty()){
			
			if (reqBean.isExclude() == false){
				logService.addOperationLog(opeLogInfo.targetGroupId, "Error", "Manage Power", getObjectId(reqBean.getCommand()), "Fault", "",sessionId);
				throw  new  SrdmGeneralException("E0011","","","This field is required.");
			}	
		}
		// Used below in DbUtil.getGroupList to decide which requested devices are kept.
		final Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		
		// In exclude mode the target list names devices to leave out, and the real list is every
		// matching device in the request's group minus those.
		if (reqBean.isExclude()){  

			DBOperations dbOperations =  new DBOperationsImpl();

			// query
			final DBDocument projectFields = new DBDocument();
			// Only the device id is projected, since the loop below reads nothing else.
			projectFields.append("device.generalInfo.deviceId",1).append("_id", 0);

			// searchCondition (commSettings)
			DBDocument commSettingsgroupIdCondition = new DBDocument ("device.groupTreeList.e.groupTree.groupList.e",
					new DBDocument ("$elemMatch",
							new DBDocument("group.groupId",String.valueOf(reqBean.getGroupId())).
							append("group.groupAttribute", "managed").
							append("group.deviceAttribute", "managed")));

			// searchCondition (supportFunction)
			List<DBDocument> secDBConditionList = new ArrayList<DBDocument>();
			// Both capability conditions are combined with the group condition through nested
			// $and, so a device must pass all three.
			secDBConditionList.add(secDBSupportCondition());
			secDBConditionList.add(secDBSupportConditionAll());
			DBDocument secDBConditionListObj = new DBDocument("$and", secDBConditionList);

			// searchCondition
			List<DBDocument> conditionList = new ArrayList<DBDocument>();
			conditionList.add(commSettingsgroupIdCondition);
			conditionList.add(secDBConditionListObj);
			DBDocument searchFields = new DBDocument("$and", conditionList);

			List<String> listResult;
			
		    try{
		    	listResult = dbOperations.readFromDB("iPAUBaseCollection",0,0,searchFields,projectFields,new DBDocument());
		    	
		    	// This exception is raised inside the try but is not a MongoException, so it
		    	// reaches the caller unchanged.
		    	if (listResult.size() == 0) {
		    		StrUtil.trace(2);
		    		throw new SrdmDataNotFoundException("setPassword(): device: groupId="+reqBean.getGroupId() + ": Selected no device.");
		    	}
		    }catch(MongoException e){
		    	throw new SrdmDataAccessException("E0001/DB Error");
		    }
		    
		    List<String> deviceList = new ArrayList<>();
		    // For example, group devices A, B and C with target list [B] leave deviceList as [A,
		    // C], which then replaces the request's list.
		    for (String strResult: listResult) {
		    	JSONObject deviceObj = JSONObject.fromObject(strResult).getJSONObject("device");
		    	JSONObject deviceGeneralInfoObj = deviceObj.getJSONObject("generalInfo");
		    	String deviceId = deviceGeneralInfoObj.getString("deviceId");
		    	// getTargetDeviceId() is null when the caller sent no list in exclude mode; then no
		    	// device is excluded.
		    	if (reqBean.getTargetDeviceId() == null || !reqBean.getTargetDeviceId().contains(deviceId)) {
		    		deviceList.add(deviceId);
		    	}
		    }
		    reqBean.setTargetDeviceId(deviceList);
		    

		}
		List<String> deviceIdList = reqBean.getTargetDeviceId();
		List<String> managedDeviceIdList = new ArrayList<>();
		boolean notManaged = true;
		// A device is kept only when DbUtil.getGroupList returns false for it with the login group
		// id.
		for (String deviceId : deviceIdList) {
			if (!DbUtil.getGroupList(deviceId, loginGroupId.toString())) {
				notManaged = false;
				managedDeviceIdList.add(deviceId);
			}
		}
		// Stays true when no device was kept, including when the list is empty, for example when
		// exclude mode removed every device.
		if (notManaged) {
	 		logService.addOperationLog(opeLogInfo.targetGroupId, "Error", "Manage Power", getObjectId(reqBean.getCommand()), "Fault", "",sessionId);
			log.error("Not exist:targetDeviceId");
			throw  new SrdmDataNotFoundException("", "","Not exist");
		}

		List<Device> devList = new ArrayList<>();
        int enableCount = 0;
        // devList follows the order of deviceIdList, and every id gets exactly one entry whatever
        // its state.
        for (String deviceId:deviceIdList) {
			if (!managedDeviceIdList.contains(deviceId)) {
				devList.add(new Device(deviceId, Device.NOT_FOUND,false,null,null));
				continue;
			}
			List<String> resultList;
			try {
				StrUtil.trace(1);
				// Looks up the device's tcoDevice record, requiring deviceAttribute "managed"; any
				// failure becomes SrdmDataAccessException.
				resultList = DBQuery.fetch("tcoDevice")
						.where(DBPropertyEntity.withName("deviceId").isEqualTo(deviceId).and(DBPropertyEntity.withName("deviceAttribute").isEqualTo("managed")))
						.skip(0).limit(0).getAsList();
            } catch (Exception exception) {
                StrUtil.trace(2);
                log.error("DB ERROR: preManagePower(): " + exception);
                throw  new SrdmDataAccessException("", "","DB Error");
            }
            // A device with no managed record is kept as NOT_FOUND rather than aborting the whole
            // request.
            if ((resultList == null) || (resultList.size() <= 0)) {
                StrUtil.trace(4);
                devList.add(new Device(deviceId, Device.NOT_FOUND,false,null,null));
                continue;
            }
            
        	// Control characters are removed before JSON parsing, and only the first matching
        	// record is used.
        	String strJSON = XmlUtil.deleteControlChars(resultList.get(0));
        	JSONObject deviceObj = JSONObject.fromObject(strJSON).getJSONObject("device");
        	JSONObject smsPropObj = deviceObj.getJSONObject("y").getJSONObject("devicesmsPropertyList");
        	JSONObject communicationSettingsObj = deviceObj.getJSONObject("communicationSettings");
        	JSONObject devicePropObj = smsPropObj.getJSONObject("smsProperty").getJSONObject("device");
        	JSONObject deviceFunctionObj = devicePropObj.getJSONObject("capability").getJSONObject("function");
        	// Capability flags are stored as strings; Boolean.parseBoolean gives true only for
        	// "true" in any letter case and false for anything else, including null.
        	String powerManagement = deviceFunctionObj.getString("powerManagement");
        	String security = deviceFunctionObj.getString("security");
        	boolean securityEnabled;
        	try {
        		securityEnabled = Boolean.parseBoolean(security);
        	}catch (Exception ec) {
        		securityEnabled = false; 
        	}
        	
        	// webAdminPassword
        	String webAdminUser = communicationSettingsObj.getString("webAdminUser");
        	String webAdminPassword = communicationSettingsObj.getString("webAdminPassword");
        	
        	
        	// For example, powerManagement "true" and security "false" give a VALID device with
        	// onSecurity false, so it later uses DefaultLoginMfpRequest.
        	boolean powerManagementEnabled = Boolean.parseBoolean(powerManagement);
        	if (powerManagementEnabled == true) {
        		devList.add(new Device(deviceId, Device.VALID,securityEnabled,webAdminUser,webAdminPassword));
                enableCount++;
        	}else {
         		devList.add(new Device(deviceId, Device.NOT_SUPPORTED,false,null,null));
				// Each unsupported device adds its own error entry to the operation log.
				logService.addOperationLog(opeLogInfo.targetGroupId, "Error", "Manage Power", getObjectId(reqBean.getCommand()), "Fault", "",sessionId);
        	}
        }

        // For example, two devices where one is NOT_FOUND and one NOT_SUPPORTED leave enableCount
        // at 0, so one more error entry is logged and the call throws.
        if (enableCount==0) {
			logService.addOperationLog(opeLogInfo.targetGroupId, "Error", "Manage Power", getObjectId(reqBean.getCommand()), "Fault", "",sessionId);

			throw  new SrdmDataNotFoundException("", "","Not exist");
        }
        // Stored only here, after every check passed.
        this.managePowerDeviceList=devList;
		return resBean;
	}

	/**
	 * Registers the devices prepared by preManagePower under requestId and starts the power run on
	 * a background thread. It returns before any device is contacted.
	 */
	public void beginManagePower(final ManagePowerReqBean reqDto, long requestId)
			throws SrdmDataAccessException, SrdmDataNotFoundException {
	
		// Repeats the exclude-mode resolution from preManagePower; here getTargetDeviceId() is
		// called without a null check, so the list must be non-null.
		if (reqDto.isExclude()){  

			DBOperations dbOperations =  new DBOperationsImpl();

			// query
			final DBDocument projectFields = new DBDocument();
			projectFields.append("device.generalInfo.deviceId",1).append("_id", 0);

			// searchCondition (commSettings)
			DBDocument commSettingsgroupIdCondition = new DBDocument ("device.groupTreeList.e.groupTree.groupList.e",
					new DBDocument ("$elemMatch",
							new DBDocument("group.groupId",String.valueOf(reqDto.getGroupId())).
							append("group.groupAttribute", "managed").
							append("group.deviceAttribute", "managed")));

			// searchCondition (supportFunction)
			List<DBDocument> secDBConditionList = new ArrayList<DBDocument>();
			secDBConditionList.add(secDBSupportCondition());
			secDBConditionList.add(secDBSupportConditionAll());
			DBDocument secDBConditionListObj = new DBDocument("$and", secDBConditionList);

			// searchCondition
			List<DBDocument> conditionList = new ArrayList<DBDocument>();
			conditionList.add(commSettingsgroupIdCondition);
			conditionList.add(secDBConditionListObj);
			DBDocument searchFields = new DBDocument("$and", conditionList);

			List<String> listResult;
			
		    try{
		    	listResult = dbOperations.readFromDB("iPAUBaseCollection",0,0,searchFields,projectFields,new DBDocument());
		    	
		    	if (listResult.size() == 0) {
		    		StrUtil.trace(2);
		    		throw new SrdmDataNotFoundException("setPassword(): device: groupId="+reqDto.getGroupId() + ": Selected no device.");
		    	}
		    }catch(MongoException e){
		    	throw new SrdmDataAccessException("E0001/DB Error");
		    }
		    
		    List<String> deviceList = new ArrayList<>();
		    for (String strResult: listResult) {
		    	JSONObject deviceObj = JSONObject.fromObject(strResult).getJSONObject("device");
		    	JSONObject deviceGeneralInfoObj = deviceObj.getJSONObject("generalInfo");
		    	String deviceId = deviceGeneralInfoObj.getString("deviceId");
		    	if (!reqDto.getTargetDeviceId().contains(deviceId)) {
		    		deviceList.add(deviceId);
		    	}
		    }
		    reqDto.setTargetDeviceId(deviceList);
		    

		}
		// The string form of requestId is the key for all MfpRequestStatus entries and for the
		// finalization callback.
		final String strRequestId = Long.toString(requestId);
		MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
		// Invalid devices are registered too, so runManagePower can record their errors and
		// finalization counts them.
		for (Device dev : managePowerDeviceList) {
			mfpRequestStatus.add(strRequestId, dev.deviceId);
		}

		// A new cached thread pool is created for each call. If maintenance is active when the
		// task starts, nothing runs and the registered entries are left unfinished.
		Executors.newCachedThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				  if (MaintenanceStatus.isInMaintenance()) {
				        log.error("beginManagePower#run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
				        return;
				    }
				  ManagePowerServiceImpl.this.runManagePower(reqDto, strRequestId);
			}
		});
	}

	
	/**
	 * Sends the command to every VALID device through one Mfp batch, after recording failures for
	 * the others. It writes the "Executing" log only when at least one request is queued.
	 */
	public void runManagePower(ManagePowerReqBean reqDto,String requestId) {
		// The Mfp is created with the thread setting configured for manage-power access.
		Mfp mfp =  new DefaultMfp(TcoManagerSetting.getInstance().getMfpAccessThreadForManagePower());
		
        boolean abortFlag = false;
		for (Device dev : managePowerDeviceList) {
			// Invalid devices are marked finished with error MFP_E0008, so finalization still sees
			// a complete set.
			if (dev.state==Device.NOT_FOUND) {
				// setStatusError
				setErrorRequestStatus(requestId, dev.deviceId, "MFP_E0008", "Information required for communication does not exist.", "comment=Device not found.");
				continue;
			}
			if (dev.state==Device.NOT_SUPPORTED) {
				setErrorRequestStatus(requestId, dev.deviceId, "MFP_E0008", "Information required for communication does not exist.", "comment=Unsupported.");
				continue;
			}
			dev.command=reqDto.getCommand();
			managePower(mfp, requestId, dev);
			
			// Checked after each request is built; on maintenance the loop stops and nothing
			// already queued is sent.
			if (MaintenanceStatus.isInMaintenance()) {
				abortFlag = true;
				break;
			}
		}

		if ((abortFlag == false) && (MaintenanceStatus.isInMaintenance() == false)) {
			// Empty when every device was NOT_FOUND or NOT_SUPPORTED; then no "Executing" entry is
			// written and no request is sent.
			if (!mfp.getMfpRequest().isEmpty()) {
				Long opeLogId = logService.addOperationLog(opeLogInfo.targetGroupId, "Information", "Manage Power",
				getObjectId(reqDto.getCommand()), "Executing", "", opeLogInfo.loginGroupId, opeLogInfo.accountId);

				// Must be set before mfp.request(), because the finalization callback reads
				// opeLogId to attach details.
				opeLogInfo.setOpeLogId(opeLogId);
				mfp.request();
			}
		} else {
			log.error("runManagePower(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
			return;
		}
	}
	/**
	 * Builds one SOAP managePower request for a VALID device, attaches a response handler and the
	 * shared finalization, and queues it on mfp without sending.
	 */
	public void managePower(Mfp mfp,final String requestId,final Device dev ) {
		final String deviceId = dev.deviceId;
		final Map<String,Object> option = new HashMap<>();
		// The option map passes the target group id and the configured retry count along with the
		// request.
		option.put("groupId",opeLogInfo.targetGroupId);
		option.put("retryCount",TcoManagerSetting.getInstance().getManagePowerRetryCount());

		String decryptoWebPass = null;
		try {
			// If decryption throws, the password becomes null and is left out of the SOAP body
			// below.
			decryptoWebPass = CryptoUtil.decrypt(dev.webPass);
		}catch(Exception e) {
			decryptoWebPass = null;
		}
		  
		MfpRequest mfpRequest=null;
		if (dev.onSecurity) {
			mfpRequest = new DefaultMfpRequest();
		}else {
			mfpRequest = new DefaultLoginMfpRequest();
		}
		 mfpRequest.setRequestId(requestId);
		 mfpRequest.setDeviceId(deviceId);
		 mfpRequest.setSoapAction("urn:schemas-sharp-jp:service:mfp-1-1#managePower");
		 // Username, password and command are passed through escapeXml so special characters
		 // cannot break the envelope.
		 StringBuilder  sbSoapMsg = new StringBuilder()
				 .append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">")
				 .append("<soap:Body>")
				 .append("<managePower xmlns=\"urn:schemas-sharp-jp:service:mfp-1-1\">")
				 .append("<security>")
				 .append("<access-token>")
				 .append("<username>"+escapeXml(dev.webUser)+"</username>");
		 // A null or empty password omits the password element entirely instead of sending an
		 // empty one.
		 if (decryptoWebPass != null && ! decryptoWebPass.isEmpty()) {
			 sbSoapMsg.append("<password>"+escapeXml(decryptoWebPass)+"</password>");
		 }
		 sbSoapMsg.append("</access-token>")
		  .append("</security>")
		  .append("<request>" + escapeXml(dev.command) + "</request>")
		  .append("</managePower>")
		  .append("</soap:Body>")
		  .append("</soap:Envelope>");
		 mfpRequest.setSoapMessage(sbSoapMsg.toString());
		 mfpRequest.setOption(option);
		  // Parses the device's SOAP reply and records success or failure for this device in
		  // MfpRequestStatus.
		  MfpResponce mfpResponce = new AbstractMfpResponce() {
			 private final Logger LOGGER = Logger.getLogger(this.getClass());
			  @Override
	          public void responce() {
	              // In maintenance the handler returns without marking the entry finished, so
	              // finalization will not see every entry as done.
	              if (MaintenanceStatus.isInMaintenance()) {
	                  log.error("managePower#responce(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
	                  return;
	          }
	          StringWriter infoWriter = null;
	          ByteArrayOutputStream out = null;
	          try {
	              TransformerFactory transformerFactory = TransformerFactory.newInstance();
	              Transformer transformer = transformerFactory.newTransformer();
	              infoWriter = new StringWriter();
	              StreamResult infoStreamResult = new StreamResult(infoWriter);
	              // The reply is serialized twice, once to text for the info log and once to bytes
	              // for DOM parsing.
	              transformer.transform(this.getSource(), infoStreamResult);
	              LOGGER.info(infoWriter.toString());

	              out = new ByteArrayOutputStream();
	              StreamResult streamResult = new StreamResult(out);
	              transformer.transform(this.getSource(), streamResult);
	              DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	              //XXE
	              dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

	              Document soapResponceDocument = dbFactory.newDocumentBuilder()
	                      .parse(new ByteArrayInputStream(out.toByteArray()));
	              XPath xPath = XPathFactory.newInstance().newXPath();
	              String resultCode = null;
	              Node node = null;

		            // A result-code inside a SOAP Fault means the device refused the command.
		            String expressionResultCode = "/Envelope/Body/Fault/detail/fault-information/result-code/text()";
		           node = (Node) xPath.evaluate(expressionResultCode, soapResponceDocument, XPathConstants.NODE);
		            if (node != null) {
		                resultCode = node.getNodeValue();
		                ManagePowerServiceImpl.log.warn("Fault of managePower: " + resultCode);
		                MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
		                MfpRequestStatusData data = mfpRequestStatus.getMfpRequestStatusData(
		                    this.getRequestId(), this.getDeviceId());
		                // If no status entry exists, data is null here and the resulting
		                // NullPointerException is caught below, where the entry is checked for
		                // null.
		                data.setError(true);
		                //MFP_E0005
		                if ("MFP_E0005".equals(data.getErrorCode())) {
		                    data.setErrorCode("MFP_E0005");
		                    data.setErrorMessage("I failed to log-in process of the MFP.");
		                } else {
		                    data.setErrorCode("MFP_E0006");
		                    data.setErrorMessage("MFP failure code generator.");
		                }
		                data.addErrorDetail("resultCode=" + node.getNodeValue());
		                data.setMfpRequestStatus(true);
		                LOGGER.error(data.toString());
		                return;
		            }

		            // No fault found: the entry is marked finished with its error flag untouched.
		            MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
		            MfpRequestStatusData data = mfpRequestStatus.getMfpRequestStatusData(this.getRequestId(),
		                this.getDeviceId());
		            if(data != null) {
		                data.setMfpRequestStatus(true);
		            }

		        } catch (TransformerException | ParserConfigurationException | SAXException | IOException
		                | XPathExpressionException | DOMException | IllegalArgumentException | NullPointerException
		                exception) {
		            // Any parse or transform failure marks the device failed with MFP_E0004,
		            // unless MFP_E0005 was already set, and keeps the exception.
		            LOGGER.error("An unexpected error occurred in the ManagePowerLogic", exception);
		            MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
		            MfpRequestStatusData data = mfpRequestStatus.getMfpRequestStatusData(this.getRequestId(),
		                this.getDeviceId());
		            if(data!=null) {
		            data.setError(true);
		            if ("MFP_E0005".equals(data.getErrorCode())) {
		                data.setErrorCode("MFP_E0005");
		                data.setErrorMessage("I failed to log-in process of the MFP.");
		            } else {
		                data.setErrorCode("MFP_E0004");
		                data.setErrorMessage("There was an error in the request of SOAP.");
		            }
		            data.setThrowable(exception);
		            data.setMfpRequestStatus(true);
		            LOGGER.error(data.toString());
		            }
		        }finally {
		            // Both buffers are closed in finally whatever path the handler took.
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
		  // The response needs the same request and device ids as the request so it can find its
		  // status entry.
		  mfpResponce.setRequestId(requestId);
		  mfpResponce.setDeviceId(deviceId);
		  mfpRequest.setMfpResponce(mfpResponce);
		  // Every request shares this one finalization instance, which reads the whole status set
		  // for requestId.
		  mfpRequest.setMfpFinalization(mfpFinalization);

		  mfp.addMpfRequest(mfpRequest);
	}

	/**
	 * Writes the final operation log once every registered device of a request is done. Whenever
	 * it runs before that point it logs and changes nothing.
	 */
	MfpFinalization mfpFinalization = new AbstractMfpFinalization() {
	      @Override
	      public void finalization(String requestId) {
	          ManagePowerServiceImpl.log.info("[START]Finalization");
	          boolean isAllCompleteMfpRequestStatus = false;
	          MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
	          List<MfpRequestStatusData> mfpRequestStatusDataList = mfpRequestStatus.getMfpRequestStatusData(requestId);
	          // No entries registered under requestId means there is nothing to report.
	          if (mfpRequestStatusDataList == null || mfpRequestStatusDataList.isEmpty()) {
	              return;
	          }

	          // Any entry not yet finished leaves the flag false and stops the check. A non-empty
	          // list ends true only if every entry is finished.
	          for (MfpRequestStatusData mfpRequestStatusData : mfpRequestStatus.getMfpRequestStatusData(requestId)) {
	                  
	              ManagePowerServiceImpl.log.info("Complete Check:" + mfpRequestStatusData.getDeviceId());
	              if (!mfpRequestStatusData.isMfpRequestStatus()) {
	                  isAllCompleteMfpRequestStatus = false;
	                  break;
	              }
	              isAllCompleteMfpRequestStatus = true;
	          }
	          if (isAllCompleteMfpRequestStatus) {
	              ManagePowerServiceImpl.log.info("All Devices End");
	        	  boolean isErrorDevice = false;
	              for (MfpRequestStatusData mfpRequestStatusData : mfpRequestStatusDataList) {
	                  String deviceId = mfpRequestStatusData.getDeviceId();
	                  // Each device gets 1 on success, 7 on MFP_E0005 and 4 on any other error.
	                  // For example, a success, a login failure and an unsupported device give 1,
	                  // 7 and 4, and the entry ends as "Fault".
	                  Long execResult = 4L;
	                  if (mfpRequestStatusData.isError()) {
	              		isErrorDevice = true;
	                	  ManagePowerServiceImpl.log.warn(mfpRequestStatusData.toString());
	                      String errorCode = mfpRequestStatusData.getErrorCode();
	                      if ("MFP_E0005".equals(errorCode)) {
	                          execResult = 7L;
	                      }
	                  } else {
	                      execResult = 1L;
	                  }
	                  ManagePowerServiceImpl.this.logService.addOperationLogDetail(opeLogInfo.opeLogId,opeLogInfo.targetGroupId, deviceId, execResult);
	              } 
  					// A single failed device is enough to mark the whole operation
  					// "Error"/"Fault".
  					if (isErrorDevice) {
  						logService.updateOperationLog(opeLogInfo.opeLogId,"Error", null, null, "Fault", null);				
  					}else {
  						logService.updateOperationLog(opeLogInfo.opeLogId,"Information", null, null, "Succeeded", null);
  					}

	              // Each entry is marked complete only after all log writes are done.
	              for (MfpRequestStatusData mfpRequestStatusData : mfpRequestStatusDataList) {
	                  if (mfpRequestStatusData != null) {
	                      mfpRequestStatusData.setComplete();
	                  }
	              }
	          }
	          ManagePowerServiceImpl.log.info("[END]Finalization");
	      }
	  };

	/**
	 * Marks a device failed and finished with the given code, message and detail, used for devices
	 * that never get a SOAP request.
	 */
	private static void setErrorRequestStatus(String requestId, String deviceId, String errorCode, String errorMessage, String errorDetail) {
		MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
		MfpRequestStatusData  data = mfpRequestStatus.getMfpRequestStatusData(requestId,deviceId);
		// Only the first error is recorded; a missing entry or an entry already in error is left
		// alone.
		if (data != null && (! data.isError())) {
		data.setError(true);
		data.setErrorCode(errorCode);
		data.setErrorMessage(errorMessage);
		data.setErrorDetail(errorDetail);
		data.setMfpRequestStatus(true);
		log.error(data.toString());
		}
	}

	// Escapes XML special characters for embedding a value in the SOAP body
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// "&" is replaced first so the entities added by later replacements are not escaped again.
		// For example, a<b&c becomes a&lt;b&amp;c.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Maps a command to the label written in the operation log; unknown commands give "-". A null
	 * command throws NullPointerException from the switch.
	 */
	private String getObjectId(String command) {
		String objId = "-";
		switch (command) {
			case "wakeup":
				objId = "Wake Up";
				break;
			case "powersave":
				objId = "Sleep";
				break;
			case "reboot":
				objId = "Reboot";
				break;
			case "poweroff":
				objId = "poweroff";
				break;
			default:
				break;
		}
		return objId;
	}
	/**
	 * Requires each of the deviceCloning, serviceReport and powerManagement capability fields to
	 * hold the string "true" or "false", which excludes devices missing any of them.
	 */
	public DBDocument secDBSupportCondition() {
		String pathFunction = "device.y.devicesmsPropertyList.smsProperty.device.capability.function";

		DBDocument  deviceCloningTrue = new DBDocument(pathFunction+ ".deviceCloning", "true");
		DBDocument  deviceCloningFalse = new DBDocument(pathFunction+ ".deviceCloning", "false");

		List<DBDocument> deviceCloningConditionList = new ArrayList<DBDocument>();
		deviceCloningConditionList.add(deviceCloningTrue);
		deviceCloningConditionList.add(deviceCloningFalse);

		DBDocument deviceCloningConditionListObj = new DBDocument(
				"$or", deviceCloningConditionList);

		DBDocument  serviceReportTrue = new DBDocument(pathFunction+ ".serviceReport", "true");
		DBDocument  serviceReportFalse = new DBDocument(pathFunction+ ".serviceReport", "false");

		List<DBDocument> serviceReportConditionList = new ArrayList<DBDocument>();
		serviceReportConditionList.add(serviceReportTrue);
		serviceReportConditionList.add(serviceReportFalse);

		DBDocument serviceReportConditionListObj = new DBDocument(
				"$or", serviceReportConditionList);

		DBDocument powerManagementTrue = new DBDocument(pathFunction+ ".powerManagement", "true");
		DBDocument powerManagementFalse = new DBDocument(pathFunction+ ".powerManagement", "false");

		List<DBDocument> powerManagementConditionList = new ArrayList<DBDocument>();
		powerManagementConditionList.add(powerManagementTrue);
		powerManagementConditionList.add(powerManagementFalse);

		DBDocument powerManagementConditionListObj = new DBDocument(
				"$or", powerManagementConditionList);

		List<DBDocument> deviceCloningServicePowerAndList = new ArrayList<DBDocument>();
		deviceCloningServicePowerAndList.add(deviceCloningConditionListObj);
		deviceCloningServicePowerAndList.add(serviceReportConditionListObj);
		deviceCloningServicePowerAndList.add(powerManagementConditionListObj);
		DBDocument deviceCloningServicePowerAndListObj = new DBDocument(
				"$and", deviceCloningServicePowerAndList);

		return deviceCloningServicePowerAndListObj;
	}
	/**
	 * Requires at least one of the three capability fields to be "true". Combined with
	 * secDBSupportCondition, deviceCloning "false", serviceReport "false" and powerManagement
	 * "true" passes, while all three "false" fails.
	 */
	public DBDocument secDBSupportConditionAll() {
		String pathFunction = "device.y.devicesmsPropertyList.smsProperty.device.capability.function";

		DBDocument  deviceCloningTrue = new DBDocument(pathFunction+ ".deviceCloning", "true");
		DBDocument  serviceReportTrue = new DBDocument(pathFunction+ ".serviceReport", "true");
		DBDocument  powerManagementTrue = new DBDocument(pathFunction+ ".powerManagement", "true");

		List<DBDocument> allConditionList = new ArrayList<DBDocument>();
		allConditionList.add(deviceCloningTrue);
		allConditionList.add(serviceReportTrue);
		allConditionList.add(powerManagementTrue);
		return new DBDocument(
				"$or", allConditionList);
	}

}
