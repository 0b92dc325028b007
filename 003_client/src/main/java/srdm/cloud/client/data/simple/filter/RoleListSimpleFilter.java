/*
 * Appends one role-list filter condition to the buffer that
 * SimpleFilter.generateSimpleFilterRequest passes in for each criteria attribute. It uses the same
 * { "key": ..., "value": ... } form as the account filter. The recognised fields are roleId,
 * roleName, description and sessionTimeout, each written with its fixed key and an escaped,
 * double-quoted value; sessionTimeout is quoted like the text fields. Any other field name leaves
 * the buffer as it was before the call.
 */
package srdm.cloud.client.data.simple.filter;

import srdm.cloud.client.common.RegularExpression;

public class RoleListSimpleFilter extends SimpleFilter {

	@Override
	public void addCriteria(StringBuffer simpleFilterConditionQuery, String fieldName, String fieldValue) {
		
		// The separator goes in before the field is checked; the final else branch trims it
		// again.
		if (simpleFilterConditionQuery.length() > 0) {
			simpleFilterConditionQuery.append(", ");   
		}

		RegularExpression regularExpressionIns = RegularExpression.getInstance();

		if ("roleId".equalsIgnoreCase(fieldName)) 
			{
				// Example: roleId on an empty buffer appends { "key": "roleId","value": followed
				// by the escaped value in quotes and then "} ". That trailing space stays in place
				// when the next call adds ", ".
				String escapedFieldValue = regularExpressionIns.getEscapeSymbols(fieldValue);
				
				simpleFilterConditionQuery.append("{ ") ;
				
				simpleFilterConditionQuery.append("\"key\": ") ;
			    simpleFilterConditionQuery.append("\"roleId\"" + ",");
			    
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
		else if ("description".equalsIgnoreCase(fieldName)) 
			{
				String escapedFieldValue = regularExpressionIns.getEscapeSymbols(fieldValue);
				
				simpleFilterConditionQuery.append("{ ") ;
				simpleFilterConditionQuery.append("\"key\": ") ;
			    simpleFilterConditionQuery.append("\"description\"" + ",");
			    
			    simpleFilterConditionQuery.append("\"value\": ");
			    simpleFilterConditionQuery.append("\"" + escapedFieldValue + "\"");
			    
			    simpleFilterConditionQuery.append("} ") ;
			}
		else if ("sessionTimeout".equalsIgnoreCase(fieldName)) 
			{
				String escapedFieldValue = regularExpressionIns.getEscapeSymbols(fieldValue);
				
				simpleFilterConditionQuery.append("{ ");
				simpleFilterConditionQuery.append("\"key\": ") ;
			    simpleFilterConditionQuery.append("\"sessionTimeout\"" + ",");
			    
			    simpleFilterConditionQuery.append("\"value\": ");
			    simpleFilterConditionQuery.append("\"" + escapedFieldValue + "\"");

			    simpleFilterConditionQuery.append("} ") ;
			    
			}    
		else 
		{
			// An unrecognised field removes the whole separator appended above.
			int length = simpleFilterConditionQuery.length();

			if (length != 0) {
					// length-2 covers exactly the ", " appended on entry. If the buffer was empty
					// on entry, nothing was appended and length is 0, so the delete is skipped.
					simpleFilterConditionQuery.delete(length-2, length);
			}
			
		}
		
		
		
		
		
	}

}
