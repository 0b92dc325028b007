/*
 * Holds a flat set of public string constants, grouped under comments for the menu bar, settings
 * and help menus, the login, account, role, log, theme and mail server pages, permissions, common
 * errors and time zones, plus one lazily created shared instance. Nearly every constant's value is
 * its own field name letter for letter, so the text that reaches code using a field is the name as
 * written here. Three fields differ from their values: jsonParserError, invalidSessionId and
 * operationCnanotPerfOnAccountIsLoginAccount. Nothing in the class reads the constants; they are
 * only referenced. The single method, getInstance, creates an object on its first call and returns
 * the stored one afterwards, and since the class has no instance state that object is only another
 * way to reach the static fields.
 */
package srdm.cloud.client.common;

/**
 * Every constant is a static final String set from a literal, which makes it a constant variable
 * under Java rules. Code in other classes that refers to one takes a copy of the literal when that
 * code is built, so a changed value here reaches those classes only once they are rebuilt as well.
 * The same rule lets these fields serve as case labels in a switch on a String.
 */
public class LocalizedStringKey {

	/**
	 * Starts as null and is assigned only inside getInstance. It carries no data of its own,
	 * because every other member of the class is static.
	 */
	private static LocalizedStringKey instance = null;

	//menubar
	public static final String accountManagement = "accountManagement";
	/**
	 * homePage and homePageReloadMessage are separate keys even though one value is a prefix of
	 * the other. String.equals compares whole strings, so a match against "homePage" never hits
	 * "homePageReloadMessage".
	 */
	public static final String homePage = "homePage";
	public static final String homePageReloadMessage = "homePageReloadMessage";
	public static final String loginAccountUserName = "loginAccountUserName";

	/**
	 * These menu bar keys are short common words. Each must stay distinct from every other value
	 * in the class, because two fields holding the same text would be one key to any code that
	 * matches by value.
	 */
	public static final String settings = "settings";
	public static final String help = "help";
	public static final String logout = "logout";
	public static final String refresh = "refresh";

	//Settings submenu
	public static final String firewallTransparentModeSetting = "firewallTransparentModeSetting";
	public static final String themes = "themes";
	public static final String systemLogDownload = "systemLogDownload";
	/**
	 * The value schedulelogdelete is all lower case. String comparison is case-sensitive, so it
	 * would not match a mixed-case spelling such as scheduleLogDelete.
	 */
	public static final String schedulelogdelete = "schedulelogdelete";
	public static final String mailSMTPSettings = "mailSMTPSettings";
	/**
	 * networkSettings here and networkSetting in the later network block are two fields with two
	 * different values. Use the exact spelling the receiving side expects; dropping or adding the
	 * trailing s selects the other key.
	 */
	public static final String networkSettings = "networkSettings";
	public static final String properties = "properties";

	//Help Submenu
	public static final String operationGuide = "operationGuide";
	public static final String agentSetupManual = "agentSetupManual";
	public static final String readme = "readme";
	public static final String about = "about";

	//SystemLog types
	public static final String systemLogServer = "systemLogServer";
	/**
	 * Together with systemLogServer above, these name the system log types. systemLogType,
	 * declared further down, is a separate key with its own value.
	 */
	public static final String systemLogCommon = "systemLogCommon";
	public static final String systemLogEmailAlert = "systemLogEmailAlert";
	
	public static final String changeItem = "changeItem";
	public static final String other = "other";

	public static final String accountName ="accountName";
	/*
	 * Login Page
	 */

	public static final String PasswordLengthValidateMess = "PasswordLengthValidateMess";
	/**
	 * Keys with the validator_ and customvalidator_ prefixes keep the underscore inside the value,
	 * so the underscore is part of the text that must match.
	 */
	public static final String validator_requiredField = "validator_requiredField";
	public static final String invalidValue="invalidValue";
	public static final String passwordDoNotMatch = "passwordDoNotMatch";
	/**
	 * strPassword and password hold different values. The str prefix belongs to the key, so one
	 * cannot stand in for the other.
	 */
	public static final String strPassword = "strPassword";
	public static final String password = "password";
	public static final String passwordChange = "passwordChange";
	public static final String confirmPassword = "confirmPassword";

