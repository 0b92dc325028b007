/*
 * Handles POST /export/exportRemoteDiagHistory/ and queues a background export rather than
 * returning data. It first checks the optional group id against the session's login group. It then
 * settles the format and archive flags and builds a remoteDiagHistory query filtered by machine
 * name and serial number. The job is handed to ExportThreadUtil, and the value returned by
 * setParameter becomes the request id in the response. Every failure reaches the caller as an
 * InputCheckRuntimeException.
 */
package srdm.cloud.fssManager.app.api.export;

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
import srdm.cloud.fssManager.app.bean.export.ExportRemoteDiagHistoryReqDto;
import srdm.cloud.fssManager.app.bean.export.ExportRemoteDiagHistoryResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.ExportThreadUtil;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping("/export")
public class ExportRemoteDiagHistoryController {
    /**
     * Created per instance from getClass(), so log lines carry this controller's class name.
     */
    public Logger log = Logger.getLogger(this.getClass());
    /**
     * Response type given to each InputCheckRuntimeException thrown here, so the error is reported
     * in this endpoint's response shape.
     */
    private static final Class<ExportRemoteDiagHistoryResDto> RESPONSE_CLAZZ = ExportRemoteDiagHistoryResDto.class;

    /**
     * Ignores its argument and returns an empty string, so every error thrown by this controller
     * carries an empty callback.
     */
    private String getCallback(Object reqDto){
        return "";
    }
    
    /**
     * ExportRemoteDiagHistory処理を実行する。
     * 
     * 
     * @param reqDto 要求電文
     * @param commonRequestData セッション。
     * @return ExportRemoteDiagHistoryResDto リクエストID
     * @throws SrdmGeneralException 予期せぬエラー
     * @throws InputCheckRuntimeException 入力チェックエラー
     */
    @RequestMapping(value = "/exportRemoteDiagHistory/", method = RequestMethod.POST)
    public ExportRemoteDiagHistoryResDto execMain(@Validated @RequestBody ExportRemoteDiagHistoryReqDto reqDto, CommonRequestData commonRequestData)
            throws SrdmGeneralException, InputCheckRuntimeException {

        ExportRemoteDiagHistoryResDto resDto = new ExportRemoteDiagHistoryResDto();

        log.info("ExportRemoteDiagHistoryAction Start");

        try {
            //Group IDチェック
            if (reqDto.getGroupId() != null) {
                SessionService sessionService = new SessionService();
                // The check runs only when the request names a group; the login group id comes
                // from the session identified in commonRequestData.
                long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());

                String checkgroupId = reqDto.getGroupId().toString();
                GroupDBService groupDBService = new GroupDBService();
            
                try {
                    // When containsUpperSpecifiedGroupId returns true for the login group and the
                    // requested id, the request is rejected with E0050 on the groupId field.
                    if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)) {
                        throw new InputCheckRuntimeException(
                                new ErrorDto("E0050", "groupId", checkgroupId, "Bad LoginID"), RESPONSE_CLAZZ,
                                getCallback(reqDto));
                    }
                } catch (InputCheckRuntimeException e) {
                    // Rethrown unchanged so that the E0050 rejection is not caught by the generic
                    // handler below and turned into E0001.
                    throw e;
                } catch (Exception e) {
                    // Any other failure during the group lookup becomes an E0001 "IO ERROR", which
                    // differs from the outer handler's "DB ERROR" text.
                    log.error("DB ERROR: getAccountInfo(): " + e);
                    throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "IO ERROR"),
                            RESPONSE_CLAZZ, getCallback(reqDto));
                }
            }

            // When no group is given, -1 is passed to MIBGroupUtil. ExportThreadUtil still
            // receives the raw, possibly null, value from the request.
            long groupId = -1L;
            if (reqDto.getGroupId() != null) {
                groupId = reqDto.getGroupId();
            }
            String machineName = reqDto.getMachineName();
            String serialNumber = reqDto.getSerialNumber();

            // Only a case-insensitive "xml" replaces the default, and the caller's casing is kept:
            // "XML" stays "XML", while "csv" or "" gives "json".
            String format = "json";
            if (reqDto.getFormat() != null) {
                String tmp = reqDto.getFormat();
                if (tmp.equalsIgnoreCase("xml")) {
                    format = tmp;	// xmlは指定されたときだけ利用する
                }
            }

            // A missing archive flag means false.
            boolean archive = false;
            if (reqDto.getArchive() != null) {
                archive = reqDto.getArchive();
            }

            ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId, commonRequestData.getSessionId());

            // Positional strings for the export job: machine name, serial number and the group
            // list. The query below filters only on the first two, so the group list reaches the
            // job only through options[2].
            String[] options = new String[3];
            options[0] = machineName;
            options[1] = serialNumber;
            // Change from list format([a, b, c, d]) to comma separated string.(a, b, c, d)
            String temp = groupIds.toString();
            // For example, a list of 3, 7 and 12 prints as "[3, 7, 12]" and is trimmed to "3, 7,
            // 12". An empty list prints as "[]" and is trimmed to an empty string.
            options[2] = temp.substring(1, temp.length()-1);
            // remove first & last characters '[' & ']'

            DBQuery.QueryBuilder query = DBQuery.fetch("remoteDiagHistory")
            		.where(DBPropertyEntity.withName("machineName").isEqualTo(machineName)
            				.and(DBPropertyEntity.withName("serialNumber").isEqualTo(serialNumber)));

           // サーバーキューイング
            ExportThreadUtil etu = new ExportThreadUtil(commonRequestData.getSessionId(), reqDto.getGroupId(), DBAccess.LogOperation.DownloadXmlRemoteDiagHistory);
            // The response carries only this request id; the exported data itself is produced by
            // the queued job.
            resDto.setRequestId(etu.setParameter("RemoteDiagHistory", format, archive, query, options));
        } catch (InputCheckRuntimeException e) {
            // Input-check errors, including the E0050 from the group check, pass through
            // unchanged.
            throw e;
        } catch (Exception e) {
            // Every other exception is logged at warn level and reported as E0001 "DB ERROR".
            log.warn("DB ERROR: " + e);
            throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ,
                    getCallback(reqDto));
        }
        
        return resDto;
    }
}
