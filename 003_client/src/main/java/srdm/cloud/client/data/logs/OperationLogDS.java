/*
 * Client-side SmartGWT data source for operation log lists, shared through one eagerly created
 * instance. Its constructor sets JSON format, POST bindings for fetch and remove, the service URLs
 * and the text fields. transformRequestInterceptor turns each request into a JSON body; for fetch
 * it combines the paging window and sort order from AbstractBaseDS with the domain from the
 * criteria. transformResponseInterceptor either reports a server error code or, for fetch,
 * rewrites each record for display. The rewrite adds a status icon and localized type, and a
 * localized result code. It also records the server's total count for paging.
 */
package srdm.cloud.client.data.logs;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;

import srdm.cloud.client.common.ImageUrls;
import srdm.cloud.client.common.ResourceString;
import srdm.cloud.client.common.RestUrls;
import srdm.cloud.client.data.AbstractBaseDS;
import srdm.cloud.client.data.sort.OperationLogsSorting;

public class OperationLogDS extends AbstractBaseDS {
	
	private static OperationLogDS instance = new OperationLogDS();
	public static OperationLogDS getInstance() {
		return instance;
	}
	
	/**
	 * Total number of operation logs the server reports for the last fetch, not the number of
	 * records in the current page. It is updated by transformResponseInterceptor.
	 */
	public int totalOperLogs = 0;
	
	public int getTotalOperLogs() {
		return totalOperLogs;
	}
	public void setTotalOperLogs(int totalOperLogs) {
		this.totalOperLogs = totalOperLogs;
	}

	/**
	 * Installs a fresh OperationLogsSorting as the sort object, the same step the constructor
	 * performs.
	 */
	public void addSorting() {
		OperationLogsSorting operationLogSort = new OperationLogsSorting();
		setSort(operationLogSort);
	}
	@Override
	protected Object transformRequestInterceptor(DSRequest dsRequest) {
		dsRequest.setContentType("application/json");
		String strFetchOperationLogRequest="";
		
    	// The fetch body carries startIndex, count and domainId, with whatever getSortRequest
    	// returns appended directly before the closing brace. For example, startIndex 0, count 50
    	// and domainId d1 give {"startIndex":0, "count":50, "domainId":"d1"} plus that fragment.
    	if(dsRequest.getOperationType().equals(DSOperationType.FETCH)){
	    	String domainId = dsRequest.getCriteria().getAttribute("domainId");
	    	
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("{ \n");		
			stringBuilder.append("\"startIndex\":");
			stringBuilder.append(getStartIndex());
			stringBuilder.append(", \n");
			stringBuilder.append("\"count\":");
			stringBuilder.append(getCount());
			stringBuilder.append(", \n");
			stringBuilder.append("\"domainId\":\""+domainId+"\"");	
			stringBuilder.append(getSortRequest());
			stringBuilder.append("}");
			strFetchOperationLogRequest = stringBuilder.toString();
		}
    	else
    	{
    		// Every non-fetch operation (only remove is bound) sends just the domainId, taken from
    		// a request attribute rather than from the criteria.
    		StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("{ \n");		
			stringBuilder.append("\"domainId\":\""+dsRequest.getAttribute("domainId")+"\"\n");		
			stringBuilder.append("}");
			strFetchOperationLogRequest = stringBuilder.toString();
    	}
    	    
		
        return strFetchOperationLogRequest;
	}
	/**
	 * Prefixes the sort fragment with a comma when it is non-empty, and returns an empty string
	 * otherwise.
	 */
	public String sortingRequestStr(){
		String sortingReqString="";                              
		if(getSortRequest().length() !=0){
			sortingReqString =","+getSortRequest();
		} 
		return sortingReqString;
	}