	//Language Settings
	public static final String english = "english";
	public static final String japanese = "japanese";
	public static final String german = "german";
	public static final String french = "french";
	public static final String dutch = "dutch";
	/**
	 * The value repeats the field name exactly, swedis included. Changing only the name or only
	 * the value would make the two differ, and code matching on the old text would no longer find
	 * it.
	 */
	public static final String swedis = "swedis";
	public static final String italian = "italian";
	public static final String spanish = "spanish";
	public static final String languageSettings = "languageSettings";

	//Date & Time Settings
	public static final String dateAndTimeForamt = "dateAndTimeForamt";
	public static final String timeZone = "timeZone";
	public static final String changeTimeZone = "changeTimeZone";

	//Change Password
	public static final String newPassword = "newPassword";
	public static final String newPasswordConfirmation = "newPasswordConfirmation";

	/**
	 * These generic button keys are plain fields. Changing either value changes the text seen by
	 * all code that refers to ok or cancel.
	 */
	public static final String ok = "ok";
	public static final String cancel = "cancel";

	//Send Account Information
	public static final String toAddress = "toAddress";
	public static final String ccAddress = "ccAddress";
	public static final String bccAddress = "bccAddress";
	/**
	 * The number 1000 is only part of the key text. Nothing in this class checks or enforces any
	 * limit.
	 */
	public static final String validator_LessThanOrEqual1000 = "validator_LessThanOrEqual1000";
	public static final String emailSubject = "emailSubject";
	public static final String srdmAccountInformation = "srdmAccountInformation";
	public static final String emailBody = "emailBody";

	//Login Page URL Window
	public static final String loginPageURL = "loginPageURL";
	/**
	 * loginPageURL, loginPageURLs and loginPageUrlDisp (further down) are three separate keys. The
	 * last one spells Url in mixed case, and a case-sensitive comparison treats that as different
	 * from URL.
	 */
	public static final String loginPageURLs = "loginPageURLs";

	/*
	 * Help Menu
	 */

	public static final String contact = "contact";
	/**
	 * emailnotification here and emailNotification in the Main Cloud block differ only in the case
	 * of one letter. Java identifiers are case-sensitive, so both fields compile, and their values
	 * are two distinct keys.
	 */
	public static final String emailnotification = "emailnotification";
	public static final String emailAddressList = "emailAddressList";
	public static final String aboutSRDM = "aboutSRDM";

	public static final String comfirmLoginAccountPassword="comfirmLoginAccountPassword";

	/*
	 * Account Management Page
	 */

	public static final String passwordSameAsGroupNameAndUserName = "passwordSameAsGroupNameAndUserName";
	public static final String permissionList = "permissionList";
	public static final String accountList = "accountList";
	public static final String roleList = "roleList";
	public static final String securityDashboard = "securityDashboard";
	public static final String fss = "fss";
	public static final String fd = "fd";
	public static final String loadingDomains = "loadingDomains";
	public static final String domain = "domain";
	public static final String filterList = "filterList";
	public static final String statusSettings = "statusSettings";
	public static final String discoverySettings = "discoverySettings";
	public static final String scheduleSettings = "scheduleSettings";
	public static final String restore = "restore";
	public static final String delete = "delete";
	public static final String close = "close";
	public static final String simpleFilter = "simpleFilter";
	public static final String resetFilter = "resetFilter";
	public static final String loadingAccounts = "loadingAccounts";
	public static final String loadingRoles = "loadingRoles";
	public static final String deleteRecord = "deleteRecord";
	public static final String totalAccounts = "totalAccounts";
	public static final String selectedAccounts = "selectedAccounts";
	public static final String selectedRoles = "selectedRoles";
	public static final String filteredDevices = "filteredDevices";
	public static final String errors = "errors";
	public static final String warnings = "warnings";
	public static final String totalRoles = "totalRoles";
	public static final String releaseAccountLock = "releaseAccountLock";
	public static final String warnReleaseAccountLock = "warnReleaseAccountLock";

	//Account Management Page many

