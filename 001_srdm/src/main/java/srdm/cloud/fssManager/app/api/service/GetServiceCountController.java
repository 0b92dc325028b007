/*
 * Counts services in the serviceList collection for a group, returning up to seven figures
 * selected by request flags. An optional groupId is first checked against the session's login
 * group. MIBGroupUtil then expands it into a list of group ids that every query matches with $in.
 * Time-based counts compare lastPolling or lastAlertReceived with a cutoff one day before the
 * request, and status counts match serviceStatus. Each count is the size of the returned list. A
 * count whose flag is off or whose query returns null is left unset.
 */
package srdm.cloud.fssManager.app.api.service;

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
import srdm.cloud.fssManager.app.bean.service.GetServiceCountReqDto;
import srdm.cloud.fssManager.app.bean.service.GetServiceCountResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping("/service")
public class GetServiceCountController {
	/**
	 * Logger bound to the runtime class, used for the start message and for wrapped failures.
	 */
	public Logger log = Logger.getLogger(this.getClass());
	/**
	 * Passed with every InputCheckRuntimeException so that each error is tied to this endpoint's
	 * response type.
	 */
	private static final Class<GetServiceCountResDto> RESPONSE_CLAZZ = GetServiceCountResDto.class;
	
	/**
	 * Supplies the last argument of each InputCheckRuntimeException; it returns an empty string
	 * for any request.
	 */
	private String getCallback(Object reqDto) {
		return "";
	}
	@RequestMapping(value = "/getServiceCount/", method = RequestMethod.POST)
	public GetServiceCountResDto execMain(
			@Validated @RequestBody GetServiceCountReqDto reqDto,
			CommonRequestData commonRequestData) throws SrdmGeneralException, InputCheckRuntimeException {
		GetServiceCountResDto resDto = new GetServiceCountResDto();
		
		log.info("GetServiceCountAction Start");

		try {
			//入力チェック
			if(reqDto.getGroupId()!=null){


				SessionService sessionService =new SessionService();
				long loginGroupId=sessionService.getLoginGroupId(commonRequestData.getSessionId());
				String checkgroupId=reqDto.getGroupId().toString();

				GroupDBService groupDBService=new GroupDBService();
				if(groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)){
					throw new InputCheckRuntimeException(new ErrorDto("E0050", "groupId", checkgroupId, "Bad LoginID"), RESPONSE_CLAZZ, getCallback(reqDto));
				}
			}
			// Defaults used when a request field is null: the six main counts are on and the
			// trash-box count is off. A groupId of -1 is passed as is to MIBGroupUtil.
			long groupId=-1;
			boolean requestCountPolling = true;
			boolean requestCountNoPolling = true;
			boolean requestCountService = true;
			boolean requestCountOutOfService = true;
			boolean requestCountAlert = true;
			boolean requestCountNoAlert = true;
			boolean requestCountTrashBox = false;

			if(reqDto.getGroupId()!=null){
				groupId=reqDto.getGroupId();
			}
			if(reqDto.getRequestCountPolling()!=null){
				requestCountPolling=reqDto.getRequestCountPolling();
			}
			if(reqDto.getRequestCountNoPolling()!=null){
				requestCountNoPolling=reqDto.getRequestCountNoPolling();
			}
			if(reqDto.getRequestCountService()!=null){
				requestCountService=reqDto.getRequestCountService();
			}
			if(reqDto.getRequestCountOutOfService()!=null){
				requestCountOutOfService=reqDto.getRequestCountOutOfService();
			}
			if(reqDto.getRequestCountAlert()!=null){
				requestCountAlert=reqDto.getRequestCountAlert();
			}
			if(reqDto.getRequestCountNoAlert()!=null){
				requestCountNoAlert=reqDto.getRequestCountNoAlert();
			}
			if(reqDto.getRequestCountTrashBox()!=null){
				requestCountTrashBox=reqDto.getRequestCountTrashBox();
			}

			// The group list is built once and shared by every query below; the response echoes
			// groupId, which is -1 when none was sent.
			ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId,commonRequestData.getSessionId());
			resDto.setGroupId(groupId);

			//P/F監視機器数
			long day1 = 24 * 60 * 60 * 1000;			
			// day1 is 24*60*60*1000 = 86,400,000 ms, so t is now minus one day. For example, a
			// service last polled two hours ago has lastPolling >= t and counts as polling.
			long t	= System.currentTimeMillis()-day1;
			if(requestCountPolling){
				// Every count limits serviceGroupId to groupIds with $in; all but the trash-box count
				// leave out documents whose serviceStatus is trash.
				List<String> listResult=DBQuery.fetch("serviceList")
						.where(DBPropertyEntity.withName("serviceGroupId").isEqualTo(new DBDocument("$in",groupIds))
						 .and(DBPropertyEntity.withName("serviceStatus").isNotEqualTo("trash"))
						 .and(DBPropertyEntity.withName("lastPolling").greaterThanEqualTo(t)))
						 .getAsList();


				// The count is the number of matching documents returned; a null result leaves
				// countPolling unset.
				if(listResult!=null){
						try {	
							resDto.setCountPolling(Long.valueOf(listResult.size()));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}	

						
				}
			}

