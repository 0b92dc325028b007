/*
 * Supplies the English default text for the account management client's labels, dialogs, status
 * values and error messages through GWT's constants mechanism. Each abstract method becomes a key
 * named exactly like the method. A generated implementation returns the value from a locale's
 * properties file when that file has the key, and the annotation's default otherwise. Because the
 * interface extends ConstantsWithLookup, callers can also fetch a value by passing the method name
 * as a string. Renaming or removing a method therefore changes a key that both typed callers and
 * every translation file rely on.
 */
package srdm.cloud.client.i18n.main.accountMgtUImessages;

import com.google.gwt.i18n.client.ConstantsWithLookup;

/**
 * This interface is used to specify the display text which is used for internationalization.
 */

public interface AccountMgtUIConstants extends ConstantsWithLookup {

	/**
	 * Every entry follows the same shape: the annotation holds the fallback text and the method
	 * name is the lookup key. Here a locale file line starting with accountManagement overrides
	 * "SRDM (Account Management)". A locale that omits the line shows this default instead. Keys
	 * are case-sensitive, so accountmanagement in a properties file would not match.
	 */
	@DefaultStringValue("SRDM (Account Management)")
	String accountManagement();

	@DefaultStringValue("Home Page")
	String homePage();

	/**
	 * The text is a yes/no question, so whatever dialog shows it needs both an accept and a
	 * decline path. A translation should stay a question for the same reason.
	 */
	@DefaultStringValue("All Opened Tabs will be closed. Editing Data will be lost. Do you want to continue?")
	String homePageReloadMessage();

	@DefaultStringValue("Login Account Name")
	String loginAccountUserName();

	@DefaultStringValue("Settings")
	String settings();

	@DefaultStringValue("Help")
	String help();

	@DefaultStringValue("Logout")
	String logout();

	@DefaultStringValue("Refresh")
	String refresh();

	@DefaultStringValue("Firewall Transparent Mode Settings")
	String firewallTransparentModeSetting();

	@DefaultStringValue("Themes")
	String themes();

	@DefaultStringValue("Download Log")
	String systemLogDownload();

	@DefaultStringValue("SMTP Settings")
	String mailSMTPSettings();

	@DefaultStringValue("Network Settings")
	String networkSettings();

	@DefaultStringValue("Properties")
	String properties();

	@DefaultStringValue("Operation Guide")
	String operationGuide();

	@DefaultStringValue("Agent Setup Manual")
	String agentSetupManual();

	@DefaultStringValue("Readme")
	String readme();

	@DefaultStringValue("About")
	String about();

	/**
	 * The three system log entries have separate keys even though their defaults differ only in
	 * the trailing digit. That lets each locale give them distinct text without touching callers.
	 */
	@DefaultStringValue("SRDM 1")
	String systemLogServer();

	@DefaultStringValue("SRDM 2")
	String systemLogCommon();

	@DefaultStringValue("SRDM 3")
	String systemLogEmailAlert();

	/**
	 * The stated bounds of 8 and 128 are display text only. Nothing in this interface checks a
	 * password length, so changing the numbers here leaves any real check unchanged, and the
	 * reverse is also true.
	 */
	@DefaultStringValue("Password must be minimum 8 characters or maximum 128 characters.")
	String PasswordLengthValidateMess();

	@DefaultStringValue("Field is required.")
	String validator_requiredField();

	@DefaultStringValue("Invalid Value.")
	String invalidValue();

	@DefaultStringValue("Password and Confirm Password are not same.")
	String passwordDoNotMatch();

	/**
	 * The default text is identical to withPassword(), but the keys are separate. A translator can
	 * word the two differently, and a caller gets whichever one it names.
	 */
	@DefaultStringValue("Password also Changed")
	String password();

	@DefaultStringValue("Confirm Password")
	String confirmPassword();

	@DefaultStringValue("Change Password")
	String passwordChange();

	/**
	 * Each language entry is a single string that pairs a language name with a parenthesised form.
	 * A translation replaces the whole value, including the part in parentheses.
	 */
	@DefaultStringValue("English(English)")
	String english();

	@DefaultStringValue("Japanese(???)")
	String japanese();

	@DefaultStringValue("German(Deutsch)")
	String german();

	@DefaultStringValue("French(Franch)")
	String french();

	@DefaultStringValue("Dutch(Nederlands)")
	String dutch();

	/**
	 * The key is spelled swedis, so a properties file line or a by-name lookup must use exactly
	 * that spelling to reach this value.
	 */
	@DefaultStringValue("Swedish(Svenska)")
	String swedis();

	@DefaultStringValue("Italian(Italiano)")
	String italian();

	@DefaultStringValue("Spanish(Espaaol)")
	String spanish();

	@DefaultStringValue("Language Settings")
	String languageSettings();

	@DefaultStringValue("Date and Time Format")
	String dateAndTimeForamt();

	@DefaultStringValue("Time Zone")
	String timeZone();

	@DefaultStringValue("Change Time Zone")
	String changeTimeZone();

	// Login Page
	@DefaultStringValue("New password")
	String newPassword();

	/**
	 * The trailing space is part of the returned value and is kept as written. A locale file that
	 * drops it changes the spacing wherever the text is joined with other text.
	 */
	@DefaultStringValue("Confirm New Password ")
	String newPasswordConfirmation();

