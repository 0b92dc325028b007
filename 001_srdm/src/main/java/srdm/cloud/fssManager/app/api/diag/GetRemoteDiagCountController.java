/*
 * Returns up to four remote-diagnosis counts for a group and the group ids MIBGroupUtil derives
 * from it. After the same login-group check as setDataScheduleItem, each count runs only if its
 * request flag is true or absent. The success, failure and ready counts cover serviceList entries
 * in service with nextRemoteDiag 0, split by lastRemoteDiagResult, and the not-yet count covers
 * fssDeviceList devices. Each count is the size of a fetched list, and a failing query only skips
 * its own count. Errors before the queries come back as E0050 or E0001.
 */
package srdm.cloud.fssManager.app.api.diag;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.diag.GetRemoteDiagCountReqDto;
import srdm.cloud.fssManager.app.bean.diag.GetRemoteDiagCountResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping("/diag")
public class GetRemoteDiagCountController {

    public Logger log = Logger.getLogger(this.getClass());

    /**
     * Passed with every InputCheckRuntimeException thrown here, so each error carries this API's
     * response type.
     */
    private static final Class<GetRemoteDiagCountResDto> RESPONSE_CLAZZ = GetRemoteDiagCountResDto.class;

    /**
     * Returns an empty string for any request, so every error built here gets an empty callback.
     */
    private String getCallback(GetRemoteDiagCountReqDto reqDto) {
        return "";
    }

    // API実行
    @RequestMapping(value = "/getRemoteDiagCount/", method = RequestMethod.POST)
    public GetRemoteDiagCountResDto execMain(
            @Validated @RequestBody GetRemoteDiagCountReqDto reqDto,
            CommonRequestData commonRequestData
            ) throws SrdmGeneralException, InputCheckRuntimeException {

        // レスポンスオブジェクト生成
        GetRemoteDiagCountResDto resDto = new GetRemoteDiagCountResDto();

        // ログ出力
        log.info("GetRemoteDiagCountAction Start");

        try {

            // グループIDが指定されているとき、
            if(reqDto.getGroupId() != null) {
                // セッションIDからログイングループを取得
                SessionService sessionService = new SessionService();
                // The login group from the session is the group the requested groupId is checked
                // against; a failure in this lookup goes to the outer E0001 "DB ERROR" branch.
                long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
                // リクエストで指定されたグループが未存在、または上位にあるかどうかチェック
                String checkgroupId = reqDto.getGroupId().toString();
                GroupDBService groupDBService = new GroupDBService();
                // The E0050 thrown just above is passed on as it is; other errors come back as
                // E0001 "IO ERROR".
                try {
                    if(groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId))
                        throw new InputCheckRuntimeException(
                                new ErrorDto("E0050", "groupId", checkgroupId, "Bad LoginID"),
                                RESPONSE_CLAZZ, getCallback(reqDto));
                } catch(InputCheckRuntimeException e) {
                    throw e;
                } catch(Exception e) {
                    log.error("DB ERROR: getAccountInfo(): " + e);
                    throw new InputCheckRuntimeException(
                            new ErrorDto("E0001", "", "", "IO ERROR"),
                            RESPONSE_CLAZZ, getCallback(reqDto));
                }
            }

            // グループ指定有り
            long groupId = -1;
            // -1 stands for no group and is what MIBGroupUtil receives in that case.
            if(reqDto.getGroupId() != null)
                groupId = reqDto.getGroupId();
            // Each count is on by default; only an explicit false in the request skips it.
            // Example: a request with only requestCountReady false gets the success, failure and
            // not-yet counts.
            boolean requestCountSuccess = true;
            boolean requestCountFailure = true;
            boolean requestCountReady = true;
            boolean requestCountNotYet = true;

            if (reqDto.getRequestCountSuccess() != null)
                requestCountSuccess = reqDto.getRequestCountSuccess();
            if (reqDto.getRequestCountFailure() != null)
                requestCountFailure = reqDto.getRequestCountFailure();
            if (reqDto.getRequestCountReady() != null)
                requestCountReady = reqDto.getRequestCountReady();
            if (reqDto.getRequestCountNotYet() != null)
                requestCountNotYet = reqDto.getRequestCountNotYet();

            // ログインユーザーのグループIDに対応した「serviceGroupId」グループID一覧を取得
            ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId,commonRequestData.getSessionId());

            //レスポンスにグループIDセット
            resDto.setGroupId(groupId);

            // 取得で必要な情報群
            // (serviceList)nextRemoteDiag(次に行うリモート診断機能)と、lastRemoteDiagResult(リモート診断結果情報)で取得する

            // 成功件数(nextRemoteDiag == 0 && lastRemoteDiagResult == success)の取得
            if(requestCountSuccess) {
                try {
                    // Every matching entry is loaded and only the list size is kept; a null list
                    // leaves countSuccess untouched.
                    List<String> listResult =
                        DBQuery.fetch("serviceList")
                            .where(DBPropertyEntity.withName("serviceGroupId")
                                .isEqualTo(new DBDocument("$in", groupIds))
                                .and(DBPropertyEntity.withName("serviceStatus").isEqualTo("service"))
                                .and(DBPropertyEntity.withName("lastRemoteDiagResult"
                                    ).isEqualTo("success"))
                                .and(DBPropertyEntity.withName("nextRemoteDiag").isEqualTo(0))
                            ).getAsList();
                    if(listResult != null)
                        resDto.setCountSuccess((long) listResult.size());
                } catch(Exception e) {
                   // The exception is printed and dropped, so the response goes out without this
                   // count while the other counts still run.
                   e.printStackTrace();
                }
            }

