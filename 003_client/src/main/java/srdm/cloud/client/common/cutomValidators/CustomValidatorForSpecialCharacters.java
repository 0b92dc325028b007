/*
 * Form validator that rejects text containing a double quote, a single quote, a backslash or the
 * U+00A5 character. Null values and any other text pass.
 */
package srdm.cloud.client.common.cutomValidators;

import com.smartgwt.client.widgets.form.validator.CustomValidator;

public class CustomValidatorForSpecialCharacters extends CustomValidator
{

	@Override
	protected boolean condition(Object value) 
	{
		if(value!=null)
		{
			if(value.toString().contains("\"")||value.toString().contains("'"))
			{
				return false;
			}
			else if(value.toString().contains("\\")||value.toString().contains("\u00a5"))
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		else
		{
			return true;
		}
	}
	
	

}
