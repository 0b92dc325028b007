/*
 * Handles single-domain work: reading one domain's details and creating, editing or deleting a
 * domain. Each of these operations goes to its own commonService/domain endpoint. getInstance
 * returns one lazily created shared instance. transformRequestInterceptor turns each operation
 * type into a small JSON body. transformResponseInterceptor copies chosen fields of the JSON
 * reply, along with the inherited error code, onto the response as attributes that callers read.
 */
package srdm.cloud.client.data.domain;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.util.JSOHelper;

import srdm.cloud.client.common.utils.MiscUtil;
import srdm.cloud.client.data.AbstractBaseDS;

public class DomainOperationsDS extends AbstractBaseDS {

    	/**
    	 * Created on the first getInstance call and shared by all callers afterwards.
    	 */
    	private static DomainOperationsDS instance = null;
            
        public static DomainOperationsDS getInstance() {
        	if (null == instance) {
        		instance = new DomainOperationsDS();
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
         * Public way to force JSON; addOperationBinding also sets JSON itself during setup.
         */
        public void setDataFormat() {
    		setDataFormat(DSDataFormat.JSON);
    	}
        
        /**
         * Each operation type posts to its own endpoint, so the URL alone tells the server which
         * action is meant.
         */
        protected void addDataURL() {
        	setFetchDataURL(getBaseURL() + "commonService/domain/getDomain/");
        	setRemoveDataURL(getBaseURL() + "commonService/domain/deleteDomain/");
        	setUpdateDataURL(getBaseURL() + "commonService/domain/editDomain/");
        	setAddDataURL(getBaseURL() + "commonService/domain/createDomain/");
        }
        
		protected void addOperationBinding() {
			// JSON format is needed because the response hook reads the reply as a JavaScript
			// object.
			setDataFormat(DSDataFormat.JSON);

			OperationBinding  fetch = new OperationBinding();
			fetch.setOperationType(DSOperationType.FETCH);
			fetch.setDataProtocol(DSProtocol.POSTMESSAGE);
			
			
			OperationBinding  remove = new OperationBinding();
			remove.setOperationType(DSOperationType.REMOVE);
			remove.setDataProtocol(DSProtocol.POSTMESSAGE);
			
			OperationBinding  add = new OperationBinding();
			add.setOperationType(DSOperationType.ADD);
			add.setDataProtocol(DSProtocol.POSTMESSAGE);
			
			
			// Add, fetch and remove bindings are built here with POSTMESSAGE, so the JSON body
			// goes as the POST payload; the update binding comes from the inherited
			// getUpdateOperation.
			setOperationBindings(add,fetch,getUpdateOperation(),remove);
		}

		 protected void setXPath()
	        {
	        	// Records are read from the domainList element of each reply.
	        	setRecordXPath("domainList");
	        }
		 
	    protected Object transformRequestInterceptor(DSRequest dsRequest) 
	        {
	          
	        	dsRequest.setContentType("application/json");
	        	String domainOperationRequest = "";
	        	// Read from the request data once; the fetch branch uses it, and the remove branch
	        	// reads the same attribute again.
	        	String domainIdValue = JSOHelper.getAttribute(dsRequest.getData(),"domainId");
	        
	    		// A fetch sends only the domain id, e.g. domainId 7 gives {"domainId":"7"}.
	    		if(dsRequest.getOperationType().equals(DSOperationType.FETCH)){
	        	
	        		StringBuilder stringBuilder = new StringBuilder();
	    			stringBuilder.append("{");
	    			stringBuilder.append("\"domainId\":\"");
	    			stringBuilder.append(domainIdValue).append("\"");
	    			stringBuilder.append("}");
	    			domainOperationRequest = stringBuilder.toString();
	        	}
	    		else if(dsRequest.getOperationType().equals(DSOperationType.UPDATE)){
	            	StringBuilder stringBuilder = new StringBuilder();
	    			stringBuilder.append("{");

	    			stringBuilder.append("\"domainId\":\"");
	    			stringBuilder.append(dsRequest.getAttribute("domainId")).append("\",");
	    			stringBuilder.append("\"domainName\":\"");
	    			stringBuilder.append(dsRequest.getAttribute("domainName")).append("\",");
	    			stringBuilder.append("\"targetGroupId\":\"");
	    			stringBuilder.append(dsRequest.getAttribute("targetGroupId")).append("\"}");
	    			domainOperationRequest = stringBuilder.toString();
	            }
	    		else if(dsRequest.getOperationType().equals(DSOperationType.REMOVE)){
	    			  // Remove wraps the single domainId in a one-element list, e.g. domainId 7
	    			  // gives {"domainIdList":["7"]}.
	    			  String domainIdList = JSOHelper.getAttribute(dsRequest.getData(),"domainId");
	    		     
	                 StringBuilder stringBuilder = new StringBuilder();
	                 stringBuilder.append("{");                                                
	                 stringBuilder.append("\"domainIdList\":[\"");                                    
	                 stringBuilder.append(domainIdList).append("\"]");                        
	                 stringBuilder.append("}");                   
	                 domainOperationRequest = stringBuilder.toString();       
	    		}
	    		else if(dsRequest.getOperationType().equals(DSOperationType.ADD)){
	            	StringBuilder stringBuilder = new StringBuilder();
	    			stringBuilder.append("{");

	    			stringBuilder.append("\"parentDomainId\":\"");
	    			stringBuilder.append(dsRequest.getAttribute("parentDomainId")).append("\",");
	    			stringBuilder.append("\"domainName\":\"");
	    			stringBuilder.append(dsRequest.getAttribute("domainName")).append("\",");
	    			stringBuilder.append("\"targetGroupId\":\"");
	    			stringBuilder.append(dsRequest.getAttribute("targetGroupId")).append("\"}");
	    		
	    			domainOperationRequest = stringBuilder.toString();
	            }
	        	// Operation types not handled above produce an empty body.
	        	return domainOperationRequest;
	        }
	        
	    /**
	     * Prefixes the inherited sort text with a comma so it can follow other JSON members, e.g.
	     * sort text S gives ",S"; with no sort it returns an empty string.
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
	                
			      // A fetch flattens the reply into named attributes, so callers read fields from
			      // the response instead of from records.
			      if(request.getOperationType().equals(DSOperationType.FETCH)) {  
			    	  JavaScriptObject responseJavaScriptObject = (JavaScriptObject)data;
			                        
			    	  String domainName  = JSOHelper.getAttribute(responseJavaScriptObject,"domainName");
			    	  String targetGroupName = JSOHelper.getAttribute(responseJavaScriptObject,"targetGroupName");
			    	  String httpUrl = JSOHelper.getAttribute(responseJavaScriptObject,"httpURL");
			    	  // Both URL fields pass through MiscUtil.decodeURL, so callers get the
			    	  // decoded form rather than the encoded text from the reply.
			    	  httpUrl = MiscUtil.decodeURL(httpUrl);
			    	  
			    	  String httpsUrl = JSOHelper.getAttribute(responseJavaScriptObject,"httpsURL");
			    	  httpsUrl = MiscUtil.decodeURL(httpsUrl);
			    	  
			    	  String targetGroupId = JSOHelper.getAttribute(responseJavaScriptObject,"targetGroupId");

			    	  response.setAttribute("domainName", domainName); 
			    	  response.setAttribute("targetGroupName", targetGroupName);  
			    	  // The inherited error code is attached for each handled operation type, so
			    	  // callers can check for failure next to the data.
			    	  response.setAttribute("errorCode",getErrorCode());
			    	  response.setAttribute("domainId",JSOHelper.getAttribute(responseJavaScriptObject,"domainId"));
			    	  response.setAttribute("httpURL",httpUrl);
			    	  response.setAttribute("httpsURL",httpsUrl);
			    	  response.setAttribute("targetGroupId",targetGroupId);
			      } else if (request.getOperationType().equals(DSOperationType.REMOVE)) {
		    			JavaScriptObject rawDataJso = (JavaScriptObject)data;
		    			// Remove, add and update each report success through the reply's boolean
		    			// result field.
		    			boolean result = JSOHelper.getAttributeAsBoolean(rawDataJso, "result");
		    			
		    			response.setAttribute("result", result);
				    	response.setAttribute("errorCode", getErrorCode());
		    			   		
		    		} else if (request.getOperationType().equals(DSOperationType.ADD)) {
		    			JavaScriptObject rawDataJso = (JavaScriptObject)data;
		    			boolean result = JSOHelper.getAttributeAsBoolean(rawDataJso, "result");
		    			
		    			response.setAttribute("result", result);
				    	response.setAttribute("errorCode", getErrorCode());
				    	// Add also returns the id of the new domain so the caller can select or
				    	// refresh it.
				    	response.setAttribute("domainId",JSOHelper.getAttribute(rawDataJso,"domainId"));

			    	} else if (request.getOperationType().equals(DSOperationType.UPDATE)) {
		    			JavaScriptObject rawDataJso = (JavaScriptObject)data;
		    			boolean result = JSOHelper.getAttributeAsBoolean(rawDataJso, "result");
		    			
		    			response.setAttribute("result", result);
				    	response.setAttribute("errorCode", getErrorCode());
				    
			    	}

	   }
	   
}
