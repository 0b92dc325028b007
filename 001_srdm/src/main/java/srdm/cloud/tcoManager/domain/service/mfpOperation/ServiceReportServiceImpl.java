/*
 * Validates a request for one of two report codes against the device and system settings, then
 * sends the device a SOAP simData message on a background thread, telling it where to post its
 * data. enqueueServiceReport fills the instance fields device, systemSettingsInfo, opeLogInfo,
 * groupIdFromSession and isRetry, which beginServiceReport, serviceReportRequest and the response
 * and finalization callbacks read later, so a successful enqueue on the same instance must come
 * first. Progress for each request lives in the shared GetSimDataInfo entry keyed by request ID,
 * whose state string is moved by finalization. On a SOAP error, finalization may re-send once
 * after a configured delay. getServiceReport later turns the image files found under the entry's
 * path into a PDF, streams it as an attachment, and deletes the folder and the entry.
 */
package srdm.cloud.tcoManager.domain.service.mfpOperation;

import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import jakarta.servlet.http.HttpServletResponse;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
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

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.quartz.SchedulerException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import srdm.cloud.common.tco.constants.IPauConstants;
import srdm.cloud.common.tco.exception.IPauInternalRuntimeException;
import srdm.cloud.shared.system.MaintenanceStatus;
import srdm.cloud.tcoManager.app.bean.mfpOperation.EnqueueServiceReportReqBean;
import srdm.cloud.tcoManager.app.bean.mfpOperation.EnqueueServiceReportResBean;
import srdm.cloud.tcoManager.app.bean.mfpOperation.GetServiceReportResBean;
import srdm.cloud.tcoManager.domain.model.GetSimDataInfoDto;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DateUtil;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.cloud.tcoManager.util.RequestIdForMFP;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.cloud.tcoManager.util.TcoManagerSetting;
import srdm.cloud.tcoManager.util.XmlUtil;
import srdm.cloud.tcoManager.util.mfp.AbstractMfpFinalization;
import srdm.cloud.tcoManager.util.mfp.AbstractMfpResponce;
import srdm.cloud.tcoManager.util.mfp.DefaultMfp;
import srdm.cloud.tcoManager.util.mfp.DefaultMfpRequest;
import srdm.cloud.tcoManager.util.mfp.Mfp;
import srdm.cloud.tcoManager.util.mfp.MfpFinalization;
import srdm.cloud.tcoManager.util.mfp.MfpRequest;
import srdm.cloud.tcoManager.util.mfp.MfpRequestStatus;
import srdm.cloud.tcoManager.util.mfp.MfpRequestStatusData;
import srdm.cloud.tcoManager.util.mfp.MfpResponce;
import srdm.cloud.tcoManager.util.mfp.ServiceAccountLoginMfpRequest;
import srdm.cloud.tcoManager.util.queue.GetSimDataInfo;
import srdm.cloud.tcoManager.util.queue.GetSimDataRequestManageInfo;
import srdm.cloud.tcoManager.util.sheduler.PollingScheduler;
import srdm.common.CryptoUtil;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Service report logic.<br/>
 * Receive a request from rest service and register a request to devices. Return
 * file of service report when responding from devices.
 *
 */
@Service
@Scope("prototype")
public class ServiceReportServiceImpl extends BaseService {

  private static final Logger log = Logger.getLogger(ServiceReportServiceImpl.class);

  @Autowired
  LogServiceImpl logService;

  /**
   * Registers the delayed polling job after a fault-free SOAP reply; getServiceReport and
   * setErrorRequestStatus remove it again by request ID and group ID.
   */
  @Autowired
  PollingScheduler pollingScheduler;

  /** constants */
  private static final int BUFFER_SIZE = 1024;

  /**
   * Only these two codes are accepted: enqueueServiceReport compares the request code against
   * their names, and getObjectId maps them to hyphenated labels for the operation log.
   */
  private enum SIM {
      S2302,	// SIM23-02
      S2206	// SIM22-06
      }

  /**
   * Snapshot of one device record built by loadDevice. serviceReportFlag gates enqueueing, the rsp
   * and agent fields choose the data URL, and onSecurity, userName and userPassword choose the
   * login request and fill the SOAP credentials; userPassword is decrypted only when the message
   * is built.
   */
  public static class Device {
    String deviceId;
    boolean serviceReportFlag;
    boolean rspUseFlag;
    String agentIpAddress;
    int agentHttpPort;
    int agentHttpsPort;
    boolean agentEnableSsl;
    boolean onSecurity;
    String userName;
    String userPassword;
    Device(
      String deviceId, boolean serviceReportFlag, boolean rspUseFlag,
      String agentIpAddress, int agentHttpPort, int agentHttpsPort, boolean agentEnableSsl,
      boolean onSecurity, String userName, String userPassword) {
      this.deviceId = deviceId;
      this.serviceReportFlag = serviceReportFlag;
      this.rspUseFlag = rspUseFlag;
      this.agentIpAddress = agentIpAddress;
      this.agentHttpPort = agentHttpPort;
      this.agentHttpsPort = agentHttpsPort;
      this.agentEnableSsl = agentEnableSsl;
      this.onSecurity = onSecurity;
      this.userName = userName;
      this.userPassword = userPassword;
    }
  }
  /**
   * Left null by loadDevice when no record matches, which enqueueServiceReport rejects;
   * beginServiceReport and serviceReportRequest read it without a check, so they depend on a prior
   * successful enqueue on this instance.
   */
  Device device = null;
  // Group ID of the session, passed on to the request and
  // response handlers
  Long groupIdFromSession = 0L;
  /**
   * Set by getSysSettings and read by key in serviceReportRequest; Boolean.parseBoolean returns
   * false for a missing key, so an absent flag counts as off.
   */
  Map<String, String> systemSettingsInfo = null;

  /**
   * Built per enqueue from the session's login data; runServiceReport adds its opeLogId, and
   * finalization uses it to add the detail line and update the operation log.
   */
  private LogInfo opeLogInfo;
  
  /**
   * Information for operation log.<br/>
   */
  public static class LogInfo {
    private String targetGroupId = null;
    private String loginGroupId = null;
    private String accountId = null;
    private Long opeLogId = null;
    /**
     * The long form converts each ID with Long.toString, e.g. 42L becomes "42", so both
     * constructors hold the same string form that the log service calls receive.
     */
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
    /**
     * Called from runServiceReport with the ID that addOperationLog returns, before the request is
     * sent.
     */
    private void setOpeLogId(Long opeLogId) {
      this.opeLogId = opeLogId;
    }
  }

  /**
   * Held per instance, so each request keeps its own value; set per enqueue from the retry delay
   * setting and cleared once a retry is scheduled.
   */
  private boolean isRetry = false;

