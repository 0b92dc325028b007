package srdm.cloud.tcoManager.domain.service.mfpOperation;

import jakarta.servlet.http.HttpServletRequest;

import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import srdm.cloud.common.tco.constants.TcoManagerConstants;
import srdm.cloud.shared.session.SessionMap;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.util.HttpUtil;
import srdm.cloud.tcoManager.util.JsonUtil;

/**
 * Prototype scope gives each caller its own instance, which matters because resultStatusList and
 * cookieSid hold per-run state between calls.
 */
@Service
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class AutoResetServiceImpl extends BaseService {

    private static final Logger log = Logger.getLogger(AutoResetServiceImpl.class);

    private String port;

    /**
     * This map is keyed by device id and holds a security check status. It is filled only when a
     * progress check reports completion, and cleared on a login or apply error.
     */
    HashMap<String, String> resultStatusList = new HashMap<String, String>();

    /**
     * This holds the session id taken from the login response cookie. Only the two-argument
     * sendHttp sets it, and it stays null if no cookie matches the session id name.
     */
    private String cookieSid;

    public AutoResetServiceImpl(){
        // The port comes from the srdm.port.http system property, and calls go back to this same
        // server over plain http. If the property is unset, the port defaults to "0".
        port = System.getProperty("srdm.port.http", "0");
    }

    /**
     * Performing Auto-Reset process.
     *
     * @param deviceIdList
     * @param targetGroupId
     * @param domainId
     * @param accountId
     * @param req
     * @return
     */
    public HashMap<String, String> startAutoResetProcess(final List<String> deviceIdList, String targetGroupId,
                                                         String domainId, String accountId, HttpServletRequest req) throws InterruptedException {
        // The request is stored in the BaseService field so later steps can pass it along.
        this.request = req;
        boolean autoApplyCompleted = false;

        // Login From commonService and get sessionId
        String result = login(domainId, accountId);
        JSONObject jsonObject = JSONObject.fromObject(result);
        JSONObject common = jsonObject.getJSONObject("common");
        JSONArray errorList = common.getJSONArray("errorList");
        if (!errorList.isEmpty()) {
            JSONObject errorObject = errorList.getJSONObject(0);
            log.error("Error while getting sessionId:" + errorObject.getString("errorCode") + errorObject.getString("errorMessage"));
            // Return empty list of device status
            resultStatusList.clear();
            return resultStatusList;
        } else {
            // The session id is read from the cookie captured during login, not from the login
            // response body.
            String sessionId = this.cookieSid;

            // Auto Apply the security setting.
            result = autoApply(sessionId, targetGroupId, deviceIdList);
            jsonObject = JSONObject.fromObject(result);
            common = jsonObject.getJSONObject("common");
            errorList = common.getJSONArray("errorList");
            if (!errorList.isEmpty()) {
                JSONObject errorObject = errorList.getJSONObject(0);
                log.error("Auto Reset failed:" + errorObject.getString("errorCode") + errorObject.getString("errorMessage"));
                // Return empty list of device status
                resultStatusList.clear();
                return resultStatusList;
            }
            // The requestId from the apply response identifies this job in every progress check.
            Long requestId = jsonObject.getLong("requestId");

            // Checking Progress immediately
            autoApplyCompleted = checkProgress(sessionId, requestId, deviceIdList, request);
            if (autoApplyCompleted) {
                boolean autoStatus = false;
                // The loop polls every 3 seconds until a check reports completion, fails, or finds
                // the request's status gone (see checkProgressTimer).
                while (!autoStatus) {
                    Thread.sleep(3 * 1000);
                    autoStatus = checkProgressTimer(sessionId, requestId, deviceIdList, request);
                }
            }

            // Logout.
            if (autoApplyCompleted) {
                result = logOut(sessionId, request);
                jsonObject = JSONObject.fromObject(result);
                common = jsonObject.getJSONObject("common");
                errorList = common.getJSONArray("errorList");
                if (!errorList.isEmpty()) {
                    JSONObject errorObject = errorList.getJSONObject(0);
                    log.error("Logout failed:" + errorObject.getString("errorCode") +
                            errorObject.getString("errorMessage"));
                }
            }
            // Return device status.
            return resultStatusList;
        }
    }

    /**
     * Logging out.
     * @param sessionId
     * @param request
     * @return
     */
    private String logOut(String sessionId, HttpServletRequest request) {
        StringBuffer sendBody = new StringBuffer("");
        // The empty body is still sent. The session is identified only by the session id passed
        // with the call.
        return sendHttp("/commonService/account/logoutForSchedule/", sendBody.toString(), sessionId);
    }

    /**
     * Checking the status after some interval.
     *
     * @param sessionId
     * @param requestId
     * @param deviceIdList
     * @param request
     * @return
     */
    private boolean checkProgressTimer(String sessionId, Long requestId, List<String> deviceIdList, HttpServletRequest request) {
        boolean progressCompleteFlag = false;
        StringBuffer sendBody = new StringBuffer("{");
        sendBody.append(JsonUtil.toStringJson("requestId", requestId));
        sendBody.append("}");
        String responseData = sendHttp("/tcoManager/mfpOperation/checkProgress/", sendBody.toString(), sessionId);
        JSONObject jsonObject = JSONObject.fromObject(responseData);
        JSONObject common = jsonObject.getJSONObject("common");
        JSONArray errorList = common.getJSONArray("errorList");
        if (!errorList.isEmpty()) {
            JSONObject errorObject = errorList.getJSONObject(0);
            log.error("Check progress failed:" + errorObject.getString("errorCode") + errorObject.getString("errorMessage"));
            // A failed check ends the polling with no result for the devices, as a failed login
            // or apply does.
            return true;
        } else {
            // The status of a request is dropped once a check has seen it complete (or after a
            // day), so a reply with no results will never report completion and ends the polling.
            progressCompleteFlag = jsonObject.getBoolean("progressCompleteFlg") || jsonObject.getJSONArray("resultList").isEmpty();
        }
        if (progressCompleteFlag) {
            JSONArray resultList = jsonObject.getJSONArray("resultList");
            for (Object obj : resultList) {
                JSONObject tempObj = (JSONObject) obj;
                String deviceId = JsonUtil.getStringValue(tempObj,"deviceId");
                String result = JsonUtil.getStringValue(tempObj,"result");
                // Only "normal", in any letter case, counts as applied. Every other value,
                // including an empty one, is recorded as apply failed. A missing result string
                // would throw here if getStringValue returns null.
                if (result.equalsIgnoreCase("normal")) {
                    resultStatusList.put(deviceId, TcoManagerConstants.SecurityCheckStatus.CHANGED_AUTO_APPLIED.getSecurityCheckStatus());
                } else {
                    resultStatusList.put(deviceId, TcoManagerConstants.SecurityCheckStatus.CHANGED_AUTO_APPLY_FAILED.getSecurityCheckStatus());
                }
            }
        }
        return progressCompleteFlag;
    }

    /**
     * Checking the Auto-Reset status.
     *
     * @param sessionId
     * @param requestId
     * @param deviceIdList
     * @param request
     * @return
     */
    private boolean checkProgress(String sessionId, Long requestId, List<String> deviceIdList, HttpServletRequest request) {
        StringBuffer sendBody = new StringBuffer("{");
        sendBody.append(JsonUtil.toStringJson("requestId", requestId));
        sendBody.append(",");
        sendBody.append(JsonUtil.toArrayJson("targetDeviceId", deviceIdList));
        sendBody.append("}");
        String responseData = sendHttp("/tcoManager/mfpOperation/checkProgress/", sendBody.toString(), sessionId);
        JSONObject jsonObject = JSONObject.fromObject(responseData);
        JSONObject common = jsonObject.getJSONObject("common");
        JSONArray errorList = common.getJSONArray("errorList");
        if (!errorList.isEmpty()) {
            JSONObject errorObject = errorList.getJSONObject(0);
            log.error("Check progress failed:" + errorObject.getString("errorCode") + errorObject.getString("errorMessage"));
            return false;
        }
        return true;
    }

    /**
     * Applying Auto-Reset on the MFPs.
     *
     * @param sessionId
     * @param groupId
     * @param deviceIdList
     * @return
     */
    private String autoApply(String sessionId, String groupId, List<String> deviceIdList) {
        StringBuffer sendBody = new StringBuffer("{");
        sendBody.append(JsonUtil.toStringJson("groupId", groupId));
        sendBody.append(",");
        sendBody.append(JsonUtil.toArrayJson("targetDeviceId", deviceIdList));
        sendBody.append(",");
        // The autoApply flag is written as a literal true, so pushSecurityLevel always runs in
        // auto-apply mode from here.
        sendBody.append("\"autoApply\":true");
        sendBody.append("}");
        return sendHttp("/tcoManager/mfpOperation/pushSecurityLevel/", sendBody.toString(), sessionId);
    }

    /**
     * Sending request to API and storing cookie.
     *
     * @param urlString
     * @param sendBody
     * @return
     */
    private String sendHttp(String urlString, String sendBody) {
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setScheme("http");
        httpUtil.setServerPort(port);
        String sResult = httpUtil.callServer(urlString, sendBody);
        List<String> cookies = httpUtil.getCookies();
        if (cookies != null) {
            String sessionIdName = SessionMap.getInstance().getSessionIdName();
            for (String cookie : cookies) {
                if (cookie.contains(sessionIdName)) {
                    // This keeps the text after the first "=" in any cookie containing the session
                    // id name. If several cookies match, the last one wins. A cookie with nothing
                    // after "=" throws ArrayIndexOutOfBoundsException.
                    cookieSid = cookie.split("=")[1].trim();
                }
            }
        }
        return sResult;
    }

    /**
     * Sending request to API using sessionId.
     *
     * @param urlString
     * @param sendBody
     * @param sessionId
     * @return
     */
    private String sendHttp(String urlString, String sendBody, String sessionId) {
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setScheme("http");
        httpUtil.setServerPort(port);
        return httpUtil.callServer(urlString, sendBody, sessionId);
    }

    /**
     * Logging in the application.
     *
     * @param domainId
     * @param accountId
     * @return
     */
    private String login(String domainId, String accountId) {
        StringBuffer sendBody = new StringBuffer("{");
        sendBody.append(JsonUtil.toStringJson("domainId", domainId));
        sendBody.append(",");
        sendBody.append(JsonUtil.toStringJson("accountId", accountId));
        sendBody.append("}");
        return sendHttp("/commonService/account/loginForSchedule/", sendBody.toString());
    }

}
