package srdm.cloud.client.common;

/**
 * This class stores CSS class names used in this project. 
 */
public class CSSNames {
	/**
	 * These strings must match class names in the stylesheets, and a rename is not checked at
	 * compile time.
	 */
	public static final String PAGE_FOOTER_BG = "PageFooter_BG";
	public static final String LEFT_MARGIN = "LeftMargin";
	
	public static final String DEFAULT_HEADER_BG = "Header_Bg";
	public static final String DEFAULT_HEADER_BG_LOGO = "Header_Bg_Logo";
}
