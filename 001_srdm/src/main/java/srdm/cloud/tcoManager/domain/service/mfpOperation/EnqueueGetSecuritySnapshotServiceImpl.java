/*
 * Queues security-policy snapshot exports from managed devices and stores the snapshots the
 * devices return. An incoming request is checked for group privileges and filtered to
 * cloning-capable devices. Each managed device then gets a SOAP exportData request in one
 * DefaultMfp batch, which runs on a background thread, so the caller gets back only a request id.
 * Each device reply goes to the inner response class, which downloads the exported data, encrypts
 * an 802.1X password it finds and writes the snapshot to the device record. The shared
 * finalization object resends failed devices while they have retries left, and once every device
 * is finished it writes per-device results and the overall operation log. The instance fields
 * opeLogInfo, nDelayForSnapshot and mfpAdminPassword carry state from the enqueue call into these
 * asynchronous callbacks.
 */
package srdm.cloud.tcoManager.domain.service.mfpOperation;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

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
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import srdm.cloud.common.tco.constants.TcoManagerConstants;
import srdm.cloud.common.tco.exception.IPauInternalRuntimeException;
import srdm.cloud.common.tco.util.RestUtil;
import srdm.cloud.message.sender.service.DeviceAlertServiceThread;
import srdm.cloud.shared.system.MaintenanceStatus;
import srdm.cloud.tcoManager.app.bean.mfpOperation.EnqueueGetSecuritySnapshotReqBean;
import srdm.cloud.tcoManager.app.bean.mfpOperation.EnqueueGetSecuritySnapshotResBean;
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
 * Prototype scope makes Spring build a new bean for each injection or lookup. The fields below are
 * written by one enqueue call and read later from response and finalization callbacks on other
 * threads, so they belong to that one bean instance.
 */
@Service
@Scope(value = "prototype")
public class EnqueueGetSecuritySnapshotServiceImpl extends BaseService {

    private static final Logger LOGGER = Logger.getLogger(EnqueueGetSecuritySnapshotServiceImpl.class);
    /**
     * Passed as the SOAP action on every exportData request, both the first send and the resends
     * built in finalization.
     */
    private static final String SOAP_ACTION = "urn:schemas-sharp-jp:service:mfp-1-1#exportData";

    @Autowired
    LogServiceImpl logService;

    /**
     * Used only from finalization, to update the per-device security log when the call came with
     * an existing operation log id.
     */
    @Autowired
    SecurityLogServiceImpl securityLogService;

    /**
     * Holds the ids that finalization needs to write the operation log. calledByPushSecurityLevel
     * is fixed at construction and is true exactly when a non-null opeLogId is passed. setOpeLogId
     * later fills in the id of a log this service opened itself without changing that flag, so
     * such a log still counts as the service's own.
     */
    static class LogInfo {
        private String targetGroupId = null;
        private String loginGroupId = null;
        private String accountId = null;
        private Long opeLogId = null;
        private boolean calledByPushSecurityLevel = false;

        /**
         * Converts the numeric ids to decimal text, for example 42L becomes "42", so both
         * constructors store the same string form.
         */
        LogInfo(long targetGroupId, long loginGroupId, long accountId, Long opeLogId) {
                  this.targetGroupId = Long.toString(targetGroupId);
                  this.loginGroupId = Long.toString(loginGroupId);
                  this.accountId = Long.toString(accountId);
                  this.opeLogId = opeLogId;
                  calledByPushSecurityLevel = (opeLogId != null ? true : false);
              }
        LogInfo(String targetGroupId, String loginGroupId, String accountId, Long opeLogId) {
            this.targetGroupId = targetGroupId;
            this.loginGroupId = loginGroupId;
            this.accountId = accountId;
            this.opeLogId = opeLogId;
            calledByPushSecurityLevel = (opeLogId != null ? true : false);
        }
        private void setOpeLogId(Long opeLogId) {
            this.opeLogId = opeLogId;
        }
    };

    /**
     * Overwritten by each enqueue call. The response and finalization callbacks read whatever this
     * field holds when they run, not a copy taken at enqueue time.
     */
    private LogInfo opeLogInfo;

    /**
     * Milliseconds that finalization sleeps before resending to a failed device. It is set at each
     * enqueue from the settings and never stored below 0.
     */
    private int nDelayForSnapshot;

    /**
     * Enqueue get security snapshot request
     *
     * @param reqBean       EnqueueGetSecuritySnapshotReqBean
     * @param argRequestId 要求ID
     * @return EnqueueGetSecuritySnapshotResBean
     * @throws SrdmGeneralException Bad groupId
     */
    public EnqueueGetSecuritySnapshotResBean enqueueGetSecuritySnapshot(EnqueueGetSecuritySnapshotReqBean reqBean, Long argRequestId)
            throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException {
        // Entry point for a request bean. Unscheduled requests must pass the group privilege
        // check, while scheduled ones skip it. Each target device is kept only when
        // isCompareTargetDeviceId returns true. An exception for one device is logged and that
        // device is dropped instead of failing the whole call. If no device is left, an Error
        // operation log is written and SrdmDataNotFoundException is thrown. Otherwise the filtered
        // list goes to the session-based overload.
        LOGGER.debug("[START]enqueueGetSecuritySnapshot");

        String sessionId = reqBean.getSessionId();
        List<String> deviceIds = new ArrayList<String>();

        // ログインユーザの所属するグループIDを取得
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);

        // Schedule operation does not perform the following checks
        if (StringUtils.isEmpty(reqBean.getScheduleId())) {
            String checkgroupId = reqBean.getGroupId().toString();
            // A true result from checkGroupIdPrivileges is treated as having no access to the
            // requested group, and the call is rejected with E0050.
            if (DbUtil.checkGroupIdPrivileges (loginGroupId.toString(), checkgroupId)) {
                throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
            }
        }

        //指定されたdeviceIdsの内対象deviceIDのみprivateメソッドで判定し、対象のデバイスの内大丈夫だと判断されるデバイスのみ送信
        for (String deviceId : reqBean.getTargetDeviceId()) {
            try {
                if (isCompareTargetDeviceId(deviceId)) {
                    deviceIds.add(deviceId);
                }
            } catch (Exception e) {
                LOGGER.error("enqueueGetSecuritySnapshot", e);
            }
        }

        //対象デバイスがない場合はOPLOG書き込みを行ってErrorを返す
        if (deviceIds.isEmpty()) {
            //ログ記録
            logService.addOperationLog(String.valueOf(reqBean.getGroupId()), "Error", "Get Security Policy Snapshot", "-", "Fault", "", sessionId);
            // The operation log above is written under the request's group id before the throw, so
            // an empty filter result still leaves a Fault record.
            throw new SrdmDataNotFoundException("", "", "Not exist");
        }

