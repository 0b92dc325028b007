/*
 * Holds the program's shared constant values: charset and content-type strings, default language,
 * date-time formats, time zone IDs, account, schedule and mail literals, permission defaults,
 * error codes with English messages, and log-file filter patterns grouped by log type. Lists and
 * maps are either fixed-size lists from Arrays.asList or read-only views built in static
 * initializers, so every caller reads the same shared instance, and the getters return those
 * instances. Static fields are initialized in textual order, so the APPLOG_TYPE block must stay
 * below the list blocks it reads. The nested RspjStatus class initializes on its own first use.
 */
package srdm.common.constant;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Final with a private constructor, so it is never subclassed or instantiated; every member is
 * static and is reached through the class name.
 */
public final class SrdmConstants {

	/**
	 * Full media type including its charset parameter, usable as an HTTP Content-Type value for
	 * JSON bodies encoded as UTF-8.
	 */
	public static final String	CONTENT_TYPE_JSON_UTF_8			= "application/json; charset=UTF-8";

	/**
	 * Private and empty, so no instance can be created from outside; the class serves only as a
	 * holder of static values.
	 */
	private SrdmConstants() {
	}

	/**
	 * システム文字コード(漢字コード)<br>
	 */
	public static final String	SYSTEM_CHARSET_NAME				= StandardCharsets.UTF_8.name();

	/** ローカルホストアドレス */
	public static final String	LOCAL_HOST_ADDRESS				= "127.0.0.1";

	/** デフォルト言語 (en) */
	private static final String	DEFAULT_LANGUAGE				= "en";

	/**
	 * Returns the value of the private final DEFAULT_LANGUAGE field, so every call gives the same
	 * code.
	 */
	public static String getDefaultLanguage() {
		return DEFAULT_LANGUAGE;
	}

	/**
	 * The patterns use the letters of SimpleDateFormat and DateTimeFormatter: MM is month, dd day,
	 * yyyy year, HH the 24-hour hour, mm minutes and ss seconds. The three patterns differ only in
	 * the order of month, day and year.
	 */
	private static final String		DATETIME_MDY					= "MM/dd/yyyy HH:mm:ss";
	/**
	 * Year-first order is the only one of the three whose zero-padded output sorts correctly as
	 * plain text.
	 */
	private static final String		DATETIME_YMD					= "yyyy/MM/dd HH:mm:ss";
	/**
	 * Day-first order; when the day is 12 or less, a value such as 03/04 read with DATETIME_MDY
	 * instead gives a different date without any parse error.
	 */
	private static final String		DATETIME_DMY					= "dd/MM/yyyy HH:mm:ss";

	// 日付時間フォーマット デフォルト値
	public static String getDefaultDateTimeFormat() {
		// DATETIME_MDY is the default, and it is also the first element of the list returned by
		// getListDateTimeFormat.
		return DATETIME_MDY;
	}

	// 日付時間フォーマットリスト
	private static final List<String>	ListDateTimeFormat				= Arrays
																				.asList(DATETIME_MDY, DATETIME_YMD,
																						DATETIME_DMY);

	/**
	 * Returns the shared fixed-size list from Arrays.asList, in the order MDY, YMD, DMY. Calling
	 * add or remove throws UnsupportedOperationException, and calling set would change the list
	 * for every caller.
	 */
	public static List<String> getListDateTimeFormat() {
		return ListDateTimeFormat;
	}

	// 時刻ゾーン デフォルト値
	private static final String		DefaultTimeZoneId				= "Etc/GMT+0";

	/**
	 * Returns Etc/GMT+0, an offset of zero from UTC. This ID is also one of the entries in
	 * getListTimeZoneId, so the default is always among the offered choices.
	 */
	public static String getDefaultTimeZoneId() {
		return DefaultTimeZoneId;
	}

	/** タイムゾーンIDリスト */
	private static final List<String>	ListTimeZoneId					= Arrays
																				.asList("Etc/GMT+12",
																						"Etc/GMT+11",
																						"Etc/GMT+10",
																						"Pacific/Marquesas",
																						"Etc/GMT+9",
																						"Etc/GMT+8",
																						"Etc/GMT+7",
																						"Etc/GMT+6",
																						"Etc/GMT+5",
																						"America/Caracas",
																						"Etc/GMT+4",
																						"Etc/GMT+3",
																						"Etc/GMT+2",
																						"Etc/GMT+1",
																						"Etc/GMT+0",
																						"Etc/GMT-1",
																						"Etc/GMT-2",
																						"Etc/GMT-3",
																						"Etc/GMT-4",
																						"Asia/Kabul",
																						"Etc/GMT-5",
																						"IST",
																						"Etc/GMT-6",
																						"Asia/Rangoon",
																						"Etc/GMT-7",
																						"Etc/GMT-8",
																						"Etc/GMT-9",
																						"ACT",
																						"Etc/GMT-10",
																						"Etc/GMT-11",
																						"Pacific/Norfolk",
																						"Etc/GMT-12",
																						"Etc/GMT-13",
																						"Etc/GMT-14");

