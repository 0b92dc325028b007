/*
 * Handles a POST of schedule items for one group: after checking the requested group against the
 * session's login group, it walks the item list once, echoing each item into the response and
 * turning new and update items into stored documents. New items get a generated id. Delete items
 * are removed at once through deleteSchedule. Update items have their old document deleted after
 * the loop, and then every queued document is written in one insertMany into fssDataScheduleItem.
 * makeJsonObject builds the stored data for each item, logInsert writes one operation-log entry
 * per item, and errors other than the group check surface as E0001.
 */
package srdm.cloud.fssManager.app.api.data;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.data.DesignatedTime;
import srdm.cloud.fssManager.app.bean.data.ScheduleItem;
import srdm.cloud.fssManager.app.bean.data.SetDataScheduleItemReqDto;
import srdm.cloud.fssManager.app.bean.data.SetDataScheduleItemResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.service.OpeLogDB;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * スケジュールアイテムを登録/編集するAPIの本体。
 */
@RestController
@RequestMapping("/data")
public class SetDataScheduleItemController {

    public Logger log = Logger.getLogger(this.getClass());

    /**
     * Passed with every InputCheckRuntimeException thrown here, so each error carries the response
     * type of this API.
     */
    private static final Class<SetDataScheduleItemResDto> RESPONSE_CLAZZ = SetDataScheduleItemResDto.class;

    /**
     * Returns an empty string for any request, so every error built in this class gets an empty
     * callback.
     */
    private String getCallback(SetDataScheduleItemReqDto reqDto) {
        return "";
    }

    // API実行
    @RequestMapping(value = "/setDataScheduleItem/", method = RequestMethod.POST)
    public SetDataScheduleItemResDto execMain(
            @Validated @RequestBody SetDataScheduleItemReqDto reqDto,
            CommonRequestData commonRequestData)
                    throws SrdmGeneralException, InputCheckRuntimeException {

        // レスポンスオブジェクト生成
        SetDataScheduleItemResDto resDto = new SetDataScheduleItemResDto();

        // ログ出力
        log.info("SetDataScheduleItemAction Start");

        try {

            // グループIDが指定されているとき、
            if (reqDto.getGroupId() != null) {
                // セッションIDからログイングループを取得
                SessionService sessionService = new SessionService();
                // The login group comes from the session; it is the group the requested groupId is
                // checked against.
                long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
                // リクエストで指定されたグループが未存在、または上位にあるかどうかチェック
                String checkgroupId = reqDto.getGroupId().toString();
                GroupDBService groupDBService = new GroupDBService();
                // A true result rejects the whole request with E0050 before any item is read or
                // written.
                if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)) {
                    // Passed on as it is by the catch below.
                    throw new InputCheckRuntimeException(
                            new ErrorDto("E0050", "groupId", checkgroupId, "Bad LoginID"),
                            RESPONSE_CLAZZ, getCallback(reqDto));
                }
            }

            // グループ指定有り
            long groupId = -1L;
            // -1 stands for no group; it is echoed in the response, written into each stored
            // document and used in generated ids and in delete conditions.
            if (reqDto.getGroupId() != null)
                groupId = reqDto.getGroupId();

            // レスポンスにグループIDセット
            resDto.setGroupId(groupId);
            // Only new and update items are added to this list; delete items and items with any
            // other mode are processed but not returned.
            resDto.setResultList(new ArrayList<SetDataScheduleItemResDto.ScheduleItemResult>());

            // update,deleteの処理のために
            DBOperations dbRequest = new DBOperationsImpl();

            // リクエストで指定された分、スケジュールアイテム設定(登録/編集/削除)
            List<ScheduleItem> requestedSchedule = reqDto.getScheduleList();
            // Collects one wrapper document per new or update item; nothing is inserted until the
            // loop ends.
            List<DBDocument> scheduleItem = new ArrayList<>();

