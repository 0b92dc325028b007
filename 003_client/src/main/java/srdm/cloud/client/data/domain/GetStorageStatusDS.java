/*
 * Fetches the server's storage status and exposes the returned status string as the
 * diskSpaceStatus response attribute. The request body is always an empty JSON object, and a
 * single instance is created when the class loads. On success the status is copied over. Error
 * code E0024 is passed on as errorCode, and any other error code leaves the response with neither
 * attribute.
 */
package srdm.cloud.client.data.domain;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.util.JSOHelper;

import srdm.cloud.client.data.AbstractBaseDS;

public class GetStorageStatusDS extends AbstractBaseDS{

	/**
	 * Created eagerly when the class loads, so getInstance never builds anything.
	 */
	private static GetStorageStatusDS getStorageStatus = new GetStorageStatusDS();
	
	public static GetStorageStatusDS getInstance()
    {
        return getStorageStatus;
    }

	protected void addDataURL() {
   	setFetchDataURL(getBaseURL() + "commonService/system/getStorageStatus/");

	}

	protected void addOperationBinding() {
	    
	    OperationBinding  custom = new OperationBinding();
        custom.setOperationType(DSOperationType.FETCH);
        custom.setDataProtocol(DSProtocol.POSTMESSAGE);
        // The registered binding is the one returned by the inherited getFetchOperation.
        setOperationBindings(getFetchOperation());
        
		
	}

	/**
	 * No fields are declared; the response hook reads the status straight from the raw reply.
	 */
	protected void  addFields() {

    }

	protected void setXPath() {
		setRecordXPath("status");
		
	}

	protected Object transformRequestInterceptor(DSRequest request) {
        StringBuilder storageStatusRequest = new StringBuilder();
		// The endpoint takes no parameters, so every request body is "{}".
		storageStatusRequest.append("{");
		storageStatusRequest.append("}");
		
		
		return storageStatusRequest.toString();
	}

	protected void transformResponseInterceptor(DSResponse response,
			DSRequest request, Object data) {
		 if(request.getOperationType().equals(DSOperationType.FETCH)) {  
			 // A null or empty error code counts as success, and only then is the status read.
			 if((getErrorCode() == null || (getErrorCode() != null && getErrorCode().length() == 0))) {

			  JavaScriptObject responseJavaScriptObject = (JavaScriptObject)data;
			                        
	    	  String diskSpaceStatus  = JSOHelper.getAttribute(responseJavaScriptObject,"status");
	    	  
	    	  response.setAttribute("diskSpaceStatus", diskSpaceStatus);
		 }else if("E0024".equalsIgnoreCase(getErrorCode())) {
	    		String errorCode = getErrorCode();
				if(errorCode!=null && errorCode.length() > 0)
				{
					response.setAttribute("errorCode",errorCode);
				}
			}
		 }
		
	}
}