	/**
	 * Returns the shared fixed-size list of 34 IDs. Etc/GMT signs are inverted in the tz database:
	 * Etc/GMT+12 is twelve hours behind UTC and Etc/GMT-14 is fourteen hours ahead. The list
	 * therefore runs from west to east, with region and short IDs placed between whole-hour
	 * entries. IST and ACT are accepted by TimeZone.getTimeZone, but ZoneId.of rejects them unless
	 * it is given ZoneId.SHORT_IDS.
	 */
	public static List<String> getListTimeZoneId() {
		return ListTimeZoneId;
	}

	/** デバイス操作 定時実行 実行種別リスト	 */
	private static final List<String>	ListScheduledMaintenanceExecType = Arrays.asList("once", "everyday", "weekDay", "monthDate");
	/**
	 * Returns the fixed-size list of four schedule kinds. The strings are case-sensitive, so
	 * weekDay and monthDate only match with the capital letters shown.
	 */
	public static List<String> getListScheduledMaintenanceExecType() {
		return ListScheduledMaintenanceExecType;
	}
	/** 定時実行 曜日リスト	 */
	private static final List<String>	ListWeekDay = Arrays.asList("MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY");
	/**
	 * Returns the seven day names in upper case, Monday first. These spellings equal the
	 * java.time.DayOfWeek constant names, so DayOfWeek.valueOf accepts each of them.
	 */
	public static List<String> getListWeekDay() {
		return ListWeekDay;
	}

	// ID プレフィックス
	public static final String		ID_PREFIX_DOMAIN				= "D-";
	/**
	 * Like ID_PREFIX_DOMAIN, each prefix is one letter plus a hyphen, two characters long, so the
	 * remainder of a prefixed ID starts at index 2.
	 */
	public static final String		ID_PREFIX_ACCOUNT				= "A-";
	public static final String		ID_PREFIX_ROLE					= "R-";

	// 難読化レベルNo.
	public static final String		OBFUSCATION_LEVEL_NO0			= "$0$";
	public static final String		OBFUSCATION_LEVEL_NO1			= "$1$";

	// 時刻ゾーン設定モード : 手動設定
	public static final String		TIMEZONE_SPECIFING_TYPE_MANUAL	= "manual";

	// 時刻ゾーン設定モード : 自動設定
	public static final String		TIMEZONE_SPECIFING_TYPE_AUTO	= "auto";

	// アカウントタイプ 本体
	public static final String		ACCOUNT_TYPE_LOCAL				= "local";

	// アカウントタイプ 外部
	public static final String		ACCOUNT_TYPE_EXTERNAL			= "external";

	// アカウントステータス 有効
	public static final String		ACCOUNT_STATUS_ACTIVE			= "active";

	// アカウントステータス ロック
	public static final String		ACCOUNT_STATUS_LOCKED			= "locked";

	// アカウントステータス 削除
	public static final String		ACCOUNT_STATUS_DELETED			= "deleted";

	// アカウントステータス ロック(手動)
	public static final String		ACCOUNT_STATUS_MANUAL_LOCKED	= "manualLocked";

	/** アカウントエラーカウント デフォルト値. */
	public static final int			DEFAULT_ACCOUNT_ERROR_COUNT		= 0;

	/** アカウント最終エラー時刻 デフォルト値. */
	public static final long		DEFAULT_ACCOUNT_LATEST_ERROR_TIMESTAMP	= 0L;

	// ドメインテーマ情報 MIB
	public static final String		DEFAULT_DOMAIN_MIB_THEME		= "Graphite";

	// ドメインテーマ情報 TCO
	public static final String		DEFAULT_DOMAIN_TCO_THEME		= "EnterpriseBlue";

	// ドメインテーマ情報 FSS
	public static final String		DEFAULT_DOMAIN_FSS_THEME		= "EnterpriseRed";

	// ドメインテーマ情報 AM
	public static final String		DEFAULT_DOMAIN_AM_THEME			= "Enterprise";

	// ドメインテーマ情報 IDP
	public static final String		DEFAULT_DOMAIN_IDP_THEME		= "Graphite";

	// ログイン方式 UI
	public static final String		LOGIN_FROM_UI					= "ui";

	// ログイン方式 エージェント
	public static final String		LOGIN_FROM_AGENT				= "agent";

	/**
	 * Held as the string "1", not a number, so it matches only through equals on a string; an
	 * integer 1 never equals it.
	 */
	public static final String		MASTER_DEVICE_GROUP				= "1";