	@DefaultStringValue("OK")
	String ok();

	@DefaultStringValue("Cancel")
	String cancel();

	// -- E-Mail Tab String ---

	@DefaultStringValue("To")
	String toAddress();

	@DefaultStringValue("Cc")
	String ccAddress();

	@DefaultStringValue("Bcc")
	String bccAddress();

	/**
	 * The 1000-character limit appears only in the message. The value that is actually enforced
	 * must be kept in step with this wording by whatever code performs the check.
	 */
	@DefaultStringValue("Must be Less Than Or Equal To 1000 Characters.")
	String validator_LessThanOrEqual1000();

	@DefaultStringValue("Subject")
	String emailSubject();

	/**
	 * The bracketed prefix is part of the default subject text. A locale can replace the whole
	 * subject, including the bracket part, through this one key.
	 */
	@DefaultStringValue("[SRDM] Account Information")
	String srdmAccountInformation();

	@DefaultStringValue("Body")
	String emailBody();

	@DefaultStringValue("Contact")
	String contact();

	@DefaultStringValue("Login Page URL")
	String loginPageURL();

	@DefaultStringValue("Email Notification")
	String emailnotification();

	@DefaultStringValue("E-Mail Notification")
	String emailAddressList();

	// -- Login Account Password Confirmation Dialog ---

	@DefaultStringValue("Login Account Password Confirmation")
	String comfirmLoginAccountPassword();

	/**
	 * The text contains <br> tags, so it reads as three requirement lines only where it is
	 * rendered as HTML. As plain text the tags appear literally. Its key differs from
	 * PasswordSameAsGroupNameAndUserName only in the case of the first letter, and it names Domain
	 * and Account where that entry names Group and User.
	 */
	@DefaultStringValue("Specified password can't be used.<br>Password must meet following requirements:<br>*It should be single byte Alphanumeric Characters between 8 and 128 characters<br>*It should not be same as Domain Name<br>*It should not be same as Account Name.")
	String passwordSameAsGroupNameAndUserName();

	// -- Icon Tab strings

	@DefaultStringValue("Permission List")
	String permissionList();

	@DefaultStringValue("Account List")
	String accountList();

	@DefaultStringValue("Role List")
	String roleList();

	/**
	 * The key name and the displayed text differ. Searching the UI text for this title leads to
	 * securityDashboard, not to a key that matches the words.
	 */
	@DefaultStringValue("SRDM (Special Features)")
	String securityDashboard();

	@DefaultStringValue("SRDM (FSS Connected Devices)")
	String fss();

	@DefaultStringValue("SRDM (File Distribution)")
	String fd();

	@DefaultStringValue("Do you want to unlock selected account(s)?")
	String releaseAccountLock();

	@DefaultStringValue("Loading Domains...")
	String loadingDomains();

	@DefaultStringValue("Domain")
	String domain();

	@DefaultStringValue("Delete")
	String delete();

	@DefaultStringValue("Close")
	String close();

	@DefaultStringValue("Simple Filter")
	String simpleFilter();

	@DefaultStringValue("Reset Filter")
	String resetFilter();

	@DefaultStringValue("Loading Accounts...")
	String loadingAccounts();

	@DefaultStringValue("Delete Record")
	String deleteRecord();

	@DefaultStringValue("Selected Account(s)")
	String selectedAccounts();

	@DefaultStringValue("Total Account(s)")
	String totalAccounts();

	@DefaultStringValue("Selected Role(s)")
	String selectedRoles();

	@DefaultStringValue("Create")
	String create();

	@DefaultStringValue("Role Name")
	String roleName();

	@DefaultStringValue("Description")
	String description();

	@DefaultStringValue("Operation")
	String operation();

	@DefaultStringValue("Edit Role")
	String editRole();

	@DefaultStringValue("Delete Role")
	String deleteRole();

	@DefaultStringValue("Do you want to delete selected Role(s)?")
	String deleteSelectedRole();

	@DefaultStringValue("Select atleast one Role to delete.")
	String warnSelectARoleToDelete();

	@DefaultStringValue("Do you want to delete the Role(s)?")
	String confirmDeleteRole();

	@DefaultStringValue("Send Account Info via E-Mail")
	String sendAccInfoEmail();

	@DefaultStringValue("Delete Account")
	String deleteAccount();

	@DefaultStringValue("Edit Account")
	String editAccount();

	@DefaultStringValue("Account Name")
	String accountName();

	@DefaultStringValue("Do you want to delete selected account(s)?")
	String deleteSelectedAccount();

	@DefaultStringValue("Select atleast one Account to delete.")
	String warnSelectAnAccountToDelete();

	@DefaultStringValue("Do you want to delete the Account(s)?")
	String confirmDeleteAccount();

	@DefaultStringValue("Account Status")
	String accountStatus();

	@DefaultStringValue("Role")
	String role();

	@DefaultStringValue("Target Role")
	String targetRole();

	@DefaultStringValue("Release Account Lock")
	String releaseLock();

	@DefaultStringValue("Account is created successfully.")
	String createAccountSuccess();