            long size = requestedSchedule.size();
            // Both flags are set by the mode branch of the current item and reset at the end of
            // each pass, so they only ever describe one item.
            boolean createOrUpdateFlag = false;
            boolean deleteFlag = false;
            // Update items wait here so their old documents are deleted after the loop rather than
            // inside it.
            List<SetDataScheduleItemResDto.ScheduleItemResult> updateDeleteList = new ArrayList<>();

            for (int i = 0; i < size; i++) {
                // DBに保存するスケジュールアイテムのデータ
                JSONObject data = new JSONObject();
                // SetDataScheduleItemResDto.ScheduleItemResultもtmpとしてレスポンスに同じ変数を返す
                SetDataScheduleItemResDto.ScheduleItemResult tmp = new SetDataScheduleItemResDto.ScheduleItemResult();
                ScheduleItem r = requestedSchedule.get(i);

                // The result starts true for every item and decides the log kind and text written
                // below.
                tmp.setResult(true);
                tmp.setMode(r.getMode());
                tmp.setScheduleId(r.getScheduleId());
                tmp.setScheduleName(r.getScheduleName());

                // startDateTimestamp から startDate Year,Month,Dayをセットする
                if (r.getStartDateTimestamp() != null) {
                    // Etc/GMT+0 is a zero offset, so the parts are the UTC date of the timestamp;
                    // Calendar.MONTH counts from 0, so March reads 2 and is returned as 3.
                    Calendar startDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT+0"));
                    startDateCalendar.setTimeInMillis(r.getStartDateTimestamp());
                    tmp.setStartDateYear((long) startDateCalendar.get(Calendar.YEAR));
                    tmp.setStartDateMonth((long) startDateCalendar.get(Calendar.MONTH) + 1);
                    tmp.setStartDateDay((long) startDateCalendar.get(Calendar.DATE));
                } else {// startDateTimestamp が指定されていない場合(startDateTimestamp = null)
                    // Without a timestamp the request's own year, month and day are echoed, but
                    // makeJsonObject stores no start date fields for such an item.
                    tmp.setStartDateYear(r.getStartDateYear());
                    tmp.setStartDateMonth(r.getStartDateMonth());
                    tmp.setStartDateDay(r.getStartDateDay());
                }

                tmp.setExecDateType(r.getExecDateType());
                tmp.setExecDateInterval(r.getExecDateInterval());
                tmp.setStartDay(r.getStartDay());
                tmp.setStartDate(r.getStartDate());
                tmp.setExecTimeType(r.getExecTimeType());
                tmp.setStartTimeRangeHour(r.getStartTimeRangeHour());
                tmp.setStartTimeRangeMinute(r.getStartTimeRangeMinute());
                tmp.setEndTimeRangeHour(r.getEndTimeRangeHour());
                tmp.setEndTimeRangeMinute(r.getEndTimeRangeMinute());
                tmp.setExecTimeIntervalHour(r.getExecTimeIntervalHour());
                tmp.setExecTimeIntervalMinute(r.getExecTimeIntervalMinute());
                tmp.setDesignatedTimeList(r.getDesignatedTimeList());
                tmp.setTimeZoneId(r.getTimeZoneId());

                // 新しく登録
                if (tmp.getMode().equalsIgnoreCase("new")) {
                    long t = System.currentTimeMillis();
                    SecureRandom rnd = new SecureRandom();
                    int RND = 100000; // 6文字
                    int rn = rnd.nextInt(RND) + RND; // 100000-199999
                    // Example: group 12, clock reading t and a draw of 54321 give
                    // scheduleItem_12_t_154321.
                    tmp.setScheduleId("scheduleItem_" + groupId + "_" + t + "_" + rn);
                    // The generated id is copied back into the request item so makeJsonObject
                    // stores the same id the response returns.
                    r.setScheduleId(tmp.getScheduleId());
                    data.put("data", makeJsonObject(r));

                    createOrUpdateFlag = true;

                // もともとあったスケジュールアイテムを編集
                } else if (tmp.getMode().equalsIgnoreCase("update")) {
                    // An update queues the delete of the old document and the new one; both run
                    // after the loop, deletes first, so if that insert fails, the old item is
                    // already gone.
                    data.put("data", makeJsonObject(r));
                    // An update keeps the client's scheduleId, so the later delete and the new
                    // insert refer to the same id.
                    createOrUpdateFlag = true;
                    updateDeleteList.add(tmp);

                // もともとあったスケジュールアイテムを削除
                } else if (tmp.getMode().equalsIgnoreCase("delete")) {
                    deleteFlag = true;
                    // A delete runs against the database at once, before any insert of this
                    // request, and is not added to the response list.
                    deleteSchedule(tmp, groupId, dbRequest);
                }

                // 編集または新規登録の場合、登録
                if (createOrUpdateFlag && !deleteFlag) {
                    // レスポンス追加
                    resDto.getResultList().add(tmp);
                    // Stored shape is {scheduleItem: {groupInfo: {groupId}, dataList: {data:
                    // {...}}}}; groupId is a string here, which is why deleteSchedule compares
                    // against String.valueOf(groupId).
                    JSONObject groupInfoObj = new JSONObject();
                    groupInfoObj.put("groupId", String.valueOf(groupId));
                    DBDocument scheduleItemObject = new DBDocument();
                    scheduleItemObject.put("groupInfo", groupInfoObj);
                    scheduleItemObject.put("dataList", data);
                    DBDocument scheduleItemObj = new DBDocument();	// DBに保存するコードのためだけのオブジェクト
                    scheduleItemObj.put("scheduleItem", scheduleItemObject);
                    // DB保存用リストに追加
                    scheduleItem.add(scheduleItemObj);
                }

                createOrUpdateFlag = false;
                deleteFlag = false;

                // ロギング
                logInsert(tmp.getResult() ? "information" : "error", reqDto, r,
                        tmp.getResult() ? "Succeeded" : "Failed",
                        commonRequestData.getSessionId());
                tmp = null;
            }

