/*
 * Serves POST /data/getDataCount/ and returns up to four counts of in-service services within a
 * group tree. When the request carries a groupId, the code first checks it against the session's
 * login group through GroupDBService. It then resolves the group IDs to search through
 * MIBGroupUtil. Each enabled count flag runs one serviceList query filtered to serviceStatus
 * "service". Flags missing from the request default to true, so a request with no flags returns
 * all four counts.
 */
package srdm.cloud.fssManager.app.api.data;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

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
import srdm.cloud.fssManager.app.bean.data.GetDataCountReqDto;
import srdm.cloud.fssManager.app.bean.data.GetDataCountResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * 「getDataCount」のコントローラ。
 */
@RestController
@RequestMapping(value = "/data")
public class GetDataCountController {
	/**
	 * Returns an empty string, which is the callback value passed to every
	 * InputCheckRuntimeException thrown in this controller.
	 */
	private String getCallback(GetDataCountReqDto reqDto) { return ""; }
	
	/** ロガー*/
	public Logger log = Logger.getLogger(this.getClass());
	
	/**  Response クラス */
	private static final Class<GetDataCountResDto> RESPONSE_CLAZZ 
		= GetDataCountResDto.class;
	
	
	/**
	 * 「getDataCount」API
	 *
	 * @param reqDto 　リクエストJson
	 * @return Json
	 * @throws SrdmGeneralException
	 */
	@RequestMapping(value = "/getDataCount/", method = RequestMethod.POST)
	public GetDataCountResDto getDataCount(
			@Validated @RequestBody GetDataCountReqDto reqDto, CommonRequestData commonRequestData )
			throws SrdmGeneralException, InputCheckRuntimeException {
		GetDataCountResDto resDto = new GetDataCountResDto();
		log.info("GetDataCountAction Start");


		try{
			// ログイングループIDとリクエストのグループID
			if(reqDto.getGroupId()!=null){
				// The login group comes from the session identified by commonRequestData, so the
				// check depends on a valid session ID.
				SessionService sessionService = new SessionService();
				long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
				String checkgroupId = (reqDto.getGroupId()).toString();
				GroupDBService groupDBService = new GroupDBService();

				// A true result means the requested group lies above the login group, and the
				// request is rejected with E0050.
				if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf((loginGroupId)), checkgroupId)) {
					// グループIDのエラー
					throw new InputCheckRuntimeException(
							new ErrorDto("E0050", "groupId", checkgroupId,"Bad LoginID"), RESPONSE_CLAZZ,getCallback(reqDto));
				}
			}


			// リクエスト項目判断とデフォルト値設定
			long groupId = -1L;
			// Without a groupId, -1 is echoed in the response and is also the group passed to
			// MIBGroupUtil.getGroupIds.
			if (reqDto.getGroupId() != null) {
					groupId = reqDto.getGroupId();
			}

			// Each flag starts at true, and only an explicit Boolean in the request overrides it.
			// For example, sending only requestCountFailure=false still yields the success, notyet
			// and expired counts.
			boolean requestCountSuccess = true;
			boolean requestCountFailure = true;
			boolean requestCountNotYet = true;
			boolean requestCountExpired = true;

			if (reqDto.getRequestCountSuccess() != null) {
					requestCountSuccess = reqDto.getRequestCountSuccess();
			}
			if (reqDto.getRequestCountFailure() != null) {
					requestCountFailure = reqDto.getRequestCountFailure();
			}
			if (reqDto.getRequestCountNotYet() != null) {
					requestCountNotYet = reqDto.getRequestCountNotYet();
			}
			if (reqDto.getRequestCountExpired() != null) {
					requestCountExpired = reqDto.getRequestCountExpired();
			}


			// 設定
			resDto.setGroupId(groupId);

        	// グループ処理
			ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId,commonRequestData.getSessionId());

			// リクエスト「取得成功数」フラグ判断
			if (requestCountSuccess) {

				// Each count query fetches the full matching list and takes its size, so the work
				// grows with the number of matching services. The match requires serviceGroupId in
				// groupIds, serviceStatus "service" and lastDataAccessResult "success".
				List<String> listResult =  DBQuery.fetch("serviceList")
					     .where(DBPropertyEntity.withName("serviceGroupId").isEqualTo(new DBDocument("$in",groupIds))
				     	.and(DBPropertyEntity.withName("serviceStatus").isEqualTo("service"))
					    .and(DBPropertyEntity.withName("lastDataAccessResult").isEqualTo("success"))
					     )
					     .getAsList();


				// A null list leaves countSuccess at whatever GetDataCountResDto holds by default
				// rather than setting 0.
				if (listResult != null) {
					try {
						resDto.setCountSuccess((long)listResult.size());

					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			if (requestCountFailure) {

				// This query matches the same group and status as the success count but with
				// lastDataAccessResult "failure".
				List<String> listResult =  DBQuery.fetch("serviceList")
					     .where(DBPropertyEntity.withName("serviceGroupId").isEqualTo(new DBDocument("$in",groupIds))
				     	.and(DBPropertyEntity.withName("serviceStatus").isEqualTo("service"))
					    .and(DBPropertyEntity.withName("lastDataAccessResult").isEqualTo("failure"))
					     )
					     .getAsList();


				if (listResult != null) {
					try {
						resDto.setCountFailure((long)listResult.size());

					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

			}
			if (requestCountNotYet) {

				// This query counts services whose lastDataAccessResult is "notyet", within the
				// same groups and status.
				List<String> listResult =  DBQuery.fetch("serviceList")
					     .where(DBPropertyEntity.withName("serviceGroupId").isEqualTo(new DBDocument("$in",groupIds))
				     	.and(DBPropertyEntity.withName("serviceStatus").isEqualTo("service"))
					    .and(DBPropertyEntity.withName("lastDataAccessResult").isEqualTo("notyet"))
					     )
					     .getAsList();				

				if (listResult != null) {
					try {
						resDto.setCountNotYet((long)listResult.size());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
			if (requestCountExpired) {

				// Unlike the other three counts, this one filters on nextDataAccessStatus
				// "expired" rather than lastDataAccessResult.
				List<String> listResult =  DBQuery.fetch("serviceList")
					     .where(DBPropertyEntity.withName("serviceGroupId").isEqualTo(new DBDocument("$in",groupIds))
				     	.and(DBPropertyEntity.withName("serviceStatus").isEqualTo("service"))
					    .and(DBPropertyEntity.withName("nextDataAccessStatus").isEqualTo("expired"))
					     )
					     .getAsList();				

				if (listResult != null) {
					try {
						resDto.setCountExpired((long)listResult.size());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			
		} catch (InputCheckRuntimeException e) {
			// The rethrow keeps the E0050 group error intact, because the generic handler below
			// would otherwise turn it into E0001.
			throw e;
		} catch (Exception e) {
			// Every other exception in the try ends here, and the client sees one generic E0001
			// response.
			log.warn("DB ERROR: " + e);
			throw new InputCheckRuntimeException(
					new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ,
					getCallback(reqDto));
		}
		return resDto;
	}	
}