	/**
	 * The value starts with a tab character and contains a <br> tag. Both are returned as written,
	 * and a translation should keep them if the same layout is wanted.
	 */
	@DefaultStringValue("\tNew Role is created successfully. <br> Do you want to create an account?")
	String createRoleSuccess();

	@DefaultStringValue("Confirmation")
	String confirmation();

	@DefaultStringValue("Success")
	String success();

	@DefaultStringValue("Login Page URL Display")
	String loginPageUrlDisp();

	@DefaultStringValue("New Domain is created successfully. <br> Do you want to create a Role?")
	String domainCreationSuccess();

	@DefaultStringValue("Domain Name")
	String domainName();

	@DefaultStringValue("Target Group")
	String targetGroup();

	@DefaultStringValue("Select Group")
	String selectGroup();

	@DefaultStringValue("Create Domain")
	String createDomain();

	@DefaultStringValue("Create Account")
	String createAccount();

	@DefaultStringValue("Create Role")
	String createRole();

	@DefaultStringValue("HTTP URL")
	String HTTPURL();

	@DefaultStringValue("HTTPS URL")
	String HTTPSURL();

	@DefaultStringValue("Please select account(s) to unlock.")
	String warnReleaseAccountLock();

	@DefaultStringValue("Role deleted successfully")
	String RoleDeleted();

	@DefaultStringValue("Selected role(s) are deleted successfully.")
	String selectedRolesdeleted();

	@DefaultStringValue("Do you want to delete the role?")
	String deleteRoleConfirm();

	/**
	 * The default text is the same as deleteSelectedAccount(), under a separate key, so the two
	 * prompts can diverge per locale.
	 */
	@DefaultStringValue("Do you want to delete selected account(s)?")
	String deleteAccountConfirm();

	@DefaultStringValue("Do you want to delete account?")
	String deleteAccConfirm();

	@DefaultStringValue("Account deleted successfully")
	String accountDeleted();

	@DefaultStringValue("Selected account(s) are deleted successfully.")
	String selectedAccountsDeleted();

	@DefaultStringValue("Lock released successfully for selected account(s).")
	String lockReleased();

	@DefaultStringValue("Select")
	String select();

	// - - Operation Log
	@DefaultStringValue("Operation Log")
	String operationlog();

	@DefaultStringValue("Export Data")
	String xmlFileOutput();

	@DefaultStringValue("Delete All Operation Logs")
	String deleteAllOperationLogs();

	@DefaultStringValue("Date and Time")
	String dateAndTime();

	@DefaultStringValue("Type")
	String type();

	@DefaultStringValue("Domain ID")
	String domainId();

	@DefaultStringValue("Total Operation Log(s)")
	String totalOperationLogs();

	@DefaultStringValue("Schedule Log Delete")
	String schedulelogdelete();

	@DefaultStringValue("Display Color Pattern")
	String dispColorPattern();

	/**
	 * The default is an array of six theme names. In a GWT properties file an array value is
	 * written as a comma-separated list, with a literal comma escaped by a backslash. A
	 * translation should keep six entries in this order so that each position still names the same
	 * theme.
	 */
	@DefaultStringArrayValue({ "Enterprise", "Enterprise Blue", "Enterprise Red", "Enterprise Green", "Graphite", "Tahoe" })
	String[] themeList();

	@DefaultStringValue("Mail Host (SMTP)")
	String mailHost();

	@DefaultStringValue("Port No")
	String portNo();

	@DefaultStringValue("E-Mail (SMTP)")
	String mailSMTP();

	@DefaultStringValue("Valid mail server.")
	String validSMTPServer();

	/**
	 * The escaped quotes become plain double quotes in the returned text. The quoted words repeat
	 * the labels of userName() and strPassword(), so they should change together in any locale.
	 */
	@DefaultStringValue("Authentication failed.<br> please make sure your settings of \"User Name\" and \"Password\" are correct.")
	String authenticationFailed();

	@DefaultStringValue("Invalid mail server.")
	String invalidMailServer();

	@DefaultStringValue("Unable to communicate to the specified mail server.<br> please make sure your settings of \"Mail Host(SMTP)\" and \"Port No\" are correct.")
	String unableToCommunicateMailServer();

	@DefaultStringValue("User Name")
	String userName();

	/**
	 * Although the key says less than, the default text reads as the start of a minimum-value
	 * message. It ends with a space so text appended after it stays separated.
	 */
	@DefaultStringValue("Must be atleast ")
	String customvalidator_mustBeLessThan();

	/**
	 * This default reads as the start of a maximum-value message and, like the entry above, ends
	 * with a space before any appended text.
	 */
	@DefaultStringValue("Must be no more than ")
	String customvalidator_mustBeGreaterThan();

	@DefaultStringValue("Must be a whole number.")
	String validator_notAnInteger();

	@DefaultStringValue("E-Mail Authentication")
	String emailAuthentication();

	@DefaultStringValue("Invalid E-mail Address")
	String invalidEmail();

	@DefaultStringValue("From Address")
	String fromAddress();

	@DefaultStringValue("SSL")
	String ssl();

	@DefaultStringValue("Check Mail Host")
	String validateSMTP();

	@DefaultStringValue("Schedule Log Delete Settings")
	String ScheduledLogDeleteSettings();

	@DefaultStringValue("Execute Schedule Log Delete")
	String executeLogPeriodicalDelete();

