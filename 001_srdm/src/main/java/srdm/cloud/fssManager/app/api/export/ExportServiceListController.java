/*
 * Handles POST /export/exportServiceList/ and queues an export of every serviceList entry in the
 * resolved group set whose status is not "trash". It validates the requested group against the
 * session's login group and settles the format and archive flags. It then passes the query to
 * ExportThreadUtil and returns that utility's request id. Errors other than input-check errors are
 * logged and rethrown as E0001.
 */
package srdm.cloud.fssManager.app.api.export;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.export.ExportServiceListReqDto;
import srdm.cloud.fssManager.app.bean.export.ExportServiceListResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.ExportThreadUtil;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping("/export")
public class ExportServiceListController {
    public Logger log = Logger.getLogger(this.getClass());
    private static final Class<ExportServiceListResDto> RESPONSE_CLAZZ = ExportServiceListResDto.class;

    /**
     * Ignores its argument and returns an empty string, so each error from this controller has an
     * empty callback.
     */
    private String getCallback(Object reqDto){
        return "";
    }
    
    /**
     * ExportServiceList処理を実行する。
     * 
     * 
     * @param reqDto 要求電文
     * @param commonRequestData セッション。
     * @return ExportServiceListResDto リクエストID
     * @throws SrdmGeneralException 予期せぬエラー
     * @throws InputCheckRuntimeException 入力チェックエラー
     */
    @RequestMapping(value = "/exportServiceList/", method = RequestMethod.POST)
    public ExportServiceListResDto execMain(@Validated @RequestBody ExportServiceListReqDto reqDto, CommonRequestData commonRequestData)
            throws SrdmGeneralException, InputCheckRuntimeException {

        ExportServiceListResDto resDto = new ExportServiceListResDto();

        log.info("ExportServiceListAction Start");
        try {
            //Group IDチェック
            if (reqDto.getGroupId() != null) {
                SessionService sessionService = new SessionService();
                // The login group is looked up only when the request names a group.
                long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
                String checkgroupId = reqDto.getGroupId().toString();
                GroupDBService groupDBService = new GroupDBService();
                // A true result rejects the request with E0050 on groupId. Exceptions from the
                // session or group lookup are not caught here; they reach the outer handler and
                // become E0001 "DB ERROR".
                if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)) {
                    throw new InputCheckRuntimeException(
                            new ErrorDto("E0050", "groupId", checkgroupId, "Bad LoginID"), RESPONSE_CLAZZ,
                            getCallback(reqDto));
                }
            }
            // -1 stands in for a missing group when calling MIBGroupUtil; ExportThreadUtil
            // receives the request's own value, which may be null.
            long groupId = -1L;
            if (reqDto.getGroupId() != null) {
                groupId = reqDto.getGroupId();
            }

            // Only a case-insensitive "xml" replaces "json", keeping the caller's casing; any
            // other value, such as "csv", yields "json".
            String format = "json";
            if (reqDto.getFormat() != null) {
                String tmp = reqDto.getFormat();
                if (tmp.equalsIgnoreCase("xml")) {
                    format = tmp;	// xmlは指定されたときだけ利用する
                }
            }

            // A null archive flag means false.
            boolean archive = false;
            if (reqDto.getArchive() != null) {
                archive = reqDto.getArchive();
            }

            //データ抽出
            ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId, commonRequestData.getSessionId());	// 指定のgroupId下のgroupId群を返す
            // Selects serviceList entries whose serviceGroupId is one of groupIds, excluding only
            // those whose serviceStatus is "trash". Any other status, including "service", is
            // exported.
            DBQuery.QueryBuilder queryList = null;

            // get all services for specified groupId.
            queryList = DBQuery.fetch("serviceList").where(DBPropertyEntity.withName("serviceGroupId").isEqualTo(new DBDocument("$in", groupIds))
    					.and(DBPropertyEntity.withName("serviceStatus").isNotEqualTo("trash")));

            // サーバーキューイング
            ExportThreadUtil etu = new ExportThreadUtil(commonRequestData.getSessionId(), reqDto.getGroupId(), DBAccess.LogOperation.DownloadXmlServiceList);
            // The group filter is inside the query, so no options array is passed.
            resDto.setRequestId(etu.setParameter("ServiceList", format, archive, queryList, null));
        } catch (InputCheckRuntimeException e) {
            // E0050 from the group check is rethrown unchanged.
            throw e;
        } catch (Exception e) {
            // Everything else, including lookup failures from the group check, is logged at warn
            // and reported as E0001 "DB ERROR".
            log.warn("DB ERROR: " + e);
            throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ,
                    getCallback(reqDto));
        }
        
        return resDto;
    }

}
