/*
 * Serves a POST endpoint that deletes stored operation log entries for one target group and
 * records that deletion in the operation log. When a groupId is given, execMain first checks it
 * against the session's login group. It then issues the delete and writes a success or failure
 * entry through logInsert. The response echoes groupId with result true, and a database failure is
 * logged as an error entry and reported as E0001.
 */
package srdm.cloud.fssManager.app.api.log;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.log.DeleteOperationLogReqDto;
import srdm.cloud.fssManager.app.bean.log.DeleteOperationLogResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.service.OpeLogDB;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping("/log")
public class DeleteOperationLogController {
	
	public Logger log = Logger.getLogger(this.getClass());

	private static final Class<DeleteOperationLogResDto> RESPONSE_CLAZZ = DeleteOperationLogResDto.class;

	private String getCallback(Object reqDto) {
		return "";
	}
	
	@RequestMapping(value = "/deleteOperationLog/", method = RequestMethod.POST)
	public DeleteOperationLogResDto execMain(@Validated @RequestBody DeleteOperationLogReqDto reqDto, CommonRequestData commonRequestData) throws SrdmGeneralException, InputCheckRuntimeException {

		log.info("DeleteOperationLogAction Start");

		/***********************************
		 * セッションチェック
		 **********************************/
		try {
			// The session check runs only when groupId is present; without it, the delete goes
			// ahead directly.
			if (reqDto.getGroupId() != null) {
				SessionService sessionService = new SessionService();
				long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
				String checkgroupId = reqDto.getGroupId().toString();
				GroupDBService groupDBService = new GroupDBService ();
				// A true result rejects the request with E0050 before anything is deleted. The
				// first catch rethrows that unchanged, while other failures during the check
				// become E0001.
				if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)) {
					throw new InputCheckRuntimeException(
							new ErrorDto("E0050", "groupId", checkgroupId, "Bad LoginID"),
							RESPONSE_CLAZZ, getCallback(reqDto));
				}
			}
		} catch (InputCheckRuntimeException e) {
			throw e;
		} catch (Exception e) {
			log.warn("DB ERROR: " + e);
			throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"),RESPONSE_CLAZZ, getCallback(reqDto));
			}
		DeleteOperationLogResDto resDto = new DeleteOperationLogResDto();

		log.debug("[DeleteOperationLogAction][DB]Delete");
		Long groupId = null;

		groupId = reqDto.getGroupId();
		try {
			DBOperations dbRequest = new DBOperationsImpl();
			// The condition compares log.targetGroupId with the group id as a string, wraps it
			// under fssOpeLogList, and applies it to fssOpeLog; a null groupId becomes the string
			// "null".
			DBDocument deleteCondition = new DBDocument("fssOpeLogList", 
			new DBDocument("log.targetGroupId",String.valueOf(groupId)));
			dbRequest.deleteLogData("fssOpeLog", deleteCondition);

		   // The success entry is written only after deleteLogData returns without throwing.
		   logInsert("information", reqDto, "Succeeded", commonRequestData.getSessionId());
		} catch (MongoDBException e) {
			// Only MongoDBException is translated here: a failure entry is logged and the request
			// then fails with E0001, while other exceptions propagate as they are.
			log.warn("DB ERROR: " + e);
			logInsert("error", reqDto, "Failed", commonRequestData.getSessionId());
			throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "IO ERROR"),RESPONSE_CLAZZ, getCallback(reqDto));
		}
		resDto.setGroupId(groupId);
		// result is true whenever the method returns, because every failure path above throws.
		resDto.setResult(true);
		return resDto;
	}

	/**
	 * Writes one operation log entry for this delete. The caller chooses kind and result, and the
	 * operation, value and trailing fields are fixed.
	 */
	private static void logInsert(String kind ,DeleteOperationLogReqDto reqDto, String result, String sessionId) {

		/***********************************
		 * Operation Log
		 **********************************/
		DBAccess.LogOperation operation = DBAccess.LogOperation.DeleteAllOperationLog;
		String value = "-";
		// A request without groupId is logged with the string "null" as its group.
		OpeLogDB.insertInSession(kind, sessionId, String.valueOf(reqDto.getGroupId()), operation, value, result, "-", "-");
	}

}
