/*
 * Feeds the system log grid with paged, sortable rows fetched as JSON, and binds a remove
 * operation to a delete endpoint; both are sent as POST messages. A fetch sends a start index, a
 * count and the base class's sort fragment. A successful response gets an icon and a localized
 * label for each row's kind, localized operation and code values, and a total count. That total is
 * stored as a string on this object and as total rows on the response. getInstance hands out one
 * shared object, although the public constructor can create others. The constructor repeats the
 * same bindings, URLs, record XPath and fields that the override methods set.
 */
package srdm.cloud.client.data.logs;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;

import srdm.cloud.client.common.ImageUrls;
import srdm.cloud.client.data.AbstractBaseDS;
import srdm.cloud.client.data.sort.SystemLogsSorting;

/**
 * This is the dataSource Class for System log Grid. This class sets the server
 * URLs and the dataSource fields.
 */
public class SystemLogDS extends AbstractBaseDS {

	/**
	 * Holds the total log count as text; it is empty until the first successful fetch and is
	 * overwritten on each one after that.
	 */
	String totalCount = "";
	private static SystemLogDS instance = null;

	/**
	 * Returns the shared SystemLogDS instance, creating it on first use
	 */
	public static SystemLogDS getInstance() {
		// Created lazily on the first call; every later caller gets the same object and therefore
		// the same totalCount.
		if (null == instance) {
			instance = new SystemLogDS();
		}

		return instance;
	}

	/**
	 * getter method for Total Logs Count
	 */
	public String getTotalCount() {
		return totalCount;
	}

	/**
	 * setter method for Total Logs Count
	 */
	public void setTotalCount(String totalcount) {
		totalCount = totalcount;
	}

	@Override
	public void addOperationBinding() {
		/**
		 * Fetch and remove operations are both sent with
		 * DSProtocol.POSTMESSAGE.
		 */
		OperationBinding fetch = new OperationBinding();
		// Setting Operation Bindings Type
		fetch.setOperationType(DSOperationType.FETCH);
		// Setting Operation Bindings Protocol
		fetch.setDataProtocol(DSProtocol.POSTMESSAGE);

		OperationBinding remove = new OperationBinding();
		remove.setOperationType(DSOperationType.REMOVE);
		remove.setDataProtocol(DSProtocol.POSTMESSAGE);

		// Only fetch and remove are bound; other operation types get no binding here.
		setOperationBindings(fetch, remove);

	}

	public void addSorting() {
		SystemLogsSorting systemLogSort = new SystemLogsSorting();
		// Unlike the constructor, which never calls setRoot, this method gives the sort object the
		// root "$input/".
		systemLogSort.setRoot("$input/");
		setSort(systemLogSort);
	}

	@Override
	public void addDataURL() {
		// Setting Fetch and Remove request URLs
		setFetchDataURL(getBaseURL() + "commonService/log/getSystemLog/");
		setRemoveDataURL(getBaseURL() + "commonService/log/deleteSystemLog/");
	}

	@Override
	public void setXPath() {
		setRecordXPath("logList");
	}

	@Override
	public void addFields() {
		DataSourceTextField typeField = new DataSourceTextField(
				"kind", resourceString.getLocalizedString("type"));
		typeField.setValueXPath("kind");

		DataSourceTextField dateField = new DataSourceTextField("timestamp",
				resourceString.getLocalizedString("dateAndTime"));
		dateField.setValueXPath("timestamp");

		DataSourceTextField domainName = new DataSourceTextField("domainName",
				resourceString.getLocalizedString("domainName"));
		domainName.setValueXPath("domainName");

		DataSourceTextField domainId = new DataSourceTextField("domainId",
				resourceString.getLocalizedString("domainId"));
		domainId.setValueXPath("domainId");

		DataSourceTextField logId = new DataSourceTextField("logId", "logId");
		logId.setValueXPath("logId");

		DataSourceTextField accountName = new DataSourceTextField(
				"accountName", resourceString.getLocalizedString("accountName"));
		accountName.setValueXPath("accountName");

		DataSourceTextField operation = new DataSourceTextField("operation",
				resourceString.getLocalizedString("operation"));
		operation.setValueXPath("operation");

		DataSourceTextField code = new DataSourceTextField("code",
				resourceString.getLocalizedString("resultCode"));
		code.setValueXPath("code");

		setFields(logId, typeField, dateField, domainName, domainId,
				accountName, operation, code);
	}

	@Override
	protected Object transformRequestInterceptor(DSRequest dsRequest) {
		/** Changing the default content type data_format to json */

		dsRequest.setContentType("application/json");

		// The sort fragment is appended straight after the count with no separator, so it must be
		// empty or begin with a comma. For example, startIndex 0, count 50 and no sort produce {
		// "startIndex":0, "count":50 }.
		String order = getSortRequest();

		StringBuilder stringBuilder = new StringBuilder();

		if (dsRequest.getOperationType().equals(DSOperationType.FETCH)) {
			stringBuilder.append("{ \n");
			stringBuilder.append("\"startIndex\":");
			stringBuilder.append(getStartIndex());
			stringBuilder.append(", \n");
			stringBuilder.append("\"count\":");
			stringBuilder.append(getCount());
			stringBuilder.append(order);
			stringBuilder.append(" \n");
			stringBuilder.append("}");

			return stringBuilder.toString();
		} else {
			stringBuilder.append("");
			return stringBuilder.toString();
		}

	}

