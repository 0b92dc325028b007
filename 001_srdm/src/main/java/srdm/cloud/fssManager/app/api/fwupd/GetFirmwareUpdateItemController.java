/*
 * Serves a POST endpoint that lists the firmware files registered for one group. execMain first
 * refuses a groupId that fails the group service check against the login group. It then reads
 * every fwUpdateItem document whose fwUpdate_groupId equals the group id as a string, copies each
 * file's id, title, comment, name and size into the response, and counts them in resultCount. DB
 * errors are mapped to E0096 or E0001, and other failures to E0001.
 */
package srdm.cloud.fssManager.app.api.fwupd;

import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.ArrayList;
import java.util.List;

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
import srdm.cloud.fssManager.app.bean.fwupd.GetFirmwareUpdateItemReqDto;
import srdm.cloud.fssManager.app.bean.fwupd.GetFirmwareUpdateItemResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * GetFirmwareUpdateItem API
 */
@RestController
@RequestMapping(value = "/fwupd")
public class GetFirmwareUpdateItemController
{
	public Logger log = Logger.getLogger(getClass());
	/**
	 * Passed into every InputCheckRuntimeException so that error responses are built as this
	 * endpoint's response type.
	 */
	private static final Class<GetFirmwareUpdateItemResDto> RESPONSE_CLAZZ = GetFirmwareUpdateItemResDto.class;

	/**
	 * Returns the callback path for the response; always empty.
	 * @param reqDto getFirmwareUpdateItem Request Dto
	 * @return Callback Path
	 */
	private String getCallback(Object reqDto) {
		return "";
	}

	/**
	 * Get Firmware Update Item API
	 * @param reqDto Parameter
	 * @return JSON data special to getFirmwareUpdateItem API
	 * @throws SrdmGeneralException General Exception of SRDM
	 */
	@RequestMapping(value = "/getFirmwareUpdateItem/", method = RequestMethod.POST)
	public GetFirmwareUpdateItemResDto execMain(@Validated @RequestBody GetFirmwareUpdateItemReqDto reqDto, CommonRequestData commonRequestData)
					throws SrdmGeneralException, InputCheckRuntimeException {
		GetFirmwareUpdateItemResDto resDto = new GetFirmwareUpdateItemResDto();
		log.info("GetFirmwareUpdateItemAction Start");
		try {
			// The group check runs only when a groupId is sent.
			if (reqDto.getGroupId() != null) {
				SessionService sessionService = new SessionService();
				long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
				String checkgroupId = reqDto.getGroupId().toString();
				GroupDBService groupDBService = new GroupDBService();
				try {
					// A true result from the group service refuses the request with E0050, naming
					// the groupId.
					if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)) {
						throw new InputCheckRuntimeException(new ErrorDto("E0050",
								"groupId", checkgroupId, "Bad LoginID"),
								RESPONSE_CLAZZ, getCallback(reqDto));
					}
				} catch (InputCheckRuntimeException e) {
					// Rethrown unchanged so that the generic catch below does not recode the E0050
					// as an IO error.
					throw e;
				} catch (Exception e) {
					log.error("DB ERROR: getAccountInfo(): " + e);
					throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "IO ERROR"),
							RESPONSE_CLAZZ, getCallback(reqDto));
				}
			}

			// Without a groupId the query below looks for fwUpdate_groupId "-1".
			long groupId = -1;
			if (reqDto.getGroupId() != null) {
				groupId = reqDto.getGroupId();
			}
			resDto.setGroupId(groupId);
			resDto.setResultCount(0L);
			// The group id is compared as a string, so groupId 12 matches a stored "12".
			List<String> listResponse = DBQuery.fetch("fwUpdateItem")
				.where(DBPropertyEntity.withName("fwUpdate_groupId").isEqualTo(String.valueOf(groupId))).getAsList();
			// A null result leaves fwFileList unset with resultCount 0, while an empty result
			// gives an empty list.
			if (listResponse != null) {
				resDto.setFwFileList(new ArrayList<GetFirmwareUpdateItemResDto.FWUpdateFile>());
				for (String res : listResponse) {
					GetFirmwareUpdateItemResDto.FWUpdateFile tmp = new GetFirmwareUpdateItemResDto.FWUpdateFile();
					// Each document is expected to hold firmwareUpdateItem.dataList.data with the
					// file fields.
					JSONObject data = JSONObject.fromObject(res).getJSONObject("firmwareUpdateItem").getJSONObject("dataList").getJSONObject("data");
					tmp.setFileId((String) JsonUtil.getValue(data, "fileId"));
					tmp.setFileTitle((String) JsonUtil.getValue(data, "fileTitle"));
					tmp.setFileComment((String) JsonUtil.getValue(data, "fileComment"));
					tmp.setFileName((String) JsonUtil.getValue(data, "fileName"));
					// fileSize may be stored as any Number type and is narrowed with longValue.
					Number t = (Number) JsonUtil.getValue(data, "fileSize");
					tmp.setFileSize(t.longValue());
					resDto.getFwFileList().add(tmp);
					tmp = null;
					resDto.setResultCount(resDto.getResultCount() + 1);
				}
			}
			return resDto;
		} catch (MongoDBQueryException exception) {
			int errValue = exception.getErrorCode();
			String errorMessage = exception.getMessage();
			log.warn("DB ERROR: " + errorMessage);
			// Error code 96 from the DB layer becomes E0096; any other DB error becomes E0001
			// carrying the DB message.
			if (errValue == 96) {
				throw new InputCheckRuntimeException(new ErrorDto("E0096", "", "",
				"RAM Size Exeeded"), RESPONSE_CLAZZ, getCallback(reqDto));
			}
			throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", errorMessage.toString()),
					RESPONSE_CLAZZ, getCallback(reqDto));
		} catch (InputCheckRuntimeException e) {
			throw e;
		} catch (Exception e) {
			// Any other failure is reported as a generic E0001 DB ERROR.
			log.warn("DB ERROR: " + e);
			//Unexpected Error
			throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"),
					RESPONSE_CLAZZ, getCallback(reqDto));
		}
	}
}
