/*
 * Form validator that accepts a null or empty value, or a whole-number string within the bounds
 * held as the min and max attributes. When a value fails, it sets a localized error message
 * describing the failure.
 */
package srdm.cloud.client.common.cutomValidators;

import com.smartgwt.client.widgets.form.validator.CustomValidator;

import srdm.cloud.client.common.ResourceString;

public class IsLongCustomRangeValidator extends CustomValidator
{
	ResourceString resourceString = ResourceString.getInstance();
	
	public void setMin (int min)
	{
		setAttribute("min", min );
	}
	public int getMin ()
	{
		return getAttributeAsInt("min");
	}

	public void setMax (int max)
	{
		setAttribute("max", max );
	}
	public int getMax ()
	{
		return getAttributeAsInt("max");
	}

	@Override
	protected boolean condition(Object value) 
	{
		boolean validation = true;
		try
		{
			if ((value != null) && !value.equals (""))
			{
				long fileSizeInBytesAsNum = Long.parseLong ((String) value);
				// Bounds are inclusive. With min 1 and max 10, "10" passes, "11" fails this
				// branch, and "0" fails the next one.
				if (fileSizeInBytesAsNum > getMax())
				{
					validation = (false);
					setErrorMessage(resourceString.getLocalizedString("customvalidator_mustBeGreaterThan") + " " + getMax());
				}
				else if (fileSizeInBytesAsNum < getMin())
				{
					setErrorMessage(resourceString.getLocalizedString("customvalidator_mustBeLessThan") + " " + getMin());
					validation = (false);
				}
			}
		}
		catch (NumberFormatException exception)
		{
			// Text such as "12a" or "1.5" lands here, as does a number beyond the long range,
			// because Long.parseLong throws for each of them.
			setErrorMessage(resourceString.getLocalizedString("validator_notAnInteger"));
			 validation = (false);
		}
		return validation;	
	}
	 
}