	@DefaultStringValue("Latest one log")
	String latestOneLog();

	@DefaultStringValue("Months")
	String months();

	@DefaultStringValue("Month")
	String month();

	@DefaultStringValue("Log Available")
	String periodicalLogavailable();

	@DefaultStringValue("Execute Time")
	String executeTime();

	/**
	 * The quoted "Log Available" repeats the default text of periodicalLogavailable(). A locale
	 * that renames that label should update this note to match. The <br> tag splits the sentence
	 * only where the text is rendered as HTML.
	 */
	@DefaultStringValue("Note: Operation log is retained for the period of \"Log Available\"<br> setting (Minimum 1 month).")
	String minOneMonthData();

	@DefaultStringValue("Do you want to delete all operation logs?")
	String deleteOperationLogWarn();

	@DefaultStringValue("Total Role(s)")
	String totalRoles();

	@DefaultStringValue("Error")
	String error();

	@DefaultStringValue("Unable to communicate with server.")
	String unableToCommunicateWithServer();

	@DefaultStringValue("Request failed.")
	String requestFailed();

	@DefaultStringValue("Invalid request pattern.")
	String accountTypeInvalidPattern();

	@DefaultStringValue("Out of group management permission.")
	String outoffSpecifiedGroupManagment();

	@DefaultStringValue("Logged in user does not have permission.")
	String permissionNotAvailable();

	@DefaultStringValue("File is not available.")
	String missingExportDataFile();

	@DefaultStringValue("Export Failed")
	String exportLogFailed();

	@DefaultStringValue("Please wait... ")
	String agentDownloadWaitMessage();

	/**
	 * This key starts with a capital P and is distinct from passwordSameAsGroupNameAndUserName.
	 * Its requirement list names Group and User instead of Domain and Account, so a caller gets
	 * the wording of whichever key it asks for.
	 */
	@DefaultStringValue("Specified password can't be used.<br>Password must meet following requirements:<br>*It should be single byte Alphanumeric Characters between 8 and 128 characters<br>*It should not be same as Group Name<br>*It should not be same as User Name.")
	String PasswordSameAsGroupNameAndUserName();

	@DefaultStringValue("Result")
	String result();

	@DefaultStringValue("Additional Information")
	String additionalInforamtion();

	@DefaultStringValue("Item Name")
	String itemName();

	@DefaultStringValue("Value")
	String value();

	@DefaultStringValue("Account ID")
	String accountId();

	@DefaultStringValue("Role ID")
	String roleID();

	@DefaultStringValue("Hosting Features")
	String hostingFeatures();

	@DefaultStringValue("Admin Features")
	String adminPermissions();

	@DefaultStringValue("Service Features")
	String servicePermission();

	/**
	 * The quoted name matches the default of printerDriverManagement(). Keeping the two in step in
	 * each locale keeps this message pointing at a label the user can actually see.
	 */
	@DefaultStringValue("\"Printer Driver Distribution\" is also unselected.")
	String printerDriverPermUnselected();

	/**
	 * Both quoted names repeat other defaults: groupManagementPermission() and
	 * printerDriverManagement(). The message only reads correctly while those labels are
	 * unchanged.
	 */
	@DefaultStringValue("Please select \"Group Management\" before selecting \"Printer Driver Distribution\".")
	String groupManagementRequired();

	@DefaultStringValue("Setting for Cloud")
	String cloudSettingPermission();

	@DefaultStringValue("Group Management")
	String groupManagementPermission();

	@DefaultStringValue("Access to Create Account Group")
	String createAccountGroupPermission();

	@DefaultStringValue("System Management")
	String systemManagementPermission();

	@DefaultStringValue("File Distribution")
	String fileDistributionPermission();

	@DefaultStringValue("Security Dashboard")
	String advancedFeaturesBasic();

	@DefaultStringValue("Device Cloning")
	String deviceCloningPermission();

	@DefaultStringValue("All")
	String all();

	@DefaultStringValue("Power Management")
	String powerManagementPermission();

	@DefaultStringValue("Service Basic")
	String serviceBasicPermission();

	@DefaultStringValue("Access to Color Mode Counter")
	String counterColorAuthority();

	@DefaultStringValue("Access to Post Card/ A3 or above Counter")
	String postcardandA3CounterAuthority();

	@DefaultStringValue("Access to Utility Counter")
	String utilityCounterAuthority();

	@DefaultStringValue("Access to Additional Agent")
	String agentInstallPermission();

	@DefaultStringValue("FSS Basic")
	String fieldSupportSystemPermission();

	@DefaultStringValue("FSS Firmware Update")
	String firmwareUpdatePermission();

	@DefaultStringValue("Invalid Sort")
	String incorrecSortCodition();

	@DefaultStringValue("Deleted")
	String deleted();

	@DefaultStringValue("Date")
	String date();

	@DefaultStringValue("Classification")
	String classification();

	@DefaultStringValue("Warning")
	String warning();

	@DefaultStringValue("Information")
	String information();

	@DefaultStringValue("Succeeded")
	String succeeded();

	@DefaultStringValue("Fault")
	String fault();

	/**
	 * The default text is the same as error(), under a separate key, so a locale can word an
	 * error-code column differently from a generic error title.
	 */
	@DefaultStringValue("Error")
	String errorCode();

