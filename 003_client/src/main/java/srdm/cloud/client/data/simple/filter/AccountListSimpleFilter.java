/*
 * Turns one account-list filter field into a key/value JSON object and appends it to a buffer it
 * shares with other calls. SimpleFilter.generateSimpleFilterRequest calls addCriteria once for
 * each criteria attribute, passing the same StringBuffer each time, so the entries build up as a
 * comma-separated sequence without brackets. Only accountId, accountName, roleName and
 * accountStatus produce output. An accountStatus value is first mapped from its localized label
 * back to a fixed status key.
 */
package srdm.cloud.client.data.simple.filter;

import srdm.cloud.client.common.RegularExpression;

public class AccountListSimpleFilter extends SimpleFilter {

	@Override
	public void addCriteria(StringBuffer simpleFilterConditionQuery, String fieldName, String fieldValue) {
		
		// The separator is written before the field name is checked, so the final branch must
		// remove it again for an unrecognised field. Example: accountId=a1 followed by
		// roleName=admin leaves { "key": "accountId","value": "a1"} , { "key": "roleName","value":
		// "admin"} in the buffer.
		if (simpleFilterConditionQuery.length() > 0) {
			simpleFilterConditionQuery.append(", ");   
		}

		RegularExpression regularExpressionIns = RegularExpression.getInstance();

		if ("accountId".equalsIgnoreCase(fieldName)) 
			{
				// Only the user value goes through RegularExpression.getEscapeSymbols before being
				// wrapped in double quotes; the key is a fixed literal and is appended as is.
				String escapedFieldValue = regularExpressionIns.getEscapeSymbols(fieldValue);
				
				simpleFilterConditionQuery.append("{ ") ;
				
				simpleFilterConditionQuery.append("\"key\": ") ;
			    simpleFilterConditionQuery.append("\"accountId\"" + ",");
			    
			    simpleFilterConditionQuery.append("\"value\": ");
			    simpleFilterConditionQuery.append("\"" + escapedFieldValue + "\"");

			    simpleFilterConditionQuery.append("} ") ;
			}
		else if ("accountName".equalsIgnoreCase(fieldName)) 
			{
				String escapedFieldValue = regularExpressionIns.getEscapeSymbols(fieldValue);
				
				simpleFilterConditionQuery.append("{ ") ;
				simpleFilterConditionQuery.append("\"key\": ") ;
			    simpleFilterConditionQuery.append("\"accountName\"" + ",");

			    simpleFilterConditionQuery.append("\"value\": ");
			    simpleFilterConditionQuery.append("\"" + escapedFieldValue + "\"");
			   
			    simpleFilterConditionQuery.append("} ") ;
			}	
		else if ("roleName".equalsIgnoreCase(fieldName)) 
			{
				String escapedFieldValue = regularExpressionIns.getEscapeSymbols(fieldValue);
				
				simpleFilterConditionQuery.append("{ ") ;
				simpleFilterConditionQuery.append("\"key\": ") ;
			    simpleFilterConditionQuery.append("\"roleName\"" + ",");
			    
			    simpleFilterConditionQuery.append("\"value\": ");
			    simpleFilterConditionQuery.append("\"" + escapedFieldValue + "\"");
			    
			    simpleFilterConditionQuery.append("} ") ;
			}
		else if ("accountStatus".equalsIgnoreCase(fieldName)) 
			{
			
				// A status arrives as the label shown to the user, and each of the three known
				// labels is replaced by its fixed key. A value that matches none of them passes
				// through unchanged. fieldValue must be non-null here, because contentEquals is
				// called on it.
				if( fieldValue.contentEquals(resourceString.getLocalizedString("active")))
				{
					fieldValue = "active";
				}
				else if( fieldValue.contentEquals(resourceString.getLocalizedString("locked")))
				{
					fieldValue = "locked";
				}
				else if( fieldValue.contentEquals(resourceString.getLocalizedString("manualLocked")))
				{
					fieldValue = "manualLocked";
				}				
				
				
				
				String escapedFieldValue = regularExpressionIns.getEscapeSymbols(fieldValue);
				
				simpleFilterConditionQuery.append("{ ");
				simpleFilterConditionQuery.append("\"key\": ") ;
			    simpleFilterConditionQuery.append("\"accountStatus\"" + ",");
			    
			    simpleFilterConditionQuery.append("\"value\": ");
			    simpleFilterConditionQuery.append("\"" + escapedFieldValue + "\"");

			    simpleFilterConditionQuery.append("} ") ;
			    
			}    
		
		else 
			{
			// For an unknown field the whole ", " added above is removed again, so
			// no stray separator is left in the buffer.
			int length = simpleFilterConditionQuery.length();

			if (length != 0) {
					simpleFilterConditionQuery.delete(length-2, length);
			}
			
		}
		
		
		
		
		
	}

}