			//out of 監視機器数
			if(requestCountNoPolling){
				// Uses the opposite side of the same cutoff: lastPolling at or before t, meaning
				// the service was not polled within the last day.
				List<String> listResult=DBQuery.fetch("serviceList")
						.where(DBPropertyEntity.withName("serviceGroupId").isEqualTo(new DBDocument("$in",groupIds))
						 .and(DBPropertyEntity.withName("serviceStatus").isNotEqualTo("trash"))
						 .and(DBPropertyEntity.withName("lastPolling").lessThanEqualTo(t)))
						 .getAsList();


				if(listResult!=null){
						try {	
							resDto.setCountNoPolling(Long.valueOf(listResult.size()));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}	
				}
			}

			//監視対象機器数
			if(requestCountService){
				// serviceStatus must equal service; the not-trash condition on the same field is
				// kept as well.
				List<String> listResult=DBQuery.fetch("serviceList")
						.where(DBPropertyEntity.withName("serviceGroupId").isEqualTo(new DBDocument("$in",groupIds))
						 .and(DBPropertyEntity.withName("serviceStatus").isNotEqualTo("trash"))
						 .and(DBPropertyEntity.withName("serviceStatus").isEqualTo("service")))
						 .getAsList();


				if(listResult!=null){
						try {	
							resDto.setCountService(Long.valueOf(listResult.size()));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}	
				}
			}

			//監視対象外機器数
			if(requestCountOutOfService){
				// Same as the service count, but serviceStatus must equal outOfService.
				List<String> listResult=DBQuery.fetch("serviceList")
						.where(DBPropertyEntity.withName("serviceGroupId").isEqualTo(new DBDocument("$in",groupIds))
						 .and(DBPropertyEntity.withName("serviceStatus").isNotEqualTo("trash"))
						 .and(DBPropertyEntity.withName("serviceStatus").isEqualTo("outOfService")))
						 .getAsList();

				if(listResult!=null){
						try {	
							resDto.setCountOutOfService(Long.valueOf(listResult.size()));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}	
				}
			}

			//アラート受信数
			if(requestCountAlert){

				// Applies the same one-day cutoff t to lastAlertReceived instead of lastPolling.
				List<String> listResult=DBQuery.fetch("serviceList")
						.where(DBPropertyEntity.withName("serviceGroupId").isEqualTo(new DBDocument("$in",groupIds))
						 .and(DBPropertyEntity.withName("serviceStatus").isNotEqualTo("trash"))
						 .and(DBPropertyEntity.withName("lastAlertReceived").greaterThanEqualTo(t)))
						 .getAsList();

				if(listResult!=null){
						try {	
							resDto.setCountAlert(Long.valueOf(listResult.size()));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}	
				}
			}

			//アラート未受信数
			if(requestCountNoAlert){
				List<String> listResult=DBQuery.fetch("serviceList")
						.where(DBPropertyEntity.withName("serviceGroupId").isEqualTo(new DBDocument("$in",groupIds))
						 .and(DBPropertyEntity.withName("serviceStatus").isNotEqualTo("trash"))
						 .and(DBPropertyEntity.withName("lastAlertReceived").lessThanEqualTo(t)))
						 .getAsList();

				if(listResult!=null){
						try {	
							resDto.setCountNoAlert(Long.valueOf(listResult.size()));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}	

				}
			}

			//ゴミ箱
			if(requestCountTrashBox){

					// This is the only count that selects trash documents, and it has no time
					// condition.
					List<String> listResult=DBQuery.fetch("serviceList")
							.where(DBPropertyEntity.withName("serviceGroupId").isEqualTo(new DBDocument("$in",groupIds))
							 .and(DBPropertyEntity.withName("serviceStatus").isEqualTo("trash")))
							 .getAsList();

					if(listResult!=null){
							try {	
								resDto.setCountTrashBox(Long.valueOf(listResult.size()));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}	

					}
			}
			// Counts that were not requested keep whatever value the new response object starts
			// with.
			return resDto;
		} catch (InputCheckRuntimeException e) {
			// Rethrown unchanged so that E0050 from the group check keeps its code.
			throw e;
		} catch (Exception e) {
			// Any other failure is logged at warn level and reported as E0001 with the message DB
			// ERROR.
			log.warn("DB ERROR: " + e);
			throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
		}
		
	
	}
}