	@DefaultStringValue("System Log")
	String systemLog();

	@DefaultStringValue("Delete All System Log(s)")
	String deleteAllSystemLogs();

	@DefaultStringValue("Total System Log(s)")
	String totalsystemLogs();

	@DefaultStringValue("No data to show.")
	String noSystemLogToDisplay();

	@DefaultStringValue("Loading System Logs")
	String loadingSystemLogs();

	@DefaultStringValue("Name")
	String name();

	@DefaultStringValue("Version")
	String version();

	@DefaultStringValue("Update Logs")
	String updatelogs();

	@DefaultStringValue("Object")
	String object();

	@DefaultStringValue("Invalid Value")
	String invalidInputParam();

	@DefaultStringValue("Menu")
	String menu();

	@DefaultStringValue("Log Type")
	String systemLogType();

	@DefaultStringValue("Account Management")
	String accountManagementPermission();

	@DefaultStringValue("Account Features")
	String accountFeaturesPermission();

	@DefaultStringValue("Auto")
	String auto();

	@DefaultStringValue("Specify Time Zone")
	String specifyTimeZone();

	/**
	 * The question and the note are joined by a <br> tag. That tag splits them onto two lines only
	 * in an HTML-rendered dialog.
	 */
	@DefaultStringValue("Only account(s) which are not permanent or not logged in will be deleted. Do you want to continue? <br> Note: Private roles associated with the selected accounts also will be deleted.")
	String accountCannotDeleted();

	@DefaultStringValue("Failed To Send Account Information")
	String failedToSendAccountInformation();

	@DefaultStringValue("JSON Parser Error")
	String JsonParserError();

	@DefaultStringValue("Parameter Check Error")
	String parameterCheckError();

	@DefaultStringValue("Specified Account Does not Exist")
	String specifiedAccountDoesnotExist();

	@DefaultStringValue("Invalid SessionId")
	String InvalidSessionId();

	@DefaultStringValue("Operation cannot perform account is login account")
	String operationCannotPerformAccountIsLoginAccount();

	@DefaultStringValue("Session timeout or disk full")
	String sessionTimeoutOrDiskFull();

	@DefaultStringValue("Specified role does not exist")
	String specifiedRoleDoesnotExist();

	@DefaultStringValue("Account name already exist")
	String accountNameAlreadyExist();

	@DefaultStringValue("Login Account Password not Matched")
	String loginAccountPasswordnotMatched();

	@DefaultStringValue("Login account cannot be deleted")
	String loginAccountCannotbeDeleted();

	@DefaultStringValue("Kind")
	String kind();

	@DefaultStringValue("Access to Create / Delete Domain")
	String domainManagementPermission();

	@DefaultStringValue("Unable to delete selected role")
	String unableToDeleteSelectedRole();

	@DefaultStringValue("Login")
	String login();

	@DefaultStringValue("Change account lock state")
	String changeAccountLockState();

	@DefaultStringValue("Delete Domain")
	String deleteDomain();

	@DefaultStringValue("Edit Domain")
	String editDomain();

	@DefaultStringValue("Delete Log")
	String deleteLog();

	@DefaultStringValue("Export Log")
	String exportLog();

	@DefaultStringValue("DB Optimization execution")
	String dbOptimize();

	@DefaultStringValue("DB Optimization Setting")
	String dbOptSetting();

	@DefaultStringValue("Service Start")
	String serviceStart();

	@DefaultStringValue("Service Stop")
	String serviceStop();

	@DefaultStringValue("SMTP Setting")
	String smtpSetting();

	@DefaultStringValue("Please select a Role")
	String selectMinRoleWarn();

	@DefaultStringValue("Role(s) which are already linked with account(s) will be deleted. Do you want to continue?")
	String roleCannotDeleted();

	@DefaultStringValue("Selected theme is saved. To apply the selected theme, this page will be reloaded. All opened tabs & messages will be closed. Unsaved changes will be lost. Do you want to continue?")
	String themeReloadMessage();

	@DefaultStringValue("Unable to delete selected account(s).")
	String unableToDeleteSelectedAccount();

	@DefaultStringValue("Failed to create a role.")
	String roleCreationFailed();

	@DefaultStringValue("Result Code")
	String resultCode();

	@DefaultStringValue("No logs to display.")
	String noLogsToDisplay();

	@DefaultStringValue("Loading operation logs...")
	String loadingOperationLogs();

	/**
	 * This key differs from emailnotification only in letter case and has a different default. It
	 * shares its text with sendAccInfoEmail(), so the three keys are independent in every locale.
	 */
	@DefaultStringValue("Send Account Info via E-Mail")
	String emailNotification();

	@DefaultStringValue("Do you want to delete all system logs?")
	String deleteSystemLogWarn();

	/**
	 * The account status text comes from three keys: active() gives "Normal", locked() gives "Auto
	 * Locked" and manualLocked() gives "Manually Locked". A locale needs all three for every
	 * status to be translated.
	 */
	@DefaultStringValue("Normal")
	String active();

	@DefaultStringValue("Auto Locked")
	String locked();

	@DefaultStringValue("Loading roles...")
	String loadingRoles();