	public static final String HTTPSURL = "HTTPSURL";
	/**
	 * HTTPSURL and HTTPURL are written in capitals in both name and value, and their values differ
	 * only by the S. Swapping the two would still build and would pick the other key.
	 */
	public static final String HTTPURL = "HTTPURL";
	public static final String createRole = "createRole";
	public static final String createAccount = "createAccount";
	public static final String createDomain = "createDomain";
	public static final String selectGroup = "selectGroup";
	public static final String targetGroup = "targetGroup";
	public static final String domainName = "domainName";

	/**
	 * domainCreationSuccess and createDmnSuccess (in the log message block) are separate keys.
	 * Each is matched only by its own text.
	 */
	public static final String domainCreationSuccess = "domainCreationSuccess";
	public static final String loginPageUrlDisp = "loginPageUrlDisp";

	//Status Window
	public static final String success = "success";
	public static final String confirmation = "confirmation";

	//Client specific keys for Log messages.
	public static final String createRoleSuccess = "createRoleSuccess";
	public static final String createAccountSuccess = "createAccountSuccess";
	public static final String createDmnSuccess = "createDmnSuccess";

	public static final String releaseLock = "releaseLock";
	public static final String targetRole = "targetRole";
	public static final String role = "role";
	public static final String accountStatus = "accountStatus";

	/**
	 * confirmDeleteAccount and deleteAccConfirm (in the main menu block) have different values, so
	 * they are two keys even though the words overlap.
	 */
	public static final String confirmDeleteAccount = "confirmDeleteAccount";
	public static final String warnSelectAnAccountToDelete = "warnSelectAnAccountToDelete";
	public static final String deleteSelectedAccount = "deleteSelectedAccount";

	//Operations
	public static final String editAccount = "editAccount";
	public static final String deleteAccount = "deleteAccount";
	public static final String sendAccInfoEmail = "sendAccInfoEmail";

	//Delete Role
	public static final String confirmDeleteRole = "confirmDeleteRole";
	public static final String deleteSelectedRole = "deleteSelectedRole";
	public static final String deleteRole = "deleteRole";
	public static final String editRole = "editRole";

	//Create/Edit Role/Account
	public static final String operation = "operation";
	public static final String description = "description";
	public static final String roleName = "roleName";
	/**
	 * The value roleID ends in capital ID, unlike accountId and domainId elsewhere in the class.
	 * Matching on "roleId" would therefore miss it.
	 */
	public static final String roleID = "roleID";
	public static final String create = "create";

	//Delete Role Message
	public static final String RoleDeleted = "RoleDeleted";
	/**
	 * selectedRolesdeleted has a lower-case d in both name and value, and selectedAccountsDeleted
	 * below uses a capital D. Each value must be matched exactly as written.
	 */
	public static final String selectedRolesdeleted = "selectedRolesdeleted";

	//Main menu
	public static final String deleteRoleConfirm = "deleteRoleConfirm";
	public static final String accountDeleted = "accountDeleted";
	public static final String deleteAccConfirm = "deleteAccConfirm";
	public static final String selectedAccountsDeleted = "selectedAccountsDeleted";
	public static final String lockReleased = "lockReleased";

	/*
	 * Operation Log Page
	 */
	public static final String select = "select";
	/**
	 * operationlog is all lower case. It is separate from operation and from the mixed-case keys
	 * built on it, such as deleteOperationLog.
	 */
	public static final String operationlog = "operationlog";
	public static final String xmlFileOutput = "xmlFileOutput";
	public static final String deleteAllOperationLogs = "deleteAllOperationLogs";
	public static final String dateAndTime = "dateAndTime";
	public static final String type = "type";
	public static final String domainId = "domainId";
	public static final String userName = "userName";
	public static final String totalOperationLogs = "totalOperationLogs";

	/*
	 * THEMES
	 */
	public static final String dispColorPattern="dispColorPattern";
	/**
	 * themeList and themes (settings submenu) are distinct keys, as are themeReloadMessage and
	 * themeAndLanguageReloadMessage further down.
	 */
	public static final String themeList = "themeList";

