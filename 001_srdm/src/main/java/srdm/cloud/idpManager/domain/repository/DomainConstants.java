/*
 * Holds the field names and fixed string values for a domain collection that stores per-domain
 * theme, filter and schedule-set data. Filter conditions nest in three levels: a filter list,
 * block conditions, then detail conditions, each with its own operation field. domainFields turns
 * a short field name into the dot-separated path under which that field sits in a stored document.
 */
package srdm.cloud.idpManager.domain.repository;

import java.util.LinkedHashMap;

/**
 * ドメイン情報処理クラス 定数定義
 */
public class DomainConstants {
	// ドメイン情報保持コレクション
	public static final String COLLECTION_NAME = "idpDomainExtension";

	// ドメイン情報
	public static final String FIELD_DOMAINID = "domainId";
	/**
	 * theme is a top-level field, so its path in domainFields is just "theme".
	 */
	public static final String FIELD_THEME = "theme";		// ユーザー側WEBシステムで使用するテーマ

	// フィルタリスト
	public static final String FIELD_FILTERLIST = "filterList";
	/**
	 * These three sit inside each filterList element, but only filterId is given a path in
	 * domainFields.
	 */
	public static final String FIELD_FILTERID = "filterId";
	public static final String FIELD_FILTERTYPE = "filterType";
	public static final String FIELD_FILTERNAME = "filterName";

	// ブロック条件
	public static final String FIELD_BLOCKOPERATION = "blockOperation";
	public static final String FIELD_BLOCKCONDITIONLIST = "blockConditionList";
	/**
	 * BLOCKCONDITION and DETAILCONDITION lack the FIELD_ prefix, and, like every block and detail
	 * field, have no entry in domainFields.
	 */
	public static final String BLOCKCONDITION = "blockCondition";

	// 詳細条件リスト
	public static final String FIELD_DETAILOPERATION = "detailOperation";
	public static final String FIELD_DETAILCONDITIONLIST = "detailConditionList";
	public static final String DETAILCONDITION = "detailCondition";
	public static final String FIELD_COLUMN = "column";
	public static final String FIELD_OPERATIONID = "operationId";
	public static final String FIELD_VALUESTRING = "valueString";

	// スケジュールセットリスト
	public static final String FIELD_SCHEDULESETLIST = "scheduleSetList";
	public static final String FIELD_SCHEDULESETID = "scheduleSetId";
	public static final String FIELD_SCHEDULESETNAME = "scheduleSetName";

	// スケジュールリスト
	public static final String FIELD_JOBLIST = "jobList";
	/**
	 * jobType through interval have no entry in domainFields either, so LinkedHashMap.get returns
	 * null for them.
	 */
	public static final String FIELD_JOBTYPE = "jobType";
	public static final String FIELD_INPUTCHANGEPARAM = "inputChangeParam";
	public static final String FIELD_SCHEDULE = "schedule";
	public static final String FIELD_STARTTIMESTAMP = "startTimestamp";
	public static final String FIELD_ENDTIMESTAMP = "endTimestamp";
	public static final String FIELD_INTERVAL = "interval";


	/**
	 * 条件キー
	 */
	// グローバル検索キー
	public static final String FILTER_KEY_IPADDORESS = "ipAddress";
	/**
	 * The condition keys and the operation strings below are matched as exact, case-sensitive
	 * strings, so "endsWith" and "endswith" are different values.
	 */
	public static final String FILTER_KEY_MODELNAME = "modelName";

	// デバイス共通情報
	public static final String FILTER_KEY_FRIENDLYLNAME = "friendlyName";
	public static final String FILTER_KEY_POWERSTATUS = "powerStatus";
	public static final String FILTER_KEY_COMNUNICATSTATUS = "communicationStatus";

	/**
	 * トランザクションオペレーション
	 */
	// 比較
	public static final String FILTER_CONDITION_BETWEEN	 = "between";
	public static final String FILTER_CONDITION_CONTAINS	 = "contains";
	public static final String FILTER_CONDITION_ENDSWITH	 = "endsWith";
	public static final String FILTER_CONDITION_EQUAL	 = "equal";
	public static final String FILTER_CONDITION_GE	 = "ge";
	public static final String FILTER_CONDITION_LE	 = "le";
	public static final String FILTER_CONDITION_SUBNAT	 = "subnet";
	public static final String FILTER_CONDITION_NOTCONTAINS	 = "notContains";
	public static final String FILTER_CONDITION_NOTEQUAL	 = "notEqual";
	public static final String FILTER_CONDITION_ISNOTNULL	 = "isNotNull";
	public static final String FILTER_CONDITION_ISNULL	 = "isNull";
	public static final String FILTER_CONDITION_STARTSWITH	 = "startsWith";
	// ブール
	public static final String OR	 = "or";
	public static final String AND	 = "and";
	// フィルタ種別
	public static final String FILTERID_SYSTEM = "FS";
	public static final String FILTERID_USER = "FU";

	/**
	 * ドメイン保持コレクション
	 */
	/* フィールド（FIELD_*）とドット表記パスのマッピングテーブル */
	public static final LinkedHashMap<String, String> domainFields = new LinkedHashMap<String, String>();
	static {
		// LinkedHashMap keeps insertion order, so iterating the map visits domainId, theme,
		// filterList and so on in this order. A later put with the same key would replace the path
		// but keep the first position.
		domainFields.put(FIELD_DOMAINID, FIELD_DOMAINID);					// ドメインID
		domainFields.put(FIELD_THEME, FIELD_THEME);							// ユーザー側WEBシステムで使用するテーマ

		domainFields.put(FIELD_FILTERLIST, FIELD_FILTERLIST);				// フィルタリスト
		// A nested field maps to parent plus field: "filterId" becomes "filterList.filterId".
		domainFields.put(FIELD_FILTERID, FIELD_FILTERLIST + "."
				+ FIELD_FILTERID);										//  フィルタＩＤ

		domainFields.put(FIELD_SCHEDULESETLIST, FIELD_SCHEDULESETLIST);		// スケジュールセットリスト

		domainFields.put(FIELD_SCHEDULESETID, FIELD_SCHEDULESETLIST + "."
				+ FIELD_SCHEDULESETID);									//  スケジュールセットＩＤ
		domainFields.put(FIELD_SCHEDULESETNAME, FIELD_SCHEDULESETLIST + "."
				+ FIELD_SCHEDULESETNAME);								//  スケジュールセット名
		// jobList is reached through its schedule set, giving "scheduleSetList.jobList".
		domainFields.put(FIELD_JOBLIST, FIELD_SCHEDULESETLIST + "."
				+ FIELD_JOBLIST);
	}
}
