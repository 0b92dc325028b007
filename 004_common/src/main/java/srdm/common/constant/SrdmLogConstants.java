package srdm.common.constant;

import java.util.Arrays;
import java.util.List;

/**
 * Constant class related to SRDM log.
 * 
 */
public final class SrdmLogConstants {
    /**
     * Specify the log type.<br>
     * <br>
     */
    public enum LogType {
		/**
         *  Operation log.<br>
         */
        OPERATION,
		/**
         *  System log.<br>
         */
        SYSTEM
    }

    // =================================================================
    // Common constant

    /**
     *  Unknown log kind.<br>
     */
    public static final String KIND_UNKNOWN = "unknown";

    /**
     *  Unknown operation.<br>
     */
    public static final String OPERATION_UNKNOWN = "unknown";

    /**
     *  Unknown result code.<br>
     */
    public static final String CODE_UNKNOWN = "9999";

    /**
     *  For null value.<br>
     */
    public static final String EMPTY_VALUE = "-";

    /**
     *  domainid default value.<br>
     *  
     *  Fixed value.<br>
     */
    public static final String DOMAINID_NONE = "-";

    /**
     *  Accountid default value.<br>
     *  
     *  Fixed value.<br>
     */
    public static final String ACCOUNTID_NONE = "-";

    /**
     *  Domainname default value.<br>
     *  
     *  Fixed value.<br>
     */
    public static final String DOMAIN_NAME_NONE = "-";

    /**
     *  Accountname default value.<br>
     *  
     *  Fixed value.<br>
     */
    public static final String ACCOUNT_NAME_NONE = "-";

    // =================================================================
    // SRDM system log

    /**
     *  Log kind Information.<br>
     */
    public static final String SYSMGT_KIND_INFO = "information";

    /**
     *  Log kind Error.<br>
     */
    public static final String SYSMGT_KIND_ERROR = "error";

    /**
     *  Set of log kinds.<br>
     */
    public static final List<String> ListSysMgtLogKind = Arrays.asList(
            SYSMGT_KIND_INFO, SYSMGT_KIND_ERROR);

    /**
     *  The log output by DB optimization.<br>
     */
    public static final String SYSMGT_OPERATION_DB_OPTIMIZE = "dbOptimize";

    /**
     *  The log output by DB optimization settings.<br>
     */
    public static final String SYSMGT_OPERATION_DB_OPTIMIZE_SETTING = "dbOptSetting";

    /**
     *  The log output by the service startup.<br>
     */
    public static final String SYSMGT_OPERATION_SERVICE_START = "serviceStart";

    /**
     *  The log output by stopping the service.<br>
     */
    public static final String SYSMGT_OPERATION_SERVICE_STOP = "serviceStop";

    /**
     *  The log output by the SMTP settings.<br>
     */
    public static final String SYSMGT_OPERATION_SMTP_SETTING = "smtpSetting";

    /**
     *  The log output by delete log.<br>
     */
    public static final String SYSMGT_OPERATION_DELETE_LOG = "deleteLog";

    /**
     *  The log output by output export.<br>
     */
    public static final String SYSMGT_OPERATION_EXPORT_LOG = "exportLog";

    /**
     *  The log output by network setting.<br>
     */
    public static final String SYSMGT_OPERATION_NETWORK_SETTING = "networkSetting";

    /**
     *  The log output by rspj setting.<br>
     */
    public static final String SYSMGT_OPERATION_RSPJ_SETTING = "rspjSetting";

    /**
     * The log output upon custom performance counter registration.<br>
     */
    public static final String SYSMGT_OPERATION_SET_CUSTOM_COUNTER_LIST = "setCustomCounterList";

    /**
     * The log output when creating device type.<br>
     */
    public static final String SYSMGT_OPERATION_CREATE_DEVICE_TYPE = "createDeviceType";

    /**
     * The log output when updating device type.<br>
     */
    public static final String SYSMGT_OPERATION_UPDATE_DEVICE_TYPE = "updateDeviceType";

    /**
     * The log output when deleting device type.<br>
     */
    public static final String SYSMGT_OPERATION_DELETE_DEVICE_TYPE = "deleteDeviceType";

