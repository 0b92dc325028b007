/*
 * Collects field key strings as static constants, so every part of the client spells a key the
 * same way. The constants are matched by their values: renaming a constant is harmless, while
 * changing a value changes which key is read or written. Several constant names differ from their
 * values, and one value is shared with ErrorCodes. getInstance hands out a lazily created object,
 * though every member is static and reachable without it.
 */
package srdm.cloud.client.common;

/**
 * This class stores field names used in this project. 
 */
public class FieldNames {
	 /**
	  * Stays null until the first getInstance call creates the object.
	  */
	 private static FieldNames instance = null;
	 
	 public static final String toAddress = "toAddress";
	 /**
	  * The value is ID rather than the constant's name, so searching data for componentID will not
	  * find this key.
	  */
	 public static final String componentID = "ID";
	 public static final String carbonCopy = "carbonCopy";
	 public static final String blindCarbonCopy = "blindCarbonCopy";
	 public static final String emailSubject = "emailSubject";
	 public static final String xqueryDomainId = "xqueryDomainId";
	 public static final String accountId = "accountId";
	 public static final String roleId = "roleId";
	 public static final String emailBody = "emailBody";
	 public static final String accountName = "accountName";
	 public static final String password = "password";
	 /**
	  * These item constants carry a Field suffix in their values; for example,
	  * passwordConfirmationTextItem maps to passwordConfirmationItemField, not to its own name.
	  */
	 public static final String passwordConfirmationTextItem = "passwordConfirmationItemField";
	 public static final String langugageSelecItem = "langugageSelecItemField";
	 public static final String dateAndTimeFormaSelecItem = "dateAndTimeFormaSelecItemField";
	 public static final String timeZone ="timeZone";
	 public static final String newPasswordTextItem ="newPasswordTextItemField";
	 public static final String newPasswordConfirmationTextItem ="newPasswordConfirmationTextItemField";
	 public static final String SpacerItem ="SpacerItemField";
	 public static final String domainTreeOperationMenu ="domainTreeOperationMenu";
	 /**
	  * groupId and domainId are different keys here, whereas AccountMgtUICookies maps its domainId
	  * and groupId entries to the same cookie names.
	  */
	 public static final String groupId = "groupId";
	 public static final String lastActiveTime = "lastActiveTime";
	 public static final String timestamp = "timestamp";
	 public static final String allDevices = "allDevices";
	 public static final String enter = "enter";
	 public static final String roleName = "roleName";
	 public static final String role = "role";
	 public static final String description = "description";
	 /**
	  * description and descripsion hold different strings, so they name two separate keys and are
	  * not interchangeable.
	  */
	 public static final String descripsion = "descripsion";
	 public static final String operation = "operation";
	 public static final String edit = "edit";
	 public static final String accountStatus = "accountStatus";
	 public static final String domain = "domain";
	 public static final String dateAndTime ="dateAndTime";
	 public static final String domainId = "domainId";
	 public static final String success = "success";
	 public static final String type = "type";
	 /**
	  * host and port map to smtpHost and smtpPort, while the mail settings around them keep values
	  * equal to their names.
	  */
	 public static final String host ="smtpHost";
	 public static final String userName ="userName";
	 public static final String port ="smtpPort";
	 public static final String useAuth ="useAuth";
	 public static final String fromAddress ="fromAddress";
	 public static final String useSSL ="useSSL";
	 public static final String pwdChgFlag ="pwdChgFlag";
	 public static final String defaultStatusCondition ="defaultStatusCondition";
	 /**
	  * The schedule-log constants map to short values such as execFlag, period, startHour and
	  * startMinute, so the constant name does not show the stored key.
	  */
	 public static final String scheduleLogexecuteLogFlag = "execFlag";
	 public static final String scheduleLogCanvasItem = "periodicalLogCanvasItem";
	 public static final String schedulelogAvailableSelectItem = "period";
	 public static final String scheduleLogexecuteTimeHourSelectItem = "startHour";
	 public static final String scheduleLogexecuteTimeMinuteSelectItem = "startMinute";
	 public static final String requestID ="requestId";
	 public static final String logType ="logType";
	 /**
	  * The value starts with a capital F, and String.equals treats FieldName and fieldName as
	  * different.
	  */
	 public static final String fieldName ="FieldName";
	 public static final String result ="result";
	 public static final String exportGroupOperationLog ="exportGroupOperationLog";
	 /**
	  * The operation-log item and value constants map to itemName1, itemName2, Value1 and Value2;
	  * the two value keys start with a capital V.
	  */
	 public static final String operationLogItemName1 ="itemName1";
	 public static final String operationLogItemName2 ="itemName2";
	 public static final String operationLogValue1 ="Value1";
	 public static final String operationLogValue2 ="Value2";
	 public static final String errorCode = "errorCode";
	 public static final String targetRole = "targetRole";
	 public static final String language = "language";
	 public static final String dateTimeFormat = "dateTimeFormat";
	 public static final String timeZoneId = "timeZoneId";
	 public static final String domainName = "domainName";
	 public static final String logId = "logId";
	 public static final String value ="value";
	 public static final String name ="name";
	 public static final String permissionName ="permissionName";
	 public static final String permissionId = "permissionId";
	 public static final String classification = "classification";
	 public static final String commandCode = "commandCode";
	 public static final String kind = "kind";
	 public static final String date = "date";
	 public static final String createTimestamp = "createTimestamp";
	 public static final String timeZoneSpecifingType = "timeZoneSpecifingType";
	 public static final String targetGroupId = "targetGroupId";
	 public static final String attribute = "attribute";
	 public static final String managed = "managed";
	 