	/*
	 * Mail Server Setting page
	 */
	//variables for the MailSMTP Settings Window
	public static final String mailHost = "mailHost";
	public static final String mailSMTP = "mailSMTP";
	public static final String portNo = "portNo";
	public static final String validSMTPServer = "validSMTPServer";
	public static final String authenticationFailed = "authenticationFailed";
	public static final String invalidMailServer = "invalidMailServer";
	public static final String unableToCommunicateMailServer = "unableToCommunicateMailServer";
	/**
	 * These keys carry no bound of their own. No value in this class holds a number for them to
	 * compare against.
	 */
	public static final String customvalidator_mustBeLessThan = "customvalidator_mustBeLessThan";
	public static final String customvalidator_mustBeGreaterThan = "customvalidator_mustBeGreaterThan";
	public static final String validator_notAnInteger = "validator_notAnInteger";
	public static final String emailAuthentication = "emailAuthentication";
	public static final String invalidEmail = "invalidEmail";
	public static final String fromAddress = "fromAddress";
	public static final String ssl = "ssl";

	/**
	 * validateSMTP, mailSMTP and the mailSMTPSettings submenu key share upper-case SMTP, while
	 * smtpSetting and smtpSettingState further down use lower case. They are all different values.
	 */
	public static final String validateSMTP = "validateSMTP";

	/**********************************
	 * Log Clone                      *
	 **********************************/
	public static final String ScheduledLogDeleteSettings = "ScheduledLogDeleteSettings";
	public static final String executeLogPeriodicalDelete = "executeLogPeriodicalDelete";
	public static final String latestOneLog = "latestOneLog";
	public static final String months = "months";
	public static final String month = "month";
	public static final String periodicalLogavailable = "periodicalLogavailable";
	public static final String executeTime = "executeTime";
	/**
	 * minOneMonthData and minOneMonthSystemLogData (near the end) are separate keys, so choosing
	 * one does not cover the other.
	 */
	public static final String minOneMonthData = "minOneMonthData";

	/**
	 * deleteOperationLogWarn and deleteOperationLog (in the Main Cloud block) are separate values;
	 * the Warn suffix is part of the key.
	 */
	public static final String deleteOperationLogWarn = "deleteOperationLogWarn";

	/*
	 * Common Strings
	 */
	public static final String error = "error";
	public static final String unableToCommunicateWithServer = "unableToCommunicateWithServer";
	public static final String requestFailed = "requestFailed";
	public static final String accountTypeInvalidPattern = "accountTypeInvalidPattern";
	/**
	 * The value is the field name as written, outoffSpecifiedGroupManagment, letter for letter.
	 * Anything matching it has to use that exact text.
	 */
	public static final String outoffSpecifiedGroupManagment = "outoffSpecifiedGroupManagment";
	public static final String permissionNotAvailable = "permissionNotAvailable";

	public static final String missingExportDataFile = "missingExportDataFile";
	public static final String exportLogFailed = "exportLogFailed";
	public static final String agentDownloadWaitMessage = "agentDownloadWaitMessage";
	/**
	 * This field starts with a capital P, and passwordSameAsGroupNameAndUserName on the Account
	 * Management page starts with a lower-case p. Both compile because names are case-sensitive,
	 * and their values likewise differ in that letter only, so they are two keys.
	 */
	public static final String PasswordSameAsGroupNameAndUserName = "PasswordSameAsGroupNameAndUserName";

	//Permission
	public static final String result = "result";
	public static final String itemName = "itemName";
	public static final String value = "value";
	public static final String accountId = "accountId";

	public static final String hostingFeatures = "hostingFeatures";
	public static final String adminPermissions = "adminPermissions";
	public static final String servicePermission = "servicePermission";
	public static final String printerDriverPermUnselected = "printerDriverPermUnselected";
	public static final String groupManagementRequired = "groupManagementRequired";

	//Variables For Operation Permissions window