	@Override
	protected void transformResponseInterceptor(DSResponse response,
			DSRequest request, Object data) {

		// The error code is read through getErrorCode from the base class. Any non-empty code
		// skips the record rewriting and the total-count update.
		String errorcode = this.getErrorCode();
		if(errorcode != null && !errorcode.isEmpty()){
			
			// E0019 is passed over silently, E0014 shows the sort-condition message, and any other
			// code shows the generic request-failed message.
			if("E0019".equalsIgnoreCase(errorcode) ){
				// no message is shown for this error code
			}else if ("E0014".equalsIgnoreCase(errorcode)){
				
				SC.say(resourceString.getLocalizedString("incorrecSortCodition"));

			}else {
				SC.say(resourceString.getLocalizedString("requestFailed"));
			}
		}else{
		
			// Only fetch responses are rewritten; a remove response without an error code leaves
			// the records unchanged.
			if(request.getOperationType().equals(DSOperationType.FETCH)){
				com.smartgwt.client.data.Record[] operationLogRecords = response.getData();
				com.smartgwt.client.data.Record[] agentRecords = response.getData();
				
				//Status images shown in the type column
				int intImgSizeHeight = 12;
				int intImgSizeWidth = 12;
				
				String infoImg=Canvas.imgHTML(ImageUrls.IMG_STATUS_ONLINE, intImgSizeHeight, intImgSizeWidth);
				String errorImg=Canvas.imgHTML(ImageUrls.IMG_STATUS_ERROR, intImgSizeHeight, intImgSizeWidth);

				
				for(int i = 0;  i<operationLogRecords.length;  i++ ){
					
					// Raw values are read from the record's underlying JavaScript object.
					JavaScriptObject rJSO = agentRecords[i].getJsObj();
					
					String logType = JSOHelper.getAttribute(rJSO, "kind");
					
					// Information and error entries get a 12x12 status icon before their localized
					// label; any other kind is written back unchanged.
					if("information".equalsIgnoreCase(logType))
						operationLogRecords[i].setAttribute("kind",infoImg + " "+ getLocalizationName(logType));
					else if("error".equalsIgnoreCase(logType))
						operationLogRecords[i].setAttribute("kind",errorImg + " "+getLocalizationName(logType));
					else
						operationLogRecords[i].setAttribute("kind",logType);
		
					String domainName = 
							JSOHelper.getAttribute(rJSO, "domainName");
					
					String domainId = 
							JSOHelper.getAttribute(rJSO, "domainId");
					
					String accountId=JSOHelper.getAttribute(rJSO, "accountId");
					
					String accountName=JSOHelper.getAttribute(rJSO, "accountName");
					
					String code=JSOHelper.getAttribute(rJSO, "code");
					
					operationLogRecords[i].setAttribute("domainName", domainName);
					operationLogRecords[i].setAttribute("domainId", domainId);
					operationLogRecords[i].setAttribute("accountName", accountName);
					operationLogRecords[i].setAttribute("accountId", accountId);
					// The result code is replaced by its localized text, looked up with the
					// trimmed code as the resource key.
					operationLogRecords[i].setAttribute("code",getLocalizationName(code));
					
				}
						
				JavaScriptObject responseJavaScriptObject = (JavaScriptObject)data;
				
				// totalCount comes from the raw response body, not from the records under logList.
				// Setting it as totalRows lets the grid page through the whole log set.
				totalOperLogs = JSOHelper.getAttributeAsInt(responseJavaScriptObject, "totalCount");
				setTotalOperLogs(totalOperLogs);	
				response.setTotalRows(totalOperLogs);
			}
		}
	}

	

	
	public OperationLogDS() {
		
		OperationLogsSorting operationLogsSorting = new OperationLogsSorting();
		setSort(operationLogsSorting);
		setDataFormat(DSDataFormat.JSON);
	
		// Records are read from the logList array of the JSON response.
		setRecordXPath("logList"); 
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTMESSAGE);
		
		OperationBinding remove = new OperationBinding();  
		remove.setOperationType(DSOperationType.REMOVE);  
		remove.setDataProtocol(DSProtocol.POSTMESSAGE);	
			
		setOperationBindings(new OperationBinding[]{fetch,remove});
		
		// Debug mode reads canned JSON from local files. Otherwise fetch and remove go to the
		// common service, with every occurrence of am/ removed from the base URL by
		// String.replace.
		if (ResourceString.isDebugMode()){
			setDataURL("log/getGroupOperationLog.js");
			setFetchDataURL("log/getGroupOperationLog.js");
		}
		else
		{
			String BaseURL = RestUrls.BASE_URL;
			BaseURL = BaseURL.replace("am/", "");
			setRemoveDataURL(BaseURL+"commonService/log/deleteOperationLog/");
			setFetchDataURL(BaseURL+"commonService/log/getOperationLog/");
		}
		
		// The type column is declared as a text field because it holds an icon and text label
		// after the response is rewritten.
		DataSourceTextField typeField = new DataSourceTextField("kind",resourceString.getLocalizedString("type"));
		typeField.setValueXPath("kind");
		
		DataSourceTextField dateField = new DataSourceTextField("timestamp",resourceString.getLocalizedString("dateAndTime"));
		dateField.setValueXPath("timestamp");

		DataSourceTextField domainName = new DataSourceTextField("domainName",resourceString.getLocalizedString("domainName"));
		domainName.setValueXPath("domainName");
		
		DataSourceTextField domainId = new DataSourceTextField("domainId",resourceString.getLocalizedString("domainId"));
		domainId.setValueXPath("domainId");
		
		DataSourceTextField accountName = new DataSourceTextField("accountName",resourceString.getLocalizedString("accountName"));
		accountName.setValueXPath("accountName");

		DataSourceTextField operation = new DataSourceTextField("operation",resourceString.getLocalizedString("operation"));
		operation.setValueXPath("operation");

		DataSourceTextField code = new DataSourceTextField("code",resourceString.getLocalizedString("resultCode"));
		code.setValueXPath("code");

		DataSourceTextField accountId = new DataSourceTextField("accountId",resourceString.getLocalizedString("accountId"));
		accountId.setValueXPath("accountId");
		
		
		setFields(new DataSourceField[]{typeField,dateField,domainName,domainId,accountName,accountId,operation,code});
		
	}
	
	/**
	 * Looks up the trimmed argument as a resource key; the argument must not be null because trim
	 * is called on it.
	 */
	public String getLocalizationName(String localizationName) {
		
		return resourceString.getLocalizedString(localizationName.trim());
	}
}
