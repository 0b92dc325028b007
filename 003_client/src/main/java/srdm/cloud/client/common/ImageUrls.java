/*
 * Builds image locations for the client: paths under images/common are prefixed with BASE_URL,
 * which joins RestUrls.BASE_URL, SVNRevision.SRDM_VERSION and a slash. Entries starting with a
 * bracketed token such as [SKINIMG] or [SKIN] are kept as written. Size constants give 24-pixel
 * icons and 16-pixel images.
 */
package srdm.cloud.client.common;

/**
 * This class defines constants for images URLs.
 */
public class ImageUrls {
	/**
	 * This constant defines the base url path of images..
	 */
	public static final String BASE_URL = RestUrls.BASE_URL + SVNRevision.SRDM_VERSION + "/";
	
	/**
	 * Pairs with the 24BY24 icon paths below.
	 */
	public static final int ICON_HEIGHT = 24;
	public static final int ICON_WIDTH = 24;
	/**
	 * Sixteen pixels, the same as intImgSizeHeight and intImgSizeWidth in ElementSizeConstants.
	 */
	public static final int IMAGE_HEIGHT = 16;
	public static final int IMAGE_WIDTH = 16;
	/**
	 * No BASE_URL prefix: the [SKINIMG] token stays in the string, so the path is resolved by
	 * whatever expands that token, not relative to BASE_URL.
	 */
	public static String FILTER = "[SKINIMG]actions/filter.png";
	public static String IMG_DELETE = "[SKINIMG]actions/remove.png";
	public static String APPLN_SETT = "[SKINIMG]actions/color_swatch.png";
	/**
	 * BASE_URL must stay declared above these fields, because Java runs static initializers in
	 * textual order and a field using it must not come first.
	 */
	public static String IMG_URL_HEAD = BASE_URL + "images/common/head.png";
	public static String IMG_URL_CHECKED = "[SKINIMG]DynamicForm/checked.png";
	public static String Domain_24BY24_ICON = BASE_URL + "images/common/edit.png";
	public static String Email_24BY24_ICON = BASE_URL + "images/common/email.png";
	public static String IMG_URL_BG_HEAD = BASE_URL + "images/common/bck_head.gif";
	public static String IMG_TREE_GENERAL_DOMAIN = BASE_URL + "images/common/Domain.png";
	public static String IMG_DOMAIN_MENU = BASE_URL + "images/common/sort_descending.png";
	public static String IMG_SHARP_HEADER = BASE_URL + "images/common/CorporateLogo1.png";
	/**
	 * Tab icons sit one level deeper, under images/common/tabIcons/24x24.
	 */
	public static String FD_24BY24_ICON = BASE_URL + "images/common/tabIcons/24x24/FD.png"; 
	public static String IMG_URL_BG_HEAD_RED = BASE_URL + "images/common/bck_head_Red.gif";
	public static String IMG_STATUS_ERROR = BASE_URL + "images/common/status_01_error.png";
	public static String IMG_PRODUCT_HEADER = BASE_URL + "images/common/CorporateLogo2.png";
	public static String FSS_24BY24_ICON = BASE_URL + "images/common/tabIcons/24x24/FSS.png"; 
	public static String IMG_URL_BG_HEAD_BLUE = BASE_URL + "images/common/bck_head_Blue.gif";
	public static String MIB_24BY24_ICON = BASE_URL + "images/common/tabIcons/24x24/MIB.png";
	public static String DOMAIN_MENU_ITEM_ICON = BASE_URL + "images/common/Domain_Sub_Menu.png";
	public static String IMG_URL_BG_HEAD_GREEN = BASE_URL + "images/common/bck_head_Green.gif";
	public static String IMG_STATUS_WARNING = BASE_URL + "images/common/status_02_warning.png";
	public static String ALL_REFRESH_24BY24_ICON = BASE_URL + "images/common/tabIcons/24x24/refresh.png";
	public static String DOMAIN_ADD_24BY24_ICON = BASE_URL + "images/common/tabIcons/24x24/Domain_Add.png";
	public static String MENU_VIEW_24BY24_ICON = BASE_URL + "images/common/tabIcons/24x24/Domain_Menu.png";	
	public static String DOMAIN_DEL_24BY24_ICON = BASE_URL + "images/common/tabIcons/24x24/Domain_Delete.png";
	public static String SECDB_24BY24_ICON = BASE_URL + "images/common/tabIcons/24x24/SecurityDashboard.png";
	public static String SYS_UP_VIEW_24BY24_ICON = BASE_URL + "images/common/tabIcons/24x24/sys_arrow-up.png";
	public static String DOMAINTREE_VIEW_HIDE_24BY24_ICON = BASE_URL + "images/common/tabIcons/24x24/hide.png";
	public static String DOMAINTREE_VIEW_NORMAL_24BY24_ICON = BASE_URL + "images/common/tabIcons/24x24/Show.png";	
	public static String SYS_DOWN_VIEW_24BY24_ICON = BASE_URL + "images/common/tabIcons/24x24/sys_arrow-down.png";
	public static String DOMAIN_SETTINGS_24BY24_ICON = BASE_URL + "images/common/tabIcons/24x24/Domain_Settings.png";
	/**
	 * Unlike most of its neighbours this field is final; the non-final fields can be reassigned at
	 * runtime, which changes the path every later reader sees.
	 */
	public static final String IMG_STATUS_ONLINE = BASE_URL + "images/common/status_03_normal.png";
	public static String IMG_STATUS_WAITING = BASE_URL + "images/common/status_running.gif";
	public static String IMG_TREE_GENERAL_GROUP = BASE_URL + "images/common/GeneralGroup.png";
    /**
     * Uses the [SKIN] token rather than [SKINIMG], with its own DynamicForm path after it.
     */
    public static final String Tahoe_cb_checked = "[SKIN]/DynamicForm/cb-checked-normal.png";
}
