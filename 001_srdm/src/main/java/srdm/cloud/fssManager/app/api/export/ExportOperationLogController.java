/*
 * Accepts a POST that asks to export the operation logs of a group, and returns a request ID for
 * the export. When a group is given, it first checks that group against the session's login group.
 * It then builds a MongoDB aggregation pipeline and queues it through ExportThreadUtil. The
 * pipeline unwinds the log list, filters it by target group and by the caller's permissions, joins
 * the account name and status from cmnAccount, gathers the entries back into one document and
 * keeps only the logs. Input-check errors pass through unchanged, and every other exception
 * becomes an E0001 input-check error.
 */
package srdm.cloud.fssManager.app.api.export;

import com.srdm.mongodb.DBDocument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.export.ExportOperationLogReqDto;
import srdm.cloud.fssManager.app.bean.export.ExportOperationLogResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.ExportThreadUtil;
import srdm.cloud.fssManager.server.util.PermissionUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping("/export")
public class ExportOperationLogController {
    public Logger log = Logger.getLogger(this.getClass());
    /**
     * Treated as a number of minutes: it is multiplied by 60000 to get the milliseconds of the
     * lock window used below.
     */
    private @Value("${srdm.auth.lockedTime}") long lockedTime;
    private static final Class<ExportOperationLogResDto> RESPONSE_CLAZZ = ExportOperationLogResDto.class;

    /**
     * Returns an empty string whatever reqDto is, so every error thrown here carries an empty
     * callback.
     */
    private String getCallback(Object reqDto){
        return "";
    }
    
