/*
 * Turns every REST data source in this package into a JSON client, with one shared check of
 * session and group state on every request and response. The constructor calls the overridable
 * hooks in a fixed order: data format, base URL, record XPath, operation bindings, data URLs, then
 * fields. transformRequest reloads the page when the group or user cookie no longer matches the
 * values saved offline. Otherwise it applies the filter and sort, works out 1-based paging values
 * and hands the request to the subclass interceptor. transformResponse first looks for
 * session-ending error codes, then for codes that only need a warning, and calls the subclass
 * interceptor only when neither is found. The static lastRequest timestamp is shared by every
 * subclass and drives isSessionTimeOut.
 */
package srdm.cloud.client.data;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Cookies;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.XMLTools;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.util.Offline;
import com.smartgwt.client.util.SC;

import java.util.HashMap;
import java.util.Map;

import srdm.cloud.client.common.AccountMgtUICookies;
import srdm.cloud.client.common.FieldNames;
import srdm.cloud.client.common.GlobalStrings;
import srdm.cloud.client.common.LocalizedStringKey;
import srdm.cloud.client.common.LoginInfo;
import srdm.cloud.client.common.ResourceString;
import srdm.cloud.client.common.RestUrls;
import srdm.cloud.client.common.SVNRevision;
import srdm.cloud.client.common.utils.MiscUtil;
import srdm.cloud.client.data.simple.filter.SimpleFilter;
import srdm.cloud.client.data.sort.Sort;
import srdm.cloud.client.sso.AccountMgtUISession;

/**
 * Subclasses supply the request body and the response handling through the two interceptors, and
 * may override the empty hooks that the constructor calls.
 */
public abstract class AbstractBaseDS extends RestDataSource {

	private SimpleFilter simpleFilter;

	private Sort sort;
	/**
	 * Shared by all data sources; it starts at 0, so isSessionTimeOut reports true until the first
	 * response is recorded.
	 */
	private static long lastRequest;

	public ResourceString resourceString = ResourceString.getInstance();

	public final LocalizedStringKey localizedStringKey = LocalizedStringKey.getInstance();
	private int startIndex;
	private int endIndex;

	/**
	 * Returns true when more than 30 minutes have passed since the last response.
	 */
	public static boolean isSessionTimeOut() {

		long currentTime = System.currentTimeMillis();
		// 30 * 60 * 1000 = 1,800,000 ms; a response recorded at t lets this stay false until t +
		// 1,800,001 ms.
		return (((currentTime - lastRequest) > 30 * 60 * 1000) ? true : false);
	}

	/**
	 * Page size; transformRequest recomputes it from the request rows, and 30 is the fallback
	 * width when no end row is given.
	 */
	private int count = 30;
	private String filterID;
	private String errorCode;
	private String errorMessage;
	private String errorField;
	private String errorValue;
	private String frameOption = "SAMEORIGIN";
	private String xssProtectionOption = "1; mode=block";
	private String contentTypeOptions = "nosniff";

	public AbstractBaseDS() {
		// The order matters: baseURL must be set before addDataURL runs, because subclasses build
		// their URLs from getBaseURL(). These hooks run before any subclass field initializer, so
		// an override cannot rely on its own class's fields.
		setDataFormat();
		baseURL = RestUrls.BASE_URL;
		baseURL = baseURL.replace("am/", "");
		setXPath();
		addOperationBinding();
		addDataURL();
		addFields();

	}

	/**
	 * @param simpleFilter
	 *            the simpleFilter to set
	 */
	public void setSimpleFilter(SimpleFilter simpleFilter) {
		this.simpleFilter = simpleFilter;
	}

	/**
	 * @param sort
	 *            the sort to set
	 */
	public void setSort(Sort sort) {
		this.sort = sort;
	}

	private boolean checkSessionTimeout(DSResponse response, Object data) {

		if (data != null) {

			JavaScriptObject responseJavaScriptObject = (JavaScriptObject) data;

			// The error fields are only overwritten when the response carries them, so a getter
			// can still return a value read from an earlier response.
			JavaScriptObject errorCodeJS = XMLTools.selectObjects(responseJavaScriptObject, "common/errorList/errorCode").getJavaScriptObject();

			JavaScriptObject errorValueJS = XMLTools.selectObjects(responseJavaScriptObject, "common/errorList/errorValue").getJavaScriptObject();
			if (errorValueJS != null) {
				errorValue = errorValueJS.toString();
			}
			JavaScriptObject errorFieldJS = XMLTools.selectObjects(responseJavaScriptObject, "common/errorList/errorField").getJavaScriptObject();
			if (errorFieldJS != null) {
				errorField = errorFieldJS.toString();
			}
			JavaScriptObject errorMessageJS = XMLTools.selectObjects(responseJavaScriptObject, "common/errorList/errorMessage").getJavaScriptObject();
			if (errorMessageJS != null) {
				errorMessage = errorMessageJS.toString();
			}

			if (errorCodeJS != null) {
				errorCode = errorCodeJS.toString();
				// E0026 and E0021 end the session: the flags are set and true is returned before
				// the timestamp below is refreshed.
				if (("E0026".equalsIgnoreCase(errorCode)) || ("E0021".equalsIgnoreCase(errorCode))) {
					// here checking for logout condition for session timeout
					LoginInfo.logout = true;
					LoginInfo.setValidateResultFlg(false);
					return true;

				}
			}
			// for session timeout
			lastRequest = System.currentTimeMillis();
		}
		return false;
	}