    /**
     * The log output when exporting device type.<br>
     */
    public static final String SYSMGT_OPERATION_EXPORT_DEVICE_TYPE = "exportDeviceType";

    /**
     * The log output when importing device type.<br>
     */
    public static final String SYSMGT_OPERATION_IMPORT_DEVICE_TYPE = "importDeviceType";

    /**
     *  The log output upon device type setting registration.<br>
     */
    public static final String SYSMGT_OPERATION_SET_DEVICE_TYPE_SETTING = "setDeviceTypeSetting";

    /**
     *  Set of log events.<br>
     */
    public static final List<String> ListSysMgtLogOperation = Arrays.asList(
            SYSMGT_OPERATION_DB_OPTIMIZE, SYSMGT_OPERATION_DB_OPTIMIZE_SETTING,
            SYSMGT_OPERATION_SERVICE_START, SYSMGT_OPERATION_SERVICE_STOP,
            SYSMGT_OPERATION_SMTP_SETTING, SYSMGT_OPERATION_DELETE_LOG,
            SYSMGT_OPERATION_EXPORT_LOG, SYSMGT_OPERATION_NETWORK_SETTING,
            SYSMGT_OPERATION_RSPJ_SETTING,
            SYSMGT_OPERATION_SET_CUSTOM_COUNTER_LIST,
            SYSMGT_OPERATION_CREATE_DEVICE_TYPE,
            SYSMGT_OPERATION_UPDATE_DEVICE_TYPE,
            SYSMGT_OPERATION_DELETE_DEVICE_TYPE,
            SYSMGT_OPERATION_EXPORT_DEVICE_TYPE,
            SYSMGT_OPERATION_IMPORT_DEVICE_TYPE,
            SYSMGT_OPERATION_SET_DEVICE_TYPE_SETTING
            );

    /**
     *  Result code Normal = 000.<br>
     */
    public static final long SYSMGT_CODE_NORMAL = 0;

    /**
     *  Result code SMTP Setting error = 401.<br>
     */
    public static final long SYSMGT_CODE_SMTP_SETTING_FAILD = 401;

    /**
     *  Result code Network Setting error = 501.<br>
     */
    public static final long SYSMGT_CODE_NETWORK_SETTING_FAILD = 501;

    /**
     *  Result code Log export error = 601.<br>
     */
    public static final long SYSMGT_CODE_EXPORT_LOG_FAILD = 601;

    /**
     *  Result code RSPJ Setting error = 701.<br>
     */
    public static final long SYSMGT_CODE_RSPJ_SETTING_FAILD = 701;

    /**
     *  Result code Custom Performance Counter Setting Error=801.<br>
     */
    public static final long SYSMGT_CODE_DEVICE_TYPE_CUSTOM_COUNTER_SETTING_FAILED = 801;

    /**
     *  Item name that doesn't have value to output.<br>
     *  (item with fixed value)<br>
     */
    public static final String SYSMGT_ITEM_NAME_NONE = "-";

    /**
     *  Item name that stores start time.<br>
     */
    public static final String SYSMGT_ITEM_NAME_TIMESTAMP_START = "startTimestamp";

    /**
     *  Item name that stores end time.<br>
     */
    public static final String SYSMGT_ITEM_NAME_TIMESTAMP_END = "endTimestamp";

    /**
     *  Item name that stores executing result.<br>
     */
    public static final String SYSMGT_ITEM_NAME_RESULT = "result";

    /**
     *  Item name that stores DB size before deletion.<br>
     */
    public static final String SYSMGT_ITEM_NAME_DB_SIZE_BEFORE = "beforeSize";

    /**
     *  Item name that stores DB size after deletion.<br>
     */
    public static final String SYSMGT_ITEM_NAME_DB_SIZE_AFTER = "afterSize";

    /**
     *  Item name that stores disk capacity before deletion.<br>
     */
    public static final String SYSMGT_ITEM_NAME_DISK_SIZE_BEFORE = "beforeDiskSize";