            // DBに保存
            for (SetDataScheduleItemResDto.ScheduleItemResult u : updateDeleteList)
                deleteSchedule(u, groupId, dbRequest);
            // Inserts every queued new and update document in one call, after all queued deletes;
            // an exception here is reported as E0001 like any other.
            dbRequest.insertMany("fssDataScheduleItem", scheduleItem);

        } catch (InputCheckRuntimeException e) {
            throw e;
        } catch (Exception e) {
            // Any other failure in the block is reported to the caller as E0001.
            log.warn("DB ERROR: " + e);
            // The cause is only written to the warn log; the caller gets an error with empty field
            // and value.
            throw new InputCheckRuntimeException(
                    new ErrorDto("E0001", "", "", "DB ERROR"),
                    RESPONSE_CLAZZ, getCallback(reqDto));
        }

        return resDto;
    }

    //編集または削除の場合、既存のものを削除
    private static void deleteSchedule(
            SetDataScheduleItemResDto.ScheduleItemResult tmp, long groupId, DBOperations dbRequest) {
        // Both conditions must match, the group string and the item's scheduleItemId, so an item
        // with the same id under another group is left alone.
        DBDocument groupIdCondition = new DBDocument("scheduleItem.groupInfo.groupId", String.valueOf(groupId));
        List<String> inList = new ArrayList<>();
        inList.add(tmp.getScheduleId());
        DBDocument deleteConditionObj = new DBDocument("scheduleItem.dataList.data.scheduleItemId", tmp.getScheduleId());
        List<DBDocument> conditionList = new ArrayList<>();
        conditionList.add(groupIdCondition);
        conditionList.add(deleteConditionObj);
        DBDocument deleteCondition = new DBDocument("$and", conditionList);
        Map<String, DBDocument> collectionsMap = new HashMap<>();
        collectionsMap.put("fssDataScheduleItem", deleteCondition);

        // The map names the single collection to delete from together with its condition.
        dbRequest.deleteFromDB(collectionsMap);
    }

    //リクエストオブジェクトをJSONに変換
    private JSONObject makeJsonObject(ScheduleItem tmp) {

        // Builds the object stored under dataList.data; scheduleName is stored as scheduleItemName
        // and scheduleId as scheduleItemId.
        JSONObject obj = new JSONObject();

        String scheduleName = tmp.getScheduleName();
        obj.put("scheduleItemName", scheduleName);
        obj.put("scheduleItemId", tmp.getScheduleId());
        // startDateTimestamp から startDate Year,Month,Dayをセットする
        if (tmp.getStartDateTimestamp() != null) {
            // Same UTC conversion as in execMain; with no timestamp the three startDate fields are
            // left out of the stored object.
            Calendar startDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT+0"));
            startDateCalendar.setTimeInMillis(tmp.getStartDateTimestamp());
            obj.put("startDateYear", (long)startDateCalendar.get(Calendar.YEAR));
            obj.put("startDateMonth", (long)startDateCalendar.get(Calendar.MONTH) + 1);
            obj.put("startDateDay", (long)startDateCalendar.get(Calendar.DATE));
        }
        obj.put("execDateType", tmp.getExecDateType());
        obj.put("execDateInterval", tmp.getExecDateInterval());

        // startDay and startDate must be non-null arrays; a null throws here and the request fails
        // as E0001. Each element is copied into a JSON array as it is.
        Object[] startDay = tmp.getStartDay();
        JSONArray startDayArray = new JSONArray();
        for (int i = 0; i < startDay.length; i++)
            startDayArray.add(startDay[i]);

        JSONArray startDateArray = new JSONArray();
        Object[] startDate = tmp.getStartDate();
        for (int i = 0; i < startDate.length; i++)
            startDateArray.add(startDate[i]);

        obj.put("startDay", startDayArray);
        obj.put("startDate", startDateArray);
        obj.put("execTimeType", tmp.getExecTimeType());
        obj.put("startTimeRangeHour", tmp.getStartTimeRangeHour());
        obj.put("startTimeRangeMinute", tmp.getStartTimeRangeMinute());
        obj.put("endTimeRangeHour", tmp.getEndTimeRangeHour());
        obj.put("endTimeRangeMinute", tmp.getEndTimeRangeMinute());
        obj.put("execTimeIntervalHour", tmp.getExecTimeIntervalHour());
        obj.put("execTimeIntervalMinute", tmp.getExecTimeIntervalMinute());

        int i = 0;
        JSONArray designatedTimeList = new JSONArray();
        // A null designatedTimeList is stored as an empty array; i always equals the current size,
        // so add(i, ...) appends in request order. Example: 08:30 and 17:00 become
        // [{designatedTime:{hour:8,minute:30}}, {designatedTime:{hour:17,minute:0}}].
        if (tmp.getDesignatedTimeList() != null) {
            for (DesignatedTime dt : tmp.getDesignatedTimeList()) {
                JSONObject designatedTimeObj = new JSONObject();
                designatedTimeObj.put("hour", dt.getHour());
                designatedTimeObj.put("minute",dt.getMinute());
                JSONObject designatedTime = new JSONObject();
                designatedTime.put("designatedTime", designatedTimeObj);
                // リストに追加
                designatedTimeList.add(i, designatedTime);
                i++;
            }
        }
        obj.put("designatedTimeList", designatedTimeList);
        obj.put("timeZoneId", tmp.getTimeZoneId());

        return obj;
    }

    // ロギング
    private static void logInsert(String kind,SetDataScheduleItemReqDto reqDto, ScheduleItem item, String result,
            String sessionId) {
        // Every item is logged as EditSchedule whatever its mode, with value and the last two
        // fields fixed to "-".
        DBAccess.LogOperation operation = DBAccess.LogOperation.EditSchedule;
        String value = "-";
        // A request without groupId is logged with groupId -1, as elsewhere.
        OpeLogDB.insertInSession(kind, sessionId,
                reqDto.getGroupId() != null ? reqDto.getGroupId().toString() : "-1",
                operation, value, result, "-", "-");
    }
}