	/** ログ削除スケジュールID (操作ログ) */
	public static final String		SCHEDULEID_DELETE_OPELOG = "89f0e9c5-4701-4bd0-89cf-575ab363f25d";

	/** ログ削除スケジュールID (システム管理ログ) */
	public static final String		SCHEDULEID_DELETE_SYSMGTLOG = "2465cfd0-3282-41bf-a998-393597ba9355";

	/** スケジュールステータス (RUNNING) */
	public static final String		SCHEDULE_STATUS_RUNNING = "RUNNING";

	/** スケジュールステータス (WAIT) */
	public static final String		SCHEDULE_STATUS_WAIT = "WAIT";

	/** ステータス (有効) */
	public static final String		ACTIVE = "active";

	/** ステータス (無効) */
	public static final String		IN_ACTIVE = "inActive";

	/** SMTP Auth type (None) */
	public static final String		AUTHTYPE_NONE = "none";

	/** SMTP Auth type (SMTP Auth) */
	public static final String		AUTHTYPE_SMTP = "smtp";

	/** SMTP Auth type (OAuth) */
	public static final String		AUTHTYPE_OAUTH = "oauth";

	/** OAuth provider (None) */
	public static final int			OAUTHPROVIDER_NON = 0;

	/** OAuth provider (Google) */
	public static final int			OAUTHPROVIDER_GOOGLE = 1;

	/** OAuth provider (Microsoft) */
	public static final int			OAUTHPROVIDER_MICROSOFT = 2;

	/*********************************************************************
	 * エラーコード
	 *********************************************************************/

	public static final String		ERROR_E0001						= "E0001";			// Dabase access error.
	/**
	 * Each code is a five-character string, E followed by four digits. The numbering has gaps, and
	 * the codes are used by value, so changing one changes what every sender and comparer sees.
	 */
	public static final String		ERROR_E0002						= "E0002";			// Server Communication Error.
	public static final String		ERROR_E0004						= "E0004";			// JSON Parse Error.
	public static final String		ERROR_E0005						= "E0005";			// Request Parameter Error.
	public static final String		ERROR_E0006						= "E0006";			// Request ID Error
	public static final String		ERROR_E0009						= "E0009";			// Not Discover Error
	public static final String		ERROR_E0010						= "E0010";			// Search Condition Error
	public static final String		ERROR_E0011						= "E0011";			// Input Error (Required Error)
	public static final String		ERROR_E0012						= "E0012";			// Input Error (Required Numeric Error)
	public static final String		ERROR_E0013						= "E0013";			// Input Error (Incorrect Format Error)
	public static final String		ERROR_E0014						= "E0014";			// Input Error (Invalid Value Error)
	public static final String		ERROR_E0017						= "E0017";			// Input value correlation error
	public static final String		ERROR_E0018						= "E0018";			// Both fields must be set.
	public static final String		ERROR_E0019						= "E0019";			// Not Exist Error
	public static final String		ERROR_E0021						= "E0021";			// Login indispensability
	public static final String		ERROR_E0023						= "E0023";			// Access improper error
	public static final String		ERROR_E0024						= "E0024";			// Insufficient privileges Error
	public static final String		ERROR_E0025						= "E0025";			// Authentication Error
	public static final String		ERROR_E0026						= "E0026";			// Session timeout error
	public static final String		ERROR_E0027						= "E0027";			// Illegal bind of the role.
	public static final String		ERROR_E0029						= "E0029";			// Invalid pattern.
	public static final String		ERROR_E0030						= "E0030";			// Invalid format error
	/**
	 * E0031 has no ERROR_MESSAGE constant and no entry in ERROR_MESSAGE_MAP, so a map lookup for
	 * it returns null.
	 */
	public static final String		ERROR_E0031						= "E0031";
	public static final String		ERROR_E0032						= "E0032";			// I/O Error
	public static final String		ERROR_E0033						= "E0033";			// Too large file Error
	/**
	 * E0034 likewise has no message constant or map entry, and lookups for it return null.
	 */
	public static final String		ERROR_E0034						= "E0034";
	public static final String		ERROR_E0035						= "E0035";			// File Compression/Extraction Error
	public static final String		ERROR_E0042						= "E0042";			// Data duplication error
	public static final String		ERROR_E0046						= "E0046";			// In service stop
	public static final String		ERROR_E0047						= "E0047";			// Password length is out of range.
	public static final String		ERROR_E0049						= "E0049";			// Parameter Error (Incorrect range error)
	public static final String		ERROR_E0050						= "E0050";			// Bad groupId.
	public static final String		ERROR_E0051						= "E0051";			// Invalid File.
	/**
	 * E0052 through E0055 have no message constants or map entries, so ERROR_MESSAGE_MAP.get
	 * returns null for each of them.
	 */
	public static final String		ERROR_E0052						= "E0052";
	public static final String		ERROR_E0053						= "E0053";
	public static final String		ERROR_E0054						= "E0054";
	public static final String		ERROR_E0055						= "E0055";
	public static final String		ERROR_E0056						= "E0056";			// Login in Progress
	public static final String		ERROR_E0057						= "E0057";			// Invalid caller error
	public static final String		ERROR_E0058						= "E0058";			// in-maintenance
	public static final String		ERROR_E0059						= "E0059";			// Mail send error
	public static final String		ERROR_E0060						= "E0060";			// File path too long
	public static final String		ERROR_E0070						= "E0070";			// OAuth authentication failure
	public static final String		ERROR_E0071						= "E0071";			// Token update failure
	public static final String		ERROR_E0072						= "E0072";			// No refresh token
	public static final String		ERROR_E0073						= "E0073";			// Connection to SMTP server test failed
	public static final String		ERROR_E0096						= "E0096";			// Ram size exceeded.
	public static final String		ERROR_E9999						= "E9999";			// System Error