    /**
     *  Item name that stores disk capacity after deletion.<br>
     */
    public static final String SYSMGT_ITEM_NAME_DISK_SIZE_AFTER = "afterDiskSize";

    /**
     *  Item name that stores disk capacity.<br>
     */
    public static final String SYSMGT_ITEM_NAME_DISK_SIZE = "diskSize";

    /**
     *  Item name that stores DB optimization setting state.<br>
     */
    public static final String SYSMGT_ITEM_NAME_OPTMIZE_SETTING_STATE = "optimizeSettingState";

    /**
     *  Item name that stores SMTP setting state.<br>
     */
    public static final String SYSMGT_ITEM_NAME_SMTP_SETTING_STATE = "smtpSettingState";

    /**
     *  Item name that stores network set IP address table states<br>
     */
    public static final String SYSMGT_ITEM_NAME_PUBLIC_IP_STATE = "publicIpState";

    /**
     *  Item name that stores network set HTTP proxy port table states <br>
     */
    public static final String SYSMGT_ITEM_NAME_PUBLIC_HTTP_PORT_STATE = "publicHttpPortState";

    /**
     *  Item name that stores network set HTTPS proxy port table state<br>
     */
    public static final String SYSMGT_ITEM_NAME_PUBLIC_HTTPS_PORT_STATE = "publicHttpsPortState";

    /**
     *  Item name that stores network set tunneling port table state<br>
     */
    public static final String SYSMGT_ITEM_NAME_PUBLIC_TUNNEL_PORT_STATE = "publicTunnelPortState";

    /**
     *  Item name that stores network set RSPJ state.<br>
     */
    public static final String SYSMGT_ITEM_NAME_RSPJ_STATE = "rspjState";

    /**
     * Item name storing the number of created custom performance counters.<br>
     */
    public static final String SYSMGT_ITEM_NAME_CUSTOM_COUNTER_COUNT                = "numberOfCustomCounters";

    /**
     * Item name storing the created device type.<br>
     */
    public static final String SYSMGT_ITEM_NAME_DEVICE_TYPE_NAME                    = "deviceTypeName";

    /**
     * Item name storing the number of created device type.<br>
     */
    public static final String SYSMGT_ITEM_NAME_DEVICE_TYPE_COUNT                   = "numberOfDeviceTypes";

    /**
     * Item name storing the number of custom performance counters successfully imported.<br>
     */
    public static final String SYSMGT_ITEM_NAME_CUSTOM_COUNTER_IMPORT_SUCCESS_COUNT = "importCustomCounterSuccessCount";

    /**
     * Item name storing the number of custom performance counters failed to import.<br>
     */
    public static final String SYSMGT_ITEM_NAME_CUSTOM_COUNTER_IMPORT_FAILURE_COUNT = "importCustomCounterFailuresCount";

    /**
     * Item name storing the number of device types successfully imported.<br>
     */
    public static final String SYSMGT_ITEM_NAME_DEVICE_TYPE_IMPORT_SUCCESS_COUNT    = "importDeviceTypeSuccessCount";

    /**
     * Item name storing the number of device types failed to import.<br>
     */
    public static final String SYSMGT_ITEM_NAME_DEVICE_TYPE_IMPORT_FAILURE_COUNT    = "importDeviceTypeFailureCount";

    /**
     * Item name storing the number of device types whose Name duplicated.<br>
     */
    public static final String SYSMGT_ITEM_NAME_DEVICE_TYPE_IMPORT_DUPLICATE_COUNT  = "importDeviceTypeDuplicateCount";

    /**
     * Item name storing the number of device types failed to import due to invalid data.<br>
     */
    public static final String SYSMGT_ITEM_NAME_DEVICE_TYPE_IMPORT_INVALID_DATA_COUNT = "importDeviceTypeInvalidDataCount";

