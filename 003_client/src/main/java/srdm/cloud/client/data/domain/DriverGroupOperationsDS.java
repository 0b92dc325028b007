/*
 * Creates and deletes driver groups for a domain through two ddManager endpoints; this source has
 * no fetch or update. Both operations send the same body, containing only the domain id, so the
 * endpoint URL alone tells them apart. The response hook ignores the reply body and only attaches
 * the inherited error code. getInstance returns one lazily created shared instance.
 */
package srdm.cloud.client.data.domain;

import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import srdm.cloud.client.data.AbstractBaseDS;

public class DriverGroupOperationsDS extends AbstractBaseDS {

    	/**
    	 * Created on the first getInstance call and shared by all callers afterwards.
    	 */
    	private static DriverGroupOperationsDS instance = null;
            
        public static DriverGroupOperationsDS getInstance() {
        	if (null == instance) {
        		instance = new DriverGroupOperationsDS();
        	}
        	return instance;
        }
        
        String totalCount="";
        public String getTotalCount() {
    		return totalCount;
    	}
    	
    	public void setTotalCount(String totalcount) {
    		totalCount=totalcount;
    	}
        
        /**
         * Public way to force JSON; addOperationBinding also sets it during setup.
         */
        public void setDataFormat() {
    		setDataFormat(DSDataFormat.JSON);
    	}
        
        protected void addDataURL() {
        	
        	// Only remove and add URLs exist, matching the two bindings registered below.
        	setRemoveDataURL(getBaseURL() + "ddManager/domain/deleteDriverGroup/");
        	setAddDataURL(getBaseURL() + "ddManager/domain/createDriverGroup/");
        }
        
		protected void addOperationBinding() {
			setDataFormat(DSDataFormat.JSON);

			OperationBinding  remove = new OperationBinding();
			remove.setOperationType(DSOperationType.REMOVE);
			remove.setDataProtocol(DSProtocol.POSTMESSAGE);
			
			OperationBinding  add = new OperationBinding();
			add.setOperationType(DSOperationType.ADD);
			add.setDataProtocol(DSProtocol.POSTMESSAGE);
			
			
			// Only add and remove are registered, both as POST messages carrying the JSON body.
			setOperationBindings(add,remove);
		}

		 protected void setXPath()
	        {
	        	// Records are read from the common element of each reply.
	        	setRecordXPath("common");
	        }
		 
	    protected Object transformRequestInterceptor(DSRequest dsRequest) 
	        {
	          
	        	dsRequest.setContentType("application/json");
	        	String driverGroupRequest = "";
	        	
	        	// domainId is taken from the request attributes, not the request data, so callers
	        	// must set it on the request itself.
	        	String domainIdValue = dsRequest.getAttribute("domainId");
	        
	    		// Add and remove build identical bodies, e.g. domainId 7 gives {"domainId":"7"}.
	    		if(dsRequest.getOperationType().equals(DSOperationType.ADD)){
	        	
	        		StringBuilder stringBuilder = new StringBuilder();
	    			stringBuilder.append("{");
	    			stringBuilder.append("\"domainId\":\"");
	    			stringBuilder.append(domainIdValue).append("\"");
	    			stringBuilder.append("}");
	    			driverGroupRequest = stringBuilder.toString();
	        	}
	    		else if(dsRequest.getOperationType().equals(DSOperationType.REMOVE)){
	            	StringBuilder stringBuilder = new StringBuilder();
	    			stringBuilder.append("{");
	    			stringBuilder.append("\"domainId\":\"");
	    			stringBuilder.append(domainIdValue).append("\"");
	    			stringBuilder.append("}");
	    			driverGroupRequest = stringBuilder.toString();
	            }
	    		
	        	// Any other operation type returns an empty body.
	        	return driverGroupRequest;
	        }
	        
	    /**
	     * Returns the inherited sort text behind a comma, e.g. S gives ",S", or an empty string
	     * when no sort is set.
	     */
	    public String sortingRequestStr()
	    {
	        String sortingReqString = "";
	        if (getSortRequest().length() != 0)
	        {
	        	sortingReqString = "," + getSortRequest();
	        }
	        return sortingReqString;
	    }
	    
	   protected void transformResponseInterceptor(DSResponse response,
	                 DSRequest request, Object data) {
	         // Only the error code is passed on, so callers decide success from errorCode alone.
	         response.setAttribute("errorCode",getErrorCode());
	   }
}