	@Override
	protected void transformResponseInterceptor(DSResponse response,
			DSRequest request, Object data) {
		// Reports an error only when the code is non-null, non-empty and not E0019; the middle
		// clause reduces to the length test. E0029 shows the invalidValue message, and any other
		// code shows requestFailed with the code appended. In the error branch, the records and
		// the totals are left as received.
		if (getErrorCode() != null
				&& (getErrorCode() == null || getErrorCode().length() != 0)
				&& ("E0019".equalsIgnoreCase(getErrorCode()) == false)) {
			if ("E0029".equalsIgnoreCase(getErrorCode())) {
				SC.say(resourceString.getLocalizedString("invalidValue"));
			} else {
				SC.say(resourceString.getLocalizedString("requestFailed")
						+ getErrorCode());
			}
		} else {
			// Both arrays come from separate getData calls: the raw values are read through
			// agentRecords and the display values are written through systemLogRecords.
			Record[] systemLogRecords = response.getData();
			Record[] agentRecords = response.getData();

			int intImgSizeHeight = 12;
			int intImgSizeWidth = 12;

			String infoImg = Canvas.imgHTML(ImageUrls.IMG_STATUS_ONLINE,
					intImgSizeHeight, intImgSizeWidth);
			String errorImg = Canvas.imgHTML(ImageUrls.IMG_STATUS_ERROR,
					intImgSizeHeight, intImgSizeWidth);

			for (int i = 0; i < systemLogRecords.length; i++) {
				JavaScriptObject rJSO = agentRecords[i].getJsObj();

				String logType = JSOHelper.getAttribute(rJSO, "kind");

				// information and error, in any letter case, get a 12 by 12 status icon followed
				// by their localized name. Any other kind is shown exactly as the server sent it.
				if ("information".equalsIgnoreCase(logType)) {
					systemLogRecords[i].setAttribute("kind", infoImg + " "
							+ getLocalizationName(logType));
				} else if (logType.equalsIgnoreCase("error")) {
					systemLogRecords[i].setAttribute("kind", errorImg + " "
							+ getLocalizationName(logType));
				} else {
					systemLogRecords[i].setAttribute("kind", logType);
				}

				String domainName = JSOHelper.getAttribute(rJSO, "domainName");
				String domainId = JSOHelper.getAttribute(rJSO, "domainId");
				String accountName = JSOHelper.getAttribute(rJSO,
						"accountName");
				String operation = JSOHelper.getAttribute(rJSO, "operation");
				String code = JSOHelper.getAttribute(rJSO, "code");

				// The domain and account values are copied back unchanged, while operation and
				// code are trimmed and used as localization keys.
				systemLogRecords[i].setAttribute("domainName", domainName);
				systemLogRecords[i].setAttribute("domainId", domainId);
				systemLogRecords[i].setAttribute("accountName", accountName);
				systemLogRecords[i].setAttribute("operation",
						getLocalizationName(operation));
				systemLogRecords[i].setAttribute("code",
						getLocalizationName(code));
			}

			JavaScriptObject responseJavaScriptObject = (JavaScriptObject) data;

			// A missing totalCount becomes 0. For example, a totalCount of 120 sets the total rows
			// to 120, and getTotalCount then returns "120".
			Integer totallogs = JSOHelper.getAttributeAsInt(
					responseJavaScriptObject, "totalCount");
			if (totallogs == null) {
				totallogs = 0;
			}
			setTotalCount("" + totallogs);
			response.setTotalRows(totallogs);
		}
	}

	public String getLocalizationName(String localizationName) {
		// Trims the key before the lookup; a null argument throws NullPointerException.
		return resourceString.getLocalizedString(localizationName.trim());
	}

	/**
	 * Sets up the sort, the JSON format and the logList record path directly, then repeats the
	 * bindings, URLs and fields that the override methods also define.
	 */
	public SystemLogDS() {
		SystemLogsSorting systemLogSort = new SystemLogsSorting();
		setSort(systemLogSort);
		setDataFormat(DSDataFormat.JSON);
		setRecordXPath("logList");

		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTMESSAGE);

		OperationBinding remove = new OperationBinding();
		remove.setOperationType(DSOperationType.REMOVE);
		remove.setDataProtocol(DSProtocol.POSTMESSAGE);

		setOperationBindings(fetch, remove);

		setFetchDataURL(getBaseURL() + "commonService/log/getSystemLog/");
		setRemoveDataURL(getBaseURL() + "commonService/log/deleteSystemLog/");

		DataSourceTextField typeField = new DataSourceTextField(
				"kind", resourceString.getLocalizedString("type"));
		typeField.setValueXPath("kind");

		DataSourceTextField dateField = new DataSourceTextField("timestamp",
				resourceString.getLocalizedString("dateAndTime"));

		DataSourceTextField domainName = new DataSourceTextField("domainName",
				resourceString.getLocalizedString("domainName"));
		domainName.setValueXPath("domainName");
		dateField.setValueXPath("timestamp");

		DataSourceTextField domainId = new DataSourceTextField("domainId",
				resourceString.getLocalizedString("domainId"));
		domainId.setValueXPath("domainId");

		DataSourceTextField logId = new DataSourceTextField("logId", "logId");
		logId.setValueXPath("logId");

		DataSourceTextField accountName = new DataSourceTextField(
				"accountName", resourceString.getLocalizedString("accountName"));
		accountName.setValueXPath("accountName");

		DataSourceTextField operation = new DataSourceTextField("operation",
				resourceString.getLocalizedString("operation"));
		operation.setValueXPath("operation");

		DataSourceTextField code = new DataSourceTextField("code",
				resourceString.getLocalizedString("resultCode"));
		code.setValueXPath("code");

		// The order here places logId first and fixes the field order of the data source; kind and
		// timestamp are filled from the same-named JSON keys.
		setFields(logId, typeField, dateField, domainName, domainId,
				accountName, operation, code);

	}
}