	public static final String cloudSettingPermission = "cloudSettingPermission";
	public static final String groupManagementPermission = "groupManagementPermission";
	public static final String createAccountGroupPermission = "createAccountGroupPermission";
	public static final String systemManagementPermission = "systemManagementPermission";
	public static final String fileDistributionPermission = "fileDistributionPermission";
	public static final String advancedFeaturesBasic = "advancedFeaturesBasic";
	public static final String deviceCloningPermission = "deviceCloningPermission";
	/**
	 * all is a bare common word with no prefix. It must stay unique among the values here to
	 * remain one key.
	 */
	public static final String all = "all";
	public static final String powerManagementPermission = "powerManagementPermission";
	public static final String serviceBasicPermission = "serviceBasicPermission";
	public static final String counterColorAuthority = "counterColorAuthority";
	public static final String postcardandA3CounterAuthority = "postcardandA3CounterAuthority";
	public static final String utilityCounterAuthority = "utilityCounterAuthority";
	public static final String agentInstallPermission = "agentInstallPermission";
	public static final String fieldSupportSystemPermission = "fieldSupportSystemPermission";
	public static final String firmwareUpdatePermission = "firmwareUpdatePermission";

	/******************************** 
	 * Unique keys for SRDM 
	 ********************************/

	//Operation Log
	public static final String incorrecSortCodition = "incorrecSortCodition";
	public static final String deleted = "deleted";
	public static final String date = "date";
	public static final String classification = "classification";
	public static final String warning = "warning";
	public static final String information = "information";
	public static final String succeeded = "succeeded";
	public static final String fault = "fault";
	public static final String errorCode = "errorCode";

	// System Log
	public static final String systemLog = "systemLog";
	public static final String deleteAllSystemLogs = "deleteAllSystemLogs";
	/**
	 * totalsystemLogs has a lower-case s in the middle. totalOperationLogs, totalAccounts and
	 * totalRoles use capitals there, so the case of each must be kept as written.
	 */
	public static final String totalsystemLogs = "totalsystemLogs";
	public static final String noSystemLogToDisplay = "noSystemLogToDisplay";
	public static final String loadingSystemLogs = "loadingSystemLogs";

	//Update Log Files
	public static final String name = "name";
	public static final String version = "version";
	public static final String updatelogs = "updatelogs";

	//Properties
	public static final String object = "object";

	//LIsting classes
	public static final String invalidInputParam = "invalidInputParam";
	public static final String menu = "menu";
	
	public static final String systemLogType = "systemLogType";
	public static final String accountFeaturesPermission = "accountFeaturesPermission";

	//Time Zone
	public static final String auto = "auto";
	/**
	 * specifyTimeZone, timeZone and changeTimeZone hold three different values. auto, just above,
	 * is a separate short key.
	 */
	public static final String specifyTimeZone = "specifyTimeZone";
	public static final String accountCannotDeleted = "accountCannotDeleted";
	public static final String failedToSendAccountInformation = "failedToSendAccountInformation";

	/*
	 * Errors Inside application Panel (Error For Client Specific)
	 */
	public static final String jsonParserError = "JsonParserError";
	/**
	 * parameterCheckError starts in lower case, while jsonParserError above holds a value starting
	 * with a capital J. Each key matches only its own exact case.
	 */
	public static final String parameterCheckError = "parameterCheckError";
	public static final String specifiedAccountDoesnotExist = "specifiedAccountDoesnotExist";
	/**
	 * The value starts with a capital letter while the field name does not, and the same holds for
	 * jsonParserError just above: the lookup uses the value, which is the method name in
	 * AccountMgtUIConstants.
	 */
	public static final String invalidSessionId = "InvalidSessionId";

	/**
	 * Here the field name and the value differ in wording as well as case: the text that code
	 * using this field sends or compares is specifiedAccountIsLoginAccount. Searching for the
	 * field name's text will not find the key's value.
	 */
	public static final String operationCnanotPerfOnAccountIsLoginAccount = "specifiedAccountIsLoginAccount";
	public static final String sessionTimeoutOrDiskFull = "sessionTimeoutOrDiskFull";

	public static final String specifiedRoleDoesnotExist = "specifiedRoleDoesnotExist";
	public static final String accountNameAlreadyExist = "accountNameAlreadyExist";
	public static final String loginAccountPasswordnotMatched = "loginAccountPasswordnotMatched";
	/**
	 * loginAccountCannotDeleted, accountCannotDeleted (time zone block) and
	 * accountCannotDeletedWarn (near the end) are three separate values.
	 */
	public static final String loginAccountCannotDeleted = "loginAccountCannotDeleted";

