/*
 * Requests an operation-log export for one domain, then starts the browser download of the result.
 * A fetch posts a JSON body, built from the request's domainId, to the export endpoint. The
 * response interceptor either turns a server error code into a localized warning, or reads the
 * returned requestId, keeps it in the requestId field and passes it to getDownloadExportUrl. That
 * method points the window at the download endpoint, so the export call has to succeed first to
 * supply the id.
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

import srdm.cloud.client.common.ResourceString;
import srdm.cloud.client.common.RestUrls;
import srdm.cloud.client.data.AbstractBaseDS;

public class ExportOperationLogDS extends AbstractBaseDS {

    /**
     * Holds the id from the latest successful response. Each success overwrites it, and the same
     * value is passed straight to getDownloadExportUrl.
     */
    private String requestId;

    public ExportOperationLogDS() {
        // The response is parsed as JSON, and records are located under the requestId path, the
        // same key the response interceptor reads.
        setDataFormat(DSDataFormat.JSON);
        setRecordXPath("requestId");
        OperationBinding add = new OperationBinding();
        // The export goes out as a fetch, but POSTMESSAGE makes Smart GWT send it as an HTTP POST
        // whose body is the string returned by transformRequestInterceptor.
        add.setOperationType(DSOperationType.FETCH);
        add.setDataProtocol(DSProtocol.POSTMESSAGE);
        setOperationBindings(add);

        if (ResourceString.isDebugMode()) {
            setAddDataURL("");
        } else {
            String BaseURL = RestUrls.BASE_URL;
            // replace drops every occurrence of am/, not only a trailing one; for a base of
            // /ctx/am/ the data URL becomes /ctx/commonService/export/exportOperationLog/.
            BaseURL = BaseURL.replace("am/", "");
            setDataURL(BaseURL+"commonService/export/exportOperationLog/");
        }

    }


    @Override
    protected Object transformRequestInterceptor(final DSRequest request) {
        request.setContentType("application/json");
        // Only domainId is taken from the request data, and format is always xml. For domainId d1
        // the body is {, then a domainId line with d1 in quotes and a comma, then a format line
        // with xml in quotes, then }.
        String domainId = JSOHelper.getAttribute(request.getData(), "domainId");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{ \n");
        stringBuilder.append(" \"domainId\"" + ": ");
        stringBuilder.append("\"" + domainId + "\"");
        stringBuilder.append(",\n");
        stringBuilder.append("\"format\"" + ":" + "\"xml\"\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    @Override
    protected void transformResponseInterceptor(final DSResponse response,final DSRequest request,final Object data){
        // A non-empty error code from the base class means the export failed. Each listed code
        // gets its own localized text, any other code falls back to exportLogFailed, and no
        // download is started in any of these cases.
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
            }else if("E0019".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("specifiedDomainDoesnotExist"));
            }else if("E0021".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("InvalidSessionId"));
            }else if("E0024".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("permissionNotAvailable"));
            }else if("E0026".equalsIgnoreCase(errorCode)) {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("sessionTimeoutOrDiskFull"));
            }  else {
                SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("exportLogFailed"));
            }
        }else {      
        // On success the raw response object is wrapped as a JSON object, and its requestId member
        // is read as a string.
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
     * Uses the same trimmed base as the constructor and adds the id as a query parameter; with
     * base /ctx/am/ and id r1 the window goes to
     * /ctx/commonService/export/downloadExportData/?requestId=r1, and the browser then fetches the
     * file there.
     */
    public void getDownloadExportUrl(String requestId) {
        String BaseURL = RestUrls.BASE_URL;
        BaseURL = BaseURL.replace("am/", "");
        String queryString = BaseURL+"commonService/export/downloadExportData/";
        queryString += "?requestId=" + requestId;

        Window.Location.assign(queryString);
    }
}