	/*********************************************************************
	 * エラーメッセージ (英語)
	 *********************************************************************/
	public static final String		ERROR_MESSAGE_E0001				= "Dabase access error.";			// E0001 に対するエラーメッセージ
	/**
	 * Each message constant shares the digits of its code, but the pairing exists only through the
	 * puts in ERROR_MESSAGE_MAP; renaming a constant does not change which text a code maps to.
	 */
	public static final String		ERROR_MESSAGE_E0002				= "Server Communication Error.";	// E0002 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0004				= "JSON parse error.";				// E0004 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0005				= "Request parameter invalied.";	// E0005 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0006				= "RequestID error";				// E0006 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0009				= "There is no discoverSettings info.";		// E0009 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0010				= "Search Condition Error";			// E0010 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0011				= "This field is required.";		// E0011 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0012				= "This field is required as a number.";	// E0012 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0013				= "Invalid format.";				// E0013 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0014				= "Invalid value.";					// E0014 に対するエラーメッセージ 
	public static final String		ERROR_MESSAGE_E0017				= "Input value correlation error";	// E0017 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0018				= "Both fields must be set.";		// E0018 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0019				= "Not exists.";					// E0019 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0021				= "Login indispensable error.";		// E0021 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0023				= "Access improper error";			// E0023 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0024				= "You do not have sufficient privileges.";	// E0024 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0025				= "Authentication error not";		// E0025 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0026				= "Session timeout error";			// E0026 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0029				= "Invalid pattern.";				// E0029 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0027				= "Illegal bind of the role.";		// E0027 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0030				= "This field does not match the Date pattern.";	// E0030 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0032				= "I/O error";						// E0032 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0033				= "Too large file.";				// E0033 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0035				= "File Compression/Extraction Error.";	// E0035 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0042				= "Data duplication error";			// E0042 に対するエラーメッセージ
	/**
	 * "System Stop" is also the value of ERROR_MESSAGE_E0026_01, so a string comparison cannot
	 * tell these two apart.
	 */
	public static final String		ERROR_MESSAGE_E0046				= "System Stop";					// E0046 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0047				= "Password length is out of range.";		// E0047 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0049				= "Incorrect range of input values\u200b\u200b.";	// E0049 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0050				= "Bad groupId.";					// E0050 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0051				= "Invalid file.";					// E0051 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0056				= "Account Log-in.";				// E0056 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0057				= "Invalid Caller.";				// E0057 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0058				= "Service in Maintenance Mode";	// E0058 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0059				= "Mail send error.";				// E0059 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0060				= "File Path Too Long.";			// E0060 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0070				= "OAuth authentication failure.";	// E0070 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0071				= "Token update failure.";			// E0071 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0072				= "No refresh token.";				// E0072 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0073				= "Connection to SMTP server test failed.";	// E0073 に対するエラーメッセージ
	public static final String		ERROR_MESSAGE_E0096				= "Ram size exceeded.";				// E0096 に対するエラーメッセージ
	/**
	 * E9999 has both a message constant and a map entry, so it always resolves through
	 * ERROR_MESSAGE_MAP.
	 */
	public static final String		ERROR_MESSAGE_E9999				= "System error occurred.";			// E9999 に対するエラーメッセージ

