/*
 * Form validator that fails when MiscUtil.isOctetStartWithZero reports true for the value's text,
 * and passes null values and any other text.
 */
package srdm.cloud.client.common.cutomValidators;

import com.smartgwt.client.widgets.form.validator.CustomValidator;

import srdm.cloud.client.common.utils.MiscUtil;

public class CustomValidatorForOctetIP extends CustomValidator
{

	@Override
	protected boolean condition(Object value)
	{
		if(value!=null)
		{
			if(MiscUtil.isOctetStartWithZero(value.toString()) )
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
