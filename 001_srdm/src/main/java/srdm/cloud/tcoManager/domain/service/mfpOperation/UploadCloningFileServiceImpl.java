/*
 * Accepts a request to pull a cloning file from one managed device, checks it against the stored
 * device data, and hands the export to a background thread. uploadCloningFileFromMFP checks the
 * device id, the group privileges, the cloning capability and the encryption-password rule. It
 * then builds a SOAP exportData message with credentials and category items and queues it on an
 * Mfp object together with a response handler and a finalization. The response handler downloads
 * the file from the URL the device returns, saves it and inserts a record into
 * tcoCloningFileInfoCollection, and the finalization writes the operation logs. The LI and cInfo
 * fields carry state from the request to both callbacks, which run after the method has already
 * returned its request id.
 */
package srdm.cloud.tcoManager.domain.service.mfpOperation;

import com.mongodb.MongoException;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import srdm.cloud.common.tco.constants.TcoManagerConstants.CloningDeviceResult;
import srdm.cloud.common.tco.util.RestUtil;
import srdm.cloud.shared.system.MaintenanceStatus;
import srdm.cloud.tcoManager.app.Config;
import srdm.cloud.tcoManager.app.bean.mfpOperation.UploadCloningFileFromMFPReqBean;
import srdm.cloud.tcoManager.app.bean.mfpOperation.UploadCloningFileFromMFPResBean;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.CloningLogServiceImpl;
import srdm.cloud.tcoManager.domain.service.CloningLogServiceImpl.LogDeviceInfo;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.JsonUtil;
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
import srdm.cloud.tcoManager.util.otp.BasePhrase;
import srdm.cloud.tcoManager.util.otp.GenerateApprspId;
import srdm.common.CryptoUtil;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Prototype scope means the Spring container creates a new instance each time it hands out this
 * bean. The LI, cInfo and mfpFinalization fields therefore belong to one upload and are shared
 * only with that upload's background response and finalization.
 */
