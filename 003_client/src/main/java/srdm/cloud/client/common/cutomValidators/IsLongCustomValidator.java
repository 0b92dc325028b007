/*
 * Form validator that passes null or empty values and any string Long.parseLong accepts, and
 * otherwise fails with a localized message.
 */
package srdm.cloud.client.common.cutomValidators;

import com.smartgwt.client.widgets.form.validator.CustomValidator;

import srdm.cloud.client.common.ResourceString;

public class IsLongCustomValidator extends CustomValidator
{
	ResourceString resourceString = ResourceString.getInstance();
	
	@Override
	protected boolean condition(Object value) 
	{
		boolean validation = true;
		
		try
		{
			if ((value != null) && !value.equals (""))
			{
				// Only whether this parse throws decides the result. For example, "-7" passes and
				// "7x" fails.
				Long lValue = Long.parseLong ((String) value);
				if(lValue !=null)
				{
					validation = (true);
				}
				 
			}
		}
		catch (NumberFormatException exception)
		{
			setErrorMessage(resourceString.getLocalizedString("validator_notAnInteger"));
			 validation = (false);
		}
		
		return validation;
	}
	
	 
}