	public static final String kind = "kind";

	public static final String accountManagementPermission = "accountManagementPermission";
	public static final String domainManagementPermission = "domainManagementPermission";
	public static final String unableToDeleteSelectedRole = "unableToDeleteSelectedRole";

	public static final String userOperation = "userOperation";

	public static final String login = "login";
	public static final String changeAccountLockState = "changeAccountLockState";

	public static final String deleteDomain = "deleteDomain";
	public static final String editDomain = "editDomain";
	public static final String deleteLog = "deleteLog";

	public static final String exportLog = "exportLog";
	public static final String dbOptimize = "dbOptimize";
	public static final String dbOptSetting = "dbOptSetting";
	public static final String serviceStart = "serviceStart";
	public static final String serviceStop = "serviceStop";
	/**
	 * smtpSetting is separate from smtpSettingState further down, and from mailSMTPSettings in the
	 * settings submenu.
	 */
	public static final String smtpSetting = "smtpSetting";

	public static final String selectMinRoleWarn = "selectMinRoleWarn";     
	
	public static final String roleCannotDeleted = "roleCannotDeleted";     
	public static final String themeReloadMessage = "themeReloadMessage";
	public static final String unableToDeleteSelectedAccount = "unableToDeleteSelectedAccount";
	public static final String roleCreationFailed = "roleCreationFailed";
	/**
	 * resultCode and result (permission block) are distinct values. A prefix match on "result"
	 * would hit both, but equality picks only one.
	 */
	public static final String resultCode = "resultCode";
	public static final String noLogsToDisplay = "noLogsToDisplay";
	public static final String loadingOperationLogs = "loadingOperationLogs";

	/*********************************
	 * Main Cloud
	 *********************************/
	public static final String failedToCreateAccount = "failedToCreateAccount";
	/**
	 * emailNotification, with a capital N, pairs with emailnotification in the Help Menu block.
	 * The two differ in one letter and are two keys.
	 */
	public static final String emailNotification = "emailNotification";

	public static final String noRolesToShow = "noRolesToShow";
	public static final String noAccountsToShow = "noAccountsToShow";
	/**
	 * noLogsToShow and noLogsToDisplay (a little above) are separate keys, as are noRolesToShow
	 * and noAccountsToShow. Each screen text is matched by its own value.
	 */
	public static final String noLogsToShow = "noLogsToShow";
	public static final String active = "active";
	public static final String locked = "locked";
	public static final String loadingLogs ="loadingLogs";
	public static final String loginMethod ="loginMethod";
	public static final String console="console";
	public static final String logoutFactor  ="logoutFactor";
	public static final String agent  ="agent";
	public static final String timeout  ="timeout";
	
	public static final String withPassword  ="withPassword";
	public static final String lockState  ="lockState";
	public static final String lock  ="lock";
	public static final String unlock  ="unlock";
	public static final String changeFact  ="changeFact";
	public static final String repeatedWrongPassword  ="repeatedWrongPassword";
	public static final String permissionListIncluded = "permissionListIncluded";

	public static final String deleteOperationLog="deleteOperationLog";
	
	/**
	 * startTime and endTime are separate from startTimestamp and endTimestamp further down. The
	 * Timestamp suffix is part of those keys.
	 */
	public static final String startTime="startTime";
	public static final String endTime="endTime";
	
	public static final String optimizationResult="optimizationResult";
	public static final String optimizationSucceeded="optimizationSucceeded";
	public static final String optimizationSucceededWithErr="optimizationSucceededWithErr";
	public static final String optimizationFailedWithErr="optimizationFailedWithErr";
	public static final String beforeSize="beforeSize";
	public static final String afterSize="afterSize";
	public static final String beforeDiskSize="beforeDiskSize";
	public static final String afterDiskSize="afterDiskSize";
	
	/**
	 * dbOptimization differs from dbOptimize and dbOptSetting above. All three values are distinct
	 * keys.
	 */
	public static final String dbOptimization = "dbOptimization";
	public static final String optimizeSettingState="optimizeSettingState";
	public static final String enable = "enable";
	public static final String disable = "disable";
	public static final String diskSize = "diskSize";
	public static final String smtpSettingState = "smtpSettingState";