	/** エラーメッセージ Map (エラーコード → メッセージ) */
	public static final Map<String, String>	ERROR_MESSAGE_MAP			= Collections.unmodifiableMap(new HashMap<String, String>() {
																			/**
																			 * サブクラスを利用しないが匿名クラスはSerializableの対象となるため記載
																			 */
																			private static final long serialVersionUID	= 1L;
																			{
																				// These puts run in the instance initializer of the
																				// anonymous HashMap subclass, before
																				// Collections.unmodifiableMap wraps it. Any later
																				// put on ERROR_MESSAGE_MAP throws
																				// UnsupportedOperationException. Iteration order is
																				// not the order of the puts.
																				put(ERROR_E0001, ERROR_MESSAGE_E0001);
																				put(ERROR_E0004, ERROR_MESSAGE_E0004);
																				put(ERROR_E0005, ERROR_MESSAGE_E0005);
																				put(ERROR_E0011, ERROR_MESSAGE_E0011);
																				put(ERROR_E0013, ERROR_MESSAGE_E0013);
																				put(ERROR_E0014, ERROR_MESSAGE_E0014);
																				put(ERROR_E0017, ERROR_MESSAGE_E0017);
																				put(ERROR_E0018, ERROR_MESSAGE_E0018);
																				put(ERROR_E0019, ERROR_MESSAGE_E0019);
																				put(ERROR_E0021, ERROR_MESSAGE_E0021);
																				put(ERROR_E0023, ERROR_MESSAGE_E0023);
																				put(ERROR_E0024, ERROR_MESSAGE_E0024);
																				put(ERROR_E0025, ERROR_MESSAGE_E0025);
																				put(ERROR_E0026, ERROR_MESSAGE_E0026);
																				put(ERROR_E0029, ERROR_MESSAGE_E0029);
																				put(ERROR_E0030, ERROR_MESSAGE_E0030);
																				put(ERROR_E0032, ERROR_MESSAGE_E0032);
																				put(ERROR_E0033, ERROR_MESSAGE_E0033);
																				put(ERROR_E0042, ERROR_MESSAGE_E0042);
																				put(ERROR_E0046, ERROR_MESSAGE_E0046);
																				put(ERROR_E0047, ERROR_MESSAGE_E0047);
																				put(ERROR_E0049, ERROR_MESSAGE_E0049);
																				put(ERROR_E0050, ERROR_MESSAGE_E0050);
																				put(ERROR_E0051, ERROR_MESSAGE_E0051);
																				put(ERROR_E0056, ERROR_MESSAGE_E0056);
																				put(ERROR_E0057, ERROR_MESSAGE_E0057);
																				put(ERROR_E0058, ERROR_MESSAGE_E0058);
																				put(ERROR_E0059, ERROR_MESSAGE_E0059);
																				put(ERROR_E0060, ERROR_MESSAGE_E0060);
																				put(ERROR_E0096, ERROR_MESSAGE_E0096);
																				// 31 codes are mapped here. get returns null for any
																				// other code, including E0002, E0006, E0009, E0010,
																				// E0012, E0027, E0035 and E0070 through E0073, even
																				// though those codes have message constants. Callers
																				// must handle a null result for them.
																				put(ERROR_E9999, ERROR_MESSAGE_E9999);
																			}
																		});

	/** セッション終了画面にて処理の種別判別用 */
	public static final String		ERROR_MESSAGE_E0026_01			= "System Stop";

	/*********************************************************************
	 *  権限関連
	 *********************************************************************/

	/**  権限セット 権限属性 表示可能 */
	public static final String		PERM_ATTR_VISIBLE				= "visible";

	/**  権限セット 権限属性 非表示 */
	public static final String		PERM_ATTR_INVISIBLE				= "invisible";

	/**  権限セット 権限名 クラウドサービス */
	public static final String		PERM_NAME_CLOUDSERVICE			= "cloudService";

	/**  権限セット 権限名 グループ */
	public static final String		PERM_NAME_GROUP					= "group";

	/**  権限セット 権限名 システム */
	public static final String		PERM_NAME_SYSTEM				= "system";

	/**  権限セット 権限名 ファイル配信 */
	public static final String		PERM_NAME_FILEDISTRIBUTION		= "fileDistribution";

	/**  権限セット 権限名 アドバンスド機能(ベーシック) */
	public static final String		PERM_NAME_ADVANCEDFEATUREBASIC	= "advancedFeatureBasic";

	/**  権限セット 権限名 機器クローニング */
	public static final String		PERM_NAME_DEVICECLONING			= "deviceCloning";

	/**  権限セット 権限名 パワーマネージメント */
	public static final String		PERM_NAME_POWERMANAGEMENT		= "powerManagement";

	/**  権限セット 権限名 サービス */
	public static final String		PERM_NAME_SERVICE				= "service";

	/**  権限セット 権限名 エージェント配信 インストール */
	public static final String		PERM_NAME_AGENTINSTALL			= "agentInstall";


	/**  権限セット 権限名 現場サポート */
	public static final String		PERM_NAME_FIELDSUPPORTSYSTEM	= "fieldSupportSystem";

	/**  権限セット 権限名 ファームウェアアップデート */
	public static final String		PERM_NAME_FIRMWAREUPDATE		= "firmwareUpdate";


	/**  権限セット 権限名 ドメイン管理 */
	public static final String		PERM_NAME_DOMAIN				= "domain";