	@DefaultStringValue("Failed to create an account.")
	String failedToCreateAccount();

	@DefaultStringValue("No roles to show.")
	String noRolesToShow();

	@DefaultStringValue("No accounts to show.")
	String noAccountsToShow();

	@DefaultStringValue("No logs to show.")
	String noLogsToShow();

	@DefaultStringValue("Loading logs...")
	String loadingLogs();

	@DefaultStringValue("Login Method")
	String loginMethod();

	@DefaultStringValue("UI Operation")
	String console();

	@DefaultStringValue("Logout Method")
	String logoutFactor();

	@DefaultStringValue("Login from Agent/Agent Control Panel")
	String agent();

	@DefaultStringValue("Time Out")
	String timeout();

	@DefaultStringValue("Password also Changed")
	String withPassword();

	@DefaultStringValue("Lock State")
	String lockState();

	@DefaultStringValue("Account Locked")
	String lock();

	@DefaultStringValue("Account Unlocked")
	String unlock();

	@DefaultStringValue("Reason")
	String changeFact();

	@DefaultStringValue("Repeated Wrong Password")
	String repeatedWrongPassword();

	@DefaultStringValue("Permission List also Changed")
	String permissionListIncluded();

	@DefaultStringValue("Delete Log")
	String deleteOperationLog();

	@DefaultStringValue("DB Optimization")
	String dbOptimization();

	@DefaultStringValue("Start Time")
	String startTime();

	@DefaultStringValue("End Time")
	String endTime();

	@DefaultStringValue("Optimization Result")
	String optimizationResult();

	@DefaultStringValue("Optimization Succeeded")
	String optimizationSucceeded();

	/**
	 * The default ends with a colon and no trailing space. Anything placed after it therefore
	 * starts immediately after the colon unless the caller adds spacing.
	 */
	@DefaultStringValue("Optimization succeeded with error code:")
	String optimizationSucceededWithErr();

	/**
	 * This is the failure counterpart of optimizationSucceededWithErr() and ends the same way,
	 * with a colon and no trailing space.
	 */
	@DefaultStringValue("Optimziation failed with error code:")
	String optimizationFailedWithErr();

	@DefaultStringValue("DB Size Before Optimization")
	String beforeSize();

	@DefaultStringValue("DB Size After Optimization")
	String afterSize();

	@DefaultStringValue("HDD Free Space Before Optimization")
	String beforeDiskSize();

	@DefaultStringValue("HDD Free Space After Optimization")
	String afterDiskSize();

	@DefaultStringValue("Setting State")
	String optimizeSettingState();

	@DefaultStringValue("Enabled")
	String enable();

	@DefaultStringValue("Disabled")
	String disable();

	@DefaultStringValue("HDD Free Space")
	String diskSize();

	@DefaultStringValue("SMTP Setting State")
	String smtpSettingState();

	@DefaultStringValue("Delete Log")
	String deleteSystemLog();

	@DefaultStringValue("Warning: SRDM server is running with low disk space. Please contact administrator or refer Server Setup Guide.")
	String lowDiskSpaceWarning();

	@DefaultStringValue("About SRDM")
	String aboutSRDM();

	@DefaultStringValue("Additional Information")
	String changeItem();

	/**
	 * The default is a single hyphen. A locale file may leave this key out, and the hyphen will
	 * still be shown.
	 */
	@DefaultStringValue("-")
	String other();

	/**
	 * Despite the key name, the default text mentions only language. It also ends with a trailing
	 * space, which is returned as written.
	 */
	@DefaultStringValue("Selected Language is saved. To apply the changes, this page will be reloaded. All opened dialogs and messages will be closed. Unsaved changes will be lost. Do you want to continue? ")
	String themeAndLanguageReloadMessage();

	@DefaultStringValue("Permission List also Changed")
	String permission();

	@DefaultStringValue("Repeated Wrong Password")
	String passwordMistake();

	@DefaultStringValue("Start Time")
	String startTimestamp();

	@DefaultStringValue("End Time")
	String endTimestamp();

	@DefaultStringValue("Password")
	String strPassword();

	@DefaultStringValue("Select target role.")
	String selectTargetRole();

	@DefaultStringValue("please select target group")
	String pleaseSelectTargetGroup();

	@DefaultStringValue("Do you want to delete the domain?")
	String deleteDomainConfirmation();

	@DefaultStringValue("Unable to delete selected domain.")
	String unableToDeleteDomain();

	@DefaultStringValue("Loading Groups...")
	String loadingGroups();

	@DefaultStringValue("Selected domain is linked with login account, Hence it is not deleted.")
	String linkedAccountdeleteDomainConfirmation();

	@DefaultStringValue("Selected role is linked with an account. Do you want to delete the role?")
	String confmRoleLinkedWithAnAccount();

	@DefaultStringValue("Selected role is linked with login account, Hence it is not deleted.")
	String delRoleFail();

	@DefaultStringValue("Some of the selected role(s) are Private or linked with account. Do you want to delete selected role(s)?")
	String confmSelectedRolesLinkWithAcc();

	@DefaultStringValue("Selected role(s) are deleted. But only the role linked with login account is not deleted.")
	String delRoleSuccessButNotLoggedinRole();

