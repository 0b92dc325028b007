/*
 * Reads and stores the UI theme through the shared JSON data-source base, as one eagerly created
 * instance. A fetch posts an empty body, and an update posts {"theme":"..."} with the value
 * escaped. After a fetch that left no error code, the theme is copied onto the response and into
 * LoginInfo.
 */
package srdm.cloud.client.data;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.util.JSOHelper;

import srdm.cloud.client.common.LoginInfo;

public class ThemeSettingsDS extends AbstractBaseDS {

	/**
	 * Created when the class loads; the base constructor then runs this class's hooks to set its
	 * URLs, bindings and record path.
	 */
	private static ThemeSettingsDS themeApplicationSettingsDS = new ThemeSettingsDS();

	public static ThemeSettingsDS getInstance() {

		return themeApplicationSettingsDS;
	}

	protected void addDataURL() {
		setFetchDataURL(getBaseURL()+"commonService/domain/getThemeSetting/");
		setUpdateDataURL(getBaseURL()+"commonService/domain/setThemeSetting/");

	}

	protected void addOperationBinding() {
		OperationBinding custom = new OperationBinding();
		custom.setOperationType(DSOperationType.FETCH);
		custom.setDataProtocol(DSProtocol.POSTMESSAGE);

		OperationBinding update = new OperationBinding();
		update.setOperationType(DSOperationType.UPDATE);
		update.setDataProtocol(DSProtocol.POSTMESSAGE);

		// Only the fetch and update bindings from the base helpers are registered.
		setOperationBindings(getFetchOperation(), getUpdateOperation());

	}

	protected void addFields() {

	}

	protected void setXPath() {
		// Records are read from the "common" element of the response.
		setRecordXPath("common");
	}

	protected Object transformRequestInterceptor(DSRequest request) {
		request.setContentType("application/json");
		StringBuilder themeSettingsRequest = new StringBuilder();
		if (request.getOperationType().equals(DSOperationType.FETCH)) {
			// A fetch sends an empty body.
			themeSettingsRequest.append("");
		} else {
			JavaScriptObject rJSO = request.getData();
			String theme = JSOHelper.getAttribute(rJSO, "theme");
			// escape the value so it cannot break out of the JSON string
			if (theme != null) {
				// Backslashes are escaped before quotes. Example: a"b gives {"theme":"a\"b"}. A
				// missing theme is appended as the text null.
				theme = theme.replace("\\", "\\\\").replace("\"", "\\\"");
			}
			themeSettingsRequest.append("{");
			themeSettingsRequest.append("\"theme\":").append("\"").append(theme).append("\"}");
		}
		return themeSettingsRequest.toString();
	}

	protected void transformResponseInterceptor(DSResponse response, DSRequest request, Object data) {
		// Only fetches are handled, and only when the error code recorded by the base class is
		// null or empty.
		if (request.getOperationType().equals(DSOperationType.FETCH) && (getErrorCode() == null || (getErrorCode() != null && getErrorCode().length() == 0))) {

			JavaScriptObject responseJavaScriptObject = (JavaScriptObject) data;
			String theme = JSOHelper.getAttribute(responseJavaScriptObject,
					"theme");

			if (responseJavaScriptObject != null) {
				String errorCode = getErrorCode();
				response.setAttribute("errorCode", errorCode);
			}
			response.setAttribute("theme", theme);
			// Also stores the fetched theme in the shared LoginInfo instance.
			LoginInfo.getInstance().setTheme(theme);

		}

	}
}
