package srdm.cloud.client.data.sort;

import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.SortSpecifier;
import com.smartgwt.client.types.SortDirection;

import java.util.HashMap;

import srdm.cloud.client.common.FieldNames;

/*Base class for list sorting. It builds the sort part of a request*/
public abstract class Sort {
	
	   /** The field names. */
    protected FieldNames fieldNames = FieldNames.getInstance();
	/** The root. */
    private String            root;

    /** The sub data path. */
    private String            subDataPath;

    /** The function. */
    private String            function         = null;
    
    /** The ds request. */
    private DSRequest         dsRequest;
    
    /**
     * Static, so the map is shared by every Sort instance and subclass.
     */
    private static HashMap<String, String> listGridIntegerFieldmap = new HashMap<String,String>();
 
    /**
     * Gets the sub path.
     * 
     * @param path the path
     * @param direction the direction :asc/desc
     * @return the sub path
     */
    public String getSubPath(String path, String direction) {
        // Gives root + function(subpath + path) followed by the direction, with spaces on both
        // sides of the direction.
        if (function != null) {
            // Example: root "r/", function "f", path "x", direction "asc" gives "r/f(x) asc ".
            return (root + (function) + "(" + (subDataPath != null ? subDataPath : "") + path + ")" + " " + direction + " ");
        } else {
            return (root + (subDataPath != null ? subDataPath : "") + path + " " + direction + " ");
        }

    }
     
    /**
     * Generate sort request.
     * 
     * @return the string
     */
    public String generateSortRequest() {
        // Default form: a quoted "O" member holding comma-separated terms written by addCriteria.
        StringBuffer sortQuery = new StringBuffer();

        SortSpecifier[] sortby = getDsRequest().getSortBy();

        // A null sort array yields an empty string; an empty array still yields an "O" member with
        // an empty value.
        if (sortby == null) {
            return "";
        }

		sortQuery.append(" \"O\":\"");
		
        for (int iSort = 0; iSort < sortby.length; iSort++) {
            SortDirection sortDirection = sortby[iSort].getSortDirection();
            String sortFieldName = sortby[iSort].getField();

            // The separator goes only between terms, so no trailing comma needs removing.
            if (0 < iSort) {
                sortQuery.append(", ");
            }
            addCriteria(sortQuery, sortDirection, sortFieldName);
        }
        
        // Closes the quoted value and ends with a comma and a newline so more members can follow.
        sortQuery.append("\", \n");
        
        return sortQuery.toString();
    }

    /**
     * Adds the criteria.
     * 
     * @param sortQuery the sort query
     * @param sortDirection the sort direction
     * @param sortFieldName the sort field name
     */
    public abstract void addCriteria(StringBuffer sortQuery, SortDirection sortDirection, String sortFieldName);
    
    /**
     * Gets the ds request.
     * 
     * @return the ds request
     */
    public DSRequest getDsRequest() {
        return dsRequest;
    }

    /**
     * Sets the ds request.
     * 
     * @param dsRequest
     *            the new ds request
     */
    public void setDsRequest(DSRequest dsRequest) {
        this.dsRequest = dsRequest;
    }
    
    /**
     * Gets the root.
     * 
     * @return the root
     */
    public String getRoot() {
        return root;
    }

    /**
     * Sets the root.
     * 
     * @param root
     *            the new root
     */
    public void setRoot(String root) {
        this.root = root;
    }

    /**
     * Gets the sub data path.
     * 
     * @return the sub data path
     */
    public String getSubDataPath() {
        return subDataPath;
    }

    /**
     * Sets the sub data path.
     * 
     * @param subDataPath
     *            the new sub data path
     */
    public void setSubDataPath(String subDataPath) {
        this.subDataPath = subDataPath;
    }

    /**
     * Gets the function.
     * 
     * @return the function
     */
    public String getFunction() {
        return function;
    }

    /**
     * Sets the function.
     * 
     * @param function
     *            the new function
     */
    public void setFunction(String function) {
        this.function = function;
    }    
    
	/**
	 * @return the listGridIntegerFieldList
	 */
	public HashMap<String, String> getListGridIntegerFieldList() {
		return listGridIntegerFieldmap;
	}
}