	@DefaultStringValue("Specified Domain does not exist")
	String specifiedDomainDoesnotExist();

	@DefaultStringValue("Invalid log request")
	String invalidLogRequest();

	@DefaultStringValue("Please create at least one role before creating an account.")
	String pleaseCreateARoleBeforeAccountCreate();

	@DefaultStringValue("Note: Logged-in account's password is required to change password.")
	String loginAccountPasswordTextNote();

	@DefaultStringValue("Parent Domain ID")
	String parentDomainId();

	@DefaultStringValue("Parent Domain Name")
	String parentDomainName();

	@DefaultStringValue("Specified group does not exist.")
	String specifiedGroupDoesnotExist();

	@DefaultStringValue("Domain name already exists.")
	String domainNameAlreadyExist();

	@DefaultStringValue("Failed to create a domain.")
	String failedToCreateDomain();

	/**
	 * Unlike minOneMonthData(), the label here is not in quotes and reads "Available Data". Any
	 * matching label should be checked for wording when either text is translated.
	 */
	@DefaultStringValue("Note: System log is retained for the period of Available Data setting<br>(Minimum 1 month).")
	String minOneMonthSystemLogData();

	@DefaultStringValue("Public IP")
	String publicIpState();

	@DefaultStringValue("Public Http Port")
	String publicHttpPortState();

	@DefaultStringValue("Public Https Port")
	String publicHttpsPortState();

	@DefaultStringValue("Public Tunnel Port")
	String publicTunnelPortState();

	@DefaultStringValue("Status")
	String rspjState();

	@DefaultStringValue("Network Setting")
	String networkSetting();

	@DefaultStringValue("Firewall Transparent Mode Setting")
	String rspjSetting();

	@DefaultStringValue("Before removing permissions from domain, please remove these permissions from existing roles.")
	String deletePemissionsUnderRoles();

	@DefaultStringValue("Login Page URL(s)")
	String loginPageURLs();

	@DefaultStringValue("Login From Agent")
	String loginFromAgent();

	@DefaultStringValue("Logout From Agent")
	String logoutFromAgent();

	@DefaultStringValue("User Operation")
	String userOperation();

	@DefaultStringValue("Account Lock")
	String accountLock();

	@DefaultStringValue("Lock")
	String lockAccount();

	@DefaultStringValue("Release")
	String releaseAccount();

	@DefaultStringValue("Do you want to lock the selected account(s)?")
	String doAccountLockConfirm();

	@DefaultStringValue("Please select account(s) to lock.")
	String accountLockWarning();

	@DefaultStringValue("Manually Locked")
	String manualLocked();

	@DefaultStringValue("Allow to Modify Role")
	String mutableRole();

	@DefaultStringValue("Permanent Account")
	String permanentAccount();

	@DefaultStringValue("Private Role")
	String privateRole();

	@DefaultStringValue("Selected role cannot be specified as private role, since it is already linked with other account(s).")
	String selectedRoleAlreadyLinkedWithOtherAccount();

	@DefaultStringValue("Domain is created successfully.")
	String createDmnSuccess();

	@DefaultStringValue("Specified target group no longer be set as managed group. Please change the target group.")
	String specifiedTargetGroupNotAvailable();

	@DefaultStringValue("Specified target group in the account is no longer be set as managed group. Please contact administrator.")
	String loginIssueWithAccountGroup();

	@DefaultStringValue("Domain has not assigned any target group. Please assign the target group before editing the account.")
	String domGroupNotAvailable();

	@DefaultStringValue("Specified target group in the login account is no longer be set as managed group. Please contact administrator.")
	String loginIssueWithloginAccountGroup();

	@DefaultStringValue("Printer Driver Distribution")
	String printerDriverManagement();

	@DefaultStringValue("The number of data is too huge to execute sorting.")
	String ramSizeExceeded();

	@DefaultStringValue("An account which cannot be locked is selected. Do you want to lock only the lockable account(s)?")
	String doAccountLockWarn();

	@DefaultStringValue("Non-deletable account(s) is selected. Do you want to delete only the deletable account(s)?")
	String accountCannotDeletedWarn();

	@DefaultStringValue("Auto Logout")
	String autoLogout();

	/**
	 * The range 10-9999 is hint text only. Changing it does not move any bound, and a bound
	 * enforced elsewhere does not update this text.
	 */
	@DefaultStringValue("(Inactivity time: 10-9999 minutes)")
	String autoLogoutRangeHint();

	@DefaultStringValue("Inactivity time (minutes) for Automatic logout")
	String autoLogoutInMinutes();

	// Time Zone
	@DefaultStringValue("UTC-12:00")
	String utcMinus1200();

	/**
	 * The time zone block holds 34 keys: 14 negative offsets and 20 offsets of zero or more. Each
	 * name is utc, then Minus or Plus, then the offset as four digits of hours and minutes. For
	 * example, utcMinus0930 maps to "UTC-09:30" and utcPlus0530 maps to "UTC+05:30". The regular
	 * pattern also lets a caller build a key string for a by-name lookup.
	 */
	@DefaultStringValue("UTC-11:00")
	String utcMinus1100();

	@DefaultStringValue("UTC-10:00")
	String utcMinus1000();

	@DefaultStringValue("UTC-09:30")
	String utcMinus0930();