    /**
     * ExportOperationLog処理を実行する。
     * 
     * 
     * @param reqDto 要求電文
     * @param commonRequestData セッション。
     * @return ExportOperationLogResDto リクエストID
     * @throws SrdmGeneralException 予期せぬエラー
     * @throws InputCheckRuntimeException 入力チェックエラー
     */
    @RequestMapping(value = "/exportOperationLog/", method = RequestMethod.POST)
    public ExportOperationLogResDto execMain(@Validated @RequestBody ExportOperationLogReqDto reqDto, CommonRequestData commonRequestData)
            throws SrdmGeneralException, InputCheckRuntimeException {

        ExportOperationLogResDto resDto = new ExportOperationLogResDto();

        log.info("ExportOperationLogAction Start");

        try {

            //Group IDチェック
            if (reqDto.getGroupId() != null) {
                // The group check runs only when a groupId is supplied; the login group comes from
                // the session ID.
                SessionService sessionService = new SessionService();
                long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
                String checkgroupId = reqDto.getGroupId().toString();
                GroupDBService groupDBService = new GroupDBService();
            
                try {
                    // When the service returns true for the pair (login group, requested group),
                    // the request is rejected with E0050 on the groupId field.
                    if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)) {
                        throw new InputCheckRuntimeException(
                                new ErrorDto("E0050", "groupId", checkgroupId, "Bad LoginID"), RESPONSE_CLAZZ,
                                getCallback(reqDto));
                    }
                } catch (InputCheckRuntimeException e) {
                    // Rethrown as it is, so that the generic catch below does not turn the E0050
                    // into an E0001.
                    throw e;
                } catch (Exception e) {
                    // Any other failure during the group lookup is reported as E0001 IO ERROR.
                    log.error("DB ERROR: getAccountInfo(): " + e);
                    throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "IO ERROR"),
                            RESPONSE_CLAZZ, getCallback(reqDto));
                }
            }

            // Stays -1 without a groupId, so the match stage then filters on the string "-1".
            long groupId = -1L;
            if (reqDto.getGroupId() != null) {
                groupId = reqDto.getGroupId();
            }

            // Any format other than a case-insensitive "xml" falls back to json; for example "csv"
            // becomes "json", while "XML" is kept with its original case.
            String format = "json";
            if (reqDto.getFormat() != null) {
                String tmp = reqDto.getFormat();
                if (tmp.equalsIgnoreCase("xml")) {
                    format = tmp;	// xmlは指定されたときだけ利用する
                }
            }

            boolean archive = false;
            if (reqDto.getArchive() != null) {
                archive = reqDto.getArchive();
            }

            //データ抽出

            // Projection stage(プロジェクション) To make the archive holds the fssOpeLogList
            DBDocument projectionFields = new DBDocument();
            // Runs as the last stage and keeps only fssOpeLogList.log, dropping _id.
            projectionFields.append("fssOpeLogList.log", 1).append("_id", 0);
            DBDocument projection = new DBDocument("$project", projectionFields);

            // Match stage(マッチ)
            DBDocument searchFields = new DBDocument();
            // The group ID is compared as a string, so group 12 matches a stored "12".
            searchFields.put("fssOpeLogList.log.targetGroupId",String.valueOf(groupId));
            PermissionUtil permUtil = new PermissionUtil();
            boolean bHasFieldSupportPermission = permUtil.hasFieldSupportPermission(commonRequestData.getSessionId());
            String dbNodePermission = "fssOpeLogList.log.screen";
            List<DBDocument> matchFields = new ArrayList<>();
            matchFields.add(searchFields);
            // Without field support permission, log entries whose screen is one of these three
            // operations are dropped with $nin.
            if (!bHasFieldSupportPermission) {
               // exclude field support operations -- no field support permission
               List<String> targetOperations = new ArrayList<>(Arrays.asList(
                  DBAccess.LogOperation.DownloadXmlAlertList.getScreen(),
                  DBAccess.LogOperation.SetSchedule.getScreen(),
                  DBAccess.LogOperation.SetRemoteMaintenance.getScreen()));
               DBDocument supportedDevicesCondition = new DBDocument( dbNodePermission,
                              new DBDocument("$nin", targetOperations) );
               matchFields.add(supportedDevicesCondition);
            }
            boolean bHasFirmwarePermission = permUtil.hasFirmwareUpdatePermission(commonRequestData.getSessionId());
            // Without firmware update permission, SetRemoteFwUpdate entries are dropped in the
            // same way, as a separate condition.
            if (!bHasFirmwarePermission) {
               // exclude SetRemoteFwUpdate -- no FW update permission
               List<String> targetOperations = new ArrayList<>(Arrays.asList(
                  DBAccess.LogOperation.SetRemoteFwUpdate.getScreen() ));
               DBDocument supportedDevicesCondition = new DBDocument( dbNodePermission,
                              new DBDocument("$nin", targetOperations) );
               matchFields.add(supportedDevicesCondition);
            }
            // All conditions are combined with $and; when the caller has both permissions, only
            // the group condition remains.
            DBDocument match = new DBDocument("$match", new DBDocument("$and", matchFields));

            // unwind stage(アンワインド)
            DBDocument unwind = new DBDocument("$unwind", "$fssOpeLogList");

            // Group stage(グループ)
            DBDocument groupFields = new DBDocument("_id", null);
            // A null _id places every remaining entry into a single output document, rebuilding
            // fssOpeLogList as one array.
            groupFields.put("fssOpeLogList", new DBDocument("$push", "$fssOpeLogList"));
            DBDocument group = new DBDocument("$group", groupFields);

            //accName,accStatusも取得する
           long ts = System.currentTimeMillis() - lockedTime * 60l * 1000l;

           // Matches account records whose accountId equals $$accId, a variable bound by the
           // lookup's let clause.
           DBDocument lookupMatch =
                    new DBDocument(
                        "$match", new DBDocument(
                                "$expr", new DBDocument(
                                        "$eq", Arrays.asList(
                                                "$account.accountId", "$$accId") ) ) );
           // A "locked" account is reported as locked only when latestErrorTimestamp is greater
           // than the cutoff, which is passed as a string; otherwise it is reported as active.
           // Other statuses are passed through unchanged.
           DBDocument lookupProjectField =
                    new DBDocument().append("_id", 0).append("accountStatus", new DBDocument(
                            "$cond", new DBDocument()
                                    .append("if", new DBDocument (
                                            "$eq", Arrays.asList(
                                                    "$account.accountStatus", "locked") ) )
                                    .append("then", new DBDocument(
                                            "$cond", new DBDocument()
                                                    .append("if", new DBDocument(
                                                            "$gt", Arrays.asList(
                                                                    "$account.latestErrorTimestamp", String.valueOf(ts) ) ) )
                                                    .append("then", "locked").append("else", "active")) )
                                    .append("else", "$account.accountStatus")) )
                            .append("accountName", "$account.accountName")
                            .append("accountId", "$account.accountId");
                DBDocument lookupProject = new DBDocument(
                        "$project", lookupProjectField);
                // For each unwound entry, the matching cmnAccount records are projected into the
                // temporary array tmpList.
                DBDocument lookup = new DBDocument(
                        "$lookup", new DBDocument()
                        .append("from", "cmnAccount")
                        .append("let", new DBDocument(
                                "accId", "$fssOpeLogList.log.accountId") )
                        .append("pipeline", Arrays.asList(lookupMatch, lookupProject ))
                        .append("as", "tmpList"));
                // Uses the first account found. If none matches, the out-of-range index leaves
                // accountInfo absent.
                DBDocument addFields = new DBDocument(
                        "$addFields", new DBDocument( // take the first matched account record
                                "fssOpeLogList.log.accountInfo", new DBDocument(
                                        "$arrayElemAt", Arrays.asList("$tmpList", 0))));

                // The order matters: unwind must come first, so that match and lookup work on
                // single entries; group gathers them again after accountInfo is added; the
                // projection comes last.
                List<DBDocument> opeLogPipeline = new ArrayList<>();
                opeLogPipeline.add(unwind);
                opeLogPipeline.add(match);
                opeLogPipeline.add(lookup);
                opeLogPipeline.add(addFields);
                opeLogPipeline.add(group);
                opeLogPipeline.add(projection);
                log.debug("Query for ExportOperationLog: opeLogPipeline=" + opeLogPipeline);

                // サーバーキューイング
                ExportThreadUtil etu = new ExportThreadUtil(commonRequestData.getSessionId(), reqDto.getGroupId(), null);
                // The ID that setParameter returns for this queued OperationLog export becomes the
                // response's request ID.
                resDto.setRequestId(etu.setParameter("OperationLog", format, archive, opeLogPipeline, null));
        } catch (InputCheckRuntimeException e) {
            // Input-check errors, including E0050, reach the caller unchanged.
            throw e;
        } catch (Exception e) {
            // Any other failure while building or queuing the pipeline is reported as E0001 DB
            // ERROR.
            log.warn("DB ERROR: " + e);
            throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ,
                    getCallback(reqDto));
        }
        
        // The response carries only the request ID; the exported data itself is produced later
        // from the queued pipeline.
        return resDto;
    }
}