	public static final String deleteSystemLog = "deleteSystemLog";
	public static final String deleteSystemLogWarn = "deleteSystemLogWarn";
	public static final String lowDiskSpaceWarning = "lowDiskSpaceWarning";
	
	/**
	 * themeAndLanguageReloadMessage and themeReloadMessage are two separate values. Using one does
	 * not bring in the other.
	 */
	public static final String themeAndLanguageReloadMessage = "themeAndLanguageReloadMessage";
	
	public static final String permission = "permission";
	public static final String passwordMistake = "passwordMistake";
	public static final String startTimestamp = "startTimestamp";
	public static final String endTimestamp = "endTimestamp";
	
	public static final String selectTargetRole = "selectTargetRole";
	
	public static final String linkedAccountdeleteDomainConfirmation = "linkedAccountdeleteDomainConfirmation";
	
	/**
	 * parentId is separate from parentDomainId and parentDomainName below.
	 */
	public static final String parentId = "parentId";
	public static final String group = "group";
	public static final String loadingGroups = "loadingGroups";
	public static final String groupName = "groupName";
	public static final String pleaseSelectTargetGroup = "pleaseSelectTargetGroup";
	public static final String deleteDomainConfirmation = "deleteDomainConfirmation";
	public static final String unableToDeleteDomain = "unableToDeleteDomain";
	public static final String isLinkedAccount = "isLinkedAccount";
	public static final String confmRoleLinkedWithAnAccount = "confmRoleLinkedWithAnAccount";
	
	public static final String delRoleFail = "delRoleFail";
	public static final String confmSelectedRolesLinkWithAcc = "confmSelectedRolesLinkWithAcc";
	public static final String delRoleSuccessButNotLoggedinRole = "delRoleSuccessButNotLoggedinRole";
	
	/**
	 * specifiedDomainDoesnotExist and specifiedGroupDoesnotExist (below) share their wording
	 * except for one noun. Each is a separate key.
	 */
	public static final String specifiedDomainDoesnotExist = "specifiedDomainDoesnotExist";
	
	public static final String invalidLogRequest = "invalidLogRequest";
	
	public static final String pleaseCreateARoleBeforeAccountCreate = "pleaseCreateARoleBeforeAccountCreate";
	
	public static final String loginAccountPasswordTextNote = "loginAccountPasswordTextNote";
	
	public static final String parentDomainId = "parentDomainId";
	public static final String parentDomainName = "parentDomainName";
	
	public static final String specifiedGroupDoesnotExist = "specifiedGroupDoesnotExist";
	
	public static final String domainNameAlreadyExist = "domainNameAlreadyExist";
	
	public static final String failedToCreateDomain = "failedToCreateDomain";
	
	public static final String minOneMonthSystemLogData = "minOneMonthSystemLogData";
	
	public static final String publicIpState = "publicIpState";
	public static final String publicHttpPortState = "publicHttpPortState";
	public static final String publicHttpsPortState = "publicHttpsPortState";
	public static final String publicTunnelPortState = "publicTunnelPortState";
	/**
	 * The five *State keys here follow the same pattern as optimizeSettingState and
	 * smtpSettingState. Each is its own value.
	 */
	public static final String rspjState = "rspjState";
	
	public static final String networkSetting = "networkSetting";
	public static final String rspjSetting = "rspjSetting";
	
	public static final String deletePemissionsUnderRoles = "deletePemissionsUnderRoles";

	public static final String loginFromAgent = "loginFromAgent";
	public static final String logoutFromAgent = "logoutFromAgent";
	
	/**
	 * accountLock, lockAccount, lock and lockState are four different values, although they use
	 * the same words. Order of words and case both count when matching.
	 */
	public static final String accountLock = "accountLock";
	public static final String lockAccount = "lockAccount";
	public static final String releaseAccount = "releaseAccount";
	public static final String doAccountLockConfirm = "doAccountLockConfirm";
	public static final String accountLockWarning = "accountLockWarning";
	public static final String manualLocked = "manualLocked";
	