        // セキュリティスナップショット取得要求
        EnqueueGetSecuritySnapshotResBean resBean = null;
        try {
            resBean = enqueueGetSecuritySnapshot(sessionId, argRequestId, reqBean.getGroupId(), reqBean.getScheduleId(), deviceIds);
        } catch (SrdmDataNotFoundException e) {
            throw e;
        } catch (SrdmDataAccessException e) {
            throw e;
        }
        return resBean;
    }

    /**
     * Same as the two-argument form with a null request id, so a new request id and a new progress
     * entry are always created.
     */
    public EnqueueGetSecuritySnapshotResBean enqueueGetSecuritySnapshot(EnqueueGetSecuritySnapshotReqBean reqDto) throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException{
        return enqueueGetSecuritySnapshot(reqDto, null);
    }

    /**
     * Forwards with no operation log id and no password. LogInfo therefore marks the call as not
     * coming from push security level, and this service opens its own operation log when it
     * dispatches.
     */
    public EnqueueGetSecuritySnapshotResBean enqueueGetSecuritySnapshot(String sessionId, Long argRequestId, Long groupId, String scheduleId, List<String> deviceIds)
            throws SrdmDataAccessException, SrdmDataNotFoundException {
        // opeLogがない呼び出し
        return enqueueGetSecuritySnapshot(sessionId, argRequestId, groupId, scheduleId, deviceIds, null, null);
    }

    /**
     * Builds one exportData SOAP request per managed device, dispatches the batch and returns at
     * once with the session id and request id. Results arrive later through
     * EnqueueGetSecuritySnapshotSoapResponce and mfpFinalization. A non-null opeLogId means the
     * caller already owns an operation log. A non-empty password replaces the stored admin
     * password, but only when argRequestId is also given. Throws SrdmDataAccessException when the
     * device query fails and SrdmDataNotFoundException when none of the devices is managed.
     */
    public EnqueueGetSecuritySnapshotResBean enqueueGetSecuritySnapshot(String sessionId, Long argRequestId, Long groupId, String scheduleId, List<String> deviceIds, Long opeLogId, String password)
            throws SrdmDataAccessException, SrdmDataNotFoundException {
        LOGGER.debug("[START]enqueueGetSecuritySnapshot (in)");

        EnqueueGetSecuritySnapshotResBean resDto = new EnqueueGetSecuritySnapshotResBean();

        // Negative settings are clamped. A configured -500 is logged as "-500ms --> 0ms" and
        // stored as 0, because Thread.sleep in finalization throws IllegalArgumentException for
        // negative values.
        nDelayForSnapshot = TcoManagerSetting.getInstance().getPushSecurityLevelDelayForSnapshot();
        if (nDelayForSnapshot >= 0) {
            LOGGER.info("Snapshot Delay (after " + nDelayForSnapshot + "ms)");
        } else {
            LOGGER.info("Snapshot Delay (after " + nDelayForSnapshot + "ms) --> 0ms");
            nDelayForSnapshot = 0;
        }

        //リクエストID生成、進捗ステータス管理に追加
        ProgressStatus progressStatus = ProgressStatus.getInstance();
        Long requestId;
        // Without a caller id, a new id is issued and registered in ProgressStatus together with
        // the group id. When finalization resends a device, it reads that group id back from
        // ProgressStatus by request id. A caller-supplied id is used as is, and nothing is added
        // to ProgressStatus here.
        if(argRequestId == null) {
            requestId = RestUtil.getRequestId();
            progressStatus.add(requestId,groupId, "executeGetSecuritySnapshot", scheduleId);
        } else {
            requestId = argRequestId;
        }

        resDto.setSessionId(sessionId);
        resDto.setRequestId(requestId);

        // セッションIDからグループ、ログイン者のgroupIdとaccountIdを取得(MFP RESPからログ記録を行う為に使用)
        Map groupIdmap = DbUtil.getLoginInfoIdFromSession(sessionId); //groupId, domainId, accountIdで返ってくる
        // The map's groupId becomes the target group and its domainId fills the loginGroupId slot.
        // With opeLogId null the call counts as this service's own operation; with a value it
        // counts as push security level.
        opeLogInfo = new LogInfo((String)groupIdmap.get("groupId"), (String)groupIdmap.get("domainId"), (String)groupIdmap.get("accountId"), opeLogId);


        MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();

        try {
            //
            // MFPアクセス部分実装
            //
            // managed状態のデバイスのみ情報が取得できるので、その確認及びパラメータ取得

            Map<String, Object> option = new HashMap<>();

            // The group id and the configured retry count go into one option map, which every
            // request in this batch shares.
            option.put("groupId", groupId);
            option.put("retryCount"
                    , TcoManagerSetting.getInstance().getGetSecuritySnapshotRetryCount());

            // One DefaultMfp collects all requests of this call. Its thread setting comes from the
            // snapshot-specific configuration.
            Mfp mfp = new DefaultMfp(TcoManagerSetting.getInstance().getMfpAccessThreadForGetSecuritySnapshot());
            for (String deviceId : deviceIds) {
                // MFP entity
                List<String> listResult;
                try {
                    StrUtil.trace(1);
                    // Only a record whose deviceAttribute is managed is returned, and only the
                    // first row is used. A query failure aborts the whole call with
                    // SrdmDataAccessException. Devices added to the batch before the failure are
                    // then never sent, because the batch is only started after this loop.
                    listResult = DBQuery.fetch("tcoDevice").
                            where(DBPropertyEntity.withName("deviceId").isEqualTo(deviceId).
                            and(DBPropertyEntity.withName("deviceAttribute").isEqualTo("managed"))).skip(0).limit(0).getAsList();
                } catch (Exception e) {
                    StrUtil.trace(2);
                    LOGGER.error("DB ERROR: enqueueGetSecuritySnapshot(): " + e);
                    throw new SrdmDataAccessException("E0001/DB Error");
                }

                boolean onSecurity = false;
                String adminUser = null;
                String adminPass = null;
                boolean isDskDevice = false;
                // An empty result means the device is not managed, so it gets no request and no
                // status entry. If that holds for every device, the empty-batch branch after the
                // loop is taken.
                if (listResult.size() > 0) {
                    StrUtil.trace(3);
                    String strResult = listResult.get(0);
                    String strXML = XmlUtil.deleteControlChars(strResult);
                    // The stored record is walked down to capability.function for the security
                    // flag, to communicationSettings for the web admin user and password, and to
                    // configuration.installedOptions for the dsk flag.
                    JSONObject device = JSONObject.fromObject(strXML).getJSONObject("device");
                    JSONObject commset = device.getJSONObject("communicationSettings");
                    JSONObject smsprop = device.getJSONObject("y").getJSONObject("devicesmsPropertyList");
                    JSONObject devprop = smsprop.getJSONObject("smsProperty").getJSONObject("device");
                    JSONObject func = devprop.getJSONObject("capability").getJSONObject("function");

                    onSecurity = JsonUtil.getValue(func,"security").equalsIgnoreCase("true");
                    adminUser = JsonUtil.getValue(commset, "webAdminUser");
                    JSONObject option2 = devprop.getJSONObject("configuration").getJSONObject("installedOptions");
                    isDskDevice = option2.getString("dsk").equalsIgnoreCase("true");
                    try {
                        // The stored admin password is kept encrypted. If decryption fails, the
                        // password is treated as absent and the message carries only a username.
                        adminPass = CryptoUtil.decrypt(JsonUtil.getValue(commset, "webAdminPassword"));
                    } catch (Exception ee) {
                        adminPass = null;
                    }
                    // Status entries are created only for a new request. For a caller-supplied id,
                    // nothing is added here, and the response and finalization look up the entry
                    // under that id. In that case a non-empty password argument overrides the
                    // decrypted password. It is also kept in mfpAdminPassword for resends and for
                    // updating the device's stored admin password.
                    if (argRequestId == null) {
                        // 新規要求時のみステータスを追加する
                        mfpRequestStatus.add(String.valueOf(requestId),deviceId);
                        LOGGER.info("MfpStatus:"+mfpRequestStatus.toString());
                    } else if (password != null && !password.isEmpty()) {
                        adminPass = password;
                        this.mfpAdminPassword = password;
                    }

                    // exportData
                    MfpRequest mfpRequest = null;

                    // The request type depends on the device. If the security function is on, a
                    // DefaultMfpRequest is used. Otherwise a login request is used, with
                    // mfpAdminPassword when this bean holds one, or else the no-argument login
                    // request.
                    if (onSecurity) {
                        // セキュリティ機能が有効の場合、Default
                        mfpRequest = new DefaultMfpRequest();
                    } else if (mfpAdminPassword != null) {
                        // 指定された管理者パスワードでログインする
                        mfpRequest = new DefaultLoginMfpRequest(mfpAdminPassword);
                    } else {
                        mfpRequest = new DefaultLoginMfpRequest();
                    }

                    // The username and password are XML-escaped, so characters such as < or & in
                    // credentials do not break the envelope. For example, a password a&b is sent
                    // as a&amp;b.
                    StringBuilder sbSoapMsg = new StringBuilder()
                            .append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"")
                            .append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                            .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">")
                            .append("<soap:Body>")
                            .append("<exportData xmlns=\"urn:schemas-sharp-jp:service:mfp-1-1\">")
                            .append("<security>")
                            .append("<access-token>").append("<username>"+StringEscapeUtils.escapeXml10(adminUser)+"</username>");
                    // The password element is left out when the password is null or empty, for
                    // example after a decryption failure.
                    if (adminPass != null && !adminPass.isEmpty()) {
                        sbSoapMsg.append("<password>"+StringEscapeUtils.escapeXml10(adminPass)+"</password>");
                    }
                    sbSoapMsg.append( "</access-token>")
                            .append("</security>")
                            .append("<category><item>security</item><item>port-control</item></category>")
                    ;
                    // Devices with the dsk option get an extra node from TcoUtil, placed after the
                    // category list and before the closing exportData tag.
                    if (isDskDevice) {
                        sbSoapMsg.append(TcoUtil.getTCOIFNodeforEncryption());
                    }
                    sbSoapMsg.append("</exportData>")
                            .append("</soap:Body>")
                            .append("</soap:Envelope>");

                    mfpRequest.setRequestId(String.valueOf(requestId));
                    mfpRequest.setDeviceId(deviceId);
                    mfpRequest.setSoapAction(SOAP_ACTION);
                    mfpRequest.setSoapMessage(sbSoapMsg.toString());
                    mfpRequest.setOption(option);
                    // The response handler is an inner instance bound to this bean, so it can use
                    // this bean's state. The request id and device id are set on both the request
                    // and the handler, so the handler can find its status entry.
                    MfpResponce mfpResponce = this.new EnqueueGetSecuritySnapshotSoapResponce();
                    mfpResponce.setRequestId(String.valueOf(requestId));
                    mfpResponce.setDeviceId(deviceId);
                    mfpRequest.setMfpResponce(mfpResponce);
                    // Every request shares the same finalization object. Each run of it looks at
                    // the status table to decide whether the whole request is done.
                    mfpRequest.setMfpFinalization(mfpFinalization);
                    mfp.addMpfRequest(mfpRequest);
                } else {
                    StrUtil.trace(4);
                }
            }
            if (mfp.getMfpRequest().isEmpty()) {
                if (!opeLogInfo.calledByPushSecurityLevel) {
                    for (String deviceId : deviceIds) {
                        // An empty batch means no device was managed. For this service's own
                        // operation, a detail row with result 6 is written for each device and the
                        // operation log is set to Error/Fault before the throw. A
                        // push-security-level caller's log is left untouched.
                        logService.addOperationLogDetail(opeLogInfo.opeLogId, opeLogInfo.targetGroupId, deviceId, 6L);
                    }
                    //ログ記録
                    logService.updateOperationLog(opeLogInfo.opeLogId, "Error", "Get Security Policy Snapshot", "-", "Fault", null);
                }
                // 送信対象が無い場合は終了する
                throw new SrdmDataNotFoundException("E0019/Not exist");
            } else if (!opeLogInfo.calledByPushSecurityLevel) {
                // operation log
                Long logId = logService.addOperationLog(opeLogInfo.targetGroupId, "Information", "Get Security Policy Snapshot", "-", "Executing", "", opeLogInfo.loginGroupId, opeLogInfo.accountId);
                // For its own operation, the service opens an Executing log now and keeps the
                // returned id in opeLogInfo, so finalization writes the device details under it.
                opeLogInfo.setOpeLogId(logId);
            }

            // The batch runs on a new cached pool, so this method returns without waiting for any
            // device. The maintenance check happens when the task starts, not when it is queued.
            // If maintenance is active at that point, no request is sent at all.
            Executors.newCachedThreadPool().execute(new Runnable() {
                public void run() {
                    if (MaintenanceStatus.isInMaintenance()) {
                        LOGGER.error("enqueueGetDecuritySnapshot#run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
                        return;
                    }

                    mfp.request();
                }
            });
        } finally {
            LOGGER.info("EnqueueGetSecuritySnapshot");
            // Runs whether dispatch succeeded or threw, so the progress status for this request id
            // is always updated.
            setProgressStatus(requestId);
        }
        return resDto;
    }

    /**
     * 渡されたdeviceIdが保存対象かどうか確認
     *
     * @param deviceId
     * @return
     * @throws Exception
     */
    private boolean isCompareTargetDeviceId(String deviceId) throws Exception {
        // Decides whether a device takes part. It returns true only when a managed record exists,
        // the capability function deviceCloning text reads true, and a tcoDeviceInfo securityId
        // text node is present. Every other outcome returns false. A failed query raises
        // SrdmDataAccessException, which the caller logs before dropping the device.
        LOGGER.debug("[START]isCompareTargetDeviceId");
        boolean isCompareTargetDeviceId = false;

        try {
            // deviceIdをもとにMFPの情報をDBから取得
            List<String> listResult;
            try {
                StrUtil.trace(1);
                listResult = DBQuery.fetch("tcoDevice").
                        where(DBPropertyEntity.withName("deviceId").isEqualTo(deviceId).
                        and(DBPropertyEntity.withName("deviceAttribute").isEqualTo("managed"))).skip(0).limit(0).getAsList();
            } catch (Exception e) {
                StrUtil.trace(2);
                LOGGER.error("DB ERROR: isCompareTargetDeviceId(): deviceId=" + deviceId + ": " + e);
                throw new SrdmDataAccessException("DB Error");
            }
            if (listResult.size() == 0) {
                StrUtil.trace(3);
                return isCompareTargetDeviceId;
            }
            StrUtil.trace(4);
            // Only the first managed record is used. Its JSON is turned into XML so the two flags
            // can be read with XPath.
            String result = listResult.get(0);
            // JSONtoXml
            // 取得した情報からisDeviceCloningを取得
            String xml = XmlUtil.JSONtoXml(result);

            // XMLからisDeviceCloningを取得
            ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // With DOCTYPE declarations disallowed, a document that carries one fails to parse,
            // and the device is then dropped by the caller's catch.
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = dbFactory.newDocumentBuilder().parse(in);
            XPath xPath = XPathFactory.newInstance().newXPath();

            Node node = (Node) xPath.evaluate("/device/y/devicesmsPropertyList/smsProperty/device/capability/function/deviceCloning/text()", document, XPathConstants.NODE);
            if (node == null) {
                return isCompareTargetDeviceId;
            }
            // Boolean.valueOf accepts "true" in any letter case. "yes", "1" or any other text
            // counts as false, so such a device is skipped.
            if (!Boolean.valueOf(node.getNodeValue())) {
                return isCompareTargetDeviceId;
            }
            // Only presence matters here. An empty securityId element has no text node and yields
            // null, while any text, even whitespace, makes the device eligible.
            node = (Node) xPath.evaluate("/device/y/devicesmsPropertyList/tcoDeviceInfo/securityId/text()", document, XPathConstants.NODE);
            if (node != null) {
                isCompareTargetDeviceId = true;
                return isCompareTargetDeviceId;
            }
            return isCompareTargetDeviceId;
        } finally {
            LOGGER.debug("[END]isCompareTargetDeviceId");
        }
    }

    /**
     * 要求IDをもとに進捗ステータスを設定
     *
     * @param requestId 要求を識別するID
     */
    private void setProgressStatus(long requestId) {
        // Delegates to ProgressStatusUtil with the id as decimal text.
        ProgressStatusUtil.setProgressStatus(String.valueOf(requestId));
    }

    /**
     * Handles one device's exportData reply. A SOAP fault marks the device as failed. Otherwise
     * the data URL in the reply is downloaded, and unless the request is auto-apply the snapshot
     * is stored. Every path ends in the finally block, which marks the device's request as
     * answered so finalization can count it.
     */
    private class EnqueueGetSecuritySnapshotSoapResponce extends AbstractMfpResponce {

        @Override
        public void responce() {
            LOGGER.debug("[START]responce");
            HttpURLConnection conn = null;
            BufferedInputStream in = null;
            String dataUrl = null;
            StringWriter infoWriter = null;
            ByteArrayOutputStream out = null;
            try {
                String deviceId = this.getDeviceId();
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                infoWriter = new StringWriter();
                StreamResult infoStreamResult = new StreamResult(infoWriter);
                // getSource() is transformed twice with the same transformer: once to text for the
                // info log, and once to bytes that are parsed into a DOM below.
                transformer.transform(this.getSource(), infoStreamResult);
                LOGGER.info(infoWriter.toString());
                out = new ByteArrayOutputStream();
                StreamResult streamResult = new StreamResult(out);
                transformer.transform(this.getSource(), streamResult);
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                Document soapResponceDocument = dbFactory.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
                XPath xPath = XPathFactory.newInstance().newXPath();

                Node node = null;
                // A result-code inside the fault detail flags the device entry as an error, and
                // DbUtil.addErrorConstants fills the error fields from that code. Returning here
                // skips the download, while the finally block still marks the request as answered.
                node = (Node)xPath.evaluate("/Envelope/Body/Fault/detail/fault-information/result-code/text()", soapResponceDocument, XPathConstants.NODE);
                if (node != null) {
                    MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
                    MfpRequestStatusData mfpRequestStatusData = mfpRequestStatus.getMfpRequestStatusData(this.getRequestId(),deviceId);

                    mfpRequestStatusData.setError(true);
                    String resultCode = node.getNodeValue();
                    DbUtil.addErrorConstants(resultCode, mfpRequestStatusData);
                    LOGGER.error(mfpRequestStatusData.toString());
                    //これ以上進行させない。
                    return;
                }

                node = (Node) xPath.evaluate("/Envelope/Body/exportDataResponse/data-url/text()", soapResponceDocument, XPathConstants.NODE);

                // The data-url text is the download location of the exported data. The GET below
                // uses the configured export timeouts.
                dataUrl = node.getNodeValue();
                LOGGER.debug("Soap responce message data-url=" + dataUrl);

                // A new Cookie value is generated from the shared pass code for each download.
                conn = (HttpURLConnection) new URL(dataUrl).openConnection();
                TcoManagerSetting tcoManagerSetting = TcoManagerSetting.getInstance();
                conn.setConnectTimeout(tcoManagerSetting.getMfpExportConnectionTimeout());
                conn.setReadTimeout(tcoManagerSetting.getMfpExportReadTimeout());
                conn.setRequestMethod("GET");
                // Set Cookie
                conn.setRequestProperty("Cookie",GenerateApprspId.generateApprspId(BasePhrase.getInstance().getPassCode()));
                int responceCode = conn.getResponseCode();
                // Any status other than 200 fails the device. An error code already set to
                // MFP_E0009 is kept, with the message "Authentication failed", so later checks
                // still see the password mismatch. Any other code becomes MFP_E0007. For example,
                // a 500 with no prior code yields MFP_E0007 and the detail statusCode=500.
                if (200 != responceCode) {
                    MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
                    MfpRequestStatusData mfpRequestStatusData = mfpRequestStatus.getMfpRequestStatusData(this.getRequestId(), this.getDeviceId());

                    mfpRequestStatusData.setError(true);
                    if ("MFP_E0009".equals(mfpRequestStatusData.getErrorCode())){
                        //パスワードミスマッチ時に以降の処理を抜ける為のチェックで利用している。
                        mfpRequestStatusData.setErrorCode("MFP_E0009");
                        mfpRequestStatusData.setErrorMessage("Authentication failed");
                    } else {
                        mfpRequestStatusData.setErrorCode("MFP_E0007");
                        mfpRequestStatusData.setErrorMessage("Status code error.");
                    }
                    mfpRequestStatusData.addErrorDetail("statusCode=" + responceCode);
                    LOGGER.error(mfpRequestStatusData.toString());
                    //パスワードミスマッチ時も途中で抜ける。
                    return;
                }
                // Check Auto-Apply request
                MfpRequestStatusData mfpReqData = MfpRequestStatus.getInstance()
                    .getMfpRequestStatusData(this.getRequestId(), deviceId);
                // For auto-apply requests the download is not read and the stored snapshot stays
                // as it was. The entry is marked answered and its retry count is set to 0, so
                // finalization does not resend it.
                if(mfpReqData.isAutoApply()){
                    mfpReqData.setMfpRequestStatus(true);
                    mfpReqData.setIsRetry(0);
                    // SnapShotは取らない
                    LOGGER.info("EnqueGetSnapshotResponse: Auto-Apply request. Snap shot is not updated.");
                }else{
                    // The stream is closed by try-with-resources. After saveSnapshot, the retry
                    // count is set to 0, so a device that succeeds is not resent even if an
                    // earlier attempt in this request failed.
                    try (InputStream is = conn.getInputStream();) {
                        String snapshot = toString(is);
                        debugPrintSnapshot(deviceId, snapshot);
                        // DB更新を行う
                        saveSnapshot (deviceId, snapshot);
                        MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
                        MfpRequestStatusData mfpRequestStatusData = mfpRequestStatus.getMfpRequestStatusData(this.getRequestId(), deviceId);
                        mfpRequestStatusData.setIsRetry(0); // after successfully get snapshot
                    }
                    // Runs after the stream is closed. saveSnapshot logs its DB failures instead
                    // of throwing, so the last-snapshot date is set whenever the body was read.
                    updateLastGetSnapshotDate(deviceId);
                }
            } catch (SAXException | TransformerException | ParserConfigurationException | IOException | XPathExpressionException e) {
                // Only these checked exceptions are mapped to MFP_E0004 with the cause attached,
                // and only if the device's status entry exists. Unchecked exceptions leave the
                // method but still pass through the finally block.
                LOGGER.error("An unexpected error occurred in the EnqueueGetSecuritySnapshot",e);
                String deviceId = this.getDeviceId();
                MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
                MfpRequestStatusData mfpRequestStatusData = mfpRequestStatus.getMfpRequestStatusData(this.getRequestId(), deviceId);
                if (null != mfpRequestStatusData) {
                    // ErrorにしてEnqueGetSecSnapshot::finalization処理へ飛ばす
                    mfpRequestStatusData.setError(true);
                    mfpRequestStatusData.setErrorCode("MFP_E0004");
                    mfpRequestStatusData.setErrorMessage("There was an error in the request of SOAP.");
                    mfpRequestStatusData.setThrowable(e);
                    LOGGER.error(mfpRequestStatusData.toString());
                }
                return;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        LOGGER.error("[ERROR]responce",e);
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
                // Marks the device's request as answered on every path, success or failure.
                // Finalization treats an entry as finished only when this flag is set and no retry
                // is pending.
                MfpRequestStatus.getInstance().setMfpRequestStatus(this.getRequestId(), this.getDeviceId(), true);
                // This call resolves to the inner no-argument setProgressStatus, which only logs,
                // because the inner declaration hides the outer setProgressStatus(long).
                setProgressStatus();
                LOGGER.debug("[END]responce");
           }
        }

        /**
         * Decodes the body as UTF-8 and joins the lines without separators. For example, a body of
         * "a\nb" becomes "ab", and readLine also drops any \r.
         */
        private String toString(InputStream is) throws IOException {
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuffer sb = new StringBuffer();

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            br.close();
            isr.close();
            return sb.toString();
        }

        private void setProgressStatus() {
            LOGGER.info("Not Execute setProgressStatus()");
        }
    };

    /**
     * Stores a snapshot on the managed device record. An IEEE 802.1X password value found at the
     * fixed XPath is encrypted with CryptoUtil, and the document is written back out as indented
     * UTF-8 XML. If parsing, encryption or serialization fails, the error is logged and the text
     * is stored unchanged. DB failures are also only logged, not thrown.
     */
    private static void saveSnapshot (String deviceId, String snapshot) {
        // IEEE802.1Xのパスワードを暗号化して保存する
        String tmp = snapshot;
        try {
            ByteArrayInputStream in =
                    new ByteArrayInputStream(tmp.getBytes("UTF-8"));
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = dbFactory.newDocumentBuilder().parse(in);
            XPath xPath = XPathFactory.newInstance().newXPath();

            Node node = (Node) xPath.evaluate("/target/properties/attribute-values/system-setting/admin-setting/security/ieee8021x-setting/password/data/value/text()",
                    document,
                    XPathConstants.NODE);
            // Without that password node, the snapshot text is kept as received and not
            // reserialized.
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
                t.transform(new DOMSource(document), sr);
                tmp = sw.getBuffer().toString();
            }
        } catch (ParserConfigurationException | NullPointerException | IOException | SAXException | XPathExpressionException | GeneralSecurityException | TransformerException e) {
            LOGGER.error("saveSnapshot(): " + e);
        }

        // Remove XML_META
        int pos = tmp.indexOf("<?xml");
        // Drops the first XML declaration so the stored value starts at the root element. For
        // example, for "<?xml v?><a/>" pos is 0 and "?>" is found at 7, so index is 9 and the
        // result is "<a/>". Any text before the declaration is kept.
        if (pos >= 0) {
            int pos2 = tmp.indexOf("?>");
            if (pos2 >= 0) {
                int index = pos2 + 2;
                tmp = tmp.substring(0, pos) + tmp.substring(index);
            }
        }
        // device info Update
        Calendar cal = Calendar.getInstance();
        long now  = cal.getTimeInMillis();

        DBOperations dbRequest = new DBOperationsImpl();
        // The filter requires a matching deviceId and at least one group entry in the group tree
        // whose deviceAttribute is managed. Both conditions go into one $and.
        DBDocument commSettingsgroupIdCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e", new DBDocument("$elemMatch", new DBDocument("group.deviceAttribute", "managed")));
        DBDocument deviceIdCondition = new DBDocument("device.generalInfo.deviceId", deviceId);

        List<DBDocument> conditiList = new ArrayList<>();
        conditiList.add(deviceIdCondition);
        conditiList.add(commSettingsgroupIdCondition);
        DBDocument searchFields = new DBDocument("$and", conditiList);

        String dbNodePath = "device.y.devicesmsPropertyList.tcoDeviceInfo.";
        Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();

        DBDocument updateFieldsObj = new DBDocument();
        // $set overwrites securitySnapshot on iPAUBaseCollection, and updateTimestamp is set to
        // the time of this save.
        updateFieldsObj.append(dbNodePath + "securitySnapshot", tmp);

        // set last update time
        updateFieldsObj.append("device.generalInfo.updateTimestamp",now );

        DBDocument setQueryObj = new DBDocument();
        setQueryObj.append("$set", updateFieldsObj);
        collectionsMap.put("iPAUBaseCollection", setQueryObj);

        try {
            StrUtil.trace(1);
            dbRequest.updateDB(searchFields, collectionsMap, false, false);
        } catch (Exception e) {
            StrUtil.trace(2);
            LOGGER.error("DB ERROR: saveSnapshot(): deviceId=" + deviceId + ": " + e);
        }
    }


    /**
     * Sets lastGetSnapshotDate and updateTimestamp on the managed device record to the same
     * current time, using the same filter as saveSnapshot. Errors from updateDB are logged, not
     * thrown.
     */
    private static void updateLastGetSnapshotDate (String deviceId) throws IPauInternalRuntimeException {
        // device info Update

        Calendar cal = Calendar.getInstance();
        long now  = cal.getTimeInMillis();

        DBOperations dbRequest = new DBOperationsImpl();
        DBDocument commSettingsgroupIdCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e", new DBDocument("$elemMatch", new DBDocument("group.deviceAttribute", "managed")));
        DBDocument deviceIdCondition = new DBDocument("device.generalInfo.deviceId", deviceId);

        List<DBDocument> conditiList = new ArrayList<>();
        conditiList.add(deviceIdCondition);
        conditiList.add(commSettingsgroupIdCondition);
        DBDocument searchFields = new DBDocument("$and", conditiList);

        String dbNodePath = "device.y.devicesmsPropertyList.tcoDeviceInfo.";
        Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();

        DBDocument updateFieldsObj = new DBDocument();
        updateFieldsObj.append(dbNodePath + "lastGetSnapshotDate", now);
        // set last update time
        updateFieldsObj.append("device.generalInfo.updateTimestamp", now);

        DBDocument setQueryObj = new DBDocument();

        setQueryObj.append("$set", updateFieldsObj);
        collectionsMap.put("iPAUBaseCollection", setQueryObj);

        try {
            StrUtil.trace(1);
            dbRequest.updateDB(searchFields, collectionsMap, false, false);
        } catch (Exception e) {
            StrUtil.trace(2);
            LOGGER.error("DB ERROR: updateLastGetSnapshotDate(): deviceId=" + deviceId + ": " + e);
        }
    }

    /**
     * Clears a device's snapshot: lastGetSnapshotDate becomes 0, securitySnapshot becomes an empty
     * string and updateTimestamp is set to now. It uses the same managed-device filter as
     * saveSnapshot, and DB errors are only logged.
     */
    public void removeSnapshotData (String deviceId) {
        // device info Update

        Calendar cal = Calendar.getInstance();
        long now  = cal.getTimeInMillis();

        DBOperations dbRequest = new DBOperationsImpl();
        DBDocument commSettingsgroupIdCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e", new DBDocument("$elemMatch", new DBDocument("group.deviceAttribute", "managed")));
        DBDocument deviceIdCondition = new DBDocument("device.generalInfo.deviceId", deviceId);

        List<DBDocument> conditiList = new ArrayList<>();
        conditiList.add(deviceIdCondition);
        conditiList.add(commSettingsgroupIdCondition);
        DBDocument searchFields = new DBDocument("$and", conditiList);

        String dbNodePath = "device.y.devicesmsPropertyList.tcoDeviceInfo.";
        Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
        DBDocument updateFieldsObj = new DBDocument();
        updateFieldsObj.append(dbNodePath + "lastGetSnapshotDate", 0L);
        updateFieldsObj.append(dbNodePath + "securitySnapshot", "");

        // set last update time
        updateFieldsObj.append("device.generalInfo.updateTimestamp", now);

        DBDocument setQueryObj = new DBDocument();
        setQueryObj.append("$set", updateFieldsObj);
        collectionsMap.put("iPAUBaseCollection", setQueryObj);
        try {
            StrUtil.trace(1);
            dbRequest.updateDB(searchFields, collectionsMap, false, false);
        } catch (Exception e) {
            StrUtil.trace(2);
            LOGGER.error("DB ERROR: removeSnapshotData(): deviceId=" + deviceId + ": " + e);
        }
    }


    /**
     * Shared by every request this bean builds, first sends and resends alike. Each call looks at
     * all device entries of the given request id and resends failed entries that still have
     * retries. Only when every entry is answered with no retry pending does it write the
     * per-device results and the overall log.
     */
    MfpFinalization mfpFinalization = new AbstractMfpFinalization() {
        @Override
        public void finalization(String requestId) {
            LOGGER.info("[START]Finalization: " + requestId);
            //全部の処理についてfinalした事を確認し、[ログ更新の処理]および[進捗ステータスの更新処理]について実施する。
            boolean isAllCompleteMfpRequestStatus = false;
            MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();

            // A request with no status entries has nothing to finalize.
            List<MfpRequestStatusData> mfpRequestStatusDataList = mfpRequestStatus.getMfpRequestStatusData(requestId);
            if (mfpRequestStatusDataList == null || mfpRequestStatusDataList.isEmpty()) {
                //対象が無いのでfinalizationする必要もない。
                return;
            }

            // The request counts as complete only if every entry is answered and has no retries
            // left. The first entry that fails either test stops the scan. For example, entry A
            // answered with retry 0 and entry B unanswered give false. The flag is fixed before
            // the retry loop, so any entry resent below has already made it false.
            for(MfpRequestStatusData mfpRequestStatusData : mfpRequestStatus.getMfpRequestStatusData(requestId)) {
                if (mfpRequestStatusData.getIsRetry() > 0) {
                    //リトライ中かつエラーの場合はfinalizeとしない為のフラグにする。
                    isAllCompleteMfpRequestStatus = false;
                    break;
                }
                if (!mfpRequestStatusData.isMfpRequestStatus()) {
                    isAllCompleteMfpRequestStatus = false;
                    break;
                }
                isAllCompleteMfpRequestStatus = true;
            }

            //リトライ部分の実装
            for(MfpRequestStatusData mfpRequestStatusData : mfpRequestStatus.getMfpRequestStatusData(requestId)) {
                LOGGER.info("Complete Check:" + mfpRequestStatusData.getDeviceId());

                // Only failed entries are looked at. A failed entry with retries left is reset and
                // resent; one with none left stays failed and is counted in the summary.
                if (mfpRequestStatusData.isError()) {
                    List<String> deviceIds = new ArrayList<String>();
                    deviceIds.add(mfpRequestStatusData.getDeviceId());

                    if (mfpRequestStatusData.getIsRetry() > 0 ) {
                        LOGGER.info("mfpRequestStatusData-----retry Count--iRetryCnt ------" + mfpRequestStatusData.getIsRetry());
                        //エラー情報をクリアしてRetryさせる。
                        mfpRequestStatusData.setErrorCode(null);
                        mfpRequestStatusData.setErrorMessage(null);
                        mfpRequestStatusData.setErrorDetail(null);
                        // Clearing the error fields and marking the entry answered readies it for
                        // the new attempt, whose response sets these fields again.
                        mfpRequestStatusData.setMfpRequestStatus(true);
                        mfpRequestStatusData.setError(false);
                        LOGGER.error(mfpRequestStatusData.toString());

                        try {
                            // Waits the configured delay before resending. An interrupt is
                            // printed, and the retry counter is still decreased.
                            Thread.sleep(nDelayForSnapshot);
                            //進捗ステータス管理からgroupIdを取得
                            ProgressStatus progressStatus = ProgressStatus.getInstance();
                            long reqId = Long.parseLong(requestId);
                            // Finalization has no request bean, so the group id is read from
                            // ProgressStatus under this request id.
                            long groupId = progressStatus.getGroupId(reqId);
                            try {
                                Map<String, Object> option = new HashMap<>();

                                option.put("groupId", groupId);
                                option.put("retryCount"
                                        , TcoManagerSetting.getInstance().getGetSecuritySnapshotRetryCount());

                                Mfp mfp = new DefaultMfp(TcoManagerSetting.getInstance().getMfpAccessThreadForGetSecuritySnapshot());
                                for (String deviceId : deviceIds) {
                                    // MFP entity
                                    List<String> listResult;
                                    try {
                                        StrUtil.trace(1);
                                        listResult = DBQuery.fetch("tcoDevice").
                                                where(DBPropertyEntity.withName("deviceId").isEqualTo(deviceId).
                                                and(DBPropertyEntity.withName("deviceAttribute").isEqualTo("managed"))).skip(0).limit(0).getAsList();
                                    } catch (Exception e) {
                                        StrUtil.trace(2);
                                        LOGGER.error("DB ERROR: enqueueGetSecuritySnapshot(): " + e);
                                        // A DB failure here is thrown as
                                        // IPauInternalRuntimeException out of finalization, before
                                        // the retry counter is decreased.
                                        throw new IPauInternalRuntimeException("E0001/DB Error");
                                    }

                                    boolean onSecurity = false;
                                    String adminUser = null;
                                    String adminPass = null;
                                    boolean isDskDevice = false;
                                    // The resend repeats the enqueue logic for one device: the
                                    // same record query, the same choice of request type and the
                                    // same envelope. It adds no new status entry, so its response
                                    // updates the existing one.
                                    if (listResult.size() > 0) {
                                        StrUtil.trace(3);
                                        String strResult = listResult.get(0);
                                        String strXML = XmlUtil.deleteControlChars(strResult);
                                        JSONObject device = JSONObject.fromObject(strXML).getJSONObject("device");
                                        JSONObject commset = device.getJSONObject("communicationSettings");
                                        JSONObject smsprop = device.getJSONObject("y").getJSONObject("devicesmsPropertyList");
                                        JSONObject devprop = smsprop.getJSONObject("smsProperty").getJSONObject("device");
                                        JSONObject func = devprop.getJSONObject("capability").getJSONObject("function");

                                        onSecurity = JsonUtil.getValue(func,"security").equalsIgnoreCase("true");
                                        adminUser = JsonUtil.getValue(commset, "webAdminUser");
                                        JSONObject option2 = devprop.getJSONObject("configuration").getJSONObject("installedOptions");
                                        isDskDevice = option2.getString("dsk").equalsIgnoreCase("true");
                                        try {
                                            adminPass = CryptoUtil.decrypt(JsonUtil.getValue(commset, "webAdminPassword"));
                                        } catch (Exception ee) {
                                            adminPass = null;
                                        }

                                        // exportData
                                        MfpRequest mfpRequest = null;

                                        if (onSecurity) {
                                            // セキュリティ機能が有効の場合、Default
                                            mfpRequest = new DefaultMfpRequest();
                                        } else if (mfpAdminPassword != null) {
                                            mfpRequest = new DefaultLoginMfpRequest(mfpAdminPassword);
                                        } else {
                                            mfpRequest = new DefaultLoginMfpRequest();
                                        }

                                        StringBuilder sbSoapMsg = new StringBuilder()
                                                .append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"")
                                                .append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                                                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">")
                                                .append("<soap:Body>")
                                                .append("<exportData xmlns=\"urn:schemas-sharp-jp:service:mfp-1-1\">")
                                                .append("<security>")
                                                .append("<access-token>").append("<username>" + StringEscapeUtils.escapeXml10(adminUser) + "</username>");
                                        // When this bean holds a given password, it replaces the
                                        // decrypted stored password in the resent message.
                                        if (mfpAdminPassword != null)
                                            adminPass = mfpAdminPassword;
                                        if (mfpAdminPassword != null)
                                            adminPass = mfpAdminPassword;
                                        if (adminPass != null && !adminPass.isEmpty()) {
                                            sbSoapMsg.append("<password>" + StringEscapeUtils.escapeXml10(adminPass) + "</password>");
                                        }
                                        sbSoapMsg.append("</access-token>")
                                                .append("</security>")
                                                .append("<category><item>security</item><item>port-control</item></category>")
                                        ;
                                        if (isDskDevice)
                                            sbSoapMsg.append(TcoUtil.getTCOIFNodeforEncryption());
                                        sbSoapMsg.append("</exportData>")
                                                .append("</soap:Body>")
                                                .append("</soap:Envelope>");

                                        mfpRequest.setRequestId(String.valueOf(requestId));
                                        mfpRequest.setDeviceId(deviceId);
                                        mfpRequest.setSoapAction(SOAP_ACTION);
                                        mfpRequest.setSoapMessage(sbSoapMsg.toString());
                                        mfpRequest.setOption(option);
                                        // Although created inside the anonymous class, the handler
                                        // is still bound to this bean. The request again gets this
                                        // same finalization object, so the resend's reply runs
                                        // finalization again.
                                        MfpResponce mfpResponce = new EnqueueGetSecuritySnapshotSoapResponce();
                                        mfpResponce.setRequestId(String.valueOf(requestId));
                                        mfpResponce.setDeviceId(deviceId);
                                        mfpRequest.setMfpResponce(mfpResponce);
                                        mfpRequest.setMfpFinalization(mfpFinalization);
                                        mfp.addMpfRequest(mfpRequest);
                                    } else {
                                        StrUtil.trace(4);
                                    }
                                }
                                // Nothing is sent if the device is no longer managed, and its
                                // retry count is still decreased.
                                if (!mfp.getMfpRequest().isEmpty()) {
                                    Executors.newCachedThreadPool().execute(new Runnable() {
                                        public void run() {
                                            if (MaintenanceStatus.isInMaintenance()) {
                                                LOGGER.error("enqueueGetDecuritySnapshot#run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
                                                return;
                                            }
                                            mfp.request();
                                        }
                                    });
                                }
                            } finally {
                                LOGGER.info("EnqueueGetSecuritySnapshot");
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Each pass uses one retry. For example, an entry with retry 2 is resent
                        // and drops to 1. At 0 it is no longer resent, and a later finalization
                        // can treat it as done.
                        mfpRequestStatusData.setIsRetry(mfpRequestStatusData.getIsRetry() - 1);
                    }
                }
            }

            //全デバイス完了時にログ更新を実行する。
            if (isAllCompleteMfpRequestStatus) {
                // Locking the shared status singleton serializes result writing between concurrent
                // finalization calls. Each handled entry is marked complete, so a later call skips
                // it.
                synchronized (mfpRequestStatus) {
                    LOGGER.info("All Devices End");
                    // isErrorDevice stays true once any device has failed. isApplyFailed is reset
                    // from each failing entry, so it reflects the entry being handled. logIdList
                    // collects the log ids of failed devices.
                    boolean isErrorDevice = false;
                    boolean isApplyFailed = false;
                    StringBuffer logIdList = new StringBuffer("");

                    DBOperations dbRequest = new DBOperationsImpl();
                    String dbNodePath = "device.y.devicesmsPropertyList.tcoDeviceInfo.";
                    for (MfpRequestStatusData mfpRequestStatusData : mfpRequestStatusDataList) {
                        boolean isComplete = mfpRequestStatusData.isComplete();

                        boolean isCalledByPushSecurityLevel = false;
                        String operationResult = "11"; //for push security log
                        Calendar cal = Calendar.getInstance();
                        long now  = cal.getTimeInMillis();
                        // The push flag is read from opeLogInfo as it stands when finalization
                        // runs.
                        if (opeLogInfo.calledByPushSecurityLevel) {
                            isCalledByPushSecurityLevel = true;
                        }

                        if (!isComplete) {
                            String deviceId = mfpRequestStatusData.getDeviceId();
                            Long execResult = 4L; //default error
                            if (mfpRequestStatusData.isError()) {
                                isApplyFailed = mfpRequestStatusData.isApplySnapShotFailed();
                                isErrorDevice = true;
                                LOGGER.warn(mfpRequestStatusData.toString());
                                // Each failed entry is classed by its error code into three
                                // groups, each with an apply-failed case and a normal case.
                                // Authentication: applySecurityPolicyResult "2"/"4",
                                // operationResult "12"/"14", execResult 8/9 for push, else 7.
                                // Communication: "3"/"5", "13"/"15", execResult 13/14 for push,
                                // else 12. Other: "5"/"6", "16"/"17", execResult 5/6 for push,
                                // else 4. In each pair, the first value is for apply failed.
                                String ec = mfpRequestStatusData.getErrorCode();
                                DBDocument updateFieldsObj = new DBDocument();
                                if (TcoManagerConstants.MfpErrorStatus.AuthenticationError.contains(ec)) {
                                    if (isApplyFailed) {
                                        updateFieldsObj.append(dbNodePath + "applySecurityPolicyResult", "2");
                                        operationResult = "12";
                                    } else {
                                        updateFieldsObj.append(dbNodePath + "applySecurityPolicyResult", "4");
                                        operationResult = "14";
                                    }
                                    // For push security level
                                    if (isCalledByPushSecurityLevel) {
                                        if (isApplyFailed) {
                                            execResult = 8L;
                                        } else {
                                            execResult = 9L;    // pass mismatch
                                        }
                                    } else {
                                        execResult = 7L;    // snapshot com failed
                                    }
                                } else if (TcoManagerConstants.MfpErrorStatus.CommunicationError.contains(ec)){
                                    if (isApplyFailed) {
                                        updateFieldsObj.append(dbNodePath + "applySecurityPolicyResult", "3");
                                        operationResult = "13";
                                    } else {
                                        updateFieldsObj.append(dbNodePath + "applySecurityPolicyResult", "5");
                                        operationResult = "15";
                                    }

                                    // push security level
                                    if (opeLogInfo.calledByPushSecurityLevel) {
                                       // For push security level, a given admin password is
                                       // written to the device record even when the request failed
                                       // with a communication error. The other-error branch does
                                       // the same, while the authentication branch does not.
                                       if (mfpAdminPassword != null) {
                                            DbUtil.updateAdminPassword(deviceId, mfpAdminPassword);
                                        }
                                    }
                                    if (isCalledByPushSecurityLevel) {
                                        if (isApplyFailed) {
                                            execResult = 13L; // connect failed
                                        } else {
                                            execResult = 14L; // connect failed
                                        }
                                    } else {
                                        execResult = 12L; // connect failed
                                    }
                                } else {
                                    if (isApplyFailed) {
                                        updateFieldsObj.append(dbNodePath + "applySecurityPolicyResult", "5");
                                        operationResult = "16";
                                    } else {
                                        updateFieldsObj.append(dbNodePath + "applySecurityPolicyResult", "6");
                                        operationResult = "17";
                                    }

                                    if (isCalledByPushSecurityLevel) {
                                        if (isApplyFailed) {
                                            execResult = 5L; // get snapshot failed
                                        } else {
                                            execResult = 6L; // get snapshot failed
                                        }
                                    } else {
                                        execResult = 4L; // error
                                    }
                                    if (opeLogInfo.calledByPushSecurityLevel) {
                                        if (mfpAdminPassword != null) {
                                            DbUtil.updateAdminPassword(deviceId, mfpAdminPassword);
                                        }
                                    }
                                }
                                // Each failed device appends its log id and a comma to logIdList.
                                // Its policySettingDate and updateTimestamp are set to now,
                                // through updateApplyResult and again through
                                // updatePolicySettingDate.
                                logIdList.append(mfpRequestStatusData.getLogId()).append(",");
                                updateFieldsObj.append(dbNodePath + "policySettingDate", now);
                                // set last update time
                                updateFieldsObj.append("device.generalInfo.updateTimestamp", now);
                                DbUtil.updateApplyResult(deviceId, updateFieldsObj);
                                DbUtil.updatePolicySettingDate(deviceId, now);
                            } else {
                                //OK
                                if(!opeLogInfo.calledByPushSecurityLevel) {
                                    // Success gives execResult 2 for this service's own operation.
                                    // For push security level it gives 3, stores a given admin
                                    // password if there is one, and updates the policy setting
                                    // date.
                                    execResult = 2L; //Succeeded
                                } else {
                                    // push security level
                                    execResult = 3L; // うまくいったのでOK
                                    if (mfpAdminPassword != null) {
                                        DbUtil.updateAdminPassword(deviceId, mfpAdminPassword);
                                    }

                                    // update policySetting date
                                    DbUtil.updatePolicySettingDate(deviceId, now);
                                }
                            }
                            // Log更新処理
                            // Push SecurityLevel
                            if (isCalledByPushSecurityLevel) {
                                //opeLog updateの実施
                                securityLogService.updateOperationLog(mfpRequestStatusData.getLogId(), deviceId, operationResult, now);
                            }

                            // For push security level, the security log is updated first with
                            // operationResult, which stays "11" for a successful device. Then
                            // every unfinished entry, success or not, gets a detail row under the
                            // operation log id and is marked complete.
                            logService.addOperationLogDetail(opeLogInfo.opeLogId,
                                    opeLogInfo.targetGroupId,
                                    deviceId,
                                    execResult);

                            mfpRequestStatusData.setComplete();
                        }
                    }

                    //全体ログのステータス更新を行う。
                    boolean opeLogFlg = true;

                    // Reads the logType of the operation log whose seqId is opeLogId. The pipeline
                    // unwinds tcoOpeLogList, keeps the matching entry, regroups it into one
                    // document and projects only logType.
                    DBDocument projectFields = new DBDocument();
                    projectFields.append("tcoOpeLogList.tcoOperationLog.logType", 1).append("_id", 0);

                    DBDocument logIdCondition = new DBDocument("tcoOpeLogList.tcoOperationLog.seqId", opeLogInfo.opeLogId);
                    DBDocument match = new DBDocument("$match", logIdCondition);
                    DBDocument skipFields = new DBDocument("$skip", Integer.valueOf(0));
                    DBDocument unwind = new DBDocument("$unwind","$tcoOpeLogList");
                    DBDocument groupFields = new DBDocument("_id",null);

                    groupFields.put("tcoOpeLogList",new DBDocument("$push","$tcoOpeLogList"));
                    DBDocument group = new DBDocument("$group",groupFields);
                    DBDocument projection = new DBDocument("$project", projectFields);
                    List<DBDocument> opeLogPipeline = new ArrayList<>();
                    opeLogPipeline.add(unwind);
                    opeLogPipeline.add(match);
                    opeLogPipeline.add(skipFields);
                    opeLogPipeline.add(group);
                    opeLogPipeline.add(projection);

                    try {
                        StrUtil.trace(3);
                        List<String> listResult = dbRequest.readLogData("tcoOperationLogCollection", opeLogPipeline);
                        if (listResult.size() > 0) {
                            StrUtil.trace(4);
                            for (String strResult : listResult) {
                                String strXML = XmlUtil.deleteControlChars(strResult);
                                JSONObject tcoOperationLogObj = JSONObject.fromObject(strXML).getJSONObject("tcoOperationLog");
                                String strLogType = JsonUtil.getValue(tcoOperationLogObj, "logType");
                                // If that log is already marked Error, opeLogFlg becomes false and
                                // the overall status is left as it is. A read failure is logged
                                // and leaves the flag true, so the status is still written.
                                if (strLogType.equals("Error")) {
                                    //logTypeにErrorが含まれるのでError。
                                    opeLogFlg = false;
                                }
                            }
                        }
                    } catch (Exception e) {
                        StrUtil.trace(5);
                        LOGGER.error("DB ERROR: finalization(): opeLog: " + e);
                    }

                    // Any failed device sets the overall log to Error/Fault and passes the failed
                    // log ids to DeviceAlertServiceThread with the PUSH tag. Otherwise the log
                    // becomes Information/Succeeded.
                    if (opeLogFlg) {
                        if (isErrorDevice) {
                            logService.updateOperationLog(opeLogInfo.opeLogId, "Error", null, null, "Fault", null);
                            String logList = logIdList.toString();
                            // Trims the final comma: ids 5 and 9 give "5,9," and then "5,9".
                            if (logList.endsWith(",")) {
                                logList = logList.substring(0, logList.length() -1);
                            }
                            DeviceAlertServiceThread.postProcess(requestId, logList, opeLogInfo.targetGroupId, "PUSH");
                        } else {
                            logService.updateOperationLog(opeLogInfo.opeLogId, "Information", null, null, "Succeeded", null);
                        }
                    }
                    // The given admin password is cleared only after all devices are finished, so
                    // resends made before then still use it.
                    mfpAdminPassword =null;
                }
            }

            LOGGER.info("[END]EnqueueGetSecuritySnapshot Finalization: " + requestId);
        }
    };

    /**
     * Admin password handed in by a caller on a re-request. It is read when choosing the login
     * request and when building resend messages, written to device records on push-security-level
     * paths, and cleared at the end of finalization.
     */
    private String mfpAdminPassword = null;
    private void debugPrintSnapshot(String deviceId, String snapshot) {
    }
}
