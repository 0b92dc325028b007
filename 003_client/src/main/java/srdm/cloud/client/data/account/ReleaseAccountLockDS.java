/*
 * Asks the server to unlock a set of accounts by posting a JSON list of account ids through this
 * data source's fetch operation. transformRequestInterceptor builds the body from the request's
 * accountId attribute. transformResponseInterceptor then checks the reply's errorCode and shows a
 * localized warning for each recognized code. Records are read from accountList through the record
 * XPath.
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

/*******************************************************************************
 * This class releases the lock of the given accounts.
 *******************************************************************************/

public class ReleaseAccountLockDS extends AbstractBaseDS{

	/**
	 * Lazily created shared instance: getInstance builds it on the first call and returns the same
	 * object afterwards.
	 */
	private static ReleaseAccountLockDS instance = null;
	public static ReleaseAccountLockDS getInstance() {
        if (null == instance) {
            instance = new ReleaseAccountLockDS();
        }
        return instance;
    }

	String totalCount="";

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalcount) {
		this.totalCount = totalcount;
	}
	@Override
	protected void addDataURL() {
		setFetchDataURL(getBaseURL() + "commonService/account/accountUnlock/");
	}

	@Override
	protected void addOperationBinding() {
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		// POSTMESSAGE sends the string returned by transformRequestInterceptor as the HTTP POST
		// body rather than as URL parameters.
		fetch.setDataProtocol(DSProtocol.POSTMESSAGE);
		setOperationBindings(new OperationBinding[] { fetch });
	}

	@Override
	protected void setXPath() {
		setRecordXPath("accountList");
	}

	@Override
	protected Object transformRequestInterceptor(DSRequest dsRequest) {
		dsRequest.setContentType("application/json");
		String releaseAccountLockRequest = "";
		if (dsRequest.getOperationType().equals(DSOperationType.FETCH)) {
			// accountId is inserted into the array verbatim, so the caller must supply it already
			// formatted as comma-separated JSON values. For example, "a1","a2" yields
			// {"accountIdList":["a1","a2"] followed by a newline and the closing brace.
			String accountIdList=JSOHelper.getAttribute(dsRequest.getData(), "accountId");
			StringBuilder requestBody = new StringBuilder();
			requestBody.append("{").append("\"accountIdList\":["). 
			append(accountIdList).append("]").append("\n}");

			releaseAccountLockRequest = requestBody.toString();
		}
		// For any operation other than fetch the body is an empty string.
		return releaseAccountLockRequest;
	}
	/**
	 * Prefixes the sort request with a comma so it can follow another JSON member. It returns an
	 * empty string when there is no sort.
	 */
	public String sortingRequestStr() {
		String sortingReqString = "";
		if (getSortRequest().length() != 0) {
			sortingReqString = "," + getSortRequest();
		}
		return sortingReqString;
	}
	@Override
	protected void transformResponseInterceptor(DSResponse response, DSRequest request, Object data) {
		// Only fetch replies are checked; replies to other operations pass through without
		// changes.
		if(request.getOperationType().equals(DSOperationType.FETCH)) {
		JavaScriptObject responseJavaScriptObject = (JavaScriptObject) data;
		/*
		 * retrieving error code
		 */
		
		String errorCode=JSOHelper.getAttribute(responseJavaScriptObject, "errorCode");
		/*
		 * if found any error response  then showing warning notification
		 */
        if (errorCode != null && !errorCode.isEmpty()) {
		// Each recognized code shows one warning and returns. An unknown code, like a missing one,
		// ends the method without any message.
		if ("E0001".equalsIgnoreCase(errorCode)) {
			SC.warn(resourceString.getLocalizedString("error"),
					resourceString.getLocalizedString("unableToCommunicateWithServer"));
			return;
		} else if ("E0004".equalsIgnoreCase(errorCode)) {
			SC.warn(resourceString.getLocalizedString("error"),
					resourceString.getLocalizedString("JsonParserError"));
			return;
		} else if ("E0011".equalsIgnoreCase(errorCode)) {
			SC.warn(resourceString.getLocalizedString("error"),
					resourceString.getLocalizedString("parameterCheckError"));
			return;
		} else if ("E0014".equalsIgnoreCase(errorCode)) {
			SC.warn(resourceString.getLocalizedString("error"),
					resourceString.getLocalizedString("invalidValue"));
			return;
		} else if ("E0019".equalsIgnoreCase(errorCode)) {				
			SC.warn(resourceString.getLocalizedString("error"),
					resourceString.getLocalizedString("specifiedAccountDoesnotExist"));
			return;
		
		} 
		
		else if ("E0021".equalsIgnoreCase(errorCode)) {
			SC.warn(resourceString.getLocalizedString("error"),
					resourceString.getLocalizedString("InvalidSessionId"));
			return;
		} else if ("E0023".equalsIgnoreCase(errorCode)) {
			SC.warn(resourceString.getLocalizedString("error"),
					resourceString.getLocalizedString("specifiedAccountIsLoginAccount"));
			return;
		} else if ("E0024".equalsIgnoreCase(errorCode)) {
			SC.warn(resourceString.getLocalizedString("error"),
					resourceString.getLocalizedString("permissionNotAvailable"));
			return;
		}

		else if ("E0026".equalsIgnoreCase(errorCode)) {
			SC.warn(resourceString.getLocalizedString("error"),
					resourceString.getLocalizedString("sessionTimeoutOrDiskFull"));
			return;
		}
        }
		}
		
	}
}