	/**  権限セット 権限名 アカウント・ロール管理 アカウント */
	public static final String		PERM_NAME_ACCOUNT				= "account";

	/**  権限セット 権限名 自ドメインのアカウント・ロール管理 アカウント */
	public static final String		PERM_NAME_ACCOUNTOFOWNDOMAIN	= "accountOfOwnDomain";

	/**  権限セット 権限名 閲覧可能 */
	public static final String		PERM_NAME_BROWSE				= "browse";


	/**  権限セット  */
	public static final Map<String, String>	PERMISSION_MAP;

	static {
		// Filled in a plain HashMap and then wrapped, so PERMISSION_MAP is read-only once this
		// block ends. Of the 15 permission names, 13 map to PERM_ATTR_VISIBLE and 2 to
		// PERM_ATTR_INVISIBLE.
		Map<String, String> tmpMap = new HashMap<>();
		tmpMap.put(PERM_NAME_CLOUDSERVICE, PERM_ATTR_VISIBLE);
		tmpMap.put(PERM_NAME_GROUP, PERM_ATTR_VISIBLE);
		tmpMap.put(PERM_NAME_SYSTEM, PERM_ATTR_VISIBLE);
		tmpMap.put(PERM_NAME_FILEDISTRIBUTION, PERM_ATTR_VISIBLE);
		tmpMap.put(PERM_NAME_ADVANCEDFEATUREBASIC, PERM_ATTR_VISIBLE);
		tmpMap.put(PERM_NAME_DEVICECLONING, PERM_ATTR_VISIBLE);
		tmpMap.put(PERM_NAME_POWERMANAGEMENT, PERM_ATTR_VISIBLE);
		tmpMap.put(PERM_NAME_SERVICE, PERM_ATTR_VISIBLE);
		tmpMap.put(PERM_NAME_AGENTINSTALL, PERM_ATTR_VISIBLE);
		tmpMap.put(PERM_NAME_FIELDSUPPORTSYSTEM, PERM_ATTR_VISIBLE);
		tmpMap.put(PERM_NAME_FIRMWAREUPDATE, PERM_ATTR_VISIBLE);
		tmpMap.put(PERM_NAME_DOMAIN, PERM_ATTR_VISIBLE);
		tmpMap.put(PERM_NAME_ACCOUNT, PERM_ATTR_VISIBLE);
		// accountOfOwnDomain and browse are the only two names set to invisible. Every value in
		// the map is either PERM_ATTR_VISIBLE or PERM_ATTR_INVISIBLE.
		tmpMap.put(PERM_NAME_ACCOUNTOFOWNDOMAIN, PERM_ATTR_INVISIBLE);
		tmpMap.put(PERM_NAME_BROWSE, PERM_ATTR_INVISIBLE);
		// PERMISSION_MAP is a blank final, so it must be assigned exactly once in a static
		// initializer, or the class does not compile.
		PERMISSION_MAP = Collections.unmodifiableMap(tmpMap);
	}



	/********************************************************************************************************************
	 *  取得対象ファイル リストに設定するフィルタ文字列
	 ********************************************************************************************************************/
	/** tomcatログ */
	public static final String		TOMCAT_LOG					= "tomcat";

	/** MIBログ */
	public static final String		MIB_LOG						= "mib";

	/** TCOログ */
	public static final String		TCO_LOG						= "tco";

	/** FSSログ */
	public static final String		FSS_LOG						= "fss";

	/** EmailAlertログ */
	public static final String		EMAILALERT_LOG				= "EmailAlert";

	/** 共通ログ */
	public static final String		COMMON_LOG					= "common";

	/** コントロールパネル関連ログ */
	public static final String		COMMON_CONTROLPANEL_LOG		= "controlpanel";
	/** バージョンアップ 関連ログ */
	public static final String		COMMON_VERTION_UP_LOG		= "vertionUp";
	/** バックアップ 関連ログ */
	public static final String		COMMON_BACKUP_LOG_LOG		= "backup";
	/** MongoDB 関連ログ */
	public static final String		COMMON_MONGODB_LOG_LOG		= "mongoDb";

	/** IDPログ */
	public static final String		IDP_LOG						= "idp";


	/** tomcatログ リストに設定するフィルタ文字列 */
	public static final List<String>	TOMCAT_LOG_LIST;

	static {
		// A single "*" pattern. The same one-element form is used for
		// COMMON_CONTROLPANEL_LOG_LIST, COMMON_VERTION_UP_LOG_LIST, COMMON_BACKUP_LOG_LIST and
		// COMMON_MONGODB_LOG_LIST.
		List<String> tmpList = new ArrayList<>();
		tmpList.add("*");
		TOMCAT_LOG_LIST = Collections.unmodifiableList(tmpList);
	}

