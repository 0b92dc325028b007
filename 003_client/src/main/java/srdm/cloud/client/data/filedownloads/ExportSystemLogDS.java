/*
 * Requests a system-log export, then starts the browser download of the result. Unlike the
 * operation-log variant, the fetch sends no caller data: its body only asks for the xml format.
 * The response interceptor turns a server error code into a localized warning, or reads the
 * returned requestId, keeps it in the requestId field and passes it to getDownloadExportUrl. That
 * method sends the window to the downloadExportData endpoint with the id.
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
import com.smartgwt.client.util.SC;

import srdm.cloud.client.common.ResourceString;
import srdm.cloud.client.common.RestUrls;
import srdm.cloud.client.data.AbstractBaseDS;

public class ExportSystemLogDS extends AbstractBaseDS {

    /**
     * Overwritten on every successful response, and also handed directly to getDownloadExportUrl.
     */
    private String requestId;

    public ExportSystemLogDS() {
        // JSON responses are read, and records are located under the requestId key that the
        // response interceptor also reads.
        setDataFormat(DSDataFormat.JSON);
        setRecordXPath("requestId");
        OperationBinding add = new OperationBinding();
        add.setOperationType(DSOperationType.FETCH);
        // POSTMESSAGE turns the fetch into an HTTP POST, with the body supplied by
        // transformRequestInterceptor.
        add.setDataProtocol(DSProtocol.POSTMESSAGE);
        setOperationBindings(add);

        if (ResourceString.isDebugMode()) {
            setAddDataURL("");
        } else {
            String BaseURL = RestUrls.BASE_URL;
            // Every am/ in the base is removed, so /ctx/am/ yields
            // /ctx/commonService/export/exportSystemLog/.
            BaseURL = BaseURL.replace("am/", "");
            setDataURL(BaseURL+"commonService/export/exportSystemLog/");
        }

    }


    @Override
    protected Object transformRequestInterceptor(final DSRequest request) {
        request.setContentType("application/json");
        // The request data is ignored, so every call posts the same body: {, a format line with
        // xml in quotes, then }.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{ \n");
        stringBuilder.append("\"format\"" + ":" + "\"xml\"\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    @Override
    protected void transformResponseInterceptor(final DSResponse response,final DSRequest request,final Object data){
        // A non-empty code stops the download and picks a localized message. E0019 has no branch
        // here, so it falls to the generic exportLogFailed text along with any other unlisted
        // code.
        String errorCode = getErrorCode();
        if (errorCode != null && !errorCode.isEmpty()) {
            if("E0001".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("unableToCommunicateWithServer"));
            }else if("E0004".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("JsonParserError"));
            }else if("E0011".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("parameterCheckError"));
            }else if("E0014".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("invalidValue"));
            }else if("E0021".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("InvalidSessionId"));
            }else if("E0024".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("permissionNotAvailable"));
            }else if("E0026".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("sessionTimeoutOrDiskFull"));
            }   else {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("exportLogFailed"));
            }
        }else {   
        // With no error code, the response object is read as JSON and its requestId member is
        // taken as a string.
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
     * Built from the same trimmed base as the export URL; base /ctx/am/ and id r1 send the window
     * to /ctx/commonService/export/downloadExportData/?requestId=r1.
     */
    public void getDownloadExportUrl(String requestId) {
        String BaseURL = RestUrls.BASE_URL;
        BaseURL = BaseURL.replace("am/", "");
        String queryString = BaseURL+"commonService/export/downloadExportData/";
        queryString += "?requestId=" + requestId;

        Window.Location.assign(queryString);
    }
}