	private boolean checkErrorCode(DSResponse response, Object data) {

		if (data != null) {

			JavaScriptObject responseJavaScriptObject = (JavaScriptObject) data;
			JavaScriptObject errorCodeJS = XMLTools.selectObjects(responseJavaScriptObject, "common/errorList/errorCode").getJavaScriptObject();
			if (errorCodeJS != null) {
				errorCode = errorCodeJS.toString();
				// Each listed code shows its own localized warning and returns true, which stops
				// the subclass interceptor from running. Any other code falls through, refreshes
				// the timestamp and returns false.
				if ("E0001".equalsIgnoreCase(errorCode)) {
					SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("unableToCommunicateWithServer"));
					return true;
				} else if ("E0011".equalsIgnoreCase(errorCode)) {
					SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("requestFailed"));
					return true;
				} else if ("E0012".equalsIgnoreCase(errorCode)) {
					SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("validator_notAnInteger"));
					return true;
				} else if ("E0029".equalsIgnoreCase(errorCode)) {
					SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("accountTypeInvalidPattern"));
					return true;
				} else if ("E0050".equalsIgnoreCase(errorCode)) {
					SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("outoffSpecifiedGroupManagment"));
					return true;
				} else if ("E0024".equalsIgnoreCase(errorCode)) {
					SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("permissionNotAvailable"));
					return true;
				} else if ("E0096".equalsIgnoreCase(errorCode)) {
					SC.warn(resourceString.getLocalizedString("error"), resourceString.getLocalizedString("ramSizeExceeded"));
					return true;
				}

			}
			// For session timeout
			lastRequest = System.currentTimeMillis();
		}
		return false;
	}

	protected void transformResponse(DSResponse response, DSRequest request, Object data) {

	     if (LoginInfo.logout) return;  // responses are ignored once logged out

		// The session codes are checked first. A session code logs out without showing a warning,
		// and a code handled in checkErrorCode means the subclass never sees the response.
		if (checkSessionTimeout(response, data)) {
			logout();
		} else {
			if (!checkErrorCode(response, data)) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("SRDMversion", SVNRevision.SRDM_VERSION);
				request.setParams(params);
				transformResponseInterceptor(response, request, data);
			}
		}
	}

	protected Object transformRequest(DSRequest dsRequest) {
		// The saved values come from the offline store and the current values come from browser
		// cookies; MiscUtil.toObjectNull normalizes both before they are compared.
		String existedGroupId = (String) Offline.get(AccountMgtUICookies.domainId.getCookieName());
		String updatedGroupId = Cookies.getCookie(AccountMgtUICookies.domainIdCookie.getCookieName());
		String existedUserName = (String) Offline.get(AccountMgtUICookies.amUserName.getCookieName());
		String updatedUserName = Cookies.getCookie(AccountMgtUICookies.userNameCookie.getCookieName());
		existedGroupId = MiscUtil.toObjectNull(existedGroupId);
		updatedGroupId = MiscUtil.toObjectNull(updatedGroupId);
		existedUserName = MiscUtil.toObjectNull(existedUserName);
		updatedUserName = MiscUtil.toObjectNull(updatedUserName);
		if (updatedUserName != null) {
			// A cookie whose text is two double quotes counts as an empty user name, not as a
			// missing one.
			if ("\"\"".equals(updatedUserName.trim())) {
				updatedUserName = "";
			}
		}
		// A reload needs a saved group id, plus either a changed group id or a changed user name
		// with both names present. Example: saved group "A" with cookie "B" reloads the current
		// URL with groupId=B, and returning null stops this request from being built.
		if ((existedGroupId != null && (((existedGroupId != null && updatedGroupId != null && !updatedGroupId.equals(existedGroupId)) || ((updatedUserName != null && existedUserName != null && !updatedUserName.equals(existedUserName))))))) {
			Map<String, String> parameterMap = MiscUtil.getParameters(Window.Location.getHref());
			parameterMap.put(AccountMgtUICookies.groupId.getOnlyCookieName(), updatedGroupId);
			String url = MiscUtil.prepareUrl(Window.Location.getHref(), parameterMap);
			forceReload(url);
			return null;
		}

		if (simpleFilter != null) {
			simpleFilter.setDsRequest(dsRequest);
		}
		if (sort != null) {
			sort.setDsRequest(dsRequest);
		}

		if (dsRequest != null) {
			try {
				// The row numbers are converted to 1-based indexes. Example: startRow 0 and endRow
				// 75 give startIndex 1, endIndex 76 and count 75. With no endRow, startIndex 1
				// gives endIndex 31 and count 30.
				if (dsRequest.getStartRow() != null) {
					startIndex = dsRequest.getStartRow() + 1;
				} else {
					startIndex = 1;
				}
				if (dsRequest.getEndRow() != null) {
					endIndex = dsRequest.getEndRow() + 1;
				} else {

					endIndex = startIndex + 30;
				}
				count = endIndex - startIndex;

			} catch (Exception e) {

				e.printStackTrace();
			}
			// The request params are set to a map that holds only the version.
			Map<String, String> params = new HashMap<String, String>();
			params.put("SRDMversion", SVNRevision.SRDM_VERSION);
			dsRequest.setParams(params);
		}
		setJsonPrefix("");
		setJsonSuffix("");
		// A null request is replaced by an empty DSRequest, so interceptors always receive a
		// non-null argument.
		return transformRequestInterceptor(dsRequest == null ? new DSRequest() : dsRequest);
	}

	/**
	 * Native JavaScript navigates the window to url and sets a refreshed flag on the window
	 * object.
	 */
	private static native void forceReload(String url)

	/*-{
	$wnd.location.href = url;
	
	$wnd.refreshed = true;
	
	}-*/;

	/**
	 * @return the simpleFilterRequest
	 */
	public String getSimpleFilterRequest() {
		// Returns an empty string when no filter has been set, so callers can concatenate the
		// result unconditionally.
		if (simpleFilter != null) {
			return simpleFilter.generateSimpleFilterRequest();
		}
		return "";
	}

	public String getSortRequest() {
		if (sort != null) {
			return sort.generateSortRequest();
		}
		return "";
	}

	protected abstract Object transformRequestInterceptor(DSRequest request);

	protected abstract void transformResponseInterceptor(DSResponse response,
			DSRequest request, Object data);

	/**
	 * Records in the offline store that the login page should be shown and that the session is
	 * invalid, then displays the logout page.
	 */
	private void logout() {
		Offline.put(AccountMgtUICookies.showloginpage.getCookieName(),
				"showloginpage");
		Offline.put(AccountMgtUICookies.iPAUSessionValid.getCookieName(),
				"false");
		AccountMgtUISession.displayLogoutPage(true);
	}

	protected FieldNames fieldNames = FieldNames.getInstance();
	protected GlobalStrings globalStrings = GlobalStrings.getInstance();
	/**
	 * Set by the constructor to RestUrls.BASE_URL with its first "am/" segment removed, and used
	 * by subclasses as the prefix of their service URLs.
	 */
	private String baseURL;

	/**
	 * Empty hook called by the constructor; subclasses register their bindings here.
	 */
	protected void addOperationBinding() {

	}

	protected void addDataURL() {

	}

	/**
	 * Each call builds a new FETCH binding that posts the request body as the message. The update,
	 * delete and add helpers below follow the same pattern for their operation types.
	 */
	public OperationBinding getFetchOperation() {
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTMESSAGE);
		return fetch;

	}

	public OperationBinding getUpdateOperation() {
		OperationBinding update = new OperationBinding();
		update.setOperationType(DSOperationType.UPDATE);
		update.setDataProtocol(DSProtocol.POSTMESSAGE);
		return update;

	}

	public OperationBinding getDeleteOperation() {
		OperationBinding delete = new OperationBinding();
		delete.setOperationType(DSOperationType.REMOVE);
		delete.setDataProtocol(DSProtocol.POSTMESSAGE);
		return delete;

	}

	public OperationBinding getAddOperation() {
		OperationBinding add = new OperationBinding();
		add.setOperationType(DSOperationType.ADD);
		add.setDataProtocol(DSProtocol.POSTMESSAGE);
		return add;

	}

	public void setDataFormat() {
		// Called from the constructor, so every subclass exchanges JSON unless it overrides this.
		setDataFormat(DSDataFormat.JSON);
	}

	protected void addFields() {

	}

	protected void setXPath() {

	}

	/**
	 * @return the baseURL
	 */
	public String getBaseURL() {
		return baseURL;
	}

	/**
	 * @param baseURL
	 *            the baseURL to set
	 */
	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}

	public static native void init()

	/*-{
	}-*/;

	/**
	 * @return the startIndex
	 */
	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * @return the errorCode
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorCode
	 *            the errorCode to set
	 */
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * @param startIndex
	 *            the startIndex to set
	 */
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		// Holds endIndex minus startIndex from the latest transformRequest, unless it was set
		// directly.
		return count;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return the filterID
	 */
	public String getFilterID() {
		return filterID;
	}

	/**
	 * @param filterID
	 *            the filterID to set
	 */
	public void setFilterID(String filterID) {
		this.filterID = filterID;
	}

	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @param errorMessage
	 *            the errorMessage to set
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * @return the errorField
	 */
	public String getErrorField() {
		return errorField;
	}

	/**
	 * @param errorField
	 *            the errorField to set
	 */
	public void setErrorField(String errorField) {
		this.errorField = errorField;
	}

	/**
	 * @return the errorValue
	 */
	public String getErrorValue() {
		return errorValue;
	}

	/**
	 * @param errorValue
	 *            the errorValue to set
	 */
	public void setErrorValue(String errorValue) {
		this.errorValue = errorValue;
	}

}
