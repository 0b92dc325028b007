/*
 * Client-side data source that locks accounts by posting a JSON list of account IDs to the account
 * lock endpoint through its fetch operation. One shared instance comes from getInstance.
 * transformRequestInterceptor builds the body from the accountId value in the request data.
 * transformResponseInterceptor reads errorCode from the raw response and shows a localized warning
 * for each known code; nothing else in the response is changed.
 */
package srdm.cloud.client.data.account;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.util.SC;

import srdm.cloud.client.data.AbstractBaseDS;

public class AccountLockDS extends AbstractBaseDS {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AccountLockDS instance = null;

    public static AccountLockDS getInstance() {
        if (null == instance) {
            instance = new AccountLockDS();
        }
        return instance;
    }

    /**
     * Starts empty and changes only through setTotalCount.
     */
    String totalCount = "";

    public String getTotalCount() {

        return totalCount;
    }

    public void setTotalCount(String totalcount) {
        totalCount = totalcount;

    }

    @Override
    protected void addDataURL() {
        // Only a fetch URL is set, and the fetch operation serves as the lock request.
        setFetchDataURL(getBaseURL() + "commonService/account/accountLock/");
    }

    @Override
    protected void addOperationBinding() {
        OperationBinding fetch = new OperationBinding();
        fetch.setOperationType(DSOperationType.FETCH);
        // POSTMESSAGE sends the string from transformRequestInterceptor as the body; fetch is the
        // only bound operation.
        fetch.setDataProtocol(DSProtocol.POSTMESSAGE);

        setOperationBindings(new OperationBinding[] {fetch });

    }

    @Override
    protected void setXPath() {
        // Records are taken from the accountList element of the response.
        setRecordXPath("accountList");
    }

    @Override
    protected Object transformRequestInterceptor(DSRequest dsRequest) {
        dsRequest.setContentType("application/json");

        String accountLockRequest = "";

        if (dsRequest.getOperationType().equals(DSOperationType.FETCH)) {

            // accountId must already be JSON array content, because it is inserted unquoted:
            // "\"a1\"" gives {"accountIdList":["a1"]\n}.
            String accountIdList = JSOHelper.getAttribute(dsRequest.getData(), "accountId");
            StringBuilder requestBody = new StringBuilder();
            requestBody.append("{").append("\"accountIdList\":[").append(accountIdList).append("]").append("\n}");
            accountLockRequest = requestBody.toString();
        }
        // Operations other than fetch get an empty body.
        return accountLockRequest;
    }

    /**
     * process the response data after receiving response from server
     */
    @Override
    protected void transformResponseInterceptor(DSResponse response, DSRequest request, Object data) {

        if (request.getOperationType().equals(DSOperationType.FETCH)) {

            JavaScriptObject responseJavaScriptObject = (JavaScriptObject) data;
            // The code comes straight from the errorCode attribute of the raw response object.
            String errorCode = JSOHelper.getAttribute(responseJavaScriptObject, "errorCode");
            // Each listed code shows one warning; an unlisted non-empty code or an empty or null
            // code shows nothing, and E0023 is the only code here that reports the account being
            // the one logged in.
            if (errorCode != null && !errorCode.isEmpty()) {
                if ("E0001".equalsIgnoreCase(errorCode)) {
                    SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("unableToCommunicateWithServer"));
                    return;
                } else if ("E0004".equalsIgnoreCase(errorCode)) {
                    SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("JsonParserError"));
                    return;
                } else if ("E0011".equalsIgnoreCase(errorCode)) {
                    SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("parameterCheckError"));
                    return;
                } else if ("E0014".equalsIgnoreCase(errorCode)) {
                    SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("invalidValue"));
                    return;
                } else if ("E0019".equalsIgnoreCase(errorCode)) {
                    SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("specifiedAccountDoesnotExist"));
                    return;
                } else if ("E0021".equalsIgnoreCase(errorCode)) {
                    SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("InvalidSessionId"));
                    return;
                } else if ("E0023".equalsIgnoreCase(errorCode)) {
                    SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("specifiedAccountIsLoginAccount"));
                    return;
                } else if ("E0024".equalsIgnoreCase(errorCode)) {
                    SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("permissionNotAvailable"));
                    return;
                } else if ("E0026".equalsIgnoreCase(errorCode)) {
                    SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("sessionTimeoutOrDiskFull"));
                    return;
                }

            }
        }
    }
}
