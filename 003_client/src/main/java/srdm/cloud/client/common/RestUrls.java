/*
 * Collects the locations of the manuals and readme files as constants. HELP_MANUAL and COMMON_URL
 * derive from the GWT host page base URL, which is read once at class initialization; the other
 * paths are relative strings.
 */
package srdm.cloud.client.common;

import com.google.gwt.core.client.GWT;

public class RestUrls 
{
	public static final String BASE_URL = GWT.getHostPageBaseURL();
	public static final String HELP_MANUAL = BASE_URL + "\\SRDMManual.pdf";
	public static final String OPERATION_ENGLISH_MANUAL = "Manual/EnglishA/OperationGuide.pdf";
	public static final String OPERATION_JAPANESE_MANUAL = "Manual/Japanese/OperationGuide.pdf";
	public static final String AGENT_SETUP_ENGLISH_MANUAL = "Manual/EnglishA/Agent_SetupGuide.pdf";
	public static final String AGENT_SETUP_Japanese_MANUAL = "Manual/Japanese/Agent_SetupGuide.pdf";
	public static final String readme_Japanese_MANUAL = "Manual/Japanese/Readme.html";
	public static final String readme_English_MANUAL = "Manual/EnglishA/Readme.html";
	/**
	 * String.replace removes every occurrence of "am/", so a base of "/x/am/" becomes "/x/".
	 */
	public static final String COMMON_URL = BASE_URL.replace("am/", "");
}