    /**
     *  Set of item names.<br>
     */
    public static final List<String> ListSysMgtLogItemName = Arrays.asList(
            SYSMGT_ITEM_NAME_TIMESTAMP_START, SYSMGT_ITEM_NAME_TIMESTAMP_END,
            SYSMGT_ITEM_NAME_RESULT, SYSMGT_ITEM_NAME_DB_SIZE_BEFORE,
            SYSMGT_ITEM_NAME_DB_SIZE_AFTER, SYSMGT_ITEM_NAME_DISK_SIZE_BEFORE,
            SYSMGT_ITEM_NAME_DISK_SIZE_AFTER, SYSMGT_ITEM_NAME_DISK_SIZE,
            SYSMGT_ITEM_NAME_OPTMIZE_SETTING_STATE,
            SYSMGT_ITEM_NAME_SMTP_SETTING_STATE,
            SYSMGT_ITEM_NAME_PUBLIC_IP_STATE,
            SYSMGT_ITEM_NAME_PUBLIC_HTTP_PORT_STATE,
            SYSMGT_ITEM_NAME_PUBLIC_HTTPS_PORT_STATE,
            SYSMGT_ITEM_NAME_PUBLIC_TUNNEL_PORT_STATE,
            SYSMGT_ITEM_NAME_RSPJ_STATE,
            SYSMGT_ITEM_NAME_CUSTOM_COUNTER_COUNT,
            SYSMGT_ITEM_NAME_DEVICE_TYPE_NAME,
            SYSMGT_ITEM_NAME_DEVICE_TYPE_COUNT,
            SYSMGT_ITEM_NAME_CUSTOM_COUNTER_IMPORT_SUCCESS_COUNT,
            SYSMGT_ITEM_NAME_CUSTOM_COUNTER_IMPORT_FAILURE_COUNT,
            SYSMGT_ITEM_NAME_DEVICE_TYPE_IMPORT_SUCCESS_COUNT,
            SYSMGT_ITEM_NAME_DEVICE_TYPE_IMPORT_FAILURE_COUNT,
            SYSMGT_ITEM_NAME_DEVICE_TYPE_IMPORT_DUPLICATE_COUNT,
            SYSMGT_ITEM_NAME_DEVICE_TYPE_IMPORT_INVALID_DATA_COUNT);

    /**
     *  Amount of item value that does not have value to output.<br>
     *  (item with fixed value)<br>
     */
    public static final String SYSMGT_ITEM_VALUE_NONE = "-";

    /**
     *  Item value of DB optimization setting,SMTP setting,<br>
     *  network setting and RSPJ setting "Enable".<br>
     */
    public static final String SYSMGT_ITEM_VALUE_ENABLE = "enable";

    /**
     *  Item value of DB optimization setting, SMTP setting, <br>
     *  network setting and RSPJ setting "Disable".<br>
     */
    public static final String SYSMGT_ITEM_VALUE_DISABLE = "disable";

    /**
     *  Set of item values.<br>
     */
    public static final List<String> ListSysMgtLogItemValue = Arrays.asList(
            SYSMGT_ITEM_VALUE_ENABLE, SYSMGT_ITEM_VALUE_DISABLE);

    // =================================================================
    // SRDM operation log

    /**
     *  Log kind Information.<br>
     */
    public static final String OPELOG_KIND_INFO = "information";

    /**
     *  Log kind Error.<br>
     */
    public static final String OPELOG_KIND_ERROR = "error";

    /**
     *  Set of log kinds.<br>
     */
    public static final List<String> ListOpeLogKind = Arrays.asList(
            OPELOG_KIND_INFO, OPELOG_KIND_ERROR);

    /**
     *  The event for login.<br>
     */
    public static final String OPELOG_OPERATION_LOGIN = "login";

    /**
     *  The event for logout.<br>
     */
    public static final String OPELOG_OPERATION_LOGOUT = "logout";

    /**
     *  The event to login from Agent.<br>
     */
    public static final String OPELOG_OPERATION_LOGIN_AGENT = "loginFromAgent";

    /**
     *  The event to logout from Agent.<br>
     */
    public static final String OPELOG_OPERATION_LOGOUT_AGENT = "logoutFromAgent";

    /**
     *  The event to create account.<br>
     */
    public static final String OPELOG_OPERATION_CREATE_ACCOUNT = "createAccount";

    /**
     *  The event to delete account.<br>
     */
    public static final String OPELOG_OPERATION_DELETE_ACCOUNT = "deleteAccount";

