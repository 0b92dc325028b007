/*
 * Produces the orderBy fragment for the operation-log list, translating each grid sort field
 * through sortFieldsMap into the key the request carries. generateSortRequest walks every
 * SortSpecifier of the DSRequest held by the base Sort in order, so the first specifier becomes
 * the first array entry. addCriteria is a separate single-field builder that writes an orderBy
 * array with one entry and no leading comma.
 */
package srdm.cloud.client.data.sort;

import com.smartgwt.client.data.SortSpecifier;
import com.smartgwt.client.types.SortDirection;

import java.util.LinkedHashMap;

public class OperationLogsSorting extends Sort{
    
    LinkedHashMap<String, String> sortFieldsMap = new LinkedHashMap<String, String>();
    
    SortDirection sortDirection;
    
    public OperationLogsSorting() {
    	
	    	// Eight fields can be sorted, each mapped to a key of the same name. A field outside
	    	// this list gives a null lookup, which is written into the JSON as null inside quotes.
	    	sortFieldsMap.put("kind",			"kind");	
	    	sortFieldsMap.put("timestamp",		"timestamp");      
	    	sortFieldsMap.put("domainName",		"domainName");   
	    	sortFieldsMap.put("domainId",		"domainId");    
	    	sortFieldsMap.put("accountName",	"accountName");       
	    	sortFieldsMap.put("operation",		"operation");     
	    	sortFieldsMap.put("code",			"code");  		
	    	sortFieldsMap.put("accountId",		"accountId");	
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

        // Example: specifiers timestamp then kind give ,"orderBy":
        // [{"order":...,"key":"timestamp"},{"order":...,"key":"kind"}] once the final comma has
        // been dropped and the closing bracket added.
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
        sortQuery.append("]");
       return sortQuery.toString();
	}
	
	@Override
    public void addCriteria(StringBuffer sortQuery, SortDirection sortDirection, String sortFieldName) {

    	// Putting the same pairs again leaves the map unchanged, so the lookup below sees only the
    	// constructor's entries.
    	sortFieldsMap.put("kind",			"kind");	
    	sortFieldsMap.put("timestamp",		"timestamp");      
    	sortFieldsMap.put("domainName",		"domainName");   
    	sortFieldsMap.put("domainId",		"domainId");    
    	sortFieldsMap.put("accountName",	"accountName");       
    	sortFieldsMap.put("operation",		"operation");     
    	sortFieldsMap.put("code",			"code");  		
    	sortFieldsMap.put("accountId",		"accountId");	
        
        String sortKey = sortFieldsMap.get(sortFieldName);
        
        sortQuery.append("\"orderBy\": [{");
        sortQuery.append("\"order\":");
        sortQuery.append("\"" + sortDirection.toString().toLowerCase() + "\",");
        sortQuery.append("\"key\":");
        sortQuery.append("\""+sortKey + "\"");
        sortQuery.append("}]");
        
	}

}
