/*
 * Builds the main window's title banner: a top row with a refresh image button, Settings and Help
 * menu buttons, Settings and Help toggle labels and a logout button, and a sub row of labels that
 * start hidden and are shown or hidden by clicks on the Settings and Help labels. One shared
 * instance holds the toggle flags, the selected group, the about-window flag and the time of the
 * last full refresh, and every click handler reads or changes that state. getMainControls and
 * getSubControls must both run before any label is clicked, because the toggle methods touch
 * labels that those two methods assign. The settings and help menus are rebuilt on every button
 * click, and system-only entries are dropped unless PermissionSet reports system permission. Most
 * help and log actions run inside a CheckLoginSession callback, and the refresh handler chains two
 * data-source fetches before it reloads the domain view.
 */
package srdm.cloud.client.view;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Cookies;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.util.Offline;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.LayoutSpacer;
import com.smartgwt.client.widgets.menu.IMenuButton;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.tree.TreeNode;

import java.util.LinkedHashMap;

import srdm.cloud.client.common.AccountMgtUICookies;
import srdm.cloud.client.common.ImageUrls;
import srdm.cloud.client.common.LanguageDS;
import srdm.cloud.client.common.LogTypeEnum;
import srdm.cloud.client.common.LoginInfo;
import srdm.cloud.client.common.ResourceString;
import srdm.cloud.client.common.RestUrls;
import srdm.cloud.client.common.SVNRevision;
import srdm.cloud.client.data.CheckLoginSession;
import srdm.cloud.client.data.account.AccountOperationsDS;
import srdm.cloud.client.data.account.LoginAccountInfoDS;
import srdm.cloud.client.data.filedownloads.SystemLogDownloadDS;
import srdm.cloud.client.data.logs.DownloadLogsWindow;
import srdm.cloud.client.dataclass.PermissionSet;
import srdm.cloud.client.sso.AccountMgtUISession;
import srdm.cloud.client.view.account.CreateOrEditAccountWindow;
import srdm.cloud.client.view.domain.DomainManager;
import srdm.cloud.client.view.domain.MainWindowDomainTree;
import srdm.cloud.client.view.email.SMTPSettings;
import srdm.cloud.client.view.logs.ScheduledLogDelete;
import srdm.cloud.client.view.logs.SystemLog;

/**
 * This class implements main window title banner.
 */
public class TitleBannerControls {

	/**
	 * Created when the class loads. Instance field initializers, including every click handler
	 * field below, run in this constructor call, so the handlers exist before any layout is built.
	 */
	private static TitleBannerControls instance = new TitleBannerControls();

	/**
	 * Reassigned each time getMainControls runs; only the latest button is kept here.
	 */
	private ImgButton refreshMenuImgButton;

	/**
	 * The menus these buttons show are built again on each click and attached with setMenu.
	 */
	private IMenuButton settingsButton, helpButton;

	/**
	 * Replaced by createSettingsMenu and manualMenu on every click; updateMenu sets settingsMenu
	 * to null.
	 */
	private Menu settingsMenu, manualMenu;

	public static TitleBannerControls getInstance() {
		return instance;
	}

	/**
	 * Stops the about label from opening a second about window. The label handler opens the window
	 * only while this is true and then sets it false, so later label clicks open nothing until
	 * setWindowflag(true) is called.
	 */
	private boolean windowflag = true;

	/**
	 * True while the settings sub labels are shown. doHelpLabelsShow resets it, so the settings
	 * and help flags are never both true after a show call.
	 */
	private boolean isSettingsClicked = false;

	/**
	 * True while the help sub labels are shown; doSettigsLabelsShow resets it.
	 */
	private boolean isHelpClicked = false;

	/**
	 * Takes LoginInfo.getLoginId() when the singleton is built, which is at class load, not when
	 * the banner is first drawn.
	 */
	private String currentSelectedGroupId = LoginInfo.getLoginId();

	private String currentGroupType = "";

	/**
	 * Milliseconds since the epoch, written only when the second fetch of a full refresh returns;
	 * stays 0 until then.
	 */
	private long allRefreshTime;

	public String getCurrentSelectedGroupId() {
		return currentSelectedGroupId;
	}

	public String getCurrentGroupType() {
		return currentGroupType;
	}

	public void setCurrentSelectedGroupId(String currentSelectedGroupId) {
		this.currentSelectedGroupId = currentSelectedGroupId;
	}

	/**
	 * Sets the group id and group type together, so the two values always come from the same call.
	 */
	public void setCurrentGroupInfo(String currentSelectedGroupId,
			String currentGroupType) {
		this.currentSelectedGroupId = currentSelectedGroupId;
		this.currentGroupType = currentGroupType;
	}

	public boolean isWindowflag() {
		return windowflag;
	}

	public void setWindowflag(boolean windowflag) {
		this.windowflag = windowflag;
	}

	/**
	 * Assigned in getSubControls and null before it runs; show and hide calls on them fail until
	 * then.
	 */
	public Label themeSettingLabel, systemLogsDownloadLabel;

	private Label opeationManualHelpLabel, agentSetupManualHelpLabel,
			readmeManualHelpLabel, systemLogLabel;

	/**
	 * settingsLabel and helpLabel are assigned in getMainControls, and the others in
	 * getSubControls.
	 */
	public Label settingsLabel, helpLabel, aboutLabel, emailSettingsLabel,
			ScheduledLogDeletesLabel, propertyLabel;

	/**
	 * Document file names that openHelpDocFile places after the language folder in the help URL.
	 */
	private static final String OPERATION_MANUAL = "OperationGuide.pdf";

	private static final String AGENT_SETUP_MANUAL = "Agent_SetupGuide.pdf";

	private static final String README_MANUAL = "Readme.html";

	// ======== settings menu items with menu names =========//
	public static final String scheduleDeleteLog = "scheduleDeleteLog";