    /**
     *  The event to edit account.<br>
     */
    public static final String OPELOG_OPERATION_EDIT_ACCOUNT = "editAccount";

    /**
     *  The event to change lockState.<br>
     */
    public static final String OPELOG_OPERATION_CHANGE_ACCOUNT_LOCK_STATE = "changeAccountLockState";

    /**
     *  The event for e-mail notification.<br>
     */
    public static final String OPELOG_OPERATION_EMAIL_NOTIFICATION = "emailNotification";

    /**
     *  The event to create domain.<br>
     */
    public static final String OPELOG_OPERATION_CREATE_DOMAIN = "createDomain";

    /**
     *  The event to delete domain.<br>
     */
    public static final String OPELOG_OPERATION_DELETE_DOMAIN = "deleteDomain";

    /**
     *  The event to edit domain.<br>
     */
    public static final String OPELOG_OPERATION_EDIT_DOMAIN = "editDomain";

    /**
     *  The event to create role.<br>
     */
    public static final String OPELOG_OPERATION_CREATE_ROLE = "createRole";

    /**
     *  The event to delete role.<br>
     */
    public static final String OPELOG_OPERATION_DELETE_ROLE = "deleteRole";

    /**
     *  The event to edit role.<br>
     */
    public static final String OPELOG_OPERATION_EDIT_ROLE = "editRole";

    /**
     *  The event for exporting log.<br>
     */
    public static final String OPELOG_OPERATION_EXPORT_LOG = "exportLog";

    /**
     *  Set of events.<br>
     */
    public static final List<String> ListOpeLogOperation = Arrays.asList(
            OPELOG_OPERATION_LOGIN, OPELOG_OPERATION_LOGOUT,
            OPELOG_OPERATION_LOGIN_AGENT, OPELOG_OPERATION_LOGOUT_AGENT,
            OPELOG_OPERATION_CREATE_ACCOUNT, OPELOG_OPERATION_DELETE_ACCOUNT,
            OPELOG_OPERATION_EDIT_ACCOUNT,
            OPELOG_OPERATION_CHANGE_ACCOUNT_LOCK_STATE,
            OPELOG_OPERATION_EMAIL_NOTIFICATION,
            OPELOG_OPERATION_CREATE_DOMAIN, OPELOG_OPERATION_DELETE_DOMAIN,
            OPELOG_OPERATION_EDIT_DOMAIN, OPELOG_OPERATION_CREATE_ROLE,
            OPELOG_OPERATION_DELETE_ROLE, OPELOG_OPERATION_EDIT_ROLE,
            OPELOG_OPERATION_EXPORT_LOG);

    /**
     *  Result code Normal = 000.<br>
     */
    public static final long OPELOG_CODE_NORMAL = 0;

    /**
     *  Result code Login error = 101.<br>
     */
    public static final long OPELOG_CODE_LOGIN_FAILD = 101;

    /**
     *  Result code Locked = 102.<br>
     */
    public static final long OPELOG_CODE_LOGIN_LOCKED = 102;

    /**
     *  Result code Incorrect password is entered = 103.<br>
     */
    public static final long OPELOG_CODE_LOGIN_PASSWORD_MISTAKE = 103;

    /**
     *  Result code Logout error = 201.<br>
     */
    public static final long OPELOG_CODE_LOGOUT_FAILD = 201;

    /**
     *  Result code Create account error = 301.<br>
     */
    public static final long OPELOG_CODE_CRE_ACNT_FAILD = 301;

    /**
     *  Result code Invalid role specified = 302.<br>
     */
    public static final long OPELOG_CODE_CRE_ACNT_UNKNOWN_ROLE = 302;

    /**
     *  Result code Same account name exists = 303.<br>
     */
    public static final long OPELOG_CODE_CRE_ACNT_SAME_NAME = 303;

    /**
     *  Result code Invalid group specified = 304.<br>
     */
    public static final long OPELOG_CODE_CRE_ACNT_UNKNOWN_GRP = 304;

