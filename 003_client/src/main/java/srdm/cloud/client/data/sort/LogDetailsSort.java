/*
 * Produces the orderBy fragment for sorting log detail rows by name or value, using the DSRequest
 * held by the base Sort. generateSortRequest writes a leading comma and an array of
 * {"order":...,"key":...} objects, one for each sort specifier. addCriteria writes a single-entry
 * array without the comma.
 */
package srdm.cloud.client.data.sort;

import com.smartgwt.client.data.SortSpecifier;
import com.smartgwt.client.types.SortDirection;

import java.util.LinkedHashMap;

public class LogDetailsSort extends Sort {
    
    LinkedHashMap<String, String> sortFieldsMap = new LinkedHashMap<String, String>();
    
    /**
     * Holds the direction of the latest specifier processed; each loop pass overwrites it, and it
     * keeps its value between calls.
     */
    SortDirection sortDirection;
    
    public LogDetailsSort() {
    	
	    	sortFieldsMap.put("name",		  "name");	
	    	sortFieldsMap.put("value",		  "value");		    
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
            // Example: sorting by value appends {"order":, the lower-cased direction,
            // "key":"value"}, and then a comma that is either followed by the next entry or
            // removed by the replace below.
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
	
    	// These puts rewrite keys the constructor already stored with the same values, so the map
    	// does not change.
    	sortFieldsMap.put("name",		  "name");	
    	sortFieldsMap.put("value",	 "value");	
        
        String sortKey = sortFieldsMap.get(sortFieldName);
        
        // Unlike generateSortRequest, this writes no leading comma and only one entry. Because
        // generateSortRequest is overridden, this code runs only when it is called directly.
        sortQuery.append("\"orderBy\": [{");
        sortQuery.append("\"order\":");
        sortQuery.append("\"" + sortDirection.toString().toLowerCase() + "\",");
        sortQuery.append("\"key\":");
        sortQuery.append("\""+sortKey + "\"");
        sortQuery.append("}]");
        
	}

}