	/**
	 * Stored as the "menuName" attribute of a settings menu item. createSettingsMenu looks for
	 * these values to find the items it removes for accounts without system permission.
	 */
	public static final String systemLogDownload = "systemLogDownload";

	public static final String theme = "theme";

	/**
	 * Source of every localized caption in the banner, looked up by key.
	 */
	ResourceString resourceString = ResourceString.getInstance();

	/**
	 * Returns a new right-aligned row each call and reassigns the fields for the labels, buttons
	 * and menu buttons.
	 */
	public HLayout getMainControls() {
		LayoutSpacer layoutSpacerAfterLogout = new LayoutSpacer();
		layoutSpacerAfterLogout.setWidth("10");
		layoutSpacerAfterLogout.setHeight("26");

		/* Title and Middle label Layout */
		JavaScriptObject layoutJsObj = JavaScriptObject.createObject();
		// Fixed ID, set on the JS object passed to getOrCreateRef and again with setID, so the row
		// is created under this ID.
		String layoutId = "page_MainWindowView_titleMiddleHLayout";
		JSOHelper.setAttribute(layoutJsObj, "ID", layoutId);
		HLayout titleMiddleLayout = HLayout.getOrCreateRef(layoutJsObj);

		titleMiddleLayout.setID(layoutId);
		titleMiddleLayout.setHeight100();
		titleMiddleLayout.setWidth("100%");
		titleMiddleLayout.setAlign(Alignment.RIGHT);
		titleMiddleLayout.setMembersMargin(4);
		titleMiddleLayout.setLayoutAlign(VerticalAlignment.CENTER);

		settingsLabel = new Label();
		settingsLabel.setID("page_MainWindowView_Label_settingsLbl");
		settingsLabel.setWrap(false);
		settingsLabel
				.setContents("<b>" + resourceString.getLocalizedString("settings"));
		settingsLabel.setVisible(true);
		settingsLabel.setStyleName("settingsTitleItems");
		settingsLabel.setAlign(Alignment.CENTER);
		settingsLabel.setLayoutAlign(VerticalAlignment.CENTER);
		settingsLabel.setMargin(5);
		// A click toggles the settings sub labels using isSettingsClicked; see doHandleLabels.
		settingsLabel.addClickHandler(setttingsLabelClickHandler);

		helpLabel = new Label();
		helpLabel.setID("page_MainWindowView_Label_helpLbl");
		helpLabel.setContents("<b>" + resourceString.getLocalizedString("help"));
		helpLabel.setAlign(Alignment.CENTER);
		helpLabel.setLayoutAlign(VerticalAlignment.CENTER);
		helpLabel.setVisible(true);
		helpLabel.setMargin(4);
		helpLabel.setWrap(false);
		helpLabel.setStyleName("helpTitleItems");
		helpLabel.addClickHandler(helpLabelClickHandler);

		String logoutLblId = "page_MainWindowView_Label_logoutLbl";
		JavaScriptObject logoutLblJsObj = JavaScriptObject.createObject();
		JSOHelper.setAttribute(logoutLblJsObj, "ID", logoutLblId);
		Label logoutLabel = Label.getOrCreateRef(logoutLblJsObj);
		logoutLabel.setID(logoutLblId);
		logoutLabel.setContents("<b>"
				+ resourceString.getLocalizedString("logout"));
		logoutLabel.setVisible(true);
		logoutLabel.setAlign(Alignment.CENTER);
		logoutLabel.setLayoutAlign(VerticalAlignment.CENTER);
		logoutLabel.setMargin(3);
		logoutLabel.setWrap(false);
		logoutLabel.setStyleName("logoutTitleItems");
		logoutLabel.addClickHandler(logOutClickHandler);

		refreshMenuImgButton = new ImgButton();
		refreshMenuImgButton.setSrc(ImageUrls.ALL_REFRESH_24BY24_ICON);
		refreshMenuImgButton.setHeight(24);
		refreshMenuImgButton.setWidth(24);
		refreshMenuImgButton.setLayoutAlign(VerticalAlignment.CENTER);
		refreshMenuImgButton
				.setName("page_mainWindow_ImgButton_refreshBtn");
		refreshMenuImgButton.setTooltip(resourceString.getLocalizedString("refresh"));
		// A click runs the two-stage full refresh in allRefreshHandler.
		refreshMenuImgButton.addClickHandler(allRefreshHandler);

		settingsButton = new IMenuButton("<b>"
				+ resourceString.getLocalizedString("settings") + "  ");
		settingsButton.setID("page_MainWindowView_IButton_settingsBtn");
		settingsButton.setAutoFit(true);
		settingsButton.setLayoutAlign(VerticalAlignment.CENTER);
		// The menu is not built in advance; each click builds a new settings menu and attaches it
		// to this button.
		settingsButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				createSettingsMenu();
			}
		});

		helpButton = new IMenuButton("<b>"
				+ resourceString.getLocalizedString("help") + "  ");
		helpButton.setID("page_MainWindowView_IButton_helpBtn");
		helpButton.setAutoFit(true);
		helpButton.setLayoutAlign(VerticalAlignment.CENTER);
		// As with settings, each click builds a new help menu and attaches it.
		helpButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				manualMenu();
			}
		});

		String logoutBtnId = "page_MainWindowView_IButton_logoutBtn";
		JavaScriptObject logoutJsObj = JavaScriptObject.createObject();
		JSOHelper.setAttribute(logoutJsObj, "ID", logoutBtnId);
		IButton logoutIButton = IButton.getOrCreateRef(logoutJsObj);

		logoutIButton.setID(logoutBtnId);
		logoutIButton.setTitle("<b>"
				+ resourceString.getLocalizedString("logout") + " ");
		logoutIButton.setVisible(true);
		logoutIButton.setAutoFit(true);
		logoutIButton.setLayoutAlign(VerticalAlignment.CENTER);
		logoutIButton.addClickHandler(logoutIButtonClickHandler);

		// To arrange these in RIGHT corner position.
		titleMiddleLayout.addMember(refreshMenuImgButton);
		titleMiddleLayout.addMember(layoutSpacerAfterLogout);
		titleMiddleLayout.addMember(settingsButton);
		titleMiddleLayout.addMember(helpButton);
		titleMiddleLayout.addMember(settingsLabel);
		titleMiddleLayout.addMember(helpLabel);
		titleMiddleLayout.addMember(logoutIButton);
		titleMiddleLayout.addMember(layoutSpacerAfterLogout);

		return titleMiddleLayout;
	}

	/**
	 * Returns the second row. Every sub label is hidden at creation and shown only by the Settings
	 * or Help toggle handlers.
	 */
	public HLayout getSubControls() {
		HLayout helpSettingItemsLayout = new HLayout();
		helpSettingItemsLayout.setHeight100();
		helpSettingItemsLayout.setWidth("100%");
		helpSettingItemsLayout.setMembersMargin(4);
		helpSettingItemsLayout.setAlign(Alignment.RIGHT);

		themeSettingLabel = new Label();
		themeSettingLabel.setID("page_MainWindowView_Label_AppSettingsLbl");
		themeSettingLabel.setContents("<b>"
				+ resourceString.getLocalizedString("themes"));
		themeSettingLabel.setStyleName("titleBannerSubItems");
		themeSettingLabel.setWrap(false);
		themeSettingLabel.setAutoWidth();
		themeSettingLabel.setHeight(20);
		// Hidden until doSettigsLabelsShow runs; the same applies to each settings sub label
		// below.
		themeSettingLabel.hide();
		themeSettingLabel.addClickHandler(ThemeSettingsLabelHandler);

		systemLogsDownloadLabel = new Label();
		systemLogsDownloadLabel.setID("page_MainWindowView_Label_sysLogsDowldLbl");
		systemLogsDownloadLabel.setContents("<b>"
				+ resourceString.getLocalizedString("systemLogDownload"));
		systemLogsDownloadLabel.setStyleName("titleBannerSubItems");
		systemLogsDownloadLabel.setWrap(false);
		systemLogsDownloadLabel.setAutoWidth();
		systemLogsDownloadLabel.setHeight(20);
		systemLogsDownloadLabel.hide();
		systemLogsDownloadLabel.addClickHandler(sysLogDownloadLabelHandler);

		emailSettingsLabel = new Label();
		emailSettingsLabel.setID("page_MainWindowView_Label_emailSettingsLbl");
		emailSettingsLabel.setContents("<b>"
				+ resourceString.getLocalizedString("mailSMTPSettings"));
		emailSettingsLabel.setStyleName("titleBannerSubItems");
		emailSettingsLabel.setWrap(false);
		emailSettingsLabel.setAutoWidth();
		emailSettingsLabel.setHeight(20);
		emailSettingsLabel.hide();
		emailSettingsLabel.addClickHandler(emailSettingsLabelHandler);

		ScheduledLogDeletesLabel = new Label();
		ScheduledLogDeletesLabel.setID("page_MainWindowView_Label_ScheduledLogDeletesLabel");
		ScheduledLogDeletesLabel.setContents("<b>"
				+ resourceString.getLocalizedString("schedulelogdelete"));
		ScheduledLogDeletesLabel.setStyleName("titleBannerSubItems");
		ScheduledLogDeletesLabel.setWrap(false);
		ScheduledLogDeletesLabel.setAutoWidth();
		ScheduledLogDeletesLabel.setHeight(20);
		ScheduledLogDeletesLabel.hide();
		ScheduledLogDeletesLabel.addClickHandler(scheduleLogDeleteLabelHandler);

		systemLogLabel = new Label();
		systemLogLabel.setID("page_MainWindowView_Label_systemLbl");
		systemLogLabel.setContents("<b>"
				+ resourceString.getLocalizedString("systemLog"));
		systemLogLabel.setStyleName("titleBannerSubItems");
		systemLogLabel.setWrap(false);
		systemLogLabel.setAutoWidth();
		systemLogLabel.setHeight(20);
		systemLogLabel.hide();
		systemLogLabel.addClickHandler(systemLogLabelHandler);

		propertyLabel = new Label();
		propertyLabel.setID("page_GroupProperties_Label_propertyLabel");
		propertyLabel.setContents("<b>"
				+ resourceString.getLocalizedString("properties"));
		propertyLabel.setStyleName("titleBannerSubItems");
		propertyLabel.setWrap(false);
		propertyLabel.setAutoWidth();
		propertyLabel.setHeight(20);
		propertyLabel.hide();
		propertyLabel
				.addClickHandler(LoginAccountPropertiesChangeHandler);

		opeationManualHelpLabel = new Label();
		opeationManualHelpLabel.setID("page_MainWindowView_Label_oprManualHelpLbl");
		opeationManualHelpLabel
				.setContents("<b>"
						+ resourceString.getLocalizedString("operationGuide"));
		opeationManualHelpLabel.setStyleName("titleBannerSubItems");
		opeationManualHelpLabel.setWrap(false);
		opeationManualHelpLabel.setAutoWidth();
		opeationManualHelpLabel.setHeight(20);
		// Help sub labels stay hidden until doHelpLabelsShow runs.
		opeationManualHelpLabel.hide();
		opeationManualHelpLabel.addClickHandler(opeationLabelManualHandler);

		agentSetupManualHelpLabel = new Label();
		agentSetupManualHelpLabel
				.setContents("<b>"
						+ resourceString.getLocalizedString("agentSetupManual"));
		agentSetupManualHelpLabel.setStyleName("titleBannerSubItems");
		agentSetupManualHelpLabel.setWrap(false);
		agentSetupManualHelpLabel.setAutoWidth();
		agentSetupManualHelpLabel.setHeight(20);
		agentSetupManualHelpLabel
				.setID("page_MainwindowView_Label_agentSetupManualLabel");
		agentSetupManualHelpLabel.hide();
		agentSetupManualHelpLabel
				.addClickHandler(agentSetupLabelManualHandler);

		readmeManualHelpLabel = new Label();
		readmeManualHelpLabel
				.setContents("<b>" + resourceString.getLocalizedString("readme"));
		readmeManualHelpLabel.setStyleName("titleBannerSubItems");
		readmeManualHelpLabel.setWrap(false);
		readmeManualHelpLabel.setAutoWidth();
		readmeManualHelpLabel.setHeight(20);
		readmeManualHelpLabel
				.setID("page_MainwindowView_Label_ReadmeManualHelpLabel");
		readmeManualHelpLabel.hide();
		readmeManualHelpLabel.addClickHandler(readMepLabelManualHandler);

		aboutLabel = new Label();
		aboutLabel.setContents("<b>" + resourceString.getLocalizedString("about"));
		aboutLabel.setStyleName("titleBannerSubItems");
		aboutLabel.setWrap(false);
		aboutLabel.setHeight(20);
		aboutLabel.setID("page_MainwindowView_Label_aboutLabel");
		aboutLabel.hide();
		aboutLabel.setAlign(Alignment.CENTER);
		aboutLabel.setAutoWidth();
		aboutLabel.addClickHandler(aboutLabelManualHandler);

		// The 90%-wide inner layout is added ahead of the labels, so it fills the left side and
		// the labels sit at the right.
		HLayout titleVersionOuterLayout = new HLayout();
		titleVersionOuterLayout.setWidth100();
		HLayout versionLayout = new HLayout();
		versionLayout.setWidth("90%");
		titleVersionOuterLayout.addMember(versionLayout);

		helpSettingItemsLayout.addMember(titleVersionOuterLayout);
		// Members listed here are shown left to right; agentSetupManualHelpLabel is not among
		// them.
		helpSettingItemsLayout.addMembers(themeSettingLabel, systemLogsDownloadLabel, emailSettingsLabel,
				ScheduledLogDeletesLabel, systemLogLabel, propertyLabel, opeationManualHelpLabel,
				readmeManualHelpLabel, aboutLabel);
		return helpSettingItemsLayout;
	}

	/**
	 * Shows the six settings labels, then hides the four system-only ones unless
	 * PermissionSet.getSystem() equals "true" ignoring case. Example: "TRUE" leaves all six
	 * visible, while "false" or null leaves only themes and properties visible. It also hides the
	 * help labels and makes settings the active toggle.
	 */
	private void doSettigsLabelsShow() {
		themeSettingLabel.show();
		systemLogsDownloadLabel.show();
		ScheduledLogDeletesLabel.show();
		systemLogLabel.show();
		propertyLabel.show();
		emailSettingsLabel.show();
		// System-only items are hidden for accounts without system permission.
		if (!"true".equalsIgnoreCase(PermissionSet.getInstance().getSystem())) {
			systemLogsDownloadLabel.hide();
			emailSettingsLabel.hide();
			ScheduledLogDeletesLabel.hide();
			systemLogLabel.hide();
		}
		opeationManualHelpLabel.hide();
		readmeManualHelpLabel.hide();
		aboutLabel.hide();
		isSettingsClicked = true;
		isHelpClicked = false;
	}

	/**
	 * Hides all six settings labels and clears only the settings flag; isHelpClicked is left as it
	 * was.
	 */
	private void doSettingsLabelsHide() {
		themeSettingLabel.hide();
		systemLogsDownloadLabel.hide();
		emailSettingsLabel.hide();
		ScheduledLogDeletesLabel.hide();
		propertyLabel.hide();
		systemLogLabel.hide();
		isSettingsClicked = false;
	}

	/**
	 * Shows the help labels and hides every settings label, so only one group is visible at a
	 * time; the flags are set to match.
	 */
	private void doHelpLabelsShow() {
		opeationManualHelpLabel.show();
		readmeManualHelpLabel.show();
		aboutLabel.show();
		themeSettingLabel.hide();
		systemLogsDownloadLabel.hide();
		emailSettingsLabel.hide();
		ScheduledLogDeletesLabel.hide();
		propertyLabel.hide();
		systemLogLabel.hide();
		isHelpClicked = true;
		isSettingsClicked = false;
	}

	private void doHelpLabelsHide() {
		opeationManualHelpLabel.hide();
		readmeManualHelpLabel.hide();
		aboutLabel.hide();
		isHelpClicked = false;
	}

	/**
	 * Gives the listed settings labels the clear style, then the clicked label the selected style.
	 * The argument must be a Label, or the cast throws ClassCastException.
	 */
	private void doShowHideSubItems(Object obj) {

		themeSettingLabel.setStyleName("SubMenuItemsBGClear");
		systemLogsDownloadLabel.setStyleName("SubMenuItemsBGClear");
		emailSettingsLabel.setStyleName("SubMenuItemsBGClear");
		systemLogLabel.setStyleName("SubMenuItemsBGClear");
		propertyLabel.setStyleName("SubMenuItemsBGClear");

		((Label) obj).setStyleName("SubMenuItemsBGSelected");
	}

	/**
	 * The same highlighting for the help labels: clear the three, then select the one clicked.
	 */
	private void doShowHideHelpSubItems(Object obj) {

		opeationManualHelpLabel.setStyleName("SubMenuItemsBGClear");
		readmeManualHelpLabel.setStyleName("SubMenuItemsBGClear");
		aboutLabel.setStyleName("SubMenuItemsBGClear");

		((Label) obj).setStyleName("SubMenuItemsBGSelected");
	}

	/**
	 * Logout order: clear the home state, clear LoginInfo, store the value "logout" in SmartGWT
	 * Offline storage under the logout cookie name, then show the logout page.
	 */
	private void doLogoutAction() {
		cleanUpHome();
		LoginInfo.cleanup();
		Offline.put(AccountMgtUICookies.logout.getCookieName(),
				"logout");
		AccountMgtUISession.displayLogoutPage(true);
	}

	public static void cleanUpHome() {

	}

	/**
	 * Builds the settings menu again on every click. itemNumber starts at -1 and is
	 * pre-incremented, so the items take indices 0 to 4: schedule log delete, system log download,
	 * themes, separator, properties.
	 */
	private void createSettingsMenu() {
		settingsMenu = new Menu();
		settingsMenu.setID("page_MainWindowView_Menu_settingsButtonMenu");
		MenuItem[] settingsMenuItems = new MenuItem[5];

		int itemNumber = -1;
		// Schedule Log Delete menu item.
		settingsMenuItems[++itemNumber] = new MenuItem(
				resourceString.getLocalizedString("schedulelogdelete"));
		settingsMenuItems[itemNumber].setAttribute("menuName",
				scheduleDeleteLog);
		Menu scheduleLogDelSubMenu = new Menu();
		MenuItem[] scheduleLogDelItems = new MenuItem[1];
		scheduleLogDelItems[0] = new MenuItem(
				resourceString.getLocalizedString("accountManagement"));
		scheduleLogDelItems[0].addClickHandler(scheduleLogDeleteMenuItemHandler);
		scheduleLogDelSubMenu.setItems(scheduleLogDelItems);
		settingsMenuItems[itemNumber].setSubmenu(scheduleLogDelSubMenu);

		// System Log Downloads menu
		settingsMenuItems[++itemNumber] = new MenuItem(
				resourceString.getLocalizedString("systemLogDownload"));
		settingsMenuItems[itemNumber].setAttribute("menuName", systemLogDownload);
		Menu logsTypeSubMenu = new Menu();
		// One submenu entry per log type; each entry passes its LogTypeEnum value to
		// fetchSystemLogDownload.
		MenuItem[] logtypeMenuItems = new MenuItem[3];
		logtypeMenuItems[0] = new MenuItem(
				resourceString.getLocalizedString("systemLogServer"));
		logtypeMenuItems[0].addClickHandler(serverLogMenuItemHandler);

		logtypeMenuItems[1] = new MenuItem(
				resourceString.getLocalizedString("systemLogCommon"));
		logtypeMenuItems[1].addClickHandler(commonLogMenuItemHandler);

		logtypeMenuItems[2] = new MenuItem(
				resourceString.getLocalizedString("systemLogEmailAlert"));
		logtypeMenuItems[2].addClickHandler(emailAlertLogMenuItemHandler);

		logsTypeSubMenu.setItems(logtypeMenuItems);
		// Index 1 is written as a literal, and it matches itemNumber at this point; changing the
		// item order requires changing this index.
		settingsMenuItems[1].setSubmenu(logsTypeSubMenu);

		// Themes menu item.
		settingsMenuItems[++itemNumber] = new MenuItem(
				resourceString.getLocalizedString("themes"));
		settingsMenuItems[itemNumber].setIcon(ImageUrls.APPLN_SETT);
		settingsMenuItems[itemNumber].setEnabled(true);
		settingsMenuItems[itemNumber].addClickHandler(themeSettingsMenuItemHanler);
		settingsMenuItems[itemNumber].setAttribute("menuName", theme);

		// Separator menu item.
		settingsMenuItems[++itemNumber] = new MenuItem(
				"----------------------------------");
		// Not selectable, so it acts only as a visual divider.
		settingsMenuItems[itemNumber].setCanSelect(false);

		// Propertirs menu item.
		settingsMenuItems[++itemNumber] = new MenuItem(
				resourceString.getLocalizedString("properties"));
		settingsMenuItems[itemNumber]
				.addClickHandler(propertiesSettingsMenuItemHandler);

		// Add menu items to the menu.
		settingsMenu.setItems(settingsMenuItems);
		// Remove system-only menu items for accounts without system permission.
		MenuItem[] itemList = settingsMenu.getItems();
		if (itemList != null) {
			for (MenuItem menuItem : itemList) {
				String menuName = menuItem.getAttribute("menuName");
				// The permission check runs for each item. Only items tagged scheduleDeleteLog or
				// systemLogDownload are removed; the item tagged theme and the untagged items
				// stay.
				if (!"true".equalsIgnoreCase(PermissionSet.getInstance().getSystem())) {
					if (scheduleDeleteLog.equals(menuName)) {
						settingsMenu.removeItem(menuItem);
					} else if (systemLogDownload.equals(menuName)) {
						settingsMenu.removeItem(menuItem);
					}
				}
			}
		}
		// The menu is shown at once and then attached to the button for later clicks.
		settingsMenu.showContextMenu();
		settingsButton.setMenu(settingsMenu);
	}

	/**
	 * Builds four help items and then removes index 1, the agent setup entry, so the menu shows
	 * operation guide, readme and about.
	 */
	private void manualMenu() {
		manualMenu = new Menu();
		manualMenu.setID("page_MainWindowView_Menu_helpButtonManualMenu");

		MenuItem[] manulMenuItemsMenuItems = new MenuItem[4];
		manulMenuItemsMenuItems[0] = new MenuItem(
				resourceString.getLocalizedString("operationGuide"));
		manulMenuItemsMenuItems[0]
				.addClickHandler(operationManualMenuItemHandler);

		manulMenuItemsMenuItems[1] = new MenuItem(
				resourceString.getLocalizedString("agentSetupManual"));
		manulMenuItemsMenuItems[1].addClickHandler(agentSetupMenuItemHandler);

		manulMenuItemsMenuItems[2] = new MenuItem(resourceString.getLocalizedString("readme"));
		manulMenuItemsMenuItems[2].addClickHandler(ReadmeMenuItemHanler);

		manulMenuItemsMenuItems[3] = new MenuItem(resourceString.getLocalizedString("about"));
		manulMenuItemsMenuItems[3].addClickHandler(aboutMenuItemHanler);

		manualMenu.setItems(manulMenuItemsMenuItems);
		manualMenu.removeItem(manulMenuItemsMenuItems[1]);

		manualMenu.showContextMenu();
		helpButton.setMenu(manualMenu);
	}

	/**
	 * Clears the cached settings menu on the shared instance. createSettingsMenu builds a new menu
	 * on every click in any case.
	 */
	public static void updateMenu() {
		if (instance != null) {
			instance.settingsMenu = null;
		}
	}

	/**
	 * Fetches LanguageDS with empty criteria and reads folderNamesMap only inside the callback,
	 * after the fetch returns. The URL is base URL + directory + "/" + language folder + "/" +
	 * file + "?SRDMversion=" + version.
	 */
	private void openHelpDocFile(final String fileNmae, final String directoryPath) {
		LanguageDS.getInstance().fetchData(new Criteria(), new DSCallback() {

			@Override
			public void execute(DSResponse response, Object rawData,
					DSRequest request) {
				String BaseURL = RestUrls.BASE_URL;
				// String.replace removes every "am/" in the base URL. Example: "X/am/" becomes
				// "X/", and the result is "X/Manual/<folder>/Readme.html?SRDMversion=<version>".
				BaseURL = BaseURL.replace("am/", "");

				// The language comes from the locale cookie, or "en" if the cookie is absent.
				String language = Cookies.getCookie(AccountMgtUICookies.locale.getCookieName()) == null ? "en"
						: Cookies.getCookie(AccountMgtUICookies.locale
								.getCookieName());

				LinkedHashMap<String, String> folderNameMap = LanguageDS.getInstance().folderNamesMap;
				String defaultLang = folderNameMap.get("en");
				String URL;
				// If the cookie's language has no folder entry, the folder mapped to "en" is used.
				if (folderNameMap.containsKey(language)) {
					URL = BaseURL
							+ directoryPath
							+ "/"
							+ folderNameMap.get(language)
							+ "/"
							+ fileNmae + "?SRDMversion="
							+ SVNRevision.SRDM_VERSION;
				} else {
					URL = BaseURL + directoryPath + "/" + defaultLang + "/"
							+ fileNmae + "?SRDMversion="
							+ SVNRevision.SRDM_VERSION;
				}

				// Opens the document in a new, scrollable and resizable browser window.
				Window.open(URL, null, "scrollbars=yes, resizable=1");
			}
		});
	}

	ClickHandler setttingsLabelClickHandler = new ClickHandler() {
		public void onClick(ClickEvent event) {
			// Passes the current flag: false shows the settings labels and true hides them.
			executeMicasSettingsLabel(isSettingsClicked);
		}
	};

	ClickHandler helpLabelClickHandler = new ClickHandler() {
		public void onClick(ClickEvent event) {
			// Toggle: if help is not shown, show the help labels (which also hides the settings
			// labels) and set the settings label back to normal style; otherwise hide the help
			// labels.
			if (isHelpClicked == false) {
				doHelpLabelsShow();
				settingsLabel.setStyleName("MenuBgNormal");
				helpLabel.setStyleName("MenuBgSelected");
			} else {
				doHelpLabelsHide();
				helpLabel.setStyleName("MenuBgNormal");
			}
		}
	};

	ClickHandler ThemeSettingsLabelHandler = new ClickHandler() {
		public void onClick(ClickEvent event) {
			// Highlights the clicked label first, then opens the theme settings window.
			doShowHideSubItems(themeSettingLabel);
			ThemeSettings.getInstance().showThemeSettingsWindow();
		}
	};

	ClickHandler sysLogDownloadLabelHandler = new ClickHandler() {
		public void onClick(ClickEvent event) {
			doShowHideSubItems(systemLogsDownloadLabel);
			// Opens the log type selection window; the Settings menu path downloads directly
			// instead.
			DownloadLogsWindow.getInstance().showSystemLogTypeSelectionWindow();
		}
	};

	ClickHandler agentSetupLabelManualHandler = new ClickHandler() {
		public void onClick(ClickEvent event) {
			// To Check for open help Documents

			CheckLoginSession checkLoginSession = new CheckLoginSession() {

				@Override
				public void execute() {

					doShowHideHelpSubItems(agentSetupManualHelpLabel);
					openHelpDocFile(AGENT_SETUP_MANUAL, "Manual");
				}
			};
			checkLoginSession.checkSessionFromHomePage();
		}
	};

	ClickHandler readMepLabelManualHandler = new ClickHandler() {
		public void onClick(ClickEvent event) {

			// To Check for open help Documents

			CheckLoginSession checkLoginSession = new CheckLoginSession() {

				@Override
				public void execute() {

					doShowHideHelpSubItems(readmeManualHelpLabel);
					openHelpDocFile(README_MANUAL, "Manual");
				}
			};
			checkLoginSession.checkSessionFromHomePage();
		}
	};

	ClickHandler aboutLabelManualHandler = new ClickHandler() {
		public void onClick(ClickEvent event) {

			// To Check for open help Documents

			CheckLoginSession checkLoginSession = new CheckLoginSession() {
				@Override
				public void execute() {
					doShowHideHelpSubItems(aboutLabel);
					// A new about window object is built on every click, but it is opened only
					// while windowflag is true, which limits the label to one opening until the
					// flag is reset.
					SRDMAboutWindow srdmAboutWindowInstance = new SRDMAboutWindow();
					if (windowflag) {
						srdmAboutWindowInstance.openWindow();
					}
					windowflag = false;
				}
			};
			checkLoginSession.checkSessionFromHomePage();
		}
	};

	ClickHandler opeationLabelManualHandler = new ClickHandler() {
		public void onClick(ClickEvent event) {

			// To Check for open help Documents

			CheckLoginSession checkLoginSession = new CheckLoginSession() {
				@Override
				public void execute() {

					doShowHideHelpSubItems(opeationManualHelpLabel);
					openHelpDocFile(OPERATION_MANUAL, "Manual");
				}
			};
			checkLoginSession.checkSessionFromHomePage();
		}
	};

	ClickHandler emailSettingsLabelHandler = new ClickHandler() {
		public void onClick(ClickEvent event) {
			doShowHideSubItems(emailSettingsLabel);

			// SMTP settings open through a shared instance, while the log windows below are built
			// new on each click.
			SMTPSettings.getInstance().showSMTPSettingsWindow();
		}
	};

	ClickHandler scheduleLogDeleteLabelHandler = new ClickHandler() {
		public void onClick(ClickEvent event) {
			doShowHideSubItems(ScheduledLogDeletesLabel);

			// Builds a new ScheduledLogDelete window each time; no earlier window is reused.
			ScheduledLogDelete scheduledLogDeleteIns = new ScheduledLogDelete();
			scheduledLogDeleteIns.openWindow();
		}
	};

	ClickHandler systemLogLabelHandler = new ClickHandler() {
		public void onClick(ClickEvent event) {

			doShowHideSubItems(systemLogLabel);
			// The system log window is scoped to the current login id.
			SystemLog systemlogWindow = new SystemLog(LoginInfo.getLoginId());
			systemlogWindow.openWindow();
		}
	};

	ClickHandler LoginAccountPropertiesChangeHandler = new ClickHandler() {
		public void onClick(ClickEvent event) {
			doShowHideSubItems(propertyLabel);
			// Opens the account editor in "properties" mode for the signed-in account's id and
			// login id.
			String loginAccountId = LoginInfo.getInstance().getAccountId();
			CreateOrEditAccountWindow editAccount = new CreateOrEditAccountWindow(
					"properties", loginAccountId,
					LoginInfo.getLoginId());
			editAccount.openWindow();
		}
	};

	// Adding handler for horizontal logout menu bar..
	ClickHandler logOutClickHandler = new ClickHandler() {
		public void onClick(ClickEvent event) {
			// Same logout path as the logout button.
			doLogoutAction();
		}
	};

	// Click handler for Menu items.
	com.smartgwt.client.widgets.menu.events.ClickHandler themeSettingsMenuItemHanler = new com.smartgwt.client.widgets.menu.events.ClickHandler() {

		// Menu item handlers do not change any label highlighting; they only open the window or
		// document.
		@Override
		public void onClick(MenuItemClickEvent event) {
			// Popup Theme settings window.
			ThemeSettings.getInstance().showThemeSettingsWindow();
		}
	};

	com.smartgwt.client.widgets.menu.events.ClickHandler operationManualMenuItemHandler = new com.smartgwt.client.widgets.menu.events.ClickHandler() {

		@Override
		public void onClick(MenuItemClickEvent event) {

			// To Check for open help Documents

			CheckLoginSession checkLoginSession = new CheckLoginSession() {

				@Override
				public void execute() {

					openHelpDocFile(OPERATION_MANUAL, "Manual");
				}
			};
			// Like the label handlers, the document opens only through the session check callback.
			checkLoginSession.checkSessionFromHomePage();

		}
	};

	com.smartgwt.client.widgets.menu.events.ClickHandler ReadmeMenuItemHanler = new com.smartgwt.client.widgets.menu.events.ClickHandler() {

		@Override
		public void onClick(MenuItemClickEvent event) {

			// To Check for open help Documents

			CheckLoginSession checkLoginSession = new CheckLoginSession() {

				@Override
				public void execute() {

					openHelpDocFile(README_MANUAL, "Manual");
				}
			};
			checkLoginSession.checkSessionFromHomePage();
		}

	};

	/**
	 * Unlike the about label, this handler skips the session check and ignores windowflag, so
	 * every click opens a new about window.
	 */
	com.smartgwt.client.widgets.menu.events.ClickHandler aboutMenuItemHanler = new com.smartgwt.client.widgets.menu.events.ClickHandler() {

		@Override
		public void onClick(MenuItemClickEvent event) {

			SRDMAboutWindow srdmAboutWindowInstance = new SRDMAboutWindow();
			srdmAboutWindowInstance.openWindow();
		}
	};

	com.smartgwt.client.widgets.menu.events.ClickHandler agentSetupMenuItemHandler = new com.smartgwt.client.widgets.menu.events.ClickHandler() {

		@Override
		public void onClick(MenuItemClickEvent event) {

			// To Check for open help Documents

			CheckLoginSession checkLoginSession = new CheckLoginSession() {

				@Override
				public void execute() {

					openHelpDocFile(AGENT_SETUP_MANUAL, "Manual");
				}
			};
			checkLoginSession.checkSessionFromHomePage();
		}
	};

	com.smartgwt.client.widgets.menu.events.ClickHandler serverLogMenuItemHandler = new com.smartgwt.client.widgets.menu.events.ClickHandler() {

		@Override
		public void onClick(MenuItemClickEvent event) {
			// Extract LogType
			String logtype = LogTypeEnum.SERVER.getValue();
			// The menu path downloads one log type directly by its LogTypeEnum value.
			fetchSystemLogDownload(logtype);
		}
	};

	com.smartgwt.client.widgets.menu.events.ClickHandler commonLogMenuItemHandler = new com.smartgwt.client.widgets.menu.events.ClickHandler() {

		@Override
		public void onClick(MenuItemClickEvent event) {
			// Extract LogType
			String logtype = LogTypeEnum.COMMON.getValue();
			fetchSystemLogDownload(logtype);
		}
	};

	com.smartgwt.client.widgets.menu.events.ClickHandler emailAlertLogMenuItemHandler = new com.smartgwt.client.widgets.menu.events.ClickHandler() {

		@Override
		public void onClick(MenuItemClickEvent event) {
			// Extract LogType
			String logtype = LogTypeEnum.EMAIL_ALERT.getValue();
			fetchSystemLogDownload(logtype);
		}
	};

	com.smartgwt.client.widgets.menu.events.ClickHandler scheduleLogDeleteMenuItemHandler = new com.smartgwt.client.widgets.menu.events.ClickHandler() {

		@Override
		public void onClick(MenuItemClickEvent event) {

			// Same window as the schedule log delete label, without highlighting a label.
			ScheduledLogDelete scheduledLogDeleteIns = new ScheduledLogDelete();
			scheduledLogDeleteIns.openWindow();
		}
	};

	com.smartgwt.client.widgets.menu.events.ClickHandler propertiesSettingsMenuItemHandler = new com.smartgwt.client.widgets.menu.events.ClickHandler() {

		@Override
		public void onClick(MenuItemClickEvent event) {

			String loginAccountId = LoginInfo.getInstance().getAccountId();
			// Same editor call as the properties label handler.
			CreateOrEditAccountWindow editAccount = new CreateOrEditAccountWindow(
					"properties", loginAccountId,
					LoginInfo.getLoginId());
			editAccount.openWindow();

		}
	};

	ClickHandler logoutIButtonClickHandler = new ClickHandler() {
		public void onClick(ClickEvent event) {
			// Both logout controls share doLogoutAction.
			doLogoutAction();
		}
	};

	/**
	 * Delegates straight to doHandleLabels with the current settings flag.
	 */
	private void executeMicasSettingsLabel(boolean isClicked) {
		doHandleLabels(isClicked);
	}

	/**
	 *  This method will keep the settings labels in State(Expand/Collapsed).
	 */

	private void doHandleLabels(boolean isClicked) {
		// false means the labels are collapsed, so they are shown and the Settings label gets the
		// selected style; true collapses them.
		if (!isClicked) {
			doSettigsLabelsShow();
			settingsLabel.setStyleName("MenuBgSelected");
			helpLabel.setStyleName("MenuBgNormal");

		} else {
			doSettingsLabelsHide();
			settingsLabel.setStyleName("MenuBgNormal");
		}

	}

	/**
	 * Fetches the system log download for the given log type after the login
	 * session has been checked.
	 * 
	 * @param logType
	 *            - Log type used to fetch log information.
	 */
	public void fetchSystemLogDownload(String logType){
		// Copied into a final local so the anonymous CheckLoginSession can read it.
		final String logTypeStr=logType;
		CheckLoginSession checkLoginSession = new CheckLoginSession() {
			@Override
			public void execute() {
				// Builds a new data source for each download request.
				SystemLogDownloadDS SystemLogDownloadDS1 = new SystemLogDownloadDS();
				Criteria logTypeCriteria = new Criteria();
				logTypeCriteria.setAttribute("logType", logTypeStr);
				// No callback is passed, so nothing in this class reacts to the download response.
				SystemLogDownloadDS1.fetchData(logTypeCriteria, null);
			
		}
		};
		checkLoginSession.checkSessionFromHomePage();
	}
	
	public static String treeOpenState;

	public static boolean isStateChanged;

	public static TreeNode treenode;

	/**
	 * Returns 0 until a full refresh has completed at least once.
	 */
	public long getAllRefreshTime() {
		return allRefreshTime;
	}

	public void setAllRefreshTime(long allRefreshTime) {
		this.allRefreshTime = allRefreshTime;
	}

	// Main Window(Home) ALL REFRESH Handler
	ClickHandler allRefreshHandler = new ClickHandler() {
		public void onClick(ClickEvent event) {
			// First stage: reload the login account info, then decide between redirecting and
			// refreshing.
			LoginAccountInfoDS.getInstance().fetchData(new Criteria(),
					new DSCallback() {

						@Override
						public void execute(DSResponse dsResponse,
								Object data, DSRequest dsRequest) {

							String loggedinDomainId = LoginInfo.getInstance()
									.getDomainId();
							String urlDomainId = Window.Location
									.getParameter("d");

							// Redirects only when both domain ids exist, the URL's "d" parameter
							// is not empty, and the two differ. Example: logged in to D1 with
							// ?d=D2 gives BASE_URL + "?d=D1"; with no "d" parameter the page
							// refreshes in place.
							if (loggedinDomainId != null
									&& urlDomainId != null && !urlDomainId.isEmpty()
									&& !(loggedinDomainId.equals(urlDomainId))) {
								String queryString = "";
								queryString = "?d=" + loggedinDomainId;
								String hostUrl = RestUrls.BASE_URL;
								// Location.replace loads the new URL in place of the current
								// history entry.
								Window.Location.replace(hostUrl + queryString);
							} else {

								AccountOperationsDS getAccountOperations = new AccountOperationsDS();
								String accountId = LoginInfo.getInstance()
										.getAccountId();
								Criteria getAccountCriteria = new Criteria();
								getAccountCriteria.setAttribute("accountId",
										accountId);
								// Second stage: fetch the signed-in account's operations by
								// account id before refreshing the views.
								getAccountOperations.fetchData(
										getAccountCriteria, new DSCallback() {

											@Override
											public void execute(
													DSResponse dsResponse,
													Object data,
													DSRequest dsRequest) {

												// The time is stamped when the account response
												// arrives, before the tab and tree reloads run.
												setAllRefreshTime(System
														.currentTimeMillis());

												// Copies roleId from the response into LoginInfo
												// before the views reload, so the refreshed tab and
												// tree can use the new role.
												LoginInfo.getInstance()
														.setRoleId(
																dsResponse
																		.getAttribute("roleId"));

												DomainManager.getInstance()
														.refreshActiveTabContent();
												// After the active tab refreshes, the whole domain
												// tree is reloaded.
												MainWindowDomainTree
														.getInstance()
														.reloadCompleteTree();
											}
										});
							}

						}
					});
		}
	};

}