	public static final String mutableRole = "mutableRole";
	public static final String permanentAccount = "permanentAccount";
	public static final String privateRole = "privateRole";
	public static final String selectedRoleAlreadyLinkedWithOtherAccount = "selectedRoleAlreadyLinkedWithOtherAccount";
	
	
	public static final String specifiedTargetGroupNotAvailable="specifiedTargetGroupNotAvailable";
	public static final String loginIssueWithAccountGroup="loginIssueWithAccountGroup";
	public static final String domGroupNotAvailable="domGroupNotAvailable";
	public static final String loginIssueWithloginAccountGroup="loginIssueWithloginAccountGroup";
	
	public static final String printerDriverManagement="printerDriverManagement";

	public static final String ramSizeExceeded = "ramSizeExceeded";
	
	/**
	 * doAccountLockWarn and doAccountLockConfirm (earlier) differ only in their suffix, so they
	 * are two keys.
	 */
	public static final String doAccountLockWarn = "doAccountLockWarn";

	public static final String accountCannotDeletedWarn = "accountCannotDeletedWarn";
	public static final String autoLogout = "autoLogout";
	/**
	 * No range is defined in this class; the key is only the text autoLogoutRangeHint.
	 */
	public static final String autoLogoutRangeHint = "autoLogoutRangeHint";
	public static final String autoLogoutInMinutes = "autoLogoutInMinutes";
	
		/**
		 * Thirty-four time zone keys follow: fourteen utcMinus values and twenty utcPlus values,
		 * each ending in four digits. The order of declaration has no effect on lookups by field
		 * name or value.
		 */
		public static final String utcMinus1200 = "utcMinus1200";
		public static final String utcMinus1100 = "utcMinus1100";
		public static final String utcMinus1000 = "utcMinus1000";
		public static final String utcMinus0930 = "utcMinus0930";
		public static final String utcMinus0900 = "utcMinus0900";
		public static final String utcMinus0800 = "utcMinus0800";
		public static final String utcMinus0700 = "utcMinus0700";
		public static final String utcMinus0600 = "utcMinus0600";
		public static final String utcMinus0500 = "utcMinus0500";
		public static final String utcMinus0430 = "utcMinus0430";
		public static final String utcMinus0400 = "utcMinus0400";
		public static final String utcMinus0300 = "utcMinus0300";
		public static final String utcMinus0200 = "utcMinus0200";
		public static final String utcMinus0100 = "utcMinus0100";
		public static final String utcPlus0000 = "utcPlus0000";
		public static final String utcPlus0100 = "utcPlus0100";
		public static final String utcPlus0200 = "utcPlus0200";
		public static final String utcPlus0300 = "utcPlus0300";
		public static final String utcPlus0400 = "utcPlus0400";
		public static final String utcPlus0430 = "utcPlus0430";
		public static final String utcPlus0500 = "utcPlus0500";
		public static final String utcPlus0530 = "utcPlus0530";
		public static final String utcPlus0600 = "utcPlus0600";
		public static final String utcPlus0630 = "utcPlus0630";
		public static final String utcPlus0700 = "utcPlus0700";
		public static final String utcPlus0800 = "utcPlus0800";
		public static final String utcPlus0900 = "utcPlus0900";
		public static final String utcPlus0930 = "utcPlus0930";
		public static final String utcPlus1000 = "utcPlus1000";
		public static final String utcPlus1100 = "utcPlus1100";
		public static final String utcPlus1130 = "utcPlus1130";
		public static final String utcPlus1200 = "utcPlus1200";
		public static final String utcPlus1300 = "utcPlus1300";
		public static final String utcPlus1400 = "utcPlus1400";

		/**
		 * timezoneType is separate from the utc keys above and from timeZone earlier in the class.
		 */
		public static final String timezoneType = "timezoneType";

	/**
	 * On the first call instance is null, so a new object is created, stored and returned. On a
	 * later call the stored object is returned without creating another one. Because all fields
	 * are static, the returned object only gives another way to reach them.
	 */
	public static LocalizedStringKey getInstance() {
		if (instance == null) {
			instance = new LocalizedStringKey();
		}
		return instance;
	}

}
