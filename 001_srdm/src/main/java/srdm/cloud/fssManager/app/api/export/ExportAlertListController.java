/*
 * Handles a POST that starts an export of the alert history list for the caller's groups through
 * ExportThreadUtil and returns its request id. If groupId is given, it is first checked against
 * the session's login group. Format and archive are then taken from the request with defaults, and
 * a query on alertHistoryItem restricted to the resolved group ids is handed over. A refused group
 * becomes E0050, a failing check E0001 "IO ERROR", and anything else E0001 "DB ERROR".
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
import srdm.cloud.fssManager.app.bean.export.ExportAlertListReqDto;
import srdm.cloud.fssManager.app.bean.export.ExportAlertListResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.ExportThreadUtil;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping(value="/export")
public class ExportAlertListController {

  /** logger */
  public Logger log = Logger.getLogger(this.getClass());

  private static final Class<ExportAlertListResDto> RESPONSE_CLAZZ = ExportAlertListResDto.class;
  /**
   * Callback name for error responses (always empty).
   *
   * @param reqDto
   * @return
   */
  private String getCallback(Object reqDto) {
    return "";
  }

  @RequestMapping(value= "/exportAlertList/", method = RequestMethod.POST)
  public ExportAlertListResDto execMain(@Validated @RequestBody ExportAlertListReqDto reqDto,
                                        CommonRequestData commonRequestData) throws SrdmGeneralException, InputCheckRuntimeException {
    ExportAlertListResDto resDto = new ExportAlertListResDto();
    log.info("ExportAlertListAction Start");

    try {
      // Validate, retrieve, and validate groupId
      if (reqDto.getGroupId() != null) {
        // Verify that you have the groupId ( don't care accountId )

        /*
         * Get LoginGroupId
         */
        SessionService sessionService = new SessionService();
        // Skipped when no groupId is sent; the login group is read via the session id.
        long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());

        String checkgroupId = reqDto.getGroupId().toString();
        GroupDBService groupDBService = new GroupDBService();
        try {
          // A true result means the requested group is above the login group. It is rejected as
          // E0050.
          if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)) {
            throw new InputCheckRuntimeException(new ErrorDto("E0050", "groupId", checkgroupId, "Bad LoginID"), RESPONSE_CLAZZ, getCallback(reqDto));
          }
        } catch (InputCheckRuntimeException e) {
            // Rethrown unchanged so the E0050 above is not replaced by the generic E0001 below.
            throw e;
        } catch (Exception e) {
          log.error("DB ERROR: getAccountInfo(): " + e);
          throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "IO ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
        }
      }


      // Default format type is JSON
      // Default archive is false.
      long groupId = -1;
      // An absent groupId becomes -1 for MIBGroupUtil, while ExportThreadUtil still gets the
      // request's null.
      if (reqDto.getGroupId() != null) {
        groupId = reqDto.getGroupId();
      }
      String format = "json";
      if (reqDto.getFormat() != null) {
        String tmp = reqDto.getFormat();
        // Only "xml" in any casing overrides the default, and the request's own spelling is kept:
        // "XML" is passed on as "XML", while "csv" falls back to "json".
        if (tmp.equalsIgnoreCase("xml")) {
          format = tmp;
        }
      }

      boolean archive = false;
      if (reqDto.getArchive() != null) {
        // A null archive in the request keeps false.
        archive = reqDto.getArchive();
      }

      ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId, commonRequestData.getSessionId());

      DBQuery.QueryBuilder query;
      // Selects alertHistoryItem documents whose alertHistory_groupId is one of the resolved group
      // ids; no results are fetched here, the builder itself is handed to setParameter.
      query =  DBQuery.fetch("alertHistoryItem")
          .where(DBPropertyEntity.withName("alertHistory_groupId").isEqualTo(new DBDocument("$in", groupIds)));

      ExportThreadUtil etu = new ExportThreadUtil(commonRequestData.getSessionId(), reqDto.getGroupId(), DBAccess.LogOperation.DownloadXmlAlertList);
      // The value returned by setParameter is the request id given back to the client; the last
      // argument is null.
      resDto.setRequestId(etu.setParameter("AlertList", format, archive, query, null));

    } catch (InputCheckRuntimeException e) {
        // Validation errors pass through; anything else becomes E0001 "DB ERROR".
        throw e;
    } catch (Exception e) {
      log.warn("DB ERROR: " + e);
      throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
    }

    return resDto;
  }
}
