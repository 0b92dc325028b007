/*
 * Holds the field names and dot-separated paths for a group collection whose documents carry a
 * group id, an attribute and a list of schedules. groupFields maps each short name to its path,
 * with schedule fields under scheduleList and the timing fields one level deeper. A second static
 * block builds three update paths from the same constants. The attribute values and the operation
 * strings are kept here so the same exact strings are used wherever they are compared.
 */
package srdm.cloud.idpManager.domain.repository;

import java.util.LinkedHashMap;

/**
 * グループ情報処理クラス 定数定義
 */
public class GroupConstants {
	// グループ情報保持コレクション
	public static final String DISPLAYGROUP_COLLECTION = "idpGroupInfo";

	// グループ情報
	public static final String FIELD_GROUPID = "groupId";
	/**
	 * attribute takes the ATTRIBUTE_MANAGED or ATTRIBUTE_TRASH strings defined below.
	 */
	public static final String FIELD_ATTRIBUTE = "attribute";

	// スケジュールリスト
	public static final String FIELD_SCHEDULELIST = "scheduleList";
	public static final String FIELD_SCHEDULEID = "scheduleId";
	public static final String FIELD_JOBTYPE = "jobType";
	public static final String FIELD_SCHEDULENAME = "scheduleName";
	/**
	 * These three flags sit in each scheduleList entry, so their paths start with "scheduleList.".
	 */
	public static final String FIELD_ALWAYSSENDALLFLAG = "alwaysSendAllFlag";
	public static final String FIELD_EXECONSCHEDULEFLAG = "execOnScheduleFlag";
	public static final String FIELD_EXECATSTARTUPFLAG = "execAtStartupFlag";
	public static final String FIELD_SCHEDULE = "schedule";
	public static final String FIELD_STARTTIMESTAMP = "startTimestamp";
	public static final String FIELD_ENDTIMESTAMP = "endTimestamp";
	public static final String FIELD_INTERVAL = "interval";

	// グループ保持コレクション
	// フィールド（FIELD_*）とドット表記パスのマッピングテーブル
	public static final LinkedHashMap<String, String> groupFields = new LinkedHashMap<String, String>();
	static {
		// groupId and attribute are top level and map to themselves; every other key gets a
		// scheduleList prefix.
		groupFields.put(FIELD_GROUPID, FIELD_GROUPID);					// グループID
		groupFields.put(FIELD_ATTRIBUTE, FIELD_ATTRIBUTE);				//  グループ属性

		groupFields.put(FIELD_SCHEDULELIST, FIELD_SCHEDULELIST);		// スケジュールリスト
		groupFields.put(FIELD_SCHEDULEID, FIELD_SCHEDULELIST + "."		// スケジュールID
				+ FIELD_SCHEDULEID);
		groupFields.put(FIELD_JOBTYPE, FIELD_SCHEDULELIST + "."			// ジョブ識別子
				+ FIELD_JOBTYPE);
		groupFields.put(FIELD_SCHEDULENAME, FIELD_SCHEDULELIST + "."	// スケジュール名称
				+ FIELD_SCHEDULENAME);
		groupFields.put(FIELD_ALWAYSSENDALLFLAG, FIELD_SCHEDULELIST + "."// 多目的処理フラグ
				+ FIELD_ALWAYSSENDALLFLAG);
		groupFields.put(FIELD_EXECONSCHEDULEFLAG, FIELD_SCHEDULELIST + "." // スケジュール実行フラグ
				+ FIELD_EXECONSCHEDULEFLAG);
		groupFields.put(FIELD_EXECATSTARTUPFLAG, FIELD_SCHEDULELIST + "."// 実行フラグ
				+ FIELD_EXECATSTARTUPFLAG);
		groupFields.put(FIELD_SCHEDULE, FIELD_SCHEDULELIST + "."		// 実行パラメータ
				+ FIELD_SCHEDULE);
		// These three live in each entry's schedule list, so "startTimestamp" resolves to
		// "scheduleList.schedule.startTimestamp".
		groupFields.put(FIELD_STARTTIMESTAMP, FIELD_SCHEDULELIST + "." + FIELD_SCHEDULE + "."	// 実行開始日時
				+ FIELD_STARTTIMESTAMP);
		groupFields.put(FIELD_ENDTIMESTAMP, FIELD_SCHEDULELIST + "." + FIELD_SCHEDULE + "."	// 実行終了日時
				+ FIELD_ENDTIMESTAMP);
		groupFields.put(FIELD_INTERVAL, FIELD_SCHEDULELIST + "." + FIELD_SCHEDULE + "."		// インターバル
				+ FIELD_INTERVAL);
	}

	/**
	 * グループ情報属性
	 */
	public static final String ATTRIBUTE_MANAGED	 = "managed";
	/**
	 * These strings are stored as the attribute value and compared exactly, so "trash" and "Trash"
	 * do not match.
	 */
	public static final String ATTRIBUTE_TRASH	 = "trash";

	/**
	 * グループ情報更新処理の更新対象マッピング情報
	 * マッピングテーブル中で共通部分は以下の変数にまとめて共通化を行う
	 */
	// schedulelList内のデータ項目への編集
	public static String GC_SCHEDULELIST_SCHEDULEID;
	public static String GC_SCHEDULELIST_EXECATSTARTUPFLAG;
	public static String GC_SCHEDULELIST_SCHEDULE;
	static{
		// Static blocks run in textual order, so these run after groupFields is filled. The fields
		// are not final, so other code may reassign them.
		GC_SCHEDULELIST_SCHEDULEID = GroupConstants.FIELD_SCHEDULELIST + "." + GroupConstants.FIELD_SCHEDULEID;
		// Unlike the scheduleId path above, this one has a "$" segment:
		// "scheduleList.$.execAtStartupFlag" versus "scheduleList.scheduleId", so the two forms
		// are not interchangeable.
		GC_SCHEDULELIST_EXECATSTARTUPFLAG = GroupConstants.FIELD_SCHEDULELIST + ".$." + GroupConstants.FIELD_EXECATSTARTUPFLAG;
		GC_SCHEDULELIST_SCHEDULE = GroupConstants.FIELD_SCHEDULELIST + ".$." + GroupConstants.FIELD_SCHEDULE;
	}

	/**
	 * グループに対するオペレーション定数
	 */
	public static final String OPERAT_MOVETRASH	 = "moveTrash";
	/**
	 * Operation names for moving a group to trash, restoring it or deleting it.
	 */
	public static final String OPERAT_RESTORE	 = "restore";
	public static final String OPERAT_DELETE	 = "delete";
}