	@DefaultStringValue("UTC-09:00")
	String utcMinus0900();

	@DefaultStringValue("UTC-08:00")
	String utcMinus0800();

	@DefaultStringValue("UTC-07:00")
	String utcMinus0700();

	@DefaultStringValue("UTC-06:00")
	String utcMinus0600();

	@DefaultStringValue("UTC-05:00")
	String utcMinus0500();

	/**
	 * This half-hour negative offset sits between the whole-hour entries, so its key order follows
	 * the offset value rather than only whole hours.
	 */
	@DefaultStringValue("UTC-04:30")
	String utcMinus0430();

	@DefaultStringValue("UTC-04:00")
	String utcMinus0400();

	@DefaultStringValue("UTC-03:00")
	String utcMinus0300();

	@DefaultStringValue("UTC-02:00")
	String utcMinus0200();

	@DefaultStringValue("UTC-01:00")
	String utcMinus0100();

	/**
	 * The zero offset is spelled with Plus, so a composed name for zero must use utcPlus0000. No
	 * utcMinus0000 key exists, and a by-name lookup for it would throw MissingResourceException.
	 */
	@DefaultStringValue("UTC+00:00")
	String utcPlus0000();

	@DefaultStringValue("UTC+01:00")
	String utcPlus0100();

	@DefaultStringValue("UTC+02:00")
	String utcPlus0200();

	@DefaultStringValue("UTC+03:00")
	String utcPlus0300();

	@DefaultStringValue("UTC+04:00")
	String utcPlus0400();

	@DefaultStringValue("UTC+04:30")
	String utcPlus0430();

	@DefaultStringValue("UTC+05:00")
	String utcPlus0500();

	@DefaultStringValue("UTC+05:30")
	String utcPlus0530();

	@DefaultStringValue("UTC+06:00")
	String utcPlus0600();

	@DefaultStringValue("UTC+06:30")
	String utcPlus0630();

	@DefaultStringValue("UTC+07:00")
	String utcPlus0700();

	@DefaultStringValue("UTC+08:00")
	String utcPlus0800();

	@DefaultStringValue("UTC+09:00")
	String utcPlus0900();

	@DefaultStringValue("UTC+09:30")
	String utcPlus0930();

	@DefaultStringValue("UTC+10:00")
	String utcPlus1000();

	@DefaultStringValue("UTC+11:00")
	String utcPlus1100();

	/**
	 * This is one of several positive offsets with a non-zero minutes part, along with 0430, 0530,
	 * 0630 and 0930. Each has its own key, like the whole-hour entries.
	 */
	@DefaultStringValue("UTC+11:30")
	String utcPlus1130();

	@DefaultStringValue("UTC+12:00")
	String utcPlus1200();

	@DefaultStringValue("UTC+13:00")
	String utcPlus1300();

	/**
	 * UTC+14:00 is the largest offset in the block and UTC-12:00 is the smallest. No key exists
	 * outside that span.
	 */
	@DefaultStringValue("UTC+14:00")
	String utcPlus1400();

	/**
	 * This value is the bare "UTC" text, separate from the offset entries above, which each carry
	 * their own sign and digits.
	 */
	@DefaultStringValue("UTC")
	String timezoneType();

	/**
	 * The entries from here to the end are device type and custom counter labels. Several of them
	 * are count captions, whose numbers come from whatever code shows them.
	 */
	@DefaultStringValue("Set Device Type Setting")
	String setdevicetypesetting();

	@DefaultStringValue("Set Custom Counter List")
	String setCustomCounterList();

	@DefaultStringValue("Update Device Type")
	String updateDeviceType();

	@DefaultStringValue("Delete Device Type")
	String deleteDeviceType();

	@DefaultStringValue("Export Device Type")
	String exportDeviceType();

	@DefaultStringValue("Number of Custom Counters")
	String numberOfCustomCounters();

	@DefaultStringValue("Number of Device Types")
	String numberOfDeviceTypes();

	/**
	 * The success, failure, duplicate and invalid counts for device type import each have their
	 * own key. A result display that shows all four needs all four translated.
	 */
	@DefaultStringValue("Import Device Type Success Count")
	String importDeviceTypeSuccessCount();

	@DefaultStringValue("Import Device Type Failure Count")
	String importDeviceTypeFailureCount();

	@DefaultStringValue("Device Type Name")
	String deviceTypeName();

	@DefaultStringValue("Import Custom Counter Success Count")
	String importCustomCounterSuccessCount();

	/**
	 * The key says Failures with an s, while the device type failure key says Failure. Each key
	 * must be spelled exactly as declared.
	 */
	@DefaultStringValue("Import Custom Counter Failures Count")
	String importCustomCounterFailuresCount();

	@DefaultStringValue("Import Device Type Duplicate Count")
	String importDeviceTypeDuplicateCount();

	@DefaultStringValue("Create Device Type")
	String createDeviceType();

	@DefaultStringValue("Import Device Type")
	String importDeviceType();

	/**
	 * The last entry follows the import count labels above. Its key name ends in InvalidDataCount,
	 * while its default text reads "Invalid Device Type Count".
	 */
	@DefaultStringValue("Invalid Device Type Count")
	String importDeviceTypeInvalidDataCount();

}