@Service
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class UploadCloningFileServiceImpl extends BaseService {

    private static final Logger LOGGER = Logger.getLogger(UploadCloningFileServiceImpl.class);

    /**
     * Set as the SOAP action on every export request this service builds.
     */
    private static final String SOAP_ACTION = "urn:schemas-sharp-jp:service:mfp-1-1#exportData";

    /**
     * Writes the Fault entry recorded before each rejection below, and the final Fault or
     * Succeeded entry written by the finalization.
     */
    @Autowired
    CloningLogServiceImpl cloningLogService;

    /**
     * Used only by the finalization, to add the per-device detail row under the new operation log
     * id.
     */
    @Autowired
    LogServiceImpl logService;

    /**
     * log Information
     */
    public static class LogInfo {
        String sessionId;
        Long groupId;
        String fileType;
        String fileName;
        /**
         * Each call of uploadCloningFileFromMFP appends one entry. The response and the
         * finalization read and overwrite index 0 only, so the first device's result is the one
         * that gets logged.
         */
        List<CloningLogServiceImpl.LogDeviceInfo> logDevInfo = new ArrayList<CloningLogServiceImpl.LogDeviceInfo>();
    }

    /**
     * Filled in order: first by uploadCloningFileFromMFP (session, group, file type, device), then
     * by the response (file name, result), and finally read by the finalization to write the
     * operation log.
     */
    LogInfo LI = new LogInfo();

    /**
     * Cloning file Information
     */
    public static class CloningInfo {
        String deviceId = null;
        /**
         * Set by the response just before the download file is opened. It stays null if the
         * response fails earlier, which is why the generic error handler checks it before deleting
         * anything.
         */
        String CloningFileFullPath = null;
        String fileTYPE = null;
        String comment = "";
        /**
         * Encrypted forms of the encryption and download passwords, stored with the file record.
         * Each stays empty when its flag is not "true".
         */
        String encPswd = "";
        String dllPswd = "";

        CloningInfo() {
        }
    }

    /**
     * Created anew on each upload call and read by the response when it saves the file and writes
     * the DB record.
     */
    CloningInfo cInfo = null;

    final String fs = System.getProperty("file.separator");

    /**
     * uploadCloningFileFromMFP
     * 
     * @param reqBean
     * @return UploadCloningFileFromMFPResBean
     * @throws SrdmGeneralException
     * @throws SrdmDataAccessException
     * @throws SrdmDataNotFoundException
     */
    public UploadCloningFileFromMFPResBean uploadCloningFileFromMFP(final UploadCloningFileFromMFPReqBean reqBean) throws SrdmGeneralException,
            SrdmDataAccessException, SrdmDataNotFoundException {

        LOGGER.debug("[START]uploadCloningFileFromMFP start");

        String sessionId = reqBean.getSessionId();

        UploadCloningFileFromMFPResBean resBean = new UploadCloningFileFromMFPResBean();

        // groupId check
        Long groupId = reqBean.getGroupId();

        // MFP ID check
        String deviceId = reqBean.getDeviceId();

        // Each rejection below first writes a Fault operation log with an empty file name and no
        // device list, then throws, so the request never reaches the device.
        if (deviceId.isEmpty()) {
            cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningFileUploadFromMFP", "", reqBean.getFileType(), "Fault", null);
            throw new SrdmGeneralException("E0011", "reqDto.deviceId", "", "This field is required.");
        }

        // The caller's group comes from the session. checkGroupIdPrivileges compares it with the
        // requested group, and a true result rejects the request with E0050.
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);

        String checkgroupId = groupId.toString();

        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
            cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningFileUploadFromMFP", "", reqBean.getFileType(), "Fault", null);
            throw new SrdmGeneralException("E0050", "reqDto.groupId", "", "Bad groupId.");
        }

        Boolean blRet;

        // Cloning device check
        try {
            // The device must be a managed row in tcoDevice whose capability function
            // deviceCloning is "true". A false result becomes a not-found error, and any
            // exception, including a JSON parsing failure, is reported as a DB error.
            blRet = isTargetDeviceId(deviceId);
        } catch (Exception e) {
            LOGGER.error("uploadCloningFileFromMFP", e);
            cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningFileUploadFromMFP", "", reqBean.getFileType(), "Fault", null);
            throw new SrdmDataAccessException("", "", "DB Error");
        }

        if (!blRet) {
            cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningFileUploadFromMFP", "", reqBean.getFileType(), "Fault", null);
            throw new SrdmDataNotFoundException("", "", "Not exist");
        }

        // encryption Password Necessary check
        try {
            // blRet is reused: from here on it tells whether the device row has the installed
            // option dsk set to "true".
            blRet = isDskModel(deviceId);
        } catch (Exception e) {
            LOGGER.error("uploadCloningFileFromMFP", e);
            cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningFileUploadFromMFP", "", reqBean.getFileType(), "Fault", null);
            throw new SrdmDataAccessException("", "", "DB Error");
        }

        String encryptPasswordUseFlag = reqBean.getEncryptPasswordUseFlag();
        String encryptPassword = reqBean.getEncryptPassword();

        // For such devices an encryption password is required. Flag "false", or flag "true" with
        // an empty password, is rejected with E0011; any other flag value passes this check.
        if (blRet) {
            if (encryptPasswordUseFlag.equals("false") || (encryptPasswordUseFlag.equals("true") && encryptPassword.equals(""))) {
                cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningFileUploadFromMFP", "", reqBean.getFileType(), "Fault", null);
                throw new SrdmGeneralException("E0011", "encryptPassword", "", "This field is required.");
            }
        }

        // generate requestId and set to resBean
        Long requestId = RestUtil.getRequestId();

        resBean.setRequestId(requestId);

        // if Success, Add to Log Information
        LI.sessionId = sessionId;
        LI.groupId = groupId;
        LI.fileType = reqBean.getFileType();
        LogDeviceInfo logDeviceInfo = new LogDeviceInfo();
        logDeviceInfo.deviceId = deviceId;
        // The device starts out as FAULT. Only the response path that stores both the file and the
        // DB record switches it to SUCCEEDED, so every other exit leaves a failure logged.
        logDeviceInfo.executionResult = CloningDeviceResult.FAULT;
        LI.logDevInfo.add(logDeviceInfo);

        // set CloningInfo
        cInfo = new CloningInfo();
        cInfo.deviceId = deviceId;

        cInfo.fileTYPE = reqBean.getFileType();
        cInfo.comment = reqBean.getComment();

        // encrypt Password
        try {
            // Passwords are encrypted with CryptoUtil before being kept. If encryption throws, the
            // error is only logged and the upload continues with whatever cInfo holds, which is
            // empty by default.
            if ("true".equals(encryptPasswordUseFlag)) {
                if (encryptPassword != null)
                    cInfo.encPswd = CryptoUtil.encrypt(encryptPassword);
                else
                    cInfo.encPswd = "";
            } else
                cInfo.encPswd = "";

            // The download password follows the same pattern, keyed on the download flag.
            if ("true".equals(reqBean.getDownloadPasswordUseFlag())) {
                if (reqBean.getDownloadPasswordUseFlag() != null)
                    cInfo.dllPswd = CryptoUtil.encrypt(reqBean.getDownloadPassword());
                else
                    cInfo.dllPswd = "";
            } else
                cInfo.dllPswd = "";

        } catch (Exception e) {
            LOGGER.error("uploadCloningFileFromMFP(): " + e);
        }

        // MfpRequestStatus is a process-wide singleton, shared with the response and finalization
        // that run on another thread.
        MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();

        Map<String, Object> option = new HashMap<String, Object>();

        option.put("groupId", groupId);

        // The request object receives the group id and the retry count configured in
        // TcoManagerSetting.
        option.put("retryCount", TcoManagerSetting.getInstance().getUploadCloningFileFromMFPRetryCount());

        Mfp mfp = new DefaultMfp();

        // get device settings
        List<String> listResult = null;

        try {
            // DB Accessing
            StrUtil.trace(1);

            // This repeats the managed-device query from the two checks above, this time to read
            // the device's security capability and web admin credentials.
            listResult = DBQuery.fetch("tcoDevice")
                    .where(DBPropertyEntity.withName("deviceId").isEqualTo(deviceId).and(DBPropertyEntity.withName("deviceAttribute").isEqualTo("managed")))
                    .skip(0).limit(0).getAsList();

        } catch (Exception e) {
            StrUtil.trace(2);

            LOGGER.error("DB ERROR: uploadCloningFileFromMFP(): " + e);
            throw new SrdmDataAccessException("", "", "DB Error");
        }

        boolean onSecurity = false;
        String adminUser = null;
        String adminPass = null;

        // An empty result leads to the else branch at the end, which writes a Fault log and throws
        // a not-found error.
        if (listResult.size() > 0) {
            StrUtil.trace(3);

            // get device settings information
            String strResult = listResult.get(0);

            // Control characters are stripped from the stored document so they do not reach the
            // JSON parser.
            String strXML = XmlUtil.deleteControlChars(strResult);

            JSONObject deviceObj = JSONObject.fromObject(strXML).getJSONObject("device");

            JSONObject smsPropObj = deviceObj.getJSONObject("y").getJSONObject("devicesmsPropertyList");

            // communicationSettings supplies the web admin user and password, while the
            // smsProperty device object supplies the capability read below.
            JSONObject communicationSettingsObj = deviceObj.getJSONObject("communicationSettings");

            JSONObject devicePropObj = smsPropObj.getJSONObject("smsProperty").getJSONObject("device");

            JSONObject deviceFunctionObj = devicePropObj.getJSONObject("capability").getJSONObject("function");

            onSecurity = JsonUtil.getValue(deviceFunctionObj, "security").equalsIgnoreCase("true");

            adminUser = JsonUtil.getValue(communicationSettingsObj, "webAdminUser");

            // A password that cannot be decrypted becomes null, and the password element is then
            // left out of the access token.
            try {
                adminPass = CryptoUtil.decrypt(JsonUtil.getValue(communicationSettingsObj, "webAdminPassword"));
            } catch (Exception e) {
                adminPass = null;
            }

            // The status entry is registered before the request is queued, so the response and the
            // finalization can find it by request id and device id.
            mfpRequestStatus.add(String.valueOf(requestId), deviceId);

            MfpRequest mfpRequest = null;

            // The security capability selects the request class: DefaultMfpRequest when it is
            // true, DefaultLoginMfpRequest otherwise.
            if (onSecurity) {
                mfpRequest = new DefaultMfpRequest();
            } else {
                mfpRequest = new DefaultLoginMfpRequest();
            }
            mfpRequest.setRequestId(String.valueOf(requestId));
            mfpRequest.setDeviceId(deviceId);
            mfpRequest.setSoapAction(SOAP_ACTION);

            // The envelope is assembled as text, and user and password values go through escapeXml
            // so that characters such as & or < cannot break the XML. For example, the password
            // a<b is sent as a&lt;b.
            StringBuffer soapMessage = new StringBuffer(
                    "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");

            soapMessage.append("<soap:Body><exportData xmlns=\"urn:schemas-sharp-jp:service:mfp-1-1\">");

            soapMessage.append("<security>").append("<access-token>").append("<username>" + escapeXml(adminUser) + "</username>");

            if (adminPass != null && !adminPass.isEmpty()) {
                soapMessage.append("<password>" + escapeXml(adminPass) + "</password>");
            }

            soapMessage.append("</access-token>").append("</security>");

            // The category element holds one or more item elements per chosen category name,
            // produced by getCategory.
            soapMessage.append("<category>");

            // With isExclude, the request list names categories to leave out, and it is replaced
            // by the task's full list minus those names. Example: task storage with [Job Programs]
            // keeps the other five storage names. A task other than cloning or storage leaves the
            // list empty, so no items are sent.
            if (reqBean.isExclude()) {

                List<String> categoryList = new ArrayList<String>();

                if (reqBean.getCategoryList().isEmpty() && reqBean.getTask().equals("cloning"))
                    categoryList = cloningCategoryList();

                if (!reqBean.getCategoryList().isEmpty() && reqBean.getTask().equals("cloning")) {
                    categoryList = cloningCategoryList();

                    // Each requested name is compared with the entries of the full list, and
                    // matching entries are removed in place.
                    for (int i = 0; i < reqBean.getCategoryList().size(); i++) {
                        for (int j = 0; j < categoryList.size(); j++) {
                            if (reqBean.getCategoryList().get(i).equals(categoryList.get(j))) {
                                categoryList.remove(j);
                            }
                        }
                    }
                }

                if (reqBean.getCategoryList().isEmpty() && reqBean.getTask().equals("storage"))
                    categoryList = storageCategoryList();

                if (!reqBean.getCategoryList().isEmpty() && reqBean.getTask().equals("storage")) {
                    categoryList = storageCategoryList();

                    for (int i = 0; i < reqBean.getCategoryList().size(); i++) {
                        for (int j = 0; j < categoryList.size(); j++) {
                            if (reqBean.getCategoryList().get(i).equals(categoryList.get(j))) {
                                categoryList.remove(j);
                            }
                        }
                    }
                }
                // Overwriting the bean's list lets the loop below handle both modes the same way.
                reqBean.setCategoryList(categoryList);
            }

            // Without isExclude the names are used as given. A name that getCategory does not know
            // yields null, which StringBuffer.append writes as the text null.
            for (String cate : reqBean.getCategoryList()) {
                String cateItem = getCategory(cate);
                soapMessage.append(cateItem);
            }
            soapMessage.append("</category>");

            // The encryption password goes in its own element after the category list, and only
            // when the flag is exactly "true".
            if ("true".equals(encryptPasswordUseFlag))
                soapMessage.append("<password>").append(escapeXml(encryptPassword)).append("</password>");

            soapMessage.append("</exportData></soap:Body></soap:Envelope>");

            mfpRequest.setSoapMessage(soapMessage.toString());

            mfpRequest.setOption(option);

            // The response handler is an inner-class instance, and the finalization is a field of
            // this bean. Both therefore reach LI and cInfo after this method has returned.
            MfpResponce mfpResponce = new CloningFileMFPUploadSoapResponce();

            mfpResponce.setRequestId(String.valueOf(requestId));

            mfpResponce.setDeviceId(deviceId);

            mfpRequest.setMfpResponce(mfpResponce);

            mfpRequest.setMfpFinalization(mfpFinalization);

            mfp.addMpfRequest(mfpRequest);

            if (!mfp.getMfpRequest().isEmpty()) {
                // The device call runs on a newly created cached thread pool, so the caller gets
                // the request id immediately. The outcome is reported later through
                // MfpRequestStatus and through the operation log written by the finalization.
                Executors.newCachedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Skip the request while in maintenance, since this runs asynchronously
                        if (MaintenanceStatus.isInMaintenance()) {
                            // Maintenance is checked when the task starts, not when it is queued.
                            // A skipped request still leaves its status entry registered.
                            LOGGER.error("uploadCloningFileFromMFP#run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
                            return;
                        }
                        mfp.request();
                    }
                });
            }
            return resBean;

        } else {
            StrUtil.trace(4);
            cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningFileUploadFromMFP", "", reqBean.getFileType(), "Fault", null);
            throw new SrdmDataNotFoundException("", "", "Not exist");
        }
    }

    /***********************************************************************************************
     * private
     **********************************************************************************************/
    /**
     * Escapes XML special characters of a value put into the SOAP message.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // & must be replaced first; otherwise the & inside an already produced &lt; would become
        // &amp;lt;. Example: Tom & "Jo" becomes Tom &amp; &quot;Jo&quot;. A null value passes
        // through as null.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * isTargetDeviceId
     * 
     * @param deviceId
     * @return isTargetDeviceId
     * @throws Exception
     */
    private boolean isTargetDeviceId(String deviceId) throws Exception {
        LOGGER.debug("[START]isTargetDeviceId");

        boolean isCompareTargetDeviceId = false;

        // Obtain the managed device by given device id
        List<String> listResult = null;

        // The outer try exists so that the END debug line is logged on every exit, including
        // exceptions.
        try {
            try {
                // DB Accessing
                StrUtil.trace(1);

                listResult = DBQuery.fetch("tcoDevice").where(
                        DBPropertyEntity.withName("deviceId").isEqualTo(deviceId).and(DBPropertyEntity.withName("deviceAttribute").isEqualTo("managed")))
                        .skip(0).limit(0).getAsList();

            } catch (Exception e) {
                StrUtil.trace(2);

                LOGGER.error("DB ERROR: isTargetDeviceId(): " + e);
                // A query failure is rethrown as SrdmDataAccessException. The caller turns any
                // exception from this method into a DB error anyway.
                throw new SrdmDataAccessException("E0001/" + "DB Error");
            }

            // No managed row for the id means the device is not a cloning target.
            if (listResult.size() == 0) {
                StrUtil.trace(3);

                return isCompareTargetDeviceId;
            } else {
                StrUtil.trace(4);

                String result = listResult.get(0);

                // The stored row is walked through a fixed chain of nested objects down to
                // capability.function. A parsing failure on the way leaves this method as an
                // exception.
                JSONObject deviceObj = JSONObject.fromObject(result).getJSONObject("device");

                JSONObject smsPropObj = deviceObj.getJSONObject("y").getJSONObject("devicesmsPropertyList");

                JSONObject devicePropObj = smsPropObj.getJSONObject("smsProperty").getJSONObject("device");

                JSONObject deviceFunctionObj = devicePropObj.getJSONObject("capability").getJSONObject("function");

                String node = deviceFunctionObj.getString("deviceCloning");
                if (node == null) {
                    return isCompareTargetDeviceId;
                }

                // Boolean.valueOf accepts only "true", in any letter case, so values such as "1"
                // or "yes" count as false.
                if (Boolean.valueOf(node)) {
                    isCompareTargetDeviceId = true;
                    return isCompareTargetDeviceId;
                }
            }
            return isCompareTargetDeviceId;
        } finally {
            LOGGER.debug("[END]isTargetDeviceId");
        }
    }

    /**
     * isDskModel
     * 
     * @param deviceId
     * @return isDskModel
     * @throws Exception
     */
    private boolean isDskModel(String deviceId) throws Exception {
        LOGGER.debug("[START]isDskModel");

        boolean isDskModel = false;

        // Obtain the managed device by given device id
        List<String> listResult = null;

        try {
            try {
                // DB Accessing
                StrUtil.trace(1);

                listResult = DBQuery.fetch("tcoDevice").where(
                        DBPropertyEntity.withName("deviceId").isEqualTo(deviceId).and(DBPropertyEntity.withName("deviceAttribute").isEqualTo("managed")))
                        .skip(0).limit(0).getAsList();

            } catch (Exception e) {
                StrUtil.trace(2);

                LOGGER.error("DB ERROR: isDskModel(): " + e);
                throw new SrdmDataAccessException("E0001/" + "DB Error");
            }

            if (listResult.size() == 0) {
                StrUtil.trace(3);

                return isDskModel;
            } else {
                StrUtil.trace(4);

                String result = listResult.get(0);

                JSONObject deviceObj = JSONObject.fromObject(result).getJSONObject("device");

                JSONObject smsPropObj = deviceObj.getJSONObject("y").getJSONObject("devicesmsPropertyList");

                JSONObject devicePropObj = smsPropObj.getJSONObject("smsProperty").getJSONObject("device");

                // Same row and walk as in isTargetDeviceId, but ending at
                // configuration.installedOptions. The has check makes a missing dsk key count as
                // false.
                JSONObject dskObj = devicePropObj.getJSONObject("configuration").getJSONObject("installedOptions");

                String node = dskObj.has("dsk") ? dskObj.getString("dsk") : null;

                if (node == null) {
                    return isDskModel;
                }

                if (Boolean.valueOf(node)) {
                    isDskModel = true;
                    return isDskModel;
                }
            }
            return isDskModel;
        } finally {
            LOGGER.debug("[END]isDskModel");
        }
    }

    /***********************************************************************************************
     * sub classes -----------------------------------------------------------------------------------------------
     **********************************************************************************************/
    private class CloningFileMFPUploadSoapResponce extends AbstractMfpResponce {

        /**
         * Runs on the background thread after the device answers the export request. It checks the
         * reply for a SOAP fault, downloads the file from the returned data URL, saves it under a
         * new UUID path, records it in tcoCloningFileInfoCollection and sets the device result
         * that the finalization logs.
         */
        @Override
        public void responce() {

            LOGGER.debug("[START]responce");

            // Local variable
            HttpURLConnection conn = null;
            BufferedInputStream in = null;
            String dataUrl = null;
            StringWriter infoWriter = null;
            ByteArrayOutputStream out = null;
            String nowTime = null;
            String dbFileName = null;
            String fileId = null;
            FileOutputStream os = null;

            // The device result object is LI's first entry, shared with the finalization; each
            // outcome below writes its result into it.
            LogDeviceInfo logDeviceInfo = LI.logDevInfo.get(0);

            try {
                TransformerFactory getTFF = TransformerFactory.newInstance();

                Transformer getTF = getTFF.newTransformer();

                infoWriter = new StringWriter();

                StreamResult infoStreamResult = new StreamResult(infoWriter);

                // The response source is serialized twice: once to text for the info log, and once
                // to bytes that are parsed back into a DOM for the XPath lookups.
                getTF.transform(getSource(), infoStreamResult);

                LOGGER.info(infoWriter.toString());

                out = new ByteArrayOutputStream();

                StreamResult streamResult = new StreamResult(out);

                getTF.transform(getSource(), streamResult);

                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();

                // DOCTYPE declarations are rejected when the device's reply is parsed.
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

                Document soapResponceDocument = dbFactory.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));

                XPath xPath = XPathFactory.newInstance().newXPath();

                Node node = null;

                // A result-code under the SOAP fault detail means the device refused the export.
                // The status is then marked as error MFP_E0006 with that code, the device result
                // becomes IMPORTERROR, and nothing is downloaded.
                node = (Node) xPath.evaluate("/Envelope/Body/Fault/detail/fault-information/result-code/text()", soapResponceDocument, XPathConstants.NODE);

                if (node != null) {

                    MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();

                    MfpRequestStatusData mfpRequestStatusData = mfpRequestStatus.getMfpRequestStatusData(getRequestId(), getDeviceId());

                    mfpRequestStatusData.setError(true);

                    mfpRequestStatusData.setErrorCode("MFP_E0006");

                    mfpRequestStatusData.setErrorMessage("MFP failure code generator.");

                    mfpRequestStatusData.addErrorDetail("resultCode=" + node.getNodeValue());

                    mfpRequestStatusData.setMfpRequestStatus(true);

                    logDeviceInfo.executionResult = CloningDeviceResult.IMPORTERROR;
                    LI.logDevInfo.set(0, logDeviceInfo);

                    LOGGER.error(mfpRequestStatusData.toString());

                    return;

                }

                // Without a fault, the reply is expected to carry data-url. If it does not, node
                // is null, and the resulting exception is handled by the generic catch as
                // MFP_E0004.
                node = (Node) xPath.evaluate("/Envelope/Body/exportDataResponse/data-url/text()", soapResponceDocument, XPathConstants.NODE);

                dataUrl = node.getNodeValue();

                conn = (HttpURLConnection) new URL(dataUrl).openConnection();

                TcoManagerSetting tcoManagerSetting = TcoManagerSetting.getInstance();

                // Connect and read timeouts for the download come from the MFP export settings.
                conn.setConnectTimeout(tcoManagerSetting.getMfpExportConnectionTimeout());

                conn.setReadTimeout(tcoManagerSetting.getMfpExportReadTimeout());

                conn.setRequestMethod("GET");
                conn.setRequestProperty("Connection", "close");

                // add authentication cookie
                conn.setRequestProperty("Cookie", GenerateApprspId.generateApprspId(BasePhrase.getInstance().getPassCode()));

                // The download carries the cookie built from the pass code. Any status other than
                // 200 is recorded as MFP_E0007 with the status code and leaves the result at
                // FAULT.
                int responceCode = conn.getResponseCode();

                if (HttpURLConnection.HTTP_OK != responceCode) {

                    MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();

                    MfpRequestStatusData mfpRequestStatusData = mfpRequestStatus.getMfpRequestStatusData(getRequestId(), getDeviceId());

                    mfpRequestStatusData.setError(true);
                    mfpRequestStatusData.setErrorCode("MFP_E0007");
                    mfpRequestStatusData.setErrorMessage("Status code error.");
                    mfpRequestStatusData.addErrorDetail("statusCode=" + responceCode);

                    logDeviceInfo.executionResult = CloningDeviceResult.FAULT;
                    LI.logDevInfo.set(0, logDeviceInfo);

                    LOGGER.error(mfpRequestStatusData.toString());

                    return;
                }

                // The file name comes from the name= parameter of Content-Type. Example:
                // "application/octet-stream; name=clone.xml" gives clone.xml, then clone after the
                // last extension is removed, then clone_<millis>.bin. Without name=, lastIndexOf
                // returns -1, so the substring starts at index 4 of the header.
                nowTime = Long.toString((new java.util.Date()).getTime());

                String sKey = "Content-Type";

                String sValue = conn.getHeaderField(sKey);

                int nameIndex11 = sValue.lastIndexOf("name=");
                int nameIndex12 = nameIndex11 + "name=".length();

                dbFileName = sValue.substring(nameIndex12);

                int nameIndex21 = dbFileName.lastIndexOf(".");
                if (nameIndex21 >= 0)
                    dbFileName = dbFileName.substring(0, nameIndex21);

                // An empty stem, for example from name=.bin, falls back to cloningFile.
                if (dbFileName.isEmpty())
                    dbFileName = "cloningFile";

                dbFileName = dbFileName + "_" + nowTime.toString() + ".bin";
                // LI.fileName is set only here, so the finalization logs a null file name when the
                // response failed before this point.
                LI.fileName = dbFileName;

                // The stored path is keyed by a random UUID, not by the display name, so two
                // uploads with the same name never share a file.
                fileId = UUID.randomUUID().toString();

                File mkDirec = new File(Config.getCloningFileDataPath());

                // A directory that cannot be created is only logged. Opening the FileOutputStream
                // below then fails and ends in the generic catch.
                if ((!mkDirec.exists()) && (!mkDirec.mkdirs()))
                    LOGGER.error("UploadCloningFile:It was not able to make. [" + mkDirec.toString() + "]");

                String cloningFilePath = Config.getCloningFileDataFilePath(fileId);
                // The path is recorded before the file is opened, so either catch block can delete
                // a partly written file.
                cInfo.CloningFileFullPath = cloningFilePath;

                File outFile = new File(cloningFilePath);

                in = new BufferedInputStream(conn.getInputStream());

                os = new FileOutputStream(outFile);

                int len = 0;

                // Bytes are copied one at a time until read returns -1. The BufferedInputStream
                // keeps this from becoming one network read per byte.
                while ((len = in.read()) >= 0) {
                    os.write(len);
                }

                // The stream is closed before getCloningFileFamilyName parses the file again. The
                // second close in the finally block then has no effect.
                os.close();

                LOGGER.debug("set CloningFileInfo to DB Start");

                Calendar cal = Calendar.getInstance();

                long now = cal.getTimeInMillis();

                // The saved file is parsed as XML to read product-family, and a two-character
                // value is left-padded to three. Example: 45 becomes 045, and familyName becomes
                // the fixed prefix followed by 045.
                String family = getCloningFileFamilyName(cloningFilePath);

                if (family.length() == 2)
                    family = "0" + family;

                String familyName = "SHARP-" + family;

                DBOperations dbRequest = new DBOperationsImpl();

                JSONObject cloningFileInfo = new JSONObject();

                // Both timestamps and uploadDate share one instant. latestExecutionDate and
                // latestExecutionStatus start at 0, and exportDeviceId keeps the source device.
                cloningFileInfo.put("createTimestamp", now);
                cloningFileInfo.put("updateTimestamp", now);
                cloningFileInfo.put("fileId", fileId);
                cloningFileInfo.put("fileType", cInfo.fileTYPE);
                cloningFileInfo.put("groupId", LI.groupId);
                cloningFileInfo.put("fileName", dbFileName);
                cloningFileInfo.put("familyName", familyName);
                cloningFileInfo.put("comment", cInfo.comment);
                cloningFileInfo.put("uploadDate", now);
                cloningFileInfo.put("encryptPassword", cInfo.encPswd);
                cloningFileInfo.put("downloadPassword", cInfo.dllPswd);
                cloningFileInfo.put("latestExecutionDate", 0);
                cloningFileInfo.put("latestExecutionStatus", 0);
                cloningFileInfo.put("exportDeviceId", cInfo.deviceId);

                DBDocument cloningFileInfoObj = new DBDocument();

                // The record is wrapped under the key cloningFileInfo and inserted into
                // tcoCloningFileInfoCollection through the map passed to insertIntoDB.
                cloningFileInfoObj.put("cloningFileInfo", cloningFileInfo);

                Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();

                collectionsMap.put("tcoCloningFileInfoCollection", cloningFileInfoObj);

                dbRequest.insertIntoDB(collectionsMap);

                // SUCCEEDED is set only after the insert returns, so a failed insert leaves the
                // result at FAULT.
                logDeviceInfo.executionResult = CloningDeviceResult.SUCCEEDED;
                LI.logDevInfo.set(0, logDeviceInfo);

            } catch (MongoException e) {
                // On a MongoException the saved file is deleted, so no file remains without a DB
                // record. The status gets error code E0001 and no message.
                LOGGER.error("DB ERROR: responce(): " + e);

                File errorFile = new File(cInfo.CloningFileFullPath);

                if (errorFile.exists()) {
                    try {
                        boolean deletedFileFlag = errorFile.delete();
                        if (!deletedFileFlag)
                            throw new IOException();
                    } catch (Exception ex) {
                        LOGGER.error(ex);
                    }
                }

                MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();

                MfpRequestStatusData mfpRequestStatusData = mfpRequestStatus.getMfpRequestStatusData(getRequestId(), getDeviceId());

                mfpRequestStatusData.setError(true);
                mfpRequestStatusData.setErrorCode("E0001");

                logDeviceInfo.executionResult = CloningDeviceResult.FAULT;
                LI.logDevInfo.set(0, logDeviceInfo);

                return;
            } catch (Exception e) {

                // Any other failure, from the XML handling, the HTTP download or the file writing,
                // is recorded as MFP_E0004 with the throwable, provided the status entry exists.
                LOGGER.error("An unexpected error in the UpdateCloningFileFromMFP", e);

                MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();

                MfpRequestStatusData mfpRequestStatusData = mfpRequestStatus.getMfpRequestStatusData(getRequestId(), getDeviceId());

                if (mfpRequestStatusData != null) {
                    mfpRequestStatusData.setError(true);
                    mfpRequestStatusData.setErrorCode("MFP_E0004");
                    mfpRequestStatusData.setErrorMessage("There was an error in the request of SOAP.");
                    mfpRequestStatusData.setThrowable(e);

                    logDeviceInfo.executionResult = CloningDeviceResult.FAULT;
                    LI.logDevInfo.set(0, logDeviceInfo);

                    LOGGER.error(mfpRequestStatusData.toString());
                }

                // the file path is only set once the download has started
                File errorFile = cInfo.CloningFileFullPath != null ? new File(cInfo.CloningFileFullPath) : null;

                // The output stream is closed before the delete, so the file is not deleted while
                // still open for writing.
                if (errorFile != null && errorFile.exists()) {
                    try {
                        if (os != null)
                            os.close();
                        if (!errorFile.delete())
                            LOGGER.error("getServiceReport():It was not able to make. [" + errorFile.toString() + "]");
                    } catch (Exception ee) {
                        LOGGER.error(e);
                    }
                }

            } finally {
                // Each stream is closed on its own, so a failure closing one does not stop the
                // others from being closed.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        LOGGER.error("[ERROR]responce", e);
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        LOGGER.error(e);
                    }
                }

                if (os != null) {
                    try {
                        os.close();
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
                // Whatever the outcome, including the early returns above, the request status flag
                // for this request id and device id is set to true.
                MfpRequestStatus.getInstance().setMfpRequestStatus(getRequestId(), getDeviceId(), true);

                LOGGER.debug("[END]responce");
            }
        }
    }

    /**
     * Field initializer: this anonymous finalization is built together with the bean and attached
     * to the request by uploadCloningFileFromMFP. Called with a request id, it writes one
     * operation log per status entry and then marks every entry complete.
     */
    MfpFinalization mfpFinalization = new AbstractMfpFinalization() {

        @Override
        public void finalization(String requestId) {

            LOGGER.info("[START]Finalization");

            // MFP Request status information
            MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();

            List<MfpRequestStatusData> mfpRequestStatusDataList = mfpRequestStatus.getMfpRequestStatusData(requestId);

            // No status entries for the id means nothing was registered under it, so no log is
            // written.
            if (mfpRequestStatusDataList == null || mfpRequestStatusDataList.isEmpty()) {
                return;
            }

            // Log Recording
            for (MfpRequestStatusData mfpRequestStatusData : mfpRequestStatusDataList) {
                if (mfpRequestStatusData != null) {

                    Long opeLogId = null;
                    // Every status entry uses LI's first device entry; each upload registers a
                    // single device and a single status entry.
                    LogDeviceInfo logDeviceInfo = LI.logDevInfo.get(0);

                    try {
                        if (mfpRequestStatusData.isError()) {
                            LOGGER.warn(mfpRequestStatusData.toString());

                            String ec = mfpRequestStatusData.getErrorCode();

                            // MFP_E0005 sets the device result to the value 7 before logging; the
                            // operation itself is still logged as Fault.
                            if ("MFP_E0005".equals(ec)) {
                                logDeviceInfo.executionResult = 7L;
                                LI.logDevInfo.set(0, logDeviceInfo);
                            }

                            // The error path logs Fault and the success path logs Succeeded, both
                            // with LI's file name, file type and device list. The returned id
                            // links the detail row written next.
                            opeLogId = cloningLogService.addCloningOperationLog(LI.sessionId, LI.groupId, "cloningFileUploadFromMFP", LI.fileName, LI.fileType,
                                    "Fault", LI.logDevInfo);

                        } else {

                            opeLogId = cloningLogService.addCloningOperationLog(LI.sessionId, LI.groupId, "cloningFileUploadFromMFP", LI.fileName,
                                    LI.fileType, "Succeeded", LI.logDevInfo);
                        }

                        // The detail row records the device id and its final execution result
                        // under the new operation log id. A data access failure in either call is
                        // only logged, and the loop continues.
                        logService.addOperationLogDetail(opeLogId, String.valueOf(LI.groupId), logDeviceInfo.deviceId, logDeviceInfo.executionResult);

                    } catch (SrdmDataAccessException e) {
                        LOGGER.error("addCloningOperationLog():" + e);
                    }
                }
            }
            // Signal finished
            for (MfpRequestStatusData mfpRequestStatusData : mfpRequestStatusDataList) {
                // Entries are marked complete in a separate pass, only after all logs have been
                // written.
                if (mfpRequestStatusData != null) {
                    mfpRequestStatusData.setComplete();
                }
            }

            LOGGER.info("[END]Finalization");
        }
    };

    /**
     * Maps a display category name to the item elements of the export request; three names expand
     * to two items each. Example: Address Book gives address-book and address-book2. Matching is
     * exact and case-sensitive, and an unknown name returns null.
     */
    private String getCategory(String cateName) {
        String item = null;
        if (cateName.equals("Address Book")) {
            item = "<item>address-book</item>" + "<item>address-book2</item>";
        } else if (cateName.equals("User Register Information")) {
            item = "<item>user-info</item>";
        } else if (cateName.equals("Copy Pre-set Text")) {
            item = "<item>preset-text-copy</item>";
        } else if (cateName.equals("Job Programs")) {
            item = "<item>job-program</item>";
        } else if (cateName.equals("Image Send Pre-set Text")) {
            item = "<item>preset-text-scan</item>";
        } else if (cateName.equals("Metadata Set")) {
            item = "<item>metadata</item>";
        } else if (cateName.equals("Default Settings")) {
            item = "<item>default</item>";
        } else if (cateName.equals("Tray Settings")) {
            item = "<item>tray</item>";
        } else if (cateName.equals("Fax Data Receive_Forward")) {
            item = "<item>fax-receive</item>";
        } else if (cateName.equals("Printer Condition Settings")) {
            item = "<item>print-condition</item>";
        } else if (cateName.equals("User Control")) {
            item = "<item>user-control</item>";
        } else if (cateName.equals("Energy Save")) {
            item = "<item>energy</item>";
        } else if (cateName.equals("Operation Settings")) {
            item = "<item>operation</item>" + "<item>operation-image</item>";
        } else if (cateName.equals("Device Control")) {
            item = "<item>device-control</item>";
        } else if (cateName.equals("Copy Settings")) {
            item = "<item>copy</item>";
        } else if (cateName.equals("Printer Settings")) {
            item = "<item>printer</item>";
        } else if (cateName.equals("Image send_Operation Setting")) {
            item = "<item>imagesend</item>";
        } else if (cateName.equals("Fax Settings")) {
            item = "<item>fax</item>";
        } else if (cateName.equals("Internet Fax Settings")) {
            item = "<item>internet-fax</item>";
        } else if (cateName.equals("Scan Settings")) {
            item = "<item>scan</item>";
        } else if (cateName.equals("Document Filing Settings")) {
            item = "<item>document-filing</item>";
        } else if (cateName.equals("Security Settings")) {
            item = "<item>security</item>";
        } else if (cateName.equals("Sharp OSA Settings")) {
            item = "<item>osa</item>" + "<item>osa-image</item>";
        } else if (cateName.equals("Network Settings")) {
            item = "<item>network</item>";
        } else if (cateName.equals("Application Settings")) {
            item = "<item>application</item>";
        } else if (cateName.equals("E-mail Alert and Status")) {
            item = "<item>email-status</item>";
        } else if (cateName.equals("Port Control_Filter Settings")) {
            item = "<item>port-control</item>";
        } else if (cateName.equals("Custom Link Setting")) {
            item = "<item>custom-link</item>";
        }
        return item;
    }

    /**
     * getCloningFileFamilyName
     * 
     * @param cloningFilePath
     * @return cloningFileFamilyName
     */
    public String getCloningFileFamilyName(String cloningFilePath) {

        // Returns the product-family attribute of a root element named target in the saved file.
        // It stays empty when the root has another name or parsing fails, because exceptions are
        // printed and not rethrown.
        String cloningFileFamilyName = "";

        try {
            LOGGER.debug("Device Cloning file : [" + cloningFilePath + "]");

            // the file comes from the device, so external entities are not resolved
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            Document document = dbFactory.newDocumentBuilder().parse(cloningFilePath);

            XPath xPath = XPathFactory.newInstance().newXPath();

            // Product Family get
            NodeList nodeList = (NodeList) xPath.evaluate("/target", document, XPathConstants.NODESET);

            // The absolute path /target can match only the document element, so the loop body runs
            // at most once.
            if (nodeList != null) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node node = nodeList.item(i);
                    if (node != null) {
                        String target = node.getTextContent();

                        // A root with text content reads the attribute through
                        // Element.getAttribute, which yields an empty string when the attribute is
                        // absent. The NamedNodeMap route is used only if the cast throws.
                        if (target != null && target.trim().length() > 0) {
                            target = target.trim();

                            // result :: [product, productFamily]
                            String[] info = new String[2];
                            info[0] = target;
                            try {
                                Element e = (Element) node;
                                info[1] = e.getAttribute("product-family");
                            } catch (Exception e1) {
                                try {
                                    NamedNodeMap attributes = node.getAttributes();
                                    if (attributes != null) {
                                        Node nodeItem = attributes.getNamedItem("product-family");
                                        if (nodeItem != null) {
                                            info[1] = nodeItem.getTextContent();
                                        }
                                    }
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                            cloningFileFamilyName = info[1];
                        } else {
                            // A root without text reads the attribute through the attribute map
                            // and yields null when it is absent.
                            String info = null;
                            NamedNodeMap attributes = node.getAttributes();
                            if (attributes != null) {
                                Node nodeItem = attributes.getNamedItem("product-family");
                                if (nodeItem != null) {
                                    info = nodeItem.getTextContent();
                                }
                            }
                            cloningFileFamilyName = info;
                        }
                    }
                }
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloningFileFamilyName;
    }

    /**
     * The 28 names a full cloning export covers, in the order their items are sent, each with a
     * branch in getCategory. A new list is built on each call, so callers may remove entries from
     * it.
     */
    public List<String> cloningCategoryList() {

        List<String> cloningCategoryList = new ArrayList<String>();

        cloningCategoryList.add("Address Book");
        cloningCategoryList.add("User Register Information");
        cloningCategoryList.add("Copy Pre-set Text");
        cloningCategoryList.add("Job Programs");
        cloningCategoryList.add("Image Send Pre-set Text");
        cloningCategoryList.add("Metadata Set");
        cloningCategoryList.add("Default Settings");
        cloningCategoryList.add("Tray Settings");
        cloningCategoryList.add("Fax Data Receive_Forward");
        cloningCategoryList.add("Printer Condition Settings");
        cloningCategoryList.add("User Control");
        cloningCategoryList.add("Energy Save");
        cloningCategoryList.add("Operation Settings");
        cloningCategoryList.add("Device Control");
        cloningCategoryList.add("Copy Settings");
        cloningCategoryList.add("Printer Settings");
        cloningCategoryList.add("Image send_Operation Setting");
        cloningCategoryList.add("Fax Settings");
        cloningCategoryList.add("Internet Fax Settings");
        cloningCategoryList.add("Scan Settings");
        cloningCategoryList.add("Document Filing Settings");
        cloningCategoryList.add("Security Settings");
        cloningCategoryList.add("Sharp OSA Settings");
        cloningCategoryList.add("Network Settings");
        cloningCategoryList.add("Application Settings");
        cloningCategoryList.add("E-mail Alert and Status");
        cloningCategoryList.add("Port Control_Filter Settings");
        cloningCategoryList.add("Custom Link Setting");

        return cloningCategoryList;
    }

    /**
     * The storage task covers only the first six cloning categories, Address Book through Metadata
     * Set, each with a branch in getCategory.
     */
    public List<String> storageCategoryList() {

        List<String> cloningCategoryList = new ArrayList<String>();

        cloningCategoryList.add("Address Book");
        cloningCategoryList.add("User Register Information");
        cloningCategoryList.add("Copy Pre-set Text");
        cloningCategoryList.add("Job Programs");
        cloningCategoryList.add("Image Send Pre-set Text");
        cloningCategoryList.add("Metadata Set");

        return cloningCategoryList;
    }

}
