/*
 * Supplies the shared SmartGWT data source that loads the domain tree one level at a time from the
 * getDomainList endpoint. The inherited setup hooks set the fetch URL, a POST-message fetch
 * binding, fields where parentDomainId refers back to domainId, and the domainList record path.
 * Before each fetch, the request hook builds a JSON body. It starts from the logged-in id, or from
 * the parent node being expanded, and adds the inherited paging values. After the fetch, the
 * response hook copies totalCount into the row total so paged views can size themselves.
 */
package srdm.cloud.client.data.domain;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.util.JSOHelper;

import srdm.cloud.client.common.LoginInfo;
import srdm.cloud.client.data.AbstractBaseDS;

public class DomainManagerDS extends AbstractBaseDS {

    	/**
    	 * Created on the first getInstance call and reused afterwards, so every caller shares one
    	 * data source and its settings.
    	 */
    	private static DomainManagerDS instance = null;
            
        public static DomainManagerDS getInstance() {
        	if (null == instance) {
        		instance = new DomainManagerDS();
        	}
        	return instance;
        }
        
        protected void addDataURL() {
			// Only a fetch URL is set, so this source serves reads alone.
			setFetchDataURL(getBaseURL() + "commonService/domain/getDomainList/");
        }
        
		protected void addOperationBinding() {
			OperationBinding  fetch = new OperationBinding();
			fetch.setOperationType(DSOperationType.FETCH);
			// POSTMESSAGE sends the string returned by transformRequestInterceptor as the HTTP
			// POST body instead of as URL parameters.
			fetch.setDataProtocol(DSProtocol.POSTMESSAGE);
			setOperationBindings(fetch);
		}

		
        protected void addFields() {
            // domainId is the primary key that parentDomainId points at, which is what lets a tree
            // match each child record to its parent.
            DataSourceIntegerField domainIdField = new DataSourceIntegerField("domainId",resourceString.getLocalizedString("domain"));
            domainIdField.setPrimaryKey(true);
            domainIdField.setRequired(true);

            DataSourceTextField domainNameField = new DataSourceTextField("domainName", resourceString.getLocalizedString("domainName"));
           
            DataSourceTextField domainDisplayNameField = new DataSourceTextField("domainName", resourceString.getLocalizedString("domainName"));

            DataSourceIntegerField parentIDField = new DataSourceIntegerField("parentDomainId", resourceString.getLocalizedString("parentId"));
            parentIDField.setRequired(true);
            // The foreign key names this data source's own id, so the relation is self-referencing
            // and the records form a tree.
            parentIDField.setForeignKey(this.id+".domainId");
          
            setFields(domainIdField, domainNameField, domainDisplayNameField, parentIDField);
        }
        
        protected void setXPath()
        {
        	// Records are read from the domainList element of each reply.
        	setRecordXPath("domainList");
        }
        
        protected Object transformRequestInterceptor(DSRequest dsRequest) {

			dsRequest.setContentType("application/json");
			StringBuilder getDomainTreeRequestBuilder = new StringBuilder();

			
			if(dsRequest.getOperationType().equals(DSOperationType.FETCH)){
				// Defaults for a top-level fetch: start at the logged-in id and send expand "no".
				String nodeToExpand = "no";
				String treeDomainId = LoginInfo.getLoginId();

				String parentDomainId = JSOHelper.getAttribute(dsRequest.getData(), "parentDomainId");
				// A tree asks for a node's children by putting that node's id in parentDomainId;
				// the body then targets that id with expand "childrenOnly", e.g. parentDomainId
				// "12" gives {"domainId":"12","expand":"childrenOnly",...}.
				if(parentDomainId!=null){
					nodeToExpand = "childrenOnly";
					treeDomainId = parentDomainId;
				}
				String operation = dsRequest.getOperationId();
				
				// The DomainCount operation id always sends expand "childrenOnly", even when no
				// parent was given, whereas other fetches use the nodeToExpand chosen above.
				if (operation != null && operation.equalsIgnoreCase("DomainCount")) {
					getDomainTreeRequestBuilder.append("{")
					.append("\"domainId\":\"").append(treeDomainId)
					.append("\",\"expand\":\"")
					.append("childrenOnly" )
					.append("\",")
					.append("\"startIndex\":")
					.append(getStartIndex())
					.append(", \n")
					.append("\"count\":")
					.append(getCount())
					.append(" \n}");
				} else {
				getDomainTreeRequestBuilder.append("{")
				.append("\"domainId\":\"").append(treeDomainId)
				.append("\",\"expand\":\"")
				.append(nodeToExpand )
				.append("\",")
				.append("\"startIndex\":")
				.append(getStartIndex())
				.append(", \n")
				.append("\"count\":")
				.append(getCount())
				.append(" \n}");
				}
			
			}

			// Any operation other than fetch leaves the builder untouched and returns an empty
			// string.
			return getDomainTreeRequestBuilder.toString();

		}
        
        
    	protected void transformResponseInterceptor(DSResponse response,
    			DSRequest request, Object data) {

    		if (request.getOperationType().equals(DSOperationType.FETCH)) {
    			
    			JavaScriptObject responseJavaScriptObject = (JavaScriptObject)data;
    			
    			// The reply's totalCount becomes the total row count, so grids know how many rows
    			// exist beyond the page just loaded.
    			Integer totalCount = JSOHelper.getAttributeAsInt(responseJavaScriptObject, "totalCount");
    			response.setTotalRows(totalCount);
    			
    		}
    	}    	
        
        
       
}
