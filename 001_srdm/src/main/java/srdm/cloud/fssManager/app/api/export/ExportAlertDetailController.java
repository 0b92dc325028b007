/*
 * Handles a POST that starts a JSON export of selected alert details through ExportThreadUtil,
 * with archiving on, and returns that export's request id. If groupId is given, the requested
 * group is first checked against the session's login group. The method then builds a MongoDB
 * aggregation pipeline over the caller's group ids and the requested alertIds. A refused group
 * becomes E0050, a failing check E0001 "IO ERROR", and any other failure E0001 "DB ERROR".
 */
package srdm.cloud.fssManager.app.api.export;

import com.srdm.mongodb.DBDocument;

import java.util.ArrayList;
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
import srdm.cloud.fssManager.app.bean.export.ExportAlertDetailReqDto;
import srdm.cloud.fssManager.app.bean.export.ExportAlertDetailResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.ExportThreadUtil;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping(value="/export")
public class ExportAlertDetailController {

  /** logger */
  public Logger log = Logger.getLogger(this.getClass());

  private static final Class<ExportAlertDetailResDto> RESPONSE_CLAZZ = ExportAlertDetailResDto.class;

  /**
   * Callback name for error responses (always empty).
   *
   * @param reqDto
   * @return
   */
  private String getCallback(Object reqDto) {
    return "";
  }

  @RequestMapping(value= "/exportAlertDetail/", method = RequestMethod.POST)
  public ExportAlertDetailResDto execMain(@Validated @RequestBody ExportAlertDetailReqDto reqDto,
                                          CommonRequestData commonRequestData) throws SrdmGeneralException, InputCheckRuntimeException {
    ExportAlertDetailResDto resDto = new ExportAlertDetailResDto();
    log.info("ExportAlertDetailAction Start");

    try {
      // Validate, retrieve, and validate groupId
      if (reqDto.getGroupId() != null) {
        // Verify that you have the groupId ( don't care accountId )

        /*
         * Get LoginGroupId
         */
        SessionService sessionService = new SessionService();
        // The login group is read from the session; the whole check is skipped when no groupId is
        // sent.
        long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());

        String checkgroupId = reqDto.getGroupId().toString();
        GroupDBService groupDBService = new GroupDBService();
        try {
          // A true result means the requested group lies above the login group, and the request is
          // refused with E0050.
          if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)) {
            throw new InputCheckRuntimeException(new ErrorDto("E0050", "groupId", checkgroupId, "Bad LoginID"), RESPONSE_CLAZZ, getCallback(reqDto));
          }
        } catch (InputCheckRuntimeException e) {
            // Rethrown as is so the E0050 above is not turned into the E0001 of the next catch.
            throw e;
        } catch (Exception e) {
          log.error("DB ERROR: getAccountInfo(): " + e);
          throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "IO ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
        }
      }

      // Format type is JSON, archive is true.
      long groupId = -1;
      // Without a groupId, -1 is passed to MIBGroupUtil, while ExportThreadUtil below still
      // receives the request's null.
      if (reqDto.getGroupId() != null) {
        groupId = reqDto.getGroupId();
      }
      List<String> alertIds = reqDto.getAlertIds();

      ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId, commonRequestData.getSessionId());

      // DBDocument
      DBDocument match;
      DBDocument searchFields, groupIdCondition, dataIdCondition;
      List<DBDocument> condition;

      /*
       * pipeline
       */
      groupIdCondition = new DBDocument("alert.deviceInfo.groupId", new DBDocument("$in", groupIds));
      // The alertId condition is built once and used by both $match stages.
      dataIdCondition = new DBDocument("alert.data.dataInfo.alertId", new DBDocument("$in", alertIds));
      condition = new ArrayList<>();
      condition.add(groupIdCondition);
      condition.add(dataIdCondition);
      searchFields = new DBDocument("$and", condition);
      match = new DBDocument("$match", searchFields);
      // The first $match picks whole documents with a matching groupId and a matching alertId.
      // $unwind then makes each element of the alert array its own document, so the second $match
      // drops elements whose alertId was not requested.
      DBDocument unwind = new DBDocument("$unwind", "$alert");
      DBDocument filterandmatch = new DBDocument("$match", dataIdCondition);

      List<DBDocument> pipeline = new ArrayList<>();
      pipeline.add(match);
      pipeline.add(unwind);
      pipeline.add(filterandmatch);

      /*
       * ExportThreadUtil
       */
      String format = "json";
      Boolean archive = true;
      ExportThreadUtil etu = new ExportThreadUtil(commonRequestData.getSessionId(), reqDto.getGroupId(), DBAccess.LogOperation.DownloadXmlAlertDetail);

      // The value returned by setParameter becomes the request id in the response; the last
      // argument is null.
      resDto.setRequestId(etu.setParameter("AlertDetail", format, archive, pipeline, null));

    } catch (InputCheckRuntimeException e) {
        // Validation errors from the group check pass through unchanged.
        throw e;
    } catch (Exception e) {
      log.warn("DB ERROR: " + e);
      // Every other failure ends up here as E0001 "DB ERROR".
      throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
    }

    return resDto;
  }
}