    /**
     *  Result code Invalid attributes specified = 305.<br>
     */
    public static final long OPELOG_CODE_CRE_ACNT_INVLD_ATTRBT = 305;

    /**
     *  Result code Illegal combination of binding configures = 306.<br>
     */
    public static final long OPELOG_CODE_CRE_ACNT_ILLEGAL_BINDING = 306;

    /**
     *  Result code Delete account error = 401.<br>
     */
    public static final long OPELOG_CODE_DEL_ACNT_FAILD = 401;

    /**
     *  Result code Could not delete own account = 402.<br>
     */
    public static final long OPELOG_CODE_DEL_ACNT_OWN = 402;

    /**
     *  Result code Account does not exist = 403.<br>
     */
    public static final long OPELOG_CODE_DEL_ACNT_NOT_FOUND = 403;

    /**
     *  Result code Could not delete the account = 404.<br>
     */
    public static final long OPELOG_CODE_DEL_ACNT_CANTDEL_ACNT = 404;

    /**
     *  Result code Edit account error = 501.<br>
     */
    public static final long OPELOG_CODE_EDT_ACNT_FAILD = 501;

    /**
     *  Result code Invalid role specified = 502.<br>
     */
    public static final long OPELOG_CODE_EDT_ACNT_UNKNOWN_ROLE = 502;

    /**
     *  Result code Same account name exists = 503.<br>
     */
    public static final long OPELOG_CODE_EDT_ACNT_SAME_NAME = 503;

    /**
     *  Result code Could not change own role = 504.<br>
     */
    public static final long OPELOG_CODE_EDT_ACNT_OWN_ROLEID = 504;

    /**
     *  Result code Account does not exist = 505.<br>
     */
    public static final long OPELOG_CODE_EDT_ACNT_NOT_FOUND = 505;

    /**
     *  Result code Invalid password entered = 506.<br>
     */
    public static final long OPELOG_CODE_EDT_ACNT_PASSWORD_ERROR = 506;

    /**
     *  Result code Invalid group specified = 507.<br>
     */
    public static final long OPELOG_CODE_EDT_ACNT_UNKNOWN_GRP = 507;

    /**
     *  Result code Invalid attributes specified = 508.<br>
     */
    public static final long OPELOG_CODE_EDT_ACNT_INVLD_ATTRBT = 508;

    /**
     *  Result code Illegal combination of binding configurations =509.<br>
     */
    public static final long OPELOG_CODE_EDT_ACNT_ILLEGAL_BINDING = 509;

    /**
     *  Result code Lock error = 601.<br>
     */
    public static final long OPELOG_CODE_CHG_LOCK_STATE_FAILD = 601;

    /**
     *  Result code Could not change own state= 602.<br>
     */
    public static final long OPELOG_CODE_CHG_LOCK_STATE_OWN = 602;

    /**
     *  Result code Account does not exist = 603.<br>
     */
    public static final long OPELOG_CODE_CHG_LOCK_STATE_NOT_FOUND = 603;

    /**
     *  Result code Could not change the state of the account = 604.<br>
     */
    public static final long OPELOG_CODE_CHG_LOCK_STATE_CANTDEL_ACNT = 604;

    /**
     *  Result code Email notification error = 701.<br>
     */
    public static final long OPELOG_CODE_EMAIL_NORTIFY_FAILD = 701;

    /**
     *  Result code Create domain error = 801.<br>
     */
    public static final long OPELOG_CODE_CRE_DMN_FAILD = 801;

    /**
     *  Result code Invalid group_id = 802.<br>
     */
    public static final long OPELOG_CODE_CRE_DMN_UNKNOWN_GRP = 802;

    /**
     *  Result code Same domain name exists = 804.<br>
     */
    public static final long OPELOG_CODE_CRE_DMN_SAME_NAME = 804;

    /**
     *  Result code Delete domain error = 901.<br>
     */
    public static final long OPELOG_CODE_DEL_DMN_FAILD = 901;

    /**
     *  Result code Domain does not exist = 902.<br>
     */
    public static final long OPELOG_CODE_DEL_DMN_NOT_FOUND = 902;