  /**
   * Receive a request of service report from rest service and check the
   * parameter. Set the return parameter and return them if it is no error.
   *
   * @param reqDto
   *          input parameter from rest service
   * @return EnqueueServiceReportResBean Parameter to return to a Rest service
   * @throws SrdmDataAccessException
   * @throws SrdmDataNotFoundException
   * @throws SrdmGeneralException
   */
  public EnqueueServiceReportResBean enqueueServiceReport(EnqueueServiceReportReqBean reqDto)
      throws SrdmDataAccessException,SrdmDataNotFoundException, SrdmGeneralException {

    // The response bean only echoes the device ID and code; the rest of this method validates and
    // loads instance state, and it reports any failure by throwing rather than through the bean.
    EnqueueServiceReportResBean resDto = new EnqueueServiceReportResBean();
    resDto.setDeviceId(reqDto.getDeviceId());
    resDto.setCode(reqDto.getCode());

    // A retry delay of zero or more enables one automatic re-send, while a negative value such as
    // -1 disables it. The flag also selects the initial state string and decides whether the MFP
    // request mapping is marked final.
    if (TcoManagerSetting.getInstance().getServiceReportDelayForRetry() >= 0) {
     isRetry = true;
    } else {
     isRetry = false;
    }
    log.info("isRetry :"+isRetry);

    // A true result from getGroupList aborts with not-found; the login group ID is used only for
    // this check.
    Long loginGroupId = DbUtil.getGroupIdFromSession(reqDto.getSessionId());
    if(DbUtil.getGroupList(reqDto.getDeviceId(), loginGroupId.toString())){
        throw new SrdmDataNotFoundException("loginId:"+loginGroupId, "", "Not exist");
    }
    // The session's groupId, domainId and accountId fill the log info in that order, so domainId
    // is stored as loginGroupId. Long.valueOf then throws NumberFormatException if groupId is
    // missing or not numeric.
    Map<String, String> map = DbUtil.getLoginInfoIdFromSession(reqDto.getSessionId());
    opeLogInfo = new LogInfo(map.get("groupId"), map.get("domainId"), map.get("accountId"));
    groupIdFromSession = Long.valueOf(opeLogInfo.targetGroupId);
    
    // A database failure in loadDevice surfaces as SrdmDataNotFoundException and passes straight
    // through; the catch only logs the runtime exception type and rethrows it.
    try {
        loadDevice(reqDto.getDeviceId());
    } catch (IPauInternalRuntimeException e) {
        log.error(e.getMessage());
        e.printStackTrace();
        log.debug("<<ERROR>> ServiceReportLogic.enqueueServiceReport() Error Occured!!");
        throw e;
    }
    if (device == null) {
        throw new SrdmDataNotFoundException("deviceId", String.valueOf(reqDto.getDeviceId()), "Not exist");
    }

    // The flag is false only when the stored capability is exactly "false"; an empty or unknown
    // value counts as supported.
    if (!device.serviceReportFlag) {
        throw new SrdmGeneralException("E0045", "deviceId", String.valueOf(reqDto.getDeviceId()), "Not Support");
    }

    // The comparison is case-sensitive, so "S2302" passes and "s2302" is rejected, whereas
    // getObjectId later matches without regard to case.
    if (!(reqDto.getCode().equals(SIM.S2302.toString()) ||
    		reqDto.getCode().equals(SIM.S2206.toString()))) {
        throw new SrdmGeneralException("E0045", "SIM code", reqDto.getCode(), "SIM code is invalid");
    }

    // Settings are loaded last, after every request check, and kept on the instance for
    // serviceReportRequest to build the data URL.
    if (!getSysSettings()) {
      // Unable to access iPAUSysSettingsDb.
      log.error("iPAUSysSettingsDB access error!");
      throw new SrdmDataNotFoundException("networkSetting", "", "Not exist");
    }

    return resDto;
  }

