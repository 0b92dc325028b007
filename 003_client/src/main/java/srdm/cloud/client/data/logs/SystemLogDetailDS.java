package srdm.cloud.client.data.logs;

import com.google.gwt.i18n.client.LocaleInfo;
import com.google.gwt.i18n.client.NumberFormat;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.util.JSOHelper;

import srdm.cloud.client.common.LocalizedStringKey;
import srdm.cloud.client.common.RestUrls;
import srdm.cloud.client.common.utils.MiscUtil;
import srdm.cloud.client.data.AbstractBaseDS;
import srdm.cloud.client.data.sort.LogDetailsSort;

/**
 * This is the dataSource Class for System log Details Grid. This class sets the
 * server URL and the dataSource fields.
 */
public class SystemLogDetailDS extends AbstractBaseDS {

	/**
	 * Shared localization key instance.
	 */
	public final static LocalizedStringKey localizedStringKey = LocalizedStringKey
			.getInstance();
	String totalCount = "";

	/**
	 * getter method for Total Count
	 */
	public String getTotalCount() {
		return totalCount;
	}

	/**
	 * setter method for Total Count
	 */
	public void setTotalCount(String totalcount) {
		totalCount = totalcount;
	}

	public void setJsonDataFormat() {
		setDataFormat(DSDataFormat.JSON);
	}

	public void addSorting() {
		LogDetailsSort logDetailsSort = new LogDetailsSort();
		setSort(logDetailsSort);
	}

	/**
	 * Returns the current sorting request String, or a blank String if no
	 * sorting request was received.
	 */
	public String sortingRequestStr() {
		String sortingReqString = "";
		// Empty when no sort was requested, so an empty string is returned.
		if (getSortRequest().length() != 0) {
			sortingReqString = getSortRequest();
		}
		return sortingReqString;
	}

	@Override
	protected void setXPath() {
		setRecordXPath("itemList");
	}

	@Override
	public void addDataURL() {
		String BaseURL = RestUrls.BASE_URL;
		// The fetch URL must not contain the "am/" segment, so it is removed from the base URL;
		// every occurrence is replaced.
		BaseURL = BaseURL.replace("am/", "");

		setFetchDataURL(BaseURL + "commonService/log/getSystemLogDetail/");
	}

	@Override
	protected void addOperationBinding() {
		/**
		 * The fetch operation is sent with DSProtocol.POSTMESSAGE.
		 */
		OperationBinding fetch = new OperationBinding();
		// Setting Operation Bindings Type
		fetch.setOperationType(DSOperationType.FETCH);
		// Setting Operation Bindings Protocol
		fetch.setDataProtocol(DSProtocol.POSTMESSAGE);

		setOperationBindings(fetch);
	}

	@Override
	protected Object transformRequestInterceptor(DSRequest request) {
		/** Changing the default content type data_format to json */
		request.setContentType("application/json");
		String logId = JSOHelper.getAttribute(request.getData(), "logId");
		StringBuilder strDataRequests = new StringBuilder();
		// logId goes in as a quoted string with no escaping; the sort fragment must start with a
		// comma or be empty.
		strDataRequests.append("{").append("\"logId\": \"").append(logId)
				.append("\"").append(getSortRequest()).append("}");
		return strDataRequests.toString();
	}

	@Override
	protected void transformResponseInterceptor(DSResponse response,
			DSRequest request, Object data) {

		// Getting Response Data & assigning them into a Record
		Record[] gridRecords = response.getData();
		// Looping the log detail Response Records for localization purpose.
		// Here, we are getting the localized value of the particular key and
		// setting it to attribute of the Records
		for (int iRecord = 0; iRecord < gridRecords.length; iRecord++) {
			String itemName = gridRecords[iRecord].getAttribute("name");
			String value = gridRecords[iRecord].getAttribute("value");

			// Item names are localization keys; a null name throws here.
			gridRecords[iRecord].setAttribute("name", resourceString
					.getLocalizedString(itemName.trim()));

			/*
			 * Converting the Size in Byte to MB Value.
			 */
			if (itemName.equalsIgnoreCase("diskSize")
					|| itemName.equalsIgnoreCase("beforeSize")
					|| itemName.equalsIgnoreCase("afterSize")
					|| itemName.equalsIgnoreCase("beforeDiskSize")
					|| itemName.equalsIgnoreCase("afterDiskSize")) {
				gridRecords[iRecord].setAttribute("value", getSizeInMB(value));
			} else if (itemName.equalsIgnoreCase("startTimestamp")
					|| itemName.equalsIgnoreCase("endTimestamp")) {
				gridRecords[iRecord].setAttribute("value",
						MiscUtil.convertTimeStamptoDate(value));
			} else if (itemName.equalsIgnoreCase("result")) {
				// Result codes: 0 is success, 100-199 success with errors, 200-299 failure with
				// error; others shown raw. A non-numeric value throws.
				int resultCode = Integer.parseInt(value);
				if (resultCode == 0) {
					gridRecords[iRecord].setAttribute("value", resourceString
							.getLocalizedString("optimizationSucceeded"));
				} else if (resultCode >= 100 && resultCode <= 199) {
					gridRecords[iRecord].setAttribute("value", resourceString
							.getLocalizedString("optimizationSucceededWithErr")
							+ " : " + value);
				} else if (resultCode >= 200 && resultCode <= 299) {
					gridRecords[iRecord].setAttribute("value", resourceString
							.getLocalizedString("optimizationFailedWithErr")
							+ " : " + value);
				} else {
					gridRecords[iRecord].setAttribute("value", value);
				}
			} else if ("enable".equalsIgnoreCase(value)
					|| "disable".equalsIgnoreCase(value)) {
				gridRecords[iRecord].setAttribute("value",
						resourceString.getLocalizedString(value.trim()));
			} else {
				gridRecords[iRecord].setAttribute("value", value);
			}
		}
	}

	public String getLocalizationName(String localizationName) {
		return resourceString.getLocalizedString(localizationName.trim());
	}

	public SystemLogDetailDS() {
		LogDetailsSort logDetailsSort = new LogDetailsSort();

		setSort(logDetailsSort);
	}

	@Override
	protected void addFields() {
		DataSourceTextField itemName = new DataSourceTextField("name",
				resourceString.getLocalizedString("name"));
		itemName.setValueXPath("name");

		DataSourceTextField value = new DataSourceTextField("value",
				resourceString.getLocalizedString("value"));
		value.setValueXPath("value");

		setFields(itemName, value);
	}

	/**
	 * Converts a byte count to MB with three decimals. For example 1572864 bytes gives 1.500 MB
	 * and 1073741824 gives 1,024.000 MB.
	 */
	private String getSizeInMB(String freeSize) {
		String fileSizeMB = "";

		// A null size gives "  MB" with no number.
		if (freeSize != null) {
			NumberFormat numberFormat = NumberFormat.getFormat("#,##0.000");
			Double d = Double.valueOf(freeSize) / (1024.0 * 1024.0);

			// get grouping separator
			String groupingSeparator = LocaleInfo.getCurrentLocale()
					.getNumberConstants().groupingSeparator();

			// get decimal separator
			String decimalSeparator = LocaleInfo.getCurrentLocale()
					.getNumberConstants().decimalSeparator();

			// Forces a comma for grouping and a dot for decimals whatever the locale; "/" is a
			// temporary mark so the two swaps do not clash.
			fileSizeMB = (numberFormat.format(d)).replace(groupingSeparator,
					"/").replace(decimalSeparator, ".").replace("/", ",");
		}
		return fileSizeMB + "  MB";
	}
}