	/** MIBログ リストに設定するフィルタ文字列 */
	public static final List<String>	MIB_LOG_LIST;

	static {
		// Patterns come in pairs such as agentManager.* and agentManager_*.*. The first has a dot
		// right after the base name; the second has an underscore and more text before the dot, so
		// both shapes of file name are listed.
		List<String> tmpList = new ArrayList<>();
		tmpList.add("agentManager.*");
		tmpList.add("agentManager_*.*");
		tmpList.add("agent.*");
		tmpList.add("agent_*.*");
		tmpList.add("personalityModuleMIB*.*");
		tmpList.add("ddManager*.*");
		tmpList.add("uniAgentMIB*.*");
		tmpList.add("uniAgentLauncher*.*");
		MIB_LOG_LIST = Collections.unmodifiableList(tmpList);
	}


	/** TCOログ リストに設定するフィルタ文字列 */
	public static final List<String>	TCO_LOG_LIST;

	static {
		// A one-element list. Because of Collections.unmodifiableList, add on TCO_LOG_LIST throws
		// UnsupportedOperationException.
		List<String> tmpList = new ArrayList<>();
		tmpList.add("tcoManager*.*");
		TCO_LOG_LIST = Collections.unmodifiableList(tmpList);
	}

	/** FSSログ リストに設定するフィルタ文字列 */
	public static final List<String>	FSS_LOG_LIST;

	static {
		// Two patterns, one per base name, each with "*" both after the name and as the extension.
		List<String> tmpList = new ArrayList<>();
		tmpList.add("fssManager*.*");
		tmpList.add("fssServer*.*");
		FSS_LOG_LIST = Collections.unmodifiableList(tmpList);
	}

	/** EmailAlertログ リストに設定するフィルタ文字列 */
	public static final List<String>	EMAILALERT_LOG_LIST;

	static {
		// One pattern, wrapped read-only like the other lists.
		List<String> tmpList = new ArrayList<>();
		tmpList.add("mailSender*.*");
		EMAILALERT_LOG_LIST = Collections.unmodifiableList(tmpList);
	}

	/** 共通ログ リストに設定するフィルタ文字列 */
	public static final List<String>	COMMON_LOG_LIST;

	static {
		// Fifteen patterns. rsp.* and rsp_*.* use the same dot-or-underscore pair as the MIB list
		// rather than rsp*.*, which, read as a wildcard, would also take the rspjmanager files
		// that are listed separately below.
		List<String> tmpList = new ArrayList<>();
		tmpList.add("SrdmCloudExternalService*.*");
		tmpList.add("SrdmCloudScheduleService*.*");
		tmpList.add("ssoSPManager*.*");
		tmpList.add("commonService*.*");
		tmpList.add("acl*.*");
		tmpList.add("apprsp*.*");
		tmpList.add("rsp.*");
		tmpList.add("rsp_*.*");
		tmpList.add("rspjmanager*.*");
		tmpList.add("vncrsp*.*");
		tmpList.add("vncconverter*.*");
		tmpList.add("EmbeddedBroker*.*");
		tmpList.add("statusReport*.*");
		tmpList.add("processPrioritySetter*.*");
		tmpList.add("tokenManager*.*");
		COMMON_LOG_LIST = Collections.unmodifiableList(tmpList);
	}


	/** コントロールパネル関連ログ リストに設定するフィルタ文字列 */
	public static final List<String>	COMMON_CONTROLPANEL_LOG_LIST;

	static {
		// Another one-element "*" list, built the same way as TOMCAT_LOG_LIST.
		List<String> tmpList = new ArrayList<>();
		tmpList.add("*");
		COMMON_CONTROLPANEL_LOG_LIST = Collections.unmodifiableList(tmpList);
	}

	/** バージョンアップ 関連ログ リストに設定するフィルタ文字列 */
	public static final List<String>	COMMON_VERTION_UP_LOG_LIST;

	static {
		List<String> tmpList = new ArrayList<>();
		tmpList.add("*");
		COMMON_VERTION_UP_LOG_LIST = Collections.unmodifiableList(tmpList);
	}
	/** バックアップ 関連ログ リストに設定するフィルタ文字列 */
	public static final List<String>	COMMON_BACKUP_LOG_LIST;

	static {
		List<String> tmpList = new ArrayList<>();
		tmpList.add("*");
		COMMON_BACKUP_LOG_LIST = Collections.unmodifiableList(tmpList);
	}
	/** MongoDB 関連ログ リストに設定するフィルタ文字列 */
	public static final List<String>	COMMON_MONGODB_LOG_LIST;

	static {
		List<String> tmpList = new ArrayList<>();
		tmpList.add("*");
		COMMON_MONGODB_LOG_LIST = Collections.unmodifiableList(tmpList);
	}

