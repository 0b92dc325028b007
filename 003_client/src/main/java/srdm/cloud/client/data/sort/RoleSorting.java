/*
 * Builds the orderBy fragment for the role list from the DSRequest's sort specifiers, accepting
 * the roleId, roleName, description and sessionTimeout fields. Each specifier becomes an object
 * holding the lower-cased direction and the mapped key, in specifier order. The base class's
 * per-field addCriteria path is bypassed, so the override here is empty.
 */
package srdm.cloud.client.data.sort;

import com.smartgwt.client.data.SortSpecifier;
import com.smartgwt.client.types.SortDirection;

import java.util.LinkedHashMap;

public class RoleSorting extends Sort{
    
    LinkedHashMap<String, String> sortFieldsMap = new LinkedHashMap<String, String>();
    
    SortDirection sortDirection;
    
    public RoleSorting() {
    	
	    	sortFieldsMap.put("roleId",		  		"roleId");	
	    	sortFieldsMap.put("roleName",				"roleName");      
	    	sortFieldsMap.put("description",		"description"); 	
	    	sortFieldsMap.put("sessionTimeout",		"sessionTimeout");
    }
    
	@Override
	public String generateSortRequest() {

		StringBuffer sortQuery = new StringBuffer();

        // setDsRequest must have been called before this runs. When the request has no sort list,
        // the method returns an empty string and no orderBy member is produced.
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
        sortQuery.append("]");
       return sortQuery.toString();
	}
	
	@Override
    public void addCriteria(StringBuffer sortQuery, SortDirection sortDirection, String sortFieldName) {
	}

}
