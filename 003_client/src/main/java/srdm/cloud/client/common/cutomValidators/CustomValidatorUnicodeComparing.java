/*
 * Form validator that checks a value against a shared table of characters. The table is keyed by
 * four-digit lowercase hex code points, with descriptive labels as values. The check passes only
 * when MiscUtil.specialCharCheckInUnicode returns false for that table and the value.
 */
package srdm.cloud.client.common.cutomValidators;

import com.smartgwt.client.widgets.form.validator.CustomValidator;

import java.util.HashMap;
import java.util.Map;

import srdm.cloud.client.common.utils.MiscUtil;

public class CustomValidatorUnicodeComparing extends CustomValidator
{
	/**
	 * This map is public, static and mutable, so any change to it alters the outcome of every
	 * instance's check. The static block fills it once, when the class loads.
	 */
	public static Map<String,String> unicodemap = new HashMap<String,String>();

	static
	{
		unicodemap.put("005c","back_slash_single_byte");
		unicodemap.put("3001","back_slash_double_byte_ch");
		unicodemap.put("00a5","back_slash_double_byte_Copy&paste");
		unicodemap.put("ffe5","back_slash_double_byte_ja");
		unicodemap.put("002f","forward_slashh_single_byte");
		unicodemap.put("30fb","forward_slashh_double_byte");
		unicodemap.put("003a","colon_single_byte");
		unicodemap.put("ff1a","colon_double_byte_ja");
		unicodemap.put("002a","asterisk_single_byte");
		unicodemap.put("ff0a","asterisk_double_byte");
		unicodemap.put("003f","question_mark_single_byte");
		unicodemap.put("ff1f","question_mark_double_byte");
		unicodemap.put("0022","inverted_comma_single_byte");
		unicodemap.put("201d","inverted_comma_double_byte");
		unicodemap.put("003c","left_angled_bracke_single_byte");
		unicodemap.put("ff1c","left_angled_bracke_double_byte");
		unicodemap.put("003e","right_angled_bracke_single_byte");
		unicodemap.put("ff1e","right_angled_bracke_double_byte");
		unicodemap.put("007c","pipe_single_byte");
		unicodemap.put("ff5c","pipe_double_byte");
		
		
	}

	@Override
	protected boolean condition(Object value) 
	{
		// The matching itself, including how a null value is treated, lives in MiscUtil; this
		// method only negates that result.
		return ((!MiscUtil.specialCharCheckInUnicode(unicodemap, value)));
	}
	

}