            // 自動診断エラー件数(ServiceDB) =
            //  (serviceList)nextRemoteDiag == 0 && (lastRemoteDiagResult == failure || lastRemoteDiagResult == diagExecMfpResultUnknown)

            //取得
            if(requestCountFailure) {
                // The two statuses are matched with $in, so either one counts as a failure.
                List<String> failureStatus = new ArrayList<String>(
                        Arrays.asList(
                                "failure",
                                "diagExecMfpResultUnknown"
                        ));
                try {
                    List<String> listResult =
                        DBQuery.fetch("serviceList")
                            .where(DBPropertyEntity.withName("serviceGroupId")
                                .isEqualTo(new DBDocument("$in", groupIds))
                                .and(DBPropertyEntity.withName("serviceStatus").isEqualTo("service"))
                                .and(DBPropertyEntity.withName("lastRemoteDiagResult"
                                    ).isEqualTo(new DBDocument("$in", failureStatus)))
                                .and(DBPropertyEntity.withName("nextRemoteDiag").isEqualTo(0))
                            ).getAsList();
                    if(listResult != null)
                        resDto.setCountFailure((long) listResult.size());
                } catch(Exception e) {
                   e.printStackTrace();
                }
            }

            // 自動診断準備件数(ServiceDB) =
            // (serviceList)nextRemoteDiag == 0 && lastRemoteDiagResult == ready
            if(requestCountReady) {
                try {
                    List<String> listResult =
                        DBQuery.fetch("serviceList")
                           .where(DBPropertyEntity.withName("serviceGroupId")
                               .isEqualTo(new DBDocument("$in", groupIds))
                               .and(DBPropertyEntity.withName("serviceStatus").isEqualTo("service"))
                               .and(DBPropertyEntity.withName("lastRemoteDiagResult").isEqualTo(
                                    "ready"))
                               .and(DBPropertyEntity.withName("nextRemoteDiag").isEqualTo(0))
                           ).getAsList();
                    if(listResult != null)
                        resDto.setCountReady((long) listResult.size());
                } catch(Exception e) {
                   e.printStackTrace();
                }
            }

            // 自動診断未実施件数(deviceList) =
            // groupId一致 && ((serviceStatus == service && lastRemoteDiag == 0) || nextRemoteDiag > 0)
            if(requestCountNotYet) {
                // サービス稼働中、診断1回目、または前回実行未完了
                DBDocument groupidCondition = new DBDocument("device.deviceInfo.groupId", new DBDocument("$in", groupIds));
                DBDocument serviceStatusCondition = new DBDocument("device.status.serviceInfo.serviceStatus", "service");
                DBDocument lastRemoteDiagCondition = new DBDocument("device.status.remoteDiagInfo.lastRemoteDiag", 0);
                //lastRemoteDiagがゼロの時、現在の状態は未実施扱いとなる(備考)
                DBDocument nextRemoteDiagCondition =new DBDocument("device.status.remoteDiagInfo.nextRemoteDiag", new DBDocument("$gt", 0));
                // The second $or branch carries its own group condition, so both branches stay
                // inside groupIds. Example: a device with nextRemoteDiag 2 counts whatever its
                // serviceStatus; one with nextRemoteDiag 0 counts only when in service with
                // lastRemoteDiag 0.
                nextRemoteDiagCondition.append("device.deviceInfo.groupId", new DBDocument("$in", groupIds));

                List<DBDocument> searchConditionAndList = new ArrayList<DBDocument>();
                searchConditionAndList.add(groupidCondition);
                searchConditionAndList.add(serviceStatusCondition);
                searchConditionAndList.add(lastRemoteDiagCondition);
                DBDocument searchConditionAndObj = new DBDocument();
                searchConditionAndObj.append("$and", searchConditionAndList);

                List<DBDocument> searchBothConditionList = new ArrayList<DBDocument>();
                searchBothConditionList.add(searchConditionAndObj);
                searchBothConditionList.add(nextRemoteDiagCondition);
                DBDocument searchBothConditionObj = new DBDocument();
                // Resulting filter is {$or: [{$and: [group, service, lastRemoteDiag 0]},
                // {nextRemoteDiag > 0, group}]}.
                searchBothConditionObj.append("$or", searchBothConditionList);

                DBDocument projectFields = new DBDocument();
                // Only _id is excluded, so whole device documents are read just to be counted.
                projectFields.append("_id", 0);

                try {
                    DBOperations dbRequest = new DBOperationsImpl();
                    List<String> listResult = dbRequest.readFromDB(
                            "fssDeviceList",              // コレクション名
                            0, 0, searchBothConditionObj, // 検索条件
                            projectFields,                // 射影条件
                            new DBDocument()              // ソート条件
                    );
                    // A null list leaves countNotYet unset, like the other counts.
                    if(listResult != null)
                        resDto.setCountNotYet((long) listResult.size());
                } catch(Exception e) {
                   e.printStackTrace();
                }
            }
        } catch(InputCheckRuntimeException e) {
            throw e;
        } catch(Exception e) {
            log.warn("DB ERROR: " + e);
            // Reached by failures outside the inner try blocks, such as the session lookup or
            // MIBGroupUtil; group-check and count failures never get here.
            throw new InputCheckRuntimeException(
                    new ErrorDto("E0001", "", "", "DB ERROR"),
                    RESPONSE_CLAZZ,getCallback(reqDto));
        }

        // Counts that were skipped or failed keep whatever value the new DTO held, as no branch
        // sets them.
        return resDto;
    }
}