    /**
     *  Result code Edit domain error = 1001.<br>
     */
    public static final long OPELOG_CODE_EDT_DMN_FAILD = 1001;

    /**
     *  Result code Invalid group_id = 1002.<br>
     */
    public static final long OPELOG_CODE_EDT_DMN_UNKNOWN_GRP = 1002;

    /**
     *  Result code Same domain name exists = 1004.<br>
     */
    public static final long OPELOG_CODE_EDT_DMN_SAME_NAME = 1004;

    /**
     *  Result code Create role error = 1101.<br>
     */
    public static final long OPELOG_CODE_CRE_ROLE_FAILD = 1101;

    /**
     *  Result code Invalid permission specified = 1102.<br>
     */
    public static final long OPELOG_CODE_CRE_ROLE_UNKNOWN_PERM = 1102;

    /**
     *  Result code Invalid attributes specified = 1103.<br>
     */
    public static final long OPELOG_CODE_CRE_ROLE_INVLD_ATTRBT = 1103;

    /**
     *  Result code Delete role error = 1201.<br>
     */
    public static final long OPELOG_CODE_DEL_ROLE_FAILD = 1201;

    /**
     *  Result code Could not delete own role = 1202.<br>
     */
    public static final long OPELOG_CODE_DEL_ROLE_OWN_ROLE = 1202;

    /**
     *  Result code Role does not exist = 1203.<br>
     */
    public static final long OPELOG_CODE_DEL_ROLE_NOT_FOUND = 1203;

    /**
     *  Result code Could not delete the role = 1204.<br>
     */
    public static final long OPELOG_CODE_DEL_ROLE_CANTDEL_ROLE = 1204;

    /**
     *  Result code Edit role error = 1301.<br>
     */
    public static final long OPELOG_CODE_EDT_ROLE_FAILD = 1301;

    /**
     *  Result code Invalid permission specified = 1302.<br>
     */
    public static final long OPELOG_CODE_EDT_ROLE_UNKNOWN_PERM = 1302;

    /**
     *  Result code Could not change own ROLE = 1303.<br>
     */
    public static final long OPELOG_CODE_EDT_ROLE_OWN_ROLE = 1303;

    /**
     *  Result code Role does not exist = 1304.<br>
     */
    public static final long OPELOG_CODE_EDT_ROLE_NOT_FOUND = 1304;

    /**
     *  Result code Role attribute was not changed = 1305.<br>
     */
    public static final long OPELOG_CODE_EDT_ROLE_NOCHANGE_ATTRBT = 1305;

    /**
     * Result code Requested permission was not changed = 1306.<br>
     */
    public static final long OPELOG_CODE_EDT_ROLE_NOCHANGE_PERM = 1306;

    /**
     *  Result code Export operation log error =1401.<br>
     */
    public static final long OPELOG_CODE_EXPORT_OPELOG_FAILD = 1401;

    /**
     *  Item name that stores cause of logout.<br>
     */
    public static final String OPELOG_ITEM_NAME_LOGOUT_FACTOR = "logoutFactor";

    /**
     *  Item name that stores domain-id.<br>
     */
    public static final String OPELOG_ITEM_NAME_DOMAIN_ID = "domainId";

    /**
     *  Item name that stores domain name.<br>
     */
    public static final String OPELOG_ITEM_NAME_DOMAIN_NAME = "domainName";

    /**
     *  Item name that stores parent domain-id.<br>
     */
    public static final String OPELOG_ITEM_NAME_PARENT_DOMAIN_ID = "parentDomainId";

    /**
     *  Item name that stores parent domain Name.<br>
     */
    public static final String OPELOG_ITEM_NAME_PARENT_DOMAIN_NAME = "parentDomainName";

    /**
     *  Item name that stores name of deleted account.<br>
     */
    public static final String OPELOG_ITEM_NAME_ACCOUNT_NAME = "accountName";

    /**
     *  Item name that stores changed item.<br>
     */
    public static final String OPELOG_ITEM_NAME_CHANGE_ITEM = "changeItem";

    /**
     *  Item name that stores lock state.<br>
     */
    public static final String OPELOG_ITEM_NAME_LOCK_STATE = "lockState";

