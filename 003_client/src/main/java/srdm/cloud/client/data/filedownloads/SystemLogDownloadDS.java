/*
 * Asks the server to build a log file of a caller-chosen type, then downloads it. Instead of a
 * constructor it overrides three base-class hooks that set the JSON format, a fetch binding sent
 * as a POST, and the makeDownloadLogFile fetch URL. The request interceptor posts the logType from
 * the request data. The response interceptor maps an error code to a localized message, or takes
 * the returned requestId, stores it in the requestId field and sends the window to downloadLogFile
 * with it.
 */
package srdm.cloud.client.data.filedownloads;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.util.SC;

import srdm.cloud.client.common.RestUrls;
import srdm.cloud.client.data.AbstractBaseDS;

public class SystemLogDownloadDS extends AbstractBaseDS {
    
    /**
     * Set from each successful response and passed on to getDownloadExportUrl.
     */
    private String requestId;

    

    @Override
    public void setDataFormat() {
        setDataFormat(DSDataFormat.JSON);
        // Records are found under requestId, the key the response interceptor reads.
        setRecordXPath("requestId");
    }

    @Override
    public void addOperationBinding() {
        OperationBinding fetch = new OperationBinding();
        fetch.setOperationType(DSOperationType.FETCH);
        // POSTMESSAGE sends this fetch as an HTTP POST whose body is the string built in
        // transformRequestInterceptor.
        fetch.setDataProtocol(DSProtocol.POSTMESSAGE);
        setOperationBindings(fetch);
    }

    @Override
    public void addDataURL() {
        String BaseURL = RestUrls.BASE_URL;
        // Only the fetch URL is set here. Removing every am/ turns a base of /ctx/am/ into
        // /ctx/commonService/log/makeDownloadLogFile/.
        BaseURL = BaseURL.replace("am/", "");
        setFetchDataURL(BaseURL+"commonService/log/makeDownloadLogFile/");
    }

    @Override
    protected Object transformRequestInterceptor(final DSRequest dsRequest) {
        dsRequest.setContentType("application/json");
        // logType is the one field read from the request data. For logType x1 the body is {, then
        // a logType line with x1 in quotes, then }.
        String downloadLogtype = JSOHelper.getAttribute(dsRequest.getData(), "logType");
        dsRequest.setContentType("application/json");
        // Flags the request for Smart GWT's export-to-client handling before the body is returned.
        dsRequest.setExportToClient(true);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{\n");
        stringBuilder.append("\"logType\":");
        stringBuilder.append("\"" + downloadLogtype + "\"");
        stringBuilder.append("\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
    
    @Override
    protected void transformResponseInterceptor(final DSResponse response,final DSRequest request,final Object data){
        String errorCode= getErrorCode();
        // Any non-empty code means no download starts. Listed codes get specific localized text,
        // including invalidLogRequest for E0006, and unlisted codes get exportLogFailed.
        if (errorCode!= null && !errorCode.isEmpty()) {
            if("E0001".equalsIgnoreCase(errorCode)){
                SC.warn(resourceString.getLocalizedString("error"),resourceString.getLocalizedString("unableToCommunicateWithServer"));
            }
            else if("E0006".equalsIgnoreCase(errorCode)){
                SC.warn(resourceString.getLocalizedString("error"),resourceString.getLocalizedString("invalidLogRequest"));
            }else if ("E0019".equalsIgnoreCase(errorCode)){
                SC.say(resourceString.getLocalizedString("missingExportDataFile"));
            }else if ("E0011".equalsIgnoreCase(errorCode)){
                SC.warn(resourceString.getLocalizedString("error"),resourceString.getLocalizedString("parameterCheckError"));
            }else if ("E0019".equalsIgnoreCase(errorCode)){
                SC.warn(resourceString.getLocalizedString("error"),resourceString.getLocalizedString("missingExportDataFile"));
            }else if ("E0021".equalsIgnoreCase(errorCode)){
                SC.warn(resourceString.getLocalizedString("error"),resourceString.getLocalizedString("InvalidSessionId"));
            }else if ("E0024".equalsIgnoreCase(errorCode)){
                SC.warn(resourceString.getLocalizedString("error"),resourceString.getLocalizedString("permissionNotAvailable"));
            }else if ("E0026".equalsIgnoreCase(errorCode)){
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("sessionTimeoutOrDiskFull"));
            } else {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("exportLogFailed"));
            } 
        }else {    
        // On success the response is wrapped as JSON and requestId is read as a string.
        JavaScriptObject jso = (JavaScriptObject) data;
        JSONObject json_data = new JSONObject(jso);
        JSONValue reqId = json_data.get("requestId");
        requestId = reqId.isString().stringValue();

        if(requestId!=null){
            getDownloadExportUrl(requestId);
        }else{
            SC.warn(resourceString.getLocalizedString("error"),resourceString.getLocalizedString("exportLogFailed"));
        }
        }
    }

    /**
     * Uses a different endpoint from the export classes: base /ctx/am/ and id r1 send the window
     * to /ctx/commonService/log/downloadLogFile/?requestId=r1.
     */
    public void getDownloadExportUrl(String requestId) {
        String BaseURL = RestUrls.BASE_URL;
        BaseURL = BaseURL.replace("am/", "");
        String queryString = BaseURL+"commonService/log/downloadLogFile/";
        queryString += "?requestId=" + requestId;

        Window.Location.assign(queryString);
    }

}
