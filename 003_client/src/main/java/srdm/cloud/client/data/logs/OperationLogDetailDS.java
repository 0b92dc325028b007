/*
 * SmartGWT data source for the name/value detail rows of one operation log. Its overridden hooks
 * set itemList as the record path, bind only fetch as a POST to the getOperationLogDetail service,
 * and declare the name and value fields. Each request is sent as a JSON body with the domain from
 * the criteria, the log ID from the request data and the sort fragment from AbstractBaseDS. Each
 * response has its names and values translated through the resource strings.
 */
package srdm.cloud.client.data.logs;

import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.util.JSOHelper;

import srdm.cloud.client.common.LocalizedStringKey;
import srdm.cloud.client.common.RestUrls;
import srdm.cloud.client.data.AbstractBaseDS;
import srdm.cloud.client.data.sort.LogDetailsSort;

public class OperationLogDetailDS extends AbstractBaseDS {
	public static final LocalizedStringKey localizedStringKey = LocalizedStringKey.getInstance();
	
	String totalCount = "";
	public String getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(String totalcount) {
		totalCount = totalcount;
	}
	
	public void setJsonDataFormat(){
		setDataFormat(DSDataFormat.JSON);
	}
	public void addSorting(){
		LogDetailsSort logDetailsSort = new LogDetailsSort();
		setSort(logDetailsSort);
	}
	/**
	 * Returns the sort fragment unchanged, or an empty string when it is empty; unlike the list
	 * data source, no comma is added.
	 */
	public String sortingRequestStr(){
		String sortingReqString="";                              
		if(getSortRequest().length() !=0){
			sortingReqString =getSortRequest();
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
		// Every occurrence of am/ is removed from the base URL before the service path is
		// appended.
		BaseURL = BaseURL.replace("am/", "");
		setFetchDataURL(BaseURL+"commonService/log/getOperationLogDetail/");
	}
	
	@Override
	protected void addOperationBinding() {
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTMESSAGE);
		setOperationBindings(new OperationBinding[]{fetch});
	}
	
	@Override
    protected Object transformRequestInterceptor(DSRequest request){
		request.setContentType("application/json");
		String logId = JSOHelper.getAttribute(request.getData(), "logId");
		String domainId = request.getCriteria().getAttribute("domainId");
		
		StringBuilder strDataRequests = new StringBuilder();
		// For example, domainId d1 and logId 42 give {"domainId": "d1","logId": "42"}, with the
		// sort fragment inserted just before the final brace.
		strDataRequests.append("{").append("\"domainId\": \"").append(domainId).append("\",")
							.append("\"logId\": \"").append(logId).append("\"")
							.append(getSortRequest())
							.append("}");
		return strDataRequests.toString();
	}
	
	@Override
	protected void transformResponseInterceptor(DSResponse response, DSRequest request, Object data) {
		com.smartgwt.client.data.Record[] gridRecords = response.getData();
	
		for(int iRecord = 0; iRecord < gridRecords.length ; iRecord++) {
			
			String itemName = gridRecords[iRecord].getAttribute("name");
			String value = gridRecords[iRecord].getAttribute("value");
			
			// The value operation maps to the userOperation resource key, and any other non-null
			// value is trimmed and used as its own key. Null names and values are left as they
			// are.
			if(value != null) {
				if("operation".equalsIgnoreCase(value)){
					gridRecords[iRecord].setAttribute("value",resourceString.getLocalizedString("userOperation"));
				}else{
					gridRecords[iRecord].setAttribute("value",resourceString.getLocalizedString(value.trim()));
				}
			}
			
			if(itemName != null) {
				gridRecords[iRecord].setAttribute("name",resourceString.getLocalizedString(itemName.trim()));
			}
		}
	}

	public String getLocalizationName(String localizationName) {
		
		return resourceString.getLocalizedString(localizationName.trim());
	}
	
	/**
	 * Installs LogDetailsSort as the sort object, the same step addSorting performs.
	 */
	public OperationLogDetailDS() {
		LogDetailsSort logDetailsSort = new LogDetailsSort();
		setSort(logDetailsSort);
	}
	
	@Override
	protected void addFields() {
		DataSourceTextField itemName =new DataSourceTextField("name",resourceString.getLocalizedString("name"));
		itemName.setValueXPath("name");
		
		DataSourceTextField value =new DataSourceTextField("value",resourceString.getLocalizedString("value"));
		value.setValueXPath("value");
		
		setFields(new DataSourceField[]{itemName, value});
	}
}