    /**
     *  Item name that stores the result of the change.<br>
     */
    public static final String OPELOG_ITEM_NAME_CHANGE_FACT = "changeFact";

    /**
     *  Item name that stores destination.<br>
     */
    public static final String OPELOG_ITEM_NAME_TO_ADDRESS = "toAddress";

    /**
     *  Item name that stores CC.<br>
     */
    public static final String OPELOG_ITEM_NAME_CC_ADDRESS = "ccAddress";

    /**
     *  Item name that stores BCC.<br>
     */
    public static final String OPELOG_ITEM_NAME_BCC_ADDRESS = "bccAddress";

    /**
     *  Item name that stores role_name.<br>
     */
    public static final String OPELOG_ITEM_NAME_ROLE_NAME = "roleName";

    /**
     *  Set of item names.<br>
     */
    public static final List<String> ListOpeLogItemName = Arrays.asList(
            OPELOG_ITEM_NAME_LOGOUT_FACTOR, OPELOG_ITEM_NAME_DOMAIN_ID,
            OPELOG_ITEM_NAME_DOMAIN_NAME, OPELOG_ITEM_NAME_PARENT_DOMAIN_ID,
            OPELOG_ITEM_NAME_PARENT_DOMAIN_NAME, OPELOG_ITEM_NAME_ACCOUNT_NAME,
            OPELOG_ITEM_NAME_CHANGE_ITEM, OPELOG_ITEM_NAME_LOCK_STATE,
            OPELOG_ITEM_NAME_CHANGE_FACT, OPELOG_ITEM_NAME_TO_ADDRESS,
            OPELOG_ITEM_NAME_CC_ADDRESS, OPELOG_ITEM_NAME_BCC_ADDRESS,
            OPELOG_ITEM_NAME_ROLE_NAME);

    /**
     *  Amount of item value that does not have value to output.
     */
    public static final String OPELOG_IETM_VALUE_NONE = "-";

    /**
     *  The item value when logged out to change the operation screen.<br>
     */
    public static final String OPELOG_ITEM_VALUE_OPERATION = "operation";

    /**
     *  The item value when logged out by timeout.<br>
     */
    public static final String OPELOG_ITEM_VALUE_TIMEOUT = "timeout";

    /**
     *  The item value when logged out by the password change.<br>
     */
    public static final String OPELOG_ITEM_VALUE_PASSWORD = "password";

    /**
     *  The item value when logged out from other factors.<br>
     */
    public static final String OPELOG_ITEM_VALUE_OTHER = "other";

    /**
     *  The item value when locked.<br>
     */
    public static final String OPELOG_ITEM_VALUE_LOCK = "lock";

    /**
     *  The item value when unlocked.<br>
     */
    public static final String OPELOG_ITEM_VALUE_UNLOCK = "unlock";

    /**
     *  The item value when locked due to continuous login failures.<br>
     */
    public static final String OPELOG_ITEM_VALUE_PASSWORD_MISTAKE = "passwordMistake";

    /**
     *  The item value when locked by the user's operation.<br>
     */
    public static final String OPELOG_ITEM_VALUE_USER_OPE = "userOperation";

    /**
     *  The item value when locked because of the permission of an account.<br>
     */
    public static final String OPELOG_ITEM_VALUE_PERMISSION = "permission";

    /**
     *  Set of item values.<br>
     */
    public static final List<String> ListOpeLogItemValue = Arrays.asList(
            OPELOG_ITEM_VALUE_OPERATION, OPELOG_ITEM_VALUE_TIMEOUT,
            OPELOG_ITEM_VALUE_PASSWORD, OPELOG_ITEM_VALUE_OTHER,
            OPELOG_ITEM_VALUE_LOCK, OPELOG_ITEM_VALUE_UNLOCK,
            OPELOG_ITEM_VALUE_PASSWORD_MISTAKE, OPELOG_ITEM_VALUE_USER_OPE,
            OPELOG_ITEM_VALUE_PERMISSION);

    /**
     * UtilityClass cannot be generated.<br>
     */
    private SrdmLogConstants() {
    }

}