  /**
   * Register a request of service report to a queue.
   *
   * @param reqDto
   *          input parameter from rest service
   * @param requestId
   *          Issued request ID
   */
  public void beginServiceReport(final EnqueueServiceReportReqBean reqDto, long requestId) {
    final String strRequestId = Long.toString(requestId);
    // Registration of MFP request status management table.
    MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
    // The status entry is added before the background task starts, so runServiceReport and the
    // response handler can find it by request ID and device ID. The task runs on a new cached
    // pool, and this method returns to the REST caller at once.
    mfpRequestStatus.add(strRequestId, device.deviceId);
    //Response is started at once to a Rest service.
    Executors.newCachedThreadPool().execute(new Runnable() {
      @Override
      public void run() {
        // It is maintenance now, Oh No!
        if (MaintenanceStatus.isInMaintenance()) {
          log.error("beginServiceReport#run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
          return;
        }
        // Thread Start
        runServiceReport(reqDto, strRequestId);
      }
    });
  }

  /**
   * Issue a request message. Begin MFP operation of service report.
   * @param reqDto
   *          input parameter from rest service
   * @param requestId
   *          Issued request ID in string
   */
  public void runServiceReport(
      final EnqueueServiceReportReqBean reqDto, String requestId) {
    // serviceReportRequest adds the one SOAP request to this collector before it is sent below.
    Mfp mfp = new DefaultMfp();
    try {
      // false selects the first-attempt branch, which creates the GetSimDataInfo entry with tryCnt
      // 0 instead of incrementing an existing one.
      serviceReportRequest(mfp, requestId, reqDto, false);
    } catch (SrdmDataAccessException e) {
      log.error("runServiceReport(): Exception" + e);
      return;
    }

    // It is maintenance now, Oh No!
    if (MaintenanceStatus.isInMaintenance()) {
      log.error("runServiceReport(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
      return;
    }

    // The operation log is written only when a request is queued. Its ID is kept on the instance
    // and in the status entry so finalization can record the outcome.
    if(!mfp.getMfpRequest().isEmpty()){
    	// Issue a request message.
    	// (Issued a request of SOAP message to MFP.)
        Long opeLogId = logService.addOperationLog(opeLogInfo.targetGroupId, "Information",
                "Enqueue Service Report", getObjectId(reqDto.getCode()), "Executing", "", opeLogInfo.loginGroupId, opeLogInfo.accountId);

        opeLogInfo.setOpeLogId(opeLogId);

        MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
        MfpRequestStatusData data = mfpRequestStatus.getMfpRequestStatusData(requestId, reqDto.getDeviceId());
        // When no status entry matches, the log ID is not stored there, but the request is still
        // sent.
        if (data != null) {
          // Store operation log-ID to status management table.
          data.setTempValue(opeLogId);
          data.setTempData(opeLogInfo.targetGroupId);
        }

        // Sends the queued request; its outcome comes back through the response and finalization
        // objects attached in serviceReportRequest.
        mfp.request();
    }
  }

  /**
   * Perform a request of service report.<br/>
   * Perform setting of MFP's "request" class and generation of SOAP message.<br/>
   * @param mfp MFP object
   * @param requestId request ID
   * @param reqDto input parameter from rest service
   * @param isRetrying true when this is a retry of an earlier request
   * @throws SrdmDataAccessException
   */
  public void serviceReportRequest(Mfp mfp, String requestId,
      final EnqueueServiceReportReqBean reqDto, boolean isRetrying) throws SrdmDataAccessException {

    // tryCnt is placed in the data URL so the device posts back with the attempt number: 0 on the
    // first attempt, and the stored count plus one on the retry.
    int tryCnt;

    if (!isRetrying){
    	tryCnt = 0;
        // Get Serial Number and Model Name.
        Map<String, String> devInfo = DbUtil.getDeviceInfo(opeLogInfo.targetGroupId, reqDto.getDeviceId());
        // Only the text after the first space is kept, so "ABC X-123" gives "X-123". With no
        // space, indexOf returns -1, index becomes 0 and the whole name is kept.
        String modelName = devInfo.get("modelName");
        int index = modelName.indexOf(" ");
        index += 1;
        modelName = modelName.substring(index, modelName.length());
        String serialNumber = devInfo.get("serialNumber");

        // Set the serial number and mode name for the assistant.
        GetSimDataInfoDto getSimDto = new GetSimDataInfoDto();
        getSimDto.setGroupId(groupIdFromSession);
        getSimDto.setDeviceId(reqDto.getDeviceId());
        getSimDto.setSimId(reqDto.getCode());
        getSimDto.setRequestId(Long.valueOf(requestId));
        getSimDto.setLoginGroupId(opeLogInfo.loginGroupId);
        getSimDto.setAccountId(opeLogInfo.accountId);
        getSimDto.setTryCnt(tryCnt);
        getSimDto.setSerialNumber(serialNumber);
        getSimDto.setModelName(modelName);
        // With retry enabled, the first attempt waits as "waitSoapComplete". Otherwise it starts
        // directly in the retry-side state "waitRetrySoapComplete".
        if (isRetry) {
            getSimDto.setState("waitSoapComplete");
        } else {
            getSimDto.setState("waitRetrySoapComplete");
        }

        // Replaces any earlier entry for this ID; the response handler, finalization and
        // getServiceReport all read and change this shared entry.
        GetSimDataInfo.getGetSimDataInfo().put(requestId, getSimDto);
    } else {
        // The retry reuses the entry stored by the first attempt and only bumps its count, e.g. 0
        // to 1; serial number, model and code stay as first stored.
        GetSimDataInfoDto getSimDto = GetSimDataInfo.getGetSimDataInfo().get(requestId);
        tryCnt = getSimDto.getTryCnt();
        // Set an execution count.
        tryCnt++;

        getSimDto.setTryCnt(tryCnt);
        GetSimDataInfo.getGetSimDataInfo().put(requestId, getSimDto);
    }
    // A fresh ID is issued for each attempt and placed in the data URL;
    // GetSimDataRequestManageInfo maps it back to the REST request ID, and the response handler
    // removes that mapping on a fault or an error.
    String requestIdForMFP = String.valueOf(RequestIdForMFP.getRequestId());
    GetSimDataRequestManageInfo.RequestInfoForMFP ri4m = new GetSimDataRequestManageInfo.RequestInfoForMFP();
    ri4m.setRequestId(requestId);
    // When no further retry remains (disabled, or already cleared by finalization before this
    // re-send), the mapping is marked final.
    if (!isRetry) {
      ri4m.setFinal();
    }
    GetSimDataRequestManageInfo.getInstance().set(requestIdForMFP, ri4m);

    String dataUrl;
    String strPort;
    String strIpAddr;
    if (device.rspUseFlag && Boolean.parseBoolean(systemSettingsInfo.get("enableRsp"))) {
        // Set data URL for RSP.
    	if(device.agentEnableSsl && (Boolean.parseBoolean(systemSettingsInfo.get("enableSsl")))) {
    		dataUrl = "https://" + device.agentIpAddress + ":" + device.agentHttpsPort;
    		strPort = systemSettingsInfo.get("privateHttpsPort");
    	}else {
    		dataUrl = "http://" + device.agentIpAddress + ":" + device.agentHttpPort;
    		strPort = systemSettingsInfo.get("privatePort");
    	}
    	strIpAddr = systemSettingsInfo.get("privateIp");
    	dataUrl += "/RSP/" + systemSettingsInfo.get("serverName") + "/";
    } else {
        // Set data URL for connection of TCO-Manager.
        if (Boolean.parseBoolean(systemSettingsInfo.get("enableSsl"))) {
          // HTTPS access
          dataUrl = "https://";
          // The public HTTPS port is read under the key "publiHttpsPort", exactly as spelled here,
          // so it must match the key in the settings map.
          if (Boolean.parseBoolean(systemSettingsInfo.get("enableHttpsPublic"))) {
            strPort = systemSettingsInfo.get("publiHttpsPort");
          } else {
            strPort = systemSettingsInfo.get("privateHttpsPort");
          }
        } else {
          // HTTP access
          dataUrl = "http://";
          if (Boolean.parseBoolean(systemSettingsInfo.get("enableHttpPortPublic"))) {
            strPort = systemSettingsInfo.get("publicPort");
          } else {
            strPort = systemSettingsInfo.get("privatePort");
          }
        }

        // The host is chosen separately from the port, so a public host can be paired with a
        // private port when enablePublic is on but the matching public-port flag is off.
        if (Boolean.parseBoolean(systemSettingsInfo.get("enablePublic"))) {
          // IP/FQDN address of public LAN
          strIpAddr = systemSettingsInfo.get("publicIp");
        } else {
          // IP address of private LAN
          strIpAddr = systemSettingsInfo.get("privateIp");
        }
    }
    dataUrl += strIpAddr + ":" + strPort +
    		"/tcoManager/mfpOperation/getSimData/?requestId=" +
    		requestIdForMFP + "&tryCnt=" + tryCnt;

    log.debug("Soap data-Url=" + dataUrl);

    // Start operation.
    // Set options.
    Map<String, Object> option = new HashMap<String, Object>();
    // retryCount comes from the service report retry count setting and is separate from the single
    // re-send that finalization performs.
    option.put("groupId", groupIdFromSession);
    option.put("retryCount",
    		TcoManagerSetting.getInstance().getServiceReportRetryCount());

    // Access to device.
    String decryptoServicePass = null;
    // Any decryption failure leaves the password null, and the message then leaves out the
    // password element instead of aborting.
    try {
	  decryptoServicePass = CryptoUtil.decrypt(device.userPassword);
    } catch(Exception e) {
      decryptoServicePass = null;
    }

    MfpRequest mfpRequest = null;
    // onSecurity comes from the device's security capability: true selects DefaultMfpRequest, and
    // false selects the service account login request.
    if (device.onSecurity) {
      // Generate request for login with authentication.
      mfpRequest = new DefaultMfpRequest();
    } else {
      // In case of Service account authentication.
      mfpRequest = new ServiceAccountLoginMfpRequest();
    }
    // Set request ID and device ID.
    mfpRequest.setRequestId(requestId);
    mfpRequest.setDeviceId(reqDto.getDeviceId());
    // SOAP action
    mfpRequest.setSoapAction("urn:schemas-sharp-jp:service:mfp-1-1#simData");

    // SOAP message body
    StringBuilder sbSoapMsg = new StringBuilder() //
        .append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">") //
        .append("<soap:Body>") //
        .append("<simData xmlns=\"urn:schemas-sharp-jp:service:mfp-1-1\">") //
        .append("<security>") //
        .append("<access-token>") //
        .append("<username>" + StringEscapeUtils.escapeXml(device.userName) + "</username>");
    // An empty or missing password drops the password element entirely; the user name element is
    // always written, XML-escaped.
    if (decryptoServicePass != null && !decryptoServicePass.isEmpty()) {
      sbSoapMsg.append("<password>" + StringEscapeUtils.escapeXml(decryptoServicePass) + "</password>");
    }
    sbSoapMsg.append("</access-token>") //
        .append("</security>") //
        .append("<code>" + reqDto.getCode() + "</code>") //
        .append("<data-url>" + dataUrl + "</data-url>") //
        .append("</simData>") //
        .append("</soap:Body>") //
        .append("</soap:Envelope>");
    mfpRequest.setSoapMessage(sbSoapMsg.toString());
    mfpRequest.setOption(option);

    // Acceptance processing when device returns response.
    // Implement code that should be done after device response to be terminated.
    MfpResponce mfpResponce = new AbstractMfpResponce() {

      // Logger named after the anonymous class; the maintenance message below uses the outer class
      // logger instead.
      private final Logger LOGGER = Logger.getLogger(getClass());

      @Override
      public void responce() {
        // It is maintenance now, Oh No!
        if (MaintenanceStatus.isInMaintenance()) {
          log.error("serviceReportRequest#reponce(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
          return;
        }

        // Both writers are closed in finally. The response source is transformed twice: once to
        // text for the info log, and once to bytes for parsing.
        StringWriter infoWriter = null;
        ByteArrayOutputStream out = null;
        try {

          // Debug log of response SOAP message
          TransformerFactory transformerFactory = TransformerFactory.newInstance();
          Transformer transformer = transformerFactory.newTransformer();
          infoWriter = new StringWriter();
          StreamResult infoStreamResult = new StreamResult(infoWriter);
          transformer.transform(getSource(), infoStreamResult);
          LOGGER.info(infoWriter.toString());

          // The bytes are parsed into a fresh DOM that XPath can query; the builder rejects any
          // DOCTYPE declaration in the reply.
          out = new ByteArrayOutputStream();
          StreamResult streamResult = new StreamResult(out);
          transformer.transform(getSource(), streamResult);

          DocumentBuilderFactory dbFactory = DocumentBuilderFactory
              .newInstance();
          dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
          Document soapResponceDocument = dbFactory.newDocumentBuilder()
              .parse(new ByteArrayInputStream(out.toByteArray()));

          XPath xPath = XPathFactory.newInstance().newXPath();
          String resultCode = null;
          Node node = null;
          // A result-code text node under Fault/detail/fault-information marks a refusal from the
          // device; without it, the reply is treated as success.
          node = (Node) xPath.evaluate("/Envelope/Body/Fault/detail/fault-information/result-code/text()", soapResponceDocument, XPathConstants.NODE);

          if (node != null) {
              // Return error to soapFault (for example, refused by busy)
              resultCode = node.getNodeValue();

              //SimDataからの例外エラー時は、GetSimDataRequestManageInfoの情報を削除し、
              //ログにエラーメッセージを出す。
              GetSimDataRequestManageInfo.getInstance().remove(requestIdForMFP);
              LOGGER.warn("Fault of SimData resultCode: " + resultCode);
              // The fault is recorded as MFP_E0006 with the device's result code in the detail.
              // setErrorRequestStatus also deletes any polling job and marks the entry finished,
              // which finalization then reads as an error.
              setErrorRequestStatus(getRequestId(), getDeviceId(),
                  "MFP_E0006",
                  "MFP failure code generator.",
                  "comment=" + resultCode,
                  groupIdFromSession);
              return;
          } else {
            //nothing error
            //request状態を取得
            MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
            MfpRequestStatusData data = mfpRequestStatus.getMfpRequestStatusData(getRequestId(), getDeviceId());
            // Polling is scheduled only while the entry is not yet marked finished. The job is
            // named getServiceReport, keyed by request ID and group ID, and timed
            // SERVICE_REPORT_SCHEDULER_TIME milliseconds after now through a cron expression.
            if (data != null && !data.isMfpRequestStatus()) {
              //Sim取得結果をキューからチェックして取得する。
              pollingScheduler.addJob(Long.valueOf(getRequestId()), groupIdFromSession, "getServiceReport", DateUtil.createCron(Calendar.getInstance().getTimeInMillis() + IPauConstants.SERVICE_REPORT_SCHEDULER_TIME));
            }
          }
        } catch (TransformerException | ParserConfigurationException
            | NullPointerException | SAXException | IOException
            | XPathExpressionException | IllegalArgumentException
            | SchedulerException | ParseException| DOMException e) {
          // A parsing, transform, scheduling or null-pointer failure drops the MFP ID mapping and,
          // only while a status entry still exists, records MFP_E0004 with the exception attached.
          LOGGER.error("An unexpected error occurred in the ServiceReport");
          //SimDataからの例外エラー時は、GetSimDataRequestManageInfoの情報を削除し、
          //ログにエラーメッセージを出す。
          GetSimDataRequestManageInfo.getInstance().remove(requestIdForMFP);
          MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
          MfpRequestStatusData data = mfpRequestStatus.getMfpRequestStatusData(getRequestId(), getDeviceId());
          if (data != null) {
            setErrorRequestStatus(getRequestId(), getDeviceId(),
                "MFP_E0004",
                "There was an error in the request of SOAP.",
                e,
                "comment=An unexpected error occurred in the ServiceReport", groupIdFromSession);
          }
        } finally {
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
    // The response object carries the REST request ID and the device ID, so its getRequestId and
    // getDeviceId calls find the right status entry.
    mfpResponce.setRequestId(requestId);
    mfpResponce.setDeviceId(device.deviceId);
    // Set response process.
    mfpRequest.setMfpResponce(mfpResponce);
    // Set finalization.
    mfpRequest.setMfpFinalization(mfpFinalization);

    // The finalization attached above is the instance field below, so at completion it reads this
    // instance's isRetry and opeLogInfo.
    mfp.addMpfRequest(mfpRequest);
  }

  /**
   * Response to a Rest request of Service Report.
   * @param requestId
   *          Request ID to be issued at the request time
   * @param resp HttpReservletResponse
   * @return GetServiceReportResBean Return value of service status
   */
  public GetServiceReportResBean getServiceReport(String requestId, HttpServletResponse resp) throws SrdmDataNotFoundException {
	// The returned bean is empty: the PDF goes out through resp, and every failure path throws
	// not-found after removing what it can.
	GetServiceReportResBean resBean = new GetServiceReportResBean();

    // The request's GetSimDataInfo entry must exist; a null path in it is reported as "Not posted
    // file".
    if (!GetSimDataInfo.getGetSimDataInfo().contains(requestId)) {
        log.error("RequestId Not exist");
        throw new SrdmDataNotFoundException("requestId", requestId, "Get Service Report Error");
    }

    GetSimDataInfoDto getSimDto = GetSimDataInfo.getGetSimDataInfo().get(requestId);
    String path = getSimDto.getPath();
    File[] files = null;

    // Each early exit deletes the request folder and drops the map entry, so a second call for the
    // same ID fails at the contains check.
    if (path != null) {
      File dir = new File(path + "/temp");
      if (!dir.exists()) {
          log.error("Not file：" + dir.getName());
          deleteFolder(new File(path));
          GetSimDataInfo.getGetSimDataInfo().remove(requestId);
          throw new SrdmDataNotFoundException("fileName", dir.getName(), "Not exist");
      } else {
          // listFiles returns null on an I/O error and an empty array for an empty folder; both
          // count as no file.
          files = dir.listFiles();
          if (files == null || files.length == 0) {
            log.error("Not file：" + dir.getName());
            deleteFolder(new File(path));
            GetSimDataInfo.getGetSimDataInfo().remove(requestId);
            throw new SrdmDataNotFoundException("fileName", dir.getName(), "Not exist");
          }
      }
    } else {
      log.error("Not posted file." );
      GetSimDataInfo.getGetSimDataInfo().remove(requestId);
      throw new SrdmDataNotFoundException("", "", "Not exist");
    }

    try {      
      // The pending polling job for this request is removed before the PDF is built.
      if (pollingScheduler.containsJob(Long.valueOf(requestId), getSimDto.getGroupId())) {
        pollingScheduler.deleteJob(Long.valueOf(requestId), getSimDto.getGroupId());
      }
        // PDF変換し、出力(変換後ファイルは1ファイル)
        File outputDir = new File(getSimDto.getPath() + "/PDF");
        // A failed mkdir is only logged; opening the output stream below then fails and ends in
        // the catch.
        if (!outputDir.exists()) {
            if (!outputDir.mkdir()) {
                log.error("getServiceReport():It was not able to make. [" + outputDir.toString() + "]");
            }
        }

        // The name is model, serial and code joined with underscores, then a yyyyMMddHHmmss
        // timestamp and ".pdf"; for example, "X-123_A1_S2302" is directly followed by the
        // timestamp with no separator.
        String tempFileName = "";
        tempFileName += getSimDto.getModelName();
        tempFileName += "_" + getSimDto.getSerialNumber() + "_";
        tempFileName += getSimDto.getSimId();
        tempFileName += new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        tempFileName += ".pdf";
        File outputFile = new File(outputDir.getPath() + "/"
                + tempFileName);
        BufferedOutputStream out = new BufferedOutputStream(
                new FileOutputStream(outputFile), BUFFER_SIZE);

        // A4 with zero margins, so the drawable area is the whole page and y coordinates are
        // measured from the bottom edge.
        com.lowagie.text.Document document = new com.lowagie.text.Document(PageSize.A4, 0, 0, 0, 0);

        // With zero margins these are the full A4 size in points, about 595 wide and 842 high.
        float pageWifth = document.right() - document.left();
        float pageHeight = document.top() - document.bottom();

        // The writer is created before open, as iText requires; its direct content lets writeImage
        // place images at absolute positions.
        PdfWriter pdfWriter = PdfWriter.getInstance(document, out);
        document.open();
        PdfContentByte pdfContentByte= pdfWriter.getDirectContent();
        // 対象のファイルから画像を読み込み、PDF化していく。
        writeImage(files,document,pdfContentByte,pageWifth,pageHeight);
        // The document is closed before its stream so the PDF is complete on disk when fileUpload
        // reads it back.
        document.close();
        out.close();
        // ファイル出力する。
        fileUpload(outputFile, resp);
    } catch (Exception e) {
      // Any failure while building or sending the PDF is reported as not-found carrying the
      // exception text.
      log.error("getServiceReport Exception Error", e);
      throw new SrdmDataNotFoundException("Exception", e.toString(), "Get Service Report Error");
    } finally {
      // The finally block deletes the request folder, including the generated PDF, and drops the
      // map entry on success as well, so each request ID can be fetched only once.
      if (path != null) {
        deleteFolder(new File(path));
      }
      log.debug("File delete name:" + getSimDto.getPath());
      GetSimDataInfo.getGetSimDataInfo().remove(requestId);
    }

    return resBean;
  }

  /**
   * Write image in the target file.<br/>
   * @param files file to convert
   * @param document Document PDF entity
   * @param pdfContentByte PdfContentByte PDF input system object
   * @param pageWifth page wifth
   * @param pageHeight page height
   * @throws Exception
   */
  private void writeImage(File[] files,com.lowagie.text.Document document,PdfContentByte pdfContentByte,float pageWifth,float pageHeight)
      throws Exception {
      // Files are grouped by the page number in names of the form pageN-M.ext; each group becomes
      // one PDF page, stacked top to bottom in order of M.
      Comparator<File> comparator = new PageIndexComparator();
      // 対象のファイル内の全ページ番号を取得
      List<Integer> pageNumbers = getPageNumbers(files);
      // ページ番号ループ
      for (Integer pageNumber : pageNumbers) {
          log.debug("***** Start " + pageNumber + " *****");
          // 対象ページすべてのファイルを取得
          List<File> pageGroupFileItems = getPageGroupFileItems(files, String.valueOf(pageNumber),comparator);
          // 対象ページすべての画像にして、最大width値を取得
          int imageMaxWidth = 0;
          // Every image on the page is drawn at the widest image's width times its own zoom, so
          // narrower strips are stretched to line up with the widest one.
          imageMaxWidth = getImageMaxWidth(pageGroupFileItems);

          float totalHeight = 0;
          // 画像ループ
          for (File file : pageGroupFileItems) {
              // Each file is decoded and re-encoded as PNG in memory, so iText always receives PNG
              // bytes whatever format ImageIO decoded.
              BufferedImage bufferedImage = ImageIO.read(new File(file.getAbsolutePath()));
              ByteArrayOutputStream out = new ByteArrayOutputStream();
              ImageIO.write(bufferedImage, "png", out);
              Image image = Image.getInstance(out.toByteArray());
              // The zoom comes from each image's own size, not from the group's total height. For
              // example, a 1000×500 image on a 595×842 page gets 0.595 and is drawn 297.5 high.
              float zoom = getZoom(image, pageWifth, pageHeight);
              float zoomedWidth = imageMaxWidth * zoom;
              float zoomedHeight = image.getHeight() * zoom;
              totalHeight += zoomedHeight;
              // The image's bottom edge is placed at pageHeight minus the running total, so the
              // first image touches the top of the page and later ones go below it; a stack taller
              // than the page gets negative y.
              pdfContentByte.addImage(image, zoomedWidth, 0, 0, zoomedHeight,0, pageHeight-totalHeight);
          }
          log.debug("***** End " + pageNumber + " *****");
          // A new page is started after every group, the last one included.
          document.newPage();
      }
  }

  /**
   * Each axis gets page/image when the image is larger and 1 otherwise, and the smaller factor
   * wins. For example, 1190×842 on 595×842 gives 0.5 and 1, so 0.5. Equal factors use that shared
   * value, which is 1 when neither axis overflows.
   */
  private float getZoom(Image image, float pageWifth, float pageHeight) {
      float zoom = 1f;
      float zoomWidth = 1f;
      float zoomHeight = 1f;
      if (image.getWidth() > pageWifth) {
          zoomWidth = pageWifth / image.getWidth();
      } else {
          zoomWidth = 1f;
      }
      if (image.getHeight() > pageHeight) {
          zoomHeight = pageHeight / image.getHeight();
      } else {
          zoomHeight = 1f;
      }
      if (zoomWidth < zoomHeight) {
          zoom = zoomWidth;
      } else if (zoomHeight < zoomWidth) {
          zoom = zoomHeight;
      } else if(zoomHeight < zoom) {
          // 幅、高さ両方とも制限値をオーバーしている場合、zoomの小さい方を使う
          zoom = zoomHeight;
      }
      return zoom;
  }

  /**
   * Acquire maximum width size of image file of the target page.<br/>
   * @param imageFileItems image files of the target page
   * @return imageMaxWidth maximum width size
   * @throws Exception
   */
  private int getImageMaxWidth(List<File> imageFileItems)
      throws Exception {
      // Each file is fully decoded just to read its width and decoded again in writeImage; an
      // empty list gives 0.
      int imageMaxWidth = 0;
      // 対象ページの画像の最大width値を取得
      for (File file : imageFileItems) {
          BufferedImage bufferedImage = ImageIO.read(new File(file.getAbsolutePath()));
          if (imageMaxWidth < bufferedImage.getWidth()) {
              imageMaxWidth = bufferedImage.getWidth();
          }
      }
      return imageMaxWidth;
  }

  /**
   * The number is the text between the first four characters and the first hyphen, so
   * "page12-3.png" gives 12. Duplicates are skipped and the list is sorted numerically, so 10
   * comes after 9; a name without a hyphen or number throws, which getServiceReport catches.
   */
  private List<Integer> getPageNumbers(File[] files) {
      List<Integer> pageNumbers = new ArrayList<>();
      for (int i = 0; i < files.length; i++) {
          // ファイル名からページ番号部分のみを取り出す。
          String page = files[i].getName();
          page = page.substring(("page").length(), page.indexOf("-"));
          if (!pageNumbers.contains(Integer.valueOf(page))) {
              pageNumbers.add(Integer.valueOf(page));
          }

      }
      Collections.sort(pageNumbers);

      return pageNumbers;
  }

  /**
   * Matching on "page" + number + "-" keeps page 1 from picking up files of page 12. The matches
   * are then ordered by the index after the hyphen.
   */
  private List<File> getPageGroupFileItems(File[] files, String pageNumber,Comparator<File> comparator) {
      List<File> pageGroupFileItems = new ArrayList<>();
      for (int i = 0; i < files.length; i++) {

          if (files[i].getName().startsWith("page" + pageNumber + "-")) {
              pageGroupFileItems.add(files[i]);
          }
      }
      Collections.sort(pageGroupFileItems,comparator);
      return pageGroupFileItems;
  }

  /**
   * Reads the number between the first hyphen and the first dot of each name, so "page3-10.png"
   * yields 10.
   */
  private static class PageIndexComparator implements Comparator<File>, Serializable {

      private static final long serialVersionUID = 853333591334142270L;

      @Override
      public int compare(File item1, File item2) {
          String item1Name = item1.getName();
          String item2Name = item2.getName();

          int item1Index = Integer.parseInt(item1Name.substring(item1Name.indexOf("-") + 1, item1Name.indexOf(".")));
          int item2Index = Integer.parseInt(item2Name.substring(item2Name.indexOf("-") + 1, item2Name.indexOf(".")));
          if (item1Index < item2Index) {
              return -1;
          } else {
              return 0;
          }
      }
  }

  /**
   * Assigns resp to the response field and streams the file through it as a download.
   */
  private void fileUpload(File file, HttpServletResponse resp) throws Exception {
      // HttpServletResponseを取得
      response = resp;

      BufferedInputStream bis = null;
      BufferedOutputStream bos = null;

      try {
          bis = new BufferedInputStream(new FileInputStream(file));
          bos = new BufferedOutputStream(response.getOutputStream());
          // レスポンスの設定
          response.setContentType("application/octet-stream");
          // The file name is URL-encoded as UTF-8, so a space becomes "+" and non-ASCII characters
          // become %XX sequences; the octet-stream type makes clients save the file.
          response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(file.getName(), "UTF-8")); // ファイル名を指定.

          int len = 0;
          byte[] buffer = new byte[BUFFER_SIZE];

          // read returns -1 only at end of file, so the loop copies chunks of up to 1024 bytes
          // until then.
          while ((len = bis.read(buffer)) >= 0) {
              bos.write(buffer, 0, len);
          }

          bos.flush();
      } finally {
          // The output is closed before the input; an IOException from either close propagates to
          // getServiceReport's catch.
          if (bos != null) {
              bos.close();
          }
          if (bis != null) {
              bis.close();
          }
      }
  }

  /**
   * Files are deleted directly, and directories have their children removed first because
   * File.delete fails on a non-empty directory. Failures are only logged, so callers always
   * continue.
   */
  private void deleteFolder(File file) {
      if (!file.exists()) {
        return;
      }
      if (file.isFile()) {
          if (!file.delete()) {
              log.error("It was not able to delete.[" + file.toString() + "]");
          }
      }

      if (file.isDirectory()) {
          File[] files = file.listFiles();
          if (files != null) {
              for (int i = 0; i < files.length; i++) {
                  deleteFolder(files[i]);
              }
          }
          if (!file.delete()) {
              log.error("It was not able to delete.[" + file.toString() + "]");
          }
      }
  }

  /**
   * Acquire device information set on database and convert it to each field of
   * variable
   * @param deviceId
   *          Input Device ID
   * @throws SrdmDataNotFoundException
   */
  private void loadDevice(String deviceId) throws SrdmDataNotFoundException {
    List<String> listResult;
    try {
    	StrUtil.trace(1);
    	// Looks up tcoDevice documents by deviceId; only the first document returned is used.
    	listResult = DBQuery.fetch("tcoDevice")
          .where(DBPropertyEntity.withName("deviceId").isEqualTo(deviceId))
          .skip(0)
          .limit(0)
          .getAsList();
    } catch (Exception e) {
    	StrUtil.trace(2);
        // Any query failure becomes SrdmDataNotFoundException("DB Error"), which propagates out of
        // enqueueServiceReport.
        log.error("DB ERROR: loadDevice(): deviceId=" + deviceId + ": " + e);
        throw new SrdmDataNotFoundException("DB Error");
    }
    // No match leaves device null instead of throwing; enqueueServiceReport turns that into
    // not-found.
    if (listResult.size() == 0) {
    	StrUtil.trace(3);
      device = null;
    } else {
    	StrUtil.trace(4);
        // Control characters are removed before parsing. The getJSONObject chain below expects the
        // path device.y.devicesmsPropertyList.smsProperty.device.capability.function to be
        // present.
        String strJSON = XmlUtil.deleteControlChars(listResult.get(0));
        JSONObject deviceObj = JSONObject.fromObject(strJSON).getJSONObject("device");

        // Obtains the tcoDevice information.
        JSONObject deviceGeneralInfoObj    = deviceObj.getJSONObject("generalInfo");
        JSONObject smsPropObj              = deviceObj.getJSONObject("y").getJSONObject("devicesmsPropertyList");
        JSONObject devicePropObj           = smsPropObj.getJSONObject("smsProperty").getJSONObject("device");
        JSONObject deviceFunctionObj       = devicePropObj.getJSONObject("capability").getJSONObject("function");

        // Set tcoDevice info.
        String strIPAUDeviceId = JsonUtil.getValue(deviceGeneralInfoObj, "deviceId");
        String strAgentId = JsonUtil.getValue(deviceGeneralInfoObj, "agentId");
        String strServiceReport = JsonUtil.getValue(deviceFunctionObj, "serviceReport");
        // An empty capability becomes "unknown", and any value other than exactly "false" enables
        // the report.
        strServiceReport = strServiceReport.isEmpty() ? "unknown" : strServiceReport;

        boolean blnServiceReportEnabled = (strServiceReport.equals("false") ? false : true);
        boolean blnRspUseFlag = false;
        String agentIpAddress = "";
        int agentHttpPort  = 0;
        int agentHttpsPort  = 0;
        boolean agentEnableSsl  = false;

        // RSP settings come from the agent's record; without one, RSP stays off and the agent
        // address and ports stay empty or 0.
        Map<String, String> mapRsp = DbUtil.getiPAUAgentRspSettings(strAgentId);
        if (mapRsp != null) {
          String useFlag = mapRsp.get("useFlag");
          if (StringUtils.isNotEmpty(useFlag)) {
            // Boolean.valueOf gives true only for "true", ignoring case; any other text gives
            // false.
            blnRspUseFlag = Boolean.valueOf(useFlag);
          }
          agentIpAddress = mapRsp.get("ipAddress");
          String port = mapRsp.get("port");
          // Ports that are not numeric stay 0.
          if (NumberUtils.isNumber(port)) {
            agentHttpPort = Integer.parseInt(port);
          }
          port = mapRsp.get("httpsPort");
          if (NumberUtils.isNumber(port)) {
            agentHttpsPort = Integer.parseInt(port);
          }
          useFlag = mapRsp.get("enableSsl");
          if (StringUtils.isNotEmpty(useFlag)) {
            agentEnableSsl = Boolean.valueOf(useFlag);
          }
        }

        // Security counts as on only when the value is "true", ignoring case.
        boolean onSecurity = JsonUtil.getValue(deviceFunctionObj, "security").equalsIgnoreCase("true");

        String userName = null;
        String userPassword = null;
        JSONObject communicationSettingsObj = deviceObj.getJSONObject("communicationSettings");
        userName = JsonUtil.getValue(communicationSettingsObj, "webServiceUser");
        // Kept as stored; serviceReportRequest decrypts it with CryptoUtil when it builds the SOAP
        // message.
        userPassword = JsonUtil.getValue(communicationSettingsObj, "webServicePassword"); //encrypted


        device = new Device(
          strIPAUDeviceId, blnServiceReportEnabled, blnRspUseFlag,
          agentIpAddress, agentHttpPort, agentHttpsPort, agentEnableSsl,
          onSecurity, userName, userPassword);
      }
  }

  /**
   * Get system settings for service report from database and convert
   * it to each field of  variable
   * @return true Success
   * @throws SrdmDataAccessException
   */
  private boolean getSysSettings() throws SrdmDataAccessException {
    // A null map reports failure and leaves systemSettingsInfo unchanged; otherwise the map is
    // stored as is.
    Map<String, String> map = DbUtil.getiPAUSysSettingsForServiceReport();
    if(map == null) {
      return false;
    }
    systemSettingsInfo = map;
    return true;
  }

  /**
   * Set error information related to MFP operation request status management table.<br/>
   * Detect error occurrence of finalization.<br/>
   * @param requestId request ID
   * @param deviceId device ID
   * @param errorCode error code
   * @param errorMessage error message
   * @param errorDetail error detail
   * @param groupId Group ID
   */
  private void setErrorRequestStatus(String requestId, String deviceId, String errorCode, String errorMessage, String errorDetail, Long groupId) {
    // The polling job is removed first, and any scheduler error is only logged, so the status
    // update below still runs.
    try {
      if (pollingScheduler.containsJob(Long.valueOf(requestId), groupId)) {
        pollingScheduler.deleteJob(Long.valueOf(requestId), groupId);
      }
    } catch (Exception e) {
      log.error("setErrorRequestStatus", e);
    }
    MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
    MfpRequestStatusData data = mfpRequestStatus.getMfpRequestStatusData(requestId, deviceId);
      // Only the first error is kept: an entry already marked as an error is left alone. Marking
      // it finished also stops the response handler from scheduling polling.
      if (data != null && !data.isError()) {
        data.setError(true);
        data.setErrorCode(errorCode);
        data.setErrorMessage(errorMessage);
        data.setErrorDetail(errorDetail);
        data.setMfpRequestStatus(true);
        log.error(data.toString());
      }
  }
  
  // 終了処理
  MfpFinalization mfpFinalization = new AbstractMfpFinalization() {
    @Override
    public void finalization(String requestId) {
      // Runs for each device entry of the request and moves the shared state according to whether
      // this SOAP exchange failed and what was recorded meanwhile. On an error with retry still
      // allowed, it re-sends once and returns early.
      log.info("[START]Finalization");
        MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
        List<MfpRequestStatusData> mfpRequestStatusDataList = mfpRequestStatus
            .getMfpRequestStatusData(requestId);

        // With no status entries there is nothing to finish, and the operation log is not updated.
        if (mfpRequestStatusDataList == null || mfpRequestStatusDataList.isEmpty()) {
          return;
        }
        boolean bError = false;

        GetSimDataInfo getSimDataInfo = GetSimDataInfo.getGetSimDataInfo();
        for (MfpRequestStatusData mfpRequestStatusData : mfpRequestStatusDataList) {
          if (mfpRequestStatusData != null) {
            String deviceId = mfpRequestStatusData.getDeviceId();

            // Default result for a failed device; only MFP_E0005 changes it to 7 below.
            Long execResult = 4L;	//失敗を意味する

            if (mfpRequestStatusData.isError()) {
              log.info("Service Report error Retry:"+isRetry);
              // isRetry is true only until the single re-send is used. The request's DTO is locked
              // while its state changes, so other code that synchronizes on the same object sees a
              // consistent state.
              if (isRetry) {

                boolean isContinue = true;

                GetSimDataInfoDto getSimDto = getSimDataInfo.get(requestId);
                synchronized (getSimDto) {
                  String state = getSimDto.getState();
                      log.info("state(isRetry true)="+state);
                  switch (state) {
                    // Data stored before this error is deleted, and the request then waits for the
                    // retry's SOAP result, just as from waitSoapComplete.
                    case "comleteSimdataWaitingSoapComplete": // no error(pre) -> error(after)
                    	String path = getSimDto.getPath();
                    	if (path != null && !path.isEmpty()) {
                          deleteFolder(new File(path));
                    	}
                        getSimDto.setState("waitRetrySoapComplete");
                        break;

                    case "waitSoapComplete":
                        getSimDto.setState("waitRetrySoapComplete");
                        break;

                    // These states already carry an error, so a second error ends the request as
                    // errComplete and skips the retry.
                    case "completeSimdataErrorWaitingComplete":		// error(pre) -> error(after)
                    case "completeSimdataWaitingSoapComplete":		// error(pre) -> error(after)
                    case "completeSimdataErrorWaitingRetrySoapComplete":	// error(pre) -> error(after)
                        getSimDto.setState("errComplete");
                        isContinue = false;
                        break;

                    // Any other state keeps its value and still allows the retry.
                    default:
                        break;
                  }
                      getSimDataInfo.put(requestId, getSimDto);
                }

                // isRetry is cleared before re-sending, so the retry's mapping is marked final and
                // a second failure takes the no-retry branch.
                if (isContinue) {

                  isRetry = false;

                  int nDelayForExecuteRetry = TcoManagerSetting.getInstance().getServiceReportDelayForRetry();

                  // The request is rebuilt from the stored DTO with an empty session ID; the retry
                  // branch of serviceReportRequest takes group, device and settings from the
                  // instance, not from the session.
                  EnqueueServiceReportReqBean retryReqDto = new EnqueueServiceReportReqBean();
                  retryReqDto.setSessionId("");
                  retryReqDto.setCode(getSimDto.getSimId());
                  retryReqDto.setDeviceId(getSimDto.getDeviceId());

                  // The entry is reset to not-error and not-finished, so the retried exchange
                  // records its own outcome and setErrorRequestStatus accepts a new error.
                  mfpRequestStatusData.setErrorCode(null);
                  mfpRequestStatusData.setErrorMessage(null);
                  mfpRequestStatusData.setErrorDetail(null);
                  mfpRequestStatusData.setMfpRequestStatus(false);
                  mfpRequestStatusData.setError(false);

                  log.error(mfpRequestStatusData.toString());
                  try {
                    // 自動実行リトライまでの待ち時間だけ待機
                    log.info("Get Service Report: retry (after " + nDelayForExecuteRetry + "ms)");
                    // Blocks the thread running finalization for the configured delay in
                    // milliseconds; a delay of 0 re-sends at once.
                    Thread.sleep(nDelayForExecuteRetry);
                    Mfp serviceReportMfp = new DefaultMfp();
                    // true selects the retry branch, which increments tryCnt, e.g. from 0 to 1,
                    // and issues a new MFP request ID for the data URL.
                    serviceReportRequest(serviceReportMfp, requestId, retryReqDto, true);

                    if(!serviceReportMfp.getMfpRequest().isEmpty()) {
                        // スレッド開始
                        Executors.newCachedThreadPool().execute(new Runnable() {
                          @Override
                          public void run() {
                            // メンテナンス中は実行しない
                            if (MaintenanceStatus.isInMaintenance()) {
                              log.error("serviceReportRequest:finalization#run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
                              return;
                            }
                            serviceReportMfp.request();
                          }
                        });
                    }
                    // Returning here skips the log detail and the error completion below, leaving
                    // the operation log open for the retry's own finalization.
                    return;
                  } catch (InterruptedException e) {
                    // After an interrupt, the code continues below and finishes the request as an
                    // error.
                    log.error("Thread Sleep Error :" + e);
                  }catch(SrdmDataAccessException e) {
                    log.error("Service report retry Error :" + e);
                    return;
                  }
                }
              } else {

                // Without retry, any data folder stored so far is deleted and the request ends as
                // errComplete.
                GetSimDataInfoDto getSimDto = getSimDataInfo.get(requestId);
                synchronized (getSimDto) {
                  String state = getSimDto.getState();
                      log.info("state(isRetry false)="+state);
                  String path = getSimDto.getPath();
                  if (path != null && !path.isEmpty()) {
                    deleteFolder(new File(path));
                  }
                  getSimDto.setState("errComplete");
                  getSimDataInfo.put(requestId, getSimDto);
                }
              }

              // From here the device counts as failed: one detail line goes to the operation log
              // and the entry is dropped, so a later getServiceReport for this ID reports
              // not-found.
              bError = true;

              log.warn(mfpRequestStatusData.toString());

              String ec = mfpRequestStatusData.getErrorCode();
              //MFP_E0005 の場合、実行結果＝７に変更
              if ("MFP_E0005".equals(ec)) {
            	  execResult = 7L;
              }

              logService.addOperationLogDetail(opeLogInfo.opeLogId,
            		  opeLogInfo.targetGroupId, deviceId, execResult);

              getSimDataInfo.remove(requestId);
            } else {
              // On success the state moves according to what was recorded for the data so far.
              GetSimDataInfoDto getSimDto = getSimDataInfo.get(requestId);
              synchronized (getSimDto) {
                String state = getSimDto.getState();
                log.info("state(no error)="+state);
                switch (state) {

                  // With retry still available, the request waits for data as
                  // "waitRcvSimdataComplete"; when no retry remains it uses the retry-side name.
                  case "waitSoapComplete":
                    if (isRetry) {
                      getSimDto.setState("waitRcvSimdataComplete");
                    } else {
                      getSimDto.setState("waitRetrySimdataRcvComplete");
                    }
                    break;

                  case "waitRetrySoapComplete":
                    getSimDto.setState("waitRetrySimdataRcvComplete");
                    break;

                  // Data had already arrived, so the request is complete.
                  case "comleteSimdataWaitingSoapComplete":	// no error(pre) -> no error(after)
                  case "completeSimdataWaitingSoapComplete":
                    getSimDto.setState("complete");
                    break;

                  // An error had already been recorded, so a successful SOAP exchange still ends
                  // as errComplete.
                  case "completeSimdataErrorWaitingComplete":		// error(pre) ->no error(after)
                  case "completeSimdataErrorWaitingRetrySoapComplete":	// error(pre) ->no error(after)
                    getSimDto.setState("errComplete");
                    break;

                  default:
                    break;
                }
                getSimDataInfo.put(requestId, getSimDto);
              }
            }
          }
        }

        // Any device error marks every status entry finished and records the whole operation as
        // failed.
        if (bError) {
          for (MfpRequestStatusData mfpRequestStatusData : mfpRequestStatusDataList) {
            if (mfpRequestStatusData != null) {
              mfpRequestStatusData.setComplete();
            }
          }
          logService.updateOperationLog(opeLogInfo.opeLogId, "Error", null, null,
                  "Fault", null);
        } else {
          // Without errors, the entries are finished only when the state reached complete or
          // errComplete; in any other state they stay open.
          GetSimDataInfoDto getSimDto = getSimDataInfo.get(requestId);
          synchronized (getSimDto) {
            String state = getSimDto.getState();
            log.info("state(soap complete) = "+state);
            switch (state) {
              // errComplete falls through to complete: its map entry is removed first, and then
              // the entries are finished the same way.
              case "errComplete":
                getSimDataInfo.remove(requestId);
              case "complete":

                for (MfpRequestStatusData mfpRequestStatusData : mfpRequestStatusDataList) {
                  if (mfpRequestStatusData != null) {
                    mfpRequestStatusData.setComplete();
                  }
                }
                break;
              default:
                break;
            }
          }
        }

        log.info("[END]Finalization");
    }
  };

  /**
   * Set error information related to MFP operation request status management table.<br/>
   * Detect error occurrence of finalization.<br/>
   * @param requestId request ID
   * @param deviceId device ID
   * @param errorCode error code
   * @param errorMessage error message
   * @param throwable throwable
   * @param errorDetail error detail
   * @param groupId Group ID
   */
  private void setErrorRequestStatus(String requestId, String deviceId, String errorCode, String errorMessage,
      Throwable throwable, String errorDetail, Long groupId) {
    // Works like the overload above but also attaches the exception to the entry, and it does not
    // log the entry afterwards.
    try {
      if (pollingScheduler.containsJob(Long.valueOf(requestId), groupId)) {
        pollingScheduler.deleteJob(Long.valueOf(requestId), groupId);
      }
    } catch (Exception e) {
      log.error("setErrorRequestStatus", e);
    }
    MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
    MfpRequestStatusData data = mfpRequestStatus.getMfpRequestStatusData(requestId, deviceId);
      if (data != null && !data.isError()) {
        data.setError(true);
        data.setErrorCode(errorCode);
        data.setErrorMessage(errorMessage);
        data.setThrowable(throwable);
        data.setErrorDetail(errorDetail);
        data.setMfpRequestStatus(true);
      }
  }

  /**
   * Matches the code without regard to case and returns the hyphenated label used in the operation
   * log; any other code gives "-".
   */
  private String getObjectId(String code) {
    String objId = "-";

    if (SIM.S2302.toString().equalsIgnoreCase(code)) {
        objId = "SIM23-02";
    } else if (SIM.S2206.toString().equalsIgnoreCase(code)) {
        objId = "SIM22-06";
    }

    return objId;
  }
}
