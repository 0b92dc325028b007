/*
 * Builds the orderBy part of an account-list request from the sort specifiers on the DSRequest
 * stored in the base class. It replaces the base generateSortRequest and writes a JSON array in
 * which each entry pairs a lower-cased direction with a key looked up in sortFieldsMap.
 * addCriteria is left empty.
 */
package srdm.cloud.client.data.sort;

import com.smartgwt.client.data.SortSpecifier;
import com.smartgwt.client.types.SortDirection;

import java.util.LinkedHashMap;

public class AccountSorting extends Sort{
    
    /**
     * Maps a grid field name to its request key. A field not listed here looks up to null, which
     * string concatenation writes into the request as the text null.
     */
    LinkedHashMap<String, String> sortFieldsMap = new LinkedHashMap<String, String>();
    
    SortDirection sortDirection;
    
    public AccountSorting() {
    	
	    	sortFieldsMap.put("accountId",		  "accountId");	
	    	sortFieldsMap.put("accountName",		  "accountName");	
	    	sortFieldsMap.put("roleName",			  "roleName");       
	    	sortFieldsMap.put("accountStatus",		  "accountStatus");    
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
        sortQuery.append("]");
       return sortQuery.toString();
	}
	
	/**
	 * Not called by this class's generateSortRequest, which builds each entry inline.
	 */
	@Override
    public void addCriteria(StringBuffer sortQuery, SortDirection sortDirection, String sortFieldName) {
	}

}