	/** IDPログ リストに設定するフィルタ文字列 */
	public static final List<String>	IDP_LOG_LIST;

	static {
		// Three patterns, each with "*" between the base name and the extension.
		List<String> tmpList = new ArrayList<>();
		tmpList.add("idpManager*.*");
		tmpList.add("uniAgentIDP*.*");
		tmpList.add("idpCommModule*.*");
		IDP_LOG_LIST = Collections.unmodifiableList(tmpList);
	}


	/**
	 * ログ種別ごとの取得対象ファイル フィルタ文字列リスト
	 */
	public static final Map<String, List<String>>	APPLOG_TYPE;

	static {
		// This block must stay after every list block above: static initializers run in textual
		// order, so if it were moved higher it would store null values. The keys are the
		// case-sensitive *_LOG strings, so a lookup with emailalert instead of EmailAlert returns
		// null.
		Map<String, List<String>> tmpMap = new HashMap<>();
		tmpMap.put(TOMCAT_LOG, TOMCAT_LOG_LIST);
		tmpMap.put(MIB_LOG, MIB_LOG_LIST);
		tmpMap.put(TCO_LOG, TCO_LOG_LIST);
		tmpMap.put(FSS_LOG, FSS_LOG_LIST);
		tmpMap.put(EMAILALERT_LOG, EMAILALERT_LOG_LIST);
		tmpMap.put(COMMON_LOG, COMMON_LOG_LIST);
		tmpMap.put(COMMON_CONTROLPANEL_LOG, COMMON_CONTROLPANEL_LOG_LIST);
		tmpMap.put(COMMON_VERTION_UP_LOG, COMMON_VERTION_UP_LOG_LIST);
		tmpMap.put(COMMON_BACKUP_LOG_LOG, COMMON_BACKUP_LOG_LIST);
		tmpMap.put(COMMON_MONGODB_LOG_LOG, COMMON_MONGODB_LOG_LIST);
		tmpMap.put(IDP_LOG, IDP_LOG_LIST);
		// Eleven log types are mapped. The map itself is read-only, and its values are the same
		// unmodifiable instances as the public *_LIST fields.
		APPLOG_TYPE = Collections.unmodifiableMap(tmpMap);
	}

	/** RSPJ状態定義 */
	public static final String		RSPJ_STATUS_ENABLE 	= "enable";
	/**
	 * The outer values enable and disable differ from RspjStatus's enabled and disabled, so a
	 * value from one set never equals a value from the other.
	 */
	public static final String		RSPJ_STATUS_DISABLE	= "disable";

	/**
	 * Static nested class that groups state names, S-code constants and the code-to-state map. Its
	 * static block runs when RspjStatus is first initialized, independently of the outer class's
	 * blocks.
	 */
	public static class 	RspjStatus {

		public static final String		RSPJ_STATUS_DISABLED 		= "disabled";
		public static final String		RSPJ_STATUS_INITIALIZING 	= "initializeing";
		public static final String		RSPJ_STATUS_ENABLED 		= "enabled";
		public static final String		RSPJ_STATUS_TERMINATING 	= "terminating";
		public static final String		RSPJ_STATUS_FAILURE 		= "failure";
		
		/**
		 * Codes S100 to S104 map one-to-one onto the five states above, in the same order, through
		 * CONVERT_STATUS.
		 */
		public static final String		RSPJ_STATUS_CODE_S100 		= "S100";
		public static final String		RSPJ_STATUS_CODE_S101 		= "S101";
		public static final String		RSPJ_STATUS_CODE_S102 		= "S102";
		public static final String		RSPJ_STATUS_CODE_S103 		= "S103";
		public static final String		RSPJ_STATUS_CODE_S104 		= "S104";
		
		/** ステータスコード → RSPJ状態 */
		public static final Map<String, String>	CONVERT_STATUS;

		static {
			// Only these five codes are mapped. get with any other code, or with null, returns
			// null, because the wrapped HashMap accepts a null key lookup.
			Map<String, String> tmpSet = new HashMap<>();
			tmpSet.put(RSPJ_STATUS_CODE_S100, RSPJ_STATUS_DISABLED);
			tmpSet.put(RSPJ_STATUS_CODE_S101, RSPJ_STATUS_INITIALIZING);
			tmpSet.put(RSPJ_STATUS_CODE_S102, RSPJ_STATUS_ENABLED);
			tmpSet.put(RSPJ_STATUS_CODE_S103, RSPJ_STATUS_TERMINATING);
			tmpSet.put(RSPJ_STATUS_CODE_S104, RSPJ_STATUS_FAILURE);
			// Read-only view; for example, CONVERT_STATUS.get("S102") gives "enabled", and a put
			// throws UnsupportedOperationException.
			CONVERT_STATUS = Collections.unmodifiableMap(tmpSet);
		}
	}
}
