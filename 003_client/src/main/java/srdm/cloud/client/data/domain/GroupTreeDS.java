/*
 * Supplies the shared tree data source for groups, loading one level at a time from the
 * getGroupList endpoint, or from a local file in debug mode. The fields make parentGroupId refer
 * to this source's own groupId, so records form a tree. The request hook picks the starting group
 * and whether to load only its children. The response hook passes on the error code and pulls the
 * first error message for E0019. It sets the total row count when the reply has no error or E0019.
 * extractNodevalueFromDSresponse joins the values found at a path into one comma-separated string.
 */
package srdm.cloud.client.data.domain;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONValue;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.XMLTools;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.util.JSOHelper;

import srdm.cloud.client.common.LoginInfo;
import srdm.cloud.client.common.ResourceString;
import srdm.cloud.client.data.AbstractBaseDS;
import srdm.cloud.client.view.domain.DomainInfo;

public class GroupTreeDS extends AbstractBaseDS {

    	/**
    	 * Created on the first getInstance call and shared by all callers afterwards.
    	 */
    	private static GroupTreeDS instance = null;
            
        public static GroupTreeDS getInstance() {
        	if (null == instance) {
        		instance = new GroupTreeDS();
        	}
        	return instance;
        }
        
        protected void addDataURL() {
        	
        	// In debug mode both the general and the fetch URL point to a local static file, so
        	// the tree loads without a server.
        	if(ResourceString.isDebugMode()){
        		setDataURL("data/getGroupList.js");
        		setFetchDataURL("data/getGroupList.js");
        	}else{
        		setFetchDataURL(getBaseURL() + "commonService/group/getGroupList/");
        	}
			
        }
        
		protected void addOperationBinding() {
			OperationBinding  fetch = new OperationBinding();
			fetch.setOperationType(DSOperationType.FETCH);
			fetch.setDataProtocol(DSProtocol.POSTMESSAGE);
			setOperationBindings(fetch);
		}

		
        protected void addFields() {
            DataSourceIntegerField groupIdField = new DataSourceIntegerField("groupId",resourceString.getLocalizedString("group"));
            groupIdField.setPrimaryKey(true);
            groupIdField.setRequired(true);

            DataSourceTextField groupNameField = new DataSourceTextField("groupName", resourceString.getLocalizedString("groupName"));
           
            // groupName and groupDisplayName share the same localized label.
            DataSourceTextField groupDisplayNameField = new DataSourceTextField("groupDisplayName", resourceString.getLocalizedString("groupName"));

            DataSourceIntegerField parentIDField = new DataSourceIntegerField("parentGroupId", "parentId");
            parentIDField.setRequired(true);
            // The foreign key names this data source's own id, so each parentGroupId links a
            // record to another record's groupId.
            parentIDField.setForeignKey(this.id+".groupId");
          
            setFields(groupIdField, groupNameField, groupDisplayNameField, parentIDField);
        }
        
        protected void setXPath()
        {
        	setRecordXPath("groupList");
        }
        
       
        protected Object transformRequestInterceptor(DSRequest dsRequest) {

			dsRequest.setContentType("application/json");
		String getGroupListRequest ="";

			StringBuilder groupOperationRequestBuilder = new StringBuilder();

			if(dsRequest.getOperationType().equals(DSOperationType.FETCH)){
				String nodeToExpand = "no";
				String treeGrpId = "";
				
				// The operation is read from the request data, not from the request's operation
				// id.
				String operation = JSOHelper.getAttribute(dsRequest.getData(), "operation");
				
				String targetGroupId = JSOHelper.getAttribute(dsRequest.getData(), "targetGroupId");
				// The starting group is chosen in this order: a non-empty targetGroupId, then
				// DomainInfo's target group for the "account" operation, then the logged-in user's
				// group.
				if ((targetGroupId!= null) && (!targetGroupId.isEmpty())) {
					treeGrpId = targetGroupId;
				} else if (operation != null && operation.equalsIgnoreCase("account")) {
					treeGrpId = DomainInfo.getInstance().getTargetGroupId();
				} else {
					treeGrpId = LoginInfo.getGroupId();
				}
				
				String parentGroupId = JSOHelper.getAttribute(dsRequest.getData(), "parentGroupId");
				// A parentGroupId overrides the choice above and switches expand to childrenOnly;
				// this is how a node's children load when it is opened.
				if(parentGroupId!=null){
					nodeToExpand = "childrenOnly";
					treeGrpId = parentGroupId;
				}
				
				groupOperationRequestBuilder.append("{")
				.append("\"groupId\":\"").append(treeGrpId)
				.append("\",\"expand\":\"")
				.append(nodeToExpand )
				.append("\",")
				.append("\"startIndex\":")
				.append(getStartIndex())
				.append(",")
				.append("\"count\":")
				.append(getCount())
				.append("}");
			}
			// Non-fetch operations return an empty string.
			getGroupListRequest = groupOperationRequestBuilder.toString();

			return getGroupListRequest;
		}

    	protected void transformResponseInterceptor(DSResponse response,
    			DSRequest request, Object data) {
    		
    		if (request.getOperationType().equals(DSOperationType.FETCH)) {
    			
    			JavaScriptObject responseJavaScriptObject = (JavaScriptObject)data;
    			String errorCode = getErrorCode();
    			// The error code is set even when null, so callers always find the attribute.
    			response.setAttribute("errorCode", errorCode);
    			
        		// For E0019, the first entry under common/errorList/errorMessage is used. toString
        		// on a JSON string keeps its quotes, which replace removes, so "Busy" becomes
        		// Busy. If no message exists, the result is an empty string.
        		if(errorCode!=null && !errorCode.isEmpty() && "E0019".equalsIgnoreCase(getErrorCode())) {
        			JSONArray errorMessage = XMLTools.selectObjects(
        					responseJavaScriptObject, "common/errorList/errorMessage");
                    String errMessage ="";
                    if(errorMessage!=null && errorMessage.size() > 0 ) {
                    	JSONValue jsonField = errorMessage.get(0);
                    	errMessage = jsonField.toString();
                    	errMessage=errMessage.replace("\"", "");
                    }
        			response.setAttribute("errorMessage", errMessage);
        		}
    			
    			// E0019 is treated like success here, so its reply still sets the row total from
    			// totalCount.
    			if(getErrorCode() == null || (getErrorCode() != null && getErrorCode().length() == 0) || "E0019".equalsIgnoreCase(getErrorCode())) {
    				  
        			Integer totalDevices = JSOHelper.getAttributeAsInt(responseJavaScriptObject, "totalCount");
        			response.setTotalRows(totalDevices);
    			}
    			
    		}
    	}   
    	
    	/**
    	 * Selects the objects at nodePath, turns them into an array and joins their string forms
    	 * with commas, e.g. values a, b and c give "a,b,c"; it returns null when the conversion
    	 * yields no array.
    	 */
    	public String extractNodevalueFromDSresponse(JavaScriptObject javaScriptObj, String nodePath){
    		
    		JavaScriptObject rjso = XMLTools.selectObjects(javaScriptObj,nodePath).getJavaScriptObject();
    		Object[] rjsoObjectArray = JSOHelper.convertToArray(rjso);
    		StringBuffer strOut= new StringBuffer();
    		if (rjsoObjectArray != null) {
                for (int i = 0; i < rjsoObjectArray.length; i++){
                	if(strOut.length() == 0){
                		strOut.append(rjsoObjectArray[i].toString());
                	}else{
                		strOut.append(",").append(rjsoObjectArray[i]);
                	}
                }
                return strOut.toString();
    		}		
    		return null;
    	}
}