	 public static final String loginAccountPassword = "loginAccountPassword";
	 
	 public static final String changePasswordFlag = "changePasswordFlag";
	/**
	 * From here to the end of the constants, every value equals its own constant name, so the name
	 * is the key.
	 */
	public static final String agentInstall= "agentInstall";
	public static final String powerManagement= "powerManagement";
	public static final String advancedFeatureBasic= "advancedFeatureBasic";
	public static final String account = "account";
	public static final String deviceCloningPermission = "deviceCloningPermission";
	public static final String fileDistributionPermission = "fileDistributionPermission";
	public static final String groupmanagementPermission = "groupmanagementPermission";
	public static final String createAccountGroup = "createAccountGroup";	
	public static final String systemmanagementPermission = "systemmanagementPermission";
	
	 /**
	  * servicePermission through cloudServicePermission end in Permission in both name and value;
	  * the bare feature names further down, such as service or firmwareUpdate, are separate keys.
	  */
	 public static final String servicePermission= "servicePermission";
	 public static final String counterColorPermission= "counterColorPermission";
	 public static final String utilityCounterPermission= "utilityCounterPermission";
	 public static final String postcardandA3CounterPermission= "postcardandA3CounterPermission";
	 public static final String fieldSupporSystemPermission= "fieldSupporSystemPermission";
	 public static final String firmwareUpdatePermission= "firmwareUpdatePermission";
	 public static final String cloudServicePermission= "cloudServicePermission";
	 public static final String cloudService="cloudService";
	 
	 
	 public static final String group = "group";
	 public static final String system = "system";
	 public static final String fileDistribution = "fileDistribution";
	 public static final String deviceCloning = "deviceCloning"; 
	 public static final String service= "service";
	 public static final String colorMode= "colorMode";
	 public static final String postcardAndA3overCounter= "postcardAndA3overCounter";
	 public static final String utilityCounter= "utilityCounter";
	 public static final String fieldSupportSystem= "fieldSupportSystem";
	 public static final String firmwareUpdate= "firmwareUpdate";
	 public static final String accountOfOwnDomain= "accountOfOwnDomain";
	 public static final String browse= "browse";
	 public static final String theme= "theme";
	 public static final String code= "code";
	 public static final String information= "information";
	 public static final String error= "error";
	 public static final String visible= "visible";
	 public static final String diskSpaceStatus = "diskSpaceStatus";
	 /**
	  * Holds the same text as ErrorCodes.ERROR_E0024, so either constant matches that code.
	  */
	 public static final String E0024="E0024";
	 
	 public static final String parentDomainId="parentDomainId";
	 public static final String groupName="groupName";
	 public static final String groupDisplayName="groupDisplayName";
	 public static final String parentGroupId="parentGroupId";
	 public static final String httpURL="httpURL";
	 public static final String httpsURL="httpsURL";
	 public static final String targetGroupName="targetGroupName";
	 
	 public static final String isLinkedAccount = "isLinkedAccount";

	 public static final String lockAccount="lockAccount";
	 public static final String releaseAccount="releaseAccount";
	 public static final String deleteAcount="deleteAcount";

	 public static final String isRoleCanEdit="isRoleCanEdit";
	 public static final String isPermanentAccount="isPermanentAccount";
	public static final String isPrivateRole="isPrivateRole";

	 /**
	  * homeGroupId and homeGroupName are keys separate from groupId and groupName above.
	  */
	 public static final String homeGroupId="homeGroupId";
	 public static final String homeGroupName="homeGroupName";
	 public static final String properties = "properties";
	 
	 public static final String sessionTimeout="sessionTimeout";
	 
	 public static final String menuName="menuName";
	 
	 /**
	  * Creates the object on the first call and returns that same object on later calls; the class
	  * has no per-instance fields.
	  */
	 public static FieldNames getInstance() {
			if(instance == null)
				instance = new FieldNames();
			return instance;
		}
}
