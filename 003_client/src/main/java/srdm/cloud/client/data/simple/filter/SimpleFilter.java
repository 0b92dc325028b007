package srdm.cloud.client.data.simple.filter;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSRequest;

import srdm.cloud.client.common.FieldNames;
import srdm.cloud.client.common.LocalizedStringKey;
import srdm.cloud.client.common.RegularExpression;
import srdm.cloud.client.common.ResourceString;

/**
 * Base class for building simple filter requests.
 * 
 */
public abstract class SimpleFilter {

    /**
     * Shared lookup instances; resourceString supplies localized labels that subclasses map back
     * to fixed values.
     */
    protected final FieldNames fieldNames = FieldNames.getInstance();
    
    /** The resource string. */
    protected ResourceString resourceString = ResourceString.getInstance();
    
    /** The localized string key. */
    protected final LocalizedStringKey localizedStringKey = LocalizedStringKey.getInstance();
    
    /**
     * When false, every single quote in the generated text is turned into a double quote,
     * including any inside the user's value.
     */
    protected boolean isSingleQuote = true;

    /** The root. */
    private String            root;

    /** The sub data path. */
    private String            subDataPath;

    /** The function. */
    private String            function;

    /** The Constant operation. */
    private static final String operation = " contains text '.*";

    /** The Constant matchOption. */
    private static final String matchOption = ".*' using wildcards ";

    /** The ds request. */
    private DSRequest         dsRequest;

    /**
     * Gets the condition.
     * 
     * @param value the value
     * @return the condition
     */
    public String getCondition(String value) {
    	
    	// Trims the value, escapes it, and wraps it as a wildcard "contains text" match.
    	RegularExpression regularExpression = RegularExpression.getInstance();
        
    	String escapedTrimmedValue = value.trim();
        
        // Escaping happens after trimming, so surrounding spaces never reach the pattern.
        escapedTrimmedValue =  regularExpression.getEscapeSymbls(escapedTrimmedValue);
        
        if(isSingleQuote) {        	    
        	// Example: value " ab " gives " contains text '.*ab.*' using wildcards ".
        	return operation + escapedTrimmedValue + matchOption;
        } else {
        	String condition = operation + escapedTrimmedValue + matchOption;
    		// The quote swap also changes any single quote left in the escaped value.
    		return condition.replace("\'","\"");
        } 
    }

    /**
     * Gets the sub path.
     * 
     * @param path the path
     * @return the sub path
     */
    public String getSubPath(String path) {

        // With a function the path is wrapped as root + function(subpath + path) plus a trailing
        // space; subDataPath null counts as empty.
        if (function != null) {
            // Example: root "r/", function "f", subDataPath null, path "x" gives "r/f(x) ".
            return root + (function) + "(" + (subDataPath != null ? subDataPath : "") + path + ")" + " ";
        } else {
            return root + (subDataPath != null ? subDataPath : "") + path ;
        }

    }

    /**
     * Generate simple filter request.
     * 
     * @return the string
     */
    public String generateSimpleFilterRequest() {
        // setDsRequest must be called first; a null request fails here.
        Criteria requestCriteria = getDsRequest().getCriteria();
        
        // Returns criteria name as an array.
        String[] requestAttributes = requestCriteria.getAttributes();
       
        // Each criteria attribute is handed to the subclass in the order getAttributes returns
        // them.
        StringBuffer simpleFilterConditionQuery = new StringBuffer();

        for (int iAttributeName = 0; iAttributeName < requestAttributes.length; iAttributeName++) {
            String fieldName = requestAttributes[iAttributeName];

            // The search value for this field
            String fieldValue = requestCriteria.getAttribute(fieldName);

            // A null attribute value is passed through unchanged; subclasses decide how to handle
            // it.
            addCriteria(simpleFilterConditionQuery, fieldName, fieldValue);
        }
        
        if (isSingleQuote) {
        	return  simpleFilterConditionQuery.toString();
        	
        } else {
    		String condition = simpleFilterConditionQuery.toString();
    		// The quote swap is applied to the whole assembled filter, not only to the condition
    		// parts.
    		return condition.replace("\'","\"");
    	} 
    }
    
    /**
     * Adds criteria to filter query.
     * 
     * @param simpleFilterConditionQuery
     *            the simple filter condition query
     * @param fieldName
     *            the field name
     * @param fieldValue
     *            the field value
     */
    public abstract void addCriteria(StringBuffer simpleFilterConditionQuery, String fieldName, String fieldValue);

    /**
     * Gets the root data path.
     * 
     * @return the root data path
     */
    public String getRootDataPath() {
        return root;
    }

    /**
     * Sets the root data path.
     * 
     * @param deviceStatusDataPath
     *            the new root data path
     */
    public void setRootDataPath(String deviceStatusDataPath) {
        root = deviceStatusDataPath;
    }

    /**
     * Gets the match option.
     * 
     * @return the match option
     */
    public String getMatchOption() {
        return matchOption;
    }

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
    
    public boolean isSingleQuote() {
		return isSingleQuote;
	}

	public void setSingleQuote(boolean isSingleQuote) {
		this.isSingleQuote = isSingleQuote;
	}

}
