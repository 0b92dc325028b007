/*
 * Creates the orderBy fragment for the system-log list. Every SortSpecifier on the stored
 * DSRequest becomes one {"order","key"} object inside an array prefixed with a comma. The keys
 * come from sortFieldsMap, which includes logId among its eight sortable fields.
 */
package srdm.cloud.client.data.sort;

import com.smartgwt.client.data.SortSpecifier;
import com.smartgwt.client.types.SortDirection;

import java.util.LinkedHashMap;

public class SystemLogsSorting extends Sort{
    
    LinkedHashMap<String, String> sortFieldsMap = new LinkedHashMap<String, String>();
    
    /**
     * Each loop pass writes this field, so after a call it holds the last specifier's direction.
     */
    SortDirection sortDirection;
    
    public SystemLogsSorting() {
    	
	    	sortFieldsMap.put("kind",			"kind");	
	    	sortFieldsMap.put("timestamp",		"timestamp");      
	    	sortFieldsMap.put("domainName",		"domainName");   
	    	sortFieldsMap.put("domainId",		"domainId");    
	    	sortFieldsMap.put("accountName",	"accountName");       
	    	sortFieldsMap.put("operation",		"operation");     
	    	sortFieldsMap.put("code",			"code");  		
	    	sortFieldsMap.put("logId",			"logId");
    }
    
	@Override
	public String generateSortRequest() {

		StringBuffer sortQuery = new StringBuffer();

        SortSpecifier[] sortby = getDsRequest().getSortBy();

        if (sortby == null) {
            return "";
        }
        
        String sortFieldName="";
        
        if (0 < sortby.length) {		// The leading comma is added here, ahead of the order clause
			sortQuery.append(",\"orderBy\": [");
		}

        for (int iSort = 0; iSort < sortby.length; iSort++) {
            sortDirection = sortby[iSort].getSortDirection();
            sortFieldName = sortby[iSort].getField(); 
            
            sortQuery.append("{");
            sortQuery.append("\"order\":");
            sortQuery.append("\"" + sortDirection.toString().toLowerCase() + "\",");
            sortQuery.append("\"key\":");
            sortQuery.append("\""+sortFieldsMap.get(sortFieldName) + "\"");
            sortQuery.append("},");
        }
        
        // Drop the trailing comma after the last entry
        sortQuery.replace(sortQuery.lastIndexOf(","), sortQuery.lastIndexOf(",")+1, "");
        // After the replace, closing the array leaves, for a single logId specifier, ,"orderBy":
        // [{"order":...,"key":"logId"}].
        sortQuery.append("]");
       return sortQuery.toString();
	}
	
	@Override
    public void addCriteria(StringBuffer sortQuery, SortDirection sortDirection, String sortFieldName) {
	}

}
