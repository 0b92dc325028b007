/*
 * Declares storage for four log kinds (device logs, and device, group and domain operation logs)
 * plus a device data history. Each log kind has a matching set of list, count, single-entry
 * lookup, delete and append calls. Within a kind, the list and count calls take the same filter
 * arguments, so one request can drive both a page and its total. The timestamp purges and the
 * delete-all calls take no log ID.
 */
package srdm.cloud.idpManager.domain.repository.log;

import java.util.List;

import srdm.cloud.idpManager.app.bean.log.GetDeviceLogDetailReqBean;
import srdm.cloud.idpManager.app.bean.log.GetDeviceOperationLogDetailReqBean;
import srdm.cloud.idpManager.app.bean.log.GetDomainOperationLogDetailReqBean;
import srdm.cloud.idpManager.app.bean.log.GetGroupOperationLogDetailReqBean;
import srdm.cloud.idpManager.domain.model.DeviceLogForView;
import srdm.cloud.idpManager.domain.model.DisplayInfo;
import srdm.cloud.idpManager.domain.model.GetListReq;
import srdm.cloud.idpManager.domain.model.LogDetail;
import srdm.cloud.idpManager.domain.model.LogForView;
import srdm.cloud.idpManager.domain.model.LogItem;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

public interface LogRepository {

	/**
	 * Only the device-log list and count take a parameterList besides the GetListReq.
	 * deleteDeviceLog takes the same kind of list rather than a single log ID.
	 */
	public List<DeviceLogForView> findAllDeviceLog(List<String> parameterList, GetListReq req)
			throws SrdmDataAccessException, SrdmDataNotFoundException;

	public List<LogForView> findAllDeviceOpeLog(GetListReq req) throws SrdmDataAccessException, SrdmDataNotFoundException;

	public List<LogForView> findAllGroupOpeLog(GetListReq req) throws SrdmDataAccessException, SrdmDataNotFoundException;

	public List<LogForView> findAllDomainOpeLog(GetListReq req) throws SrdmDataAccessException, SrdmDataNotFoundException;

	public Long countDeviceLog(List<String> parameterList, GetListReq req)
			throws SrdmDataAccessException, SrdmDataNotFoundException;

	public Long countDeviceOpeLog(GetListReq req) throws SrdmDataAccessException, SrdmDataNotFoundException;

	public Long countGroupOpeLog(GetListReq req) throws SrdmDataAccessException, SrdmDataNotFoundException;

	public Long countDomainOpeLog(GetListReq req) throws SrdmDataAccessException, SrdmDataNotFoundException;

	public LogDetail findOneDeviceLog(GetDeviceLogDetailReqBean req)
			throws SrdmDataAccessException, SrdmDataNotFoundException;

	public LogDetail findOneDeviceOpeLog(GetDeviceOperationLogDetailReqBean req)
			throws SrdmDataAccessException, SrdmDataNotFoundException;

	public LogDetail findOneGroupOpeLog(GetGroupOperationLogDetailReqBean req)
			throws SrdmDataAccessException, SrdmDataNotFoundException;

	/**
	 * Unlike the other detail lookups, the domain variant takes the domain ID as a separate
	 * argument next to its request bean.
	 */
	public LogDetail findOneDomainOpeLog(String domainId, GetDomainOperationLogDetailReqBean req)
			throws SrdmDataAccessException, SrdmDataNotFoundException;

	/**
	 * Device logs are deleted by a parameter list. Each operation-log kind is deleted by one log
	 * ID.
	 */
	public void deleteDeviceLog(List<String> parameterList) throws SrdmDataAccessException, SrdmDataNotFoundException;

	public void deleteDeviceOpeLog(String logId) throws SrdmDataAccessException, SrdmDataNotFoundException;

	public void deleteGroupOpeLog(String logId) throws SrdmDataAccessException, SrdmDataNotFoundException;

	public void deleteDomainOpeLog(String logId) throws SrdmDataAccessException, SrdmDataNotFoundException;
	
	/**
	 * Scoped to one domain and device by timeNum, a long boundary. The data-history purge below
	 * takes only the boundary, with no domain or device scope.
	 */
	public void deleteByTimestamp(String domainId, String deviceId, long timeNum) throws SrdmDataAccessException;

	public void deleteDeviceDataHistoryByTimestamp(long timeNum) throws SrdmDataAccessException;

	/**
	 * These two calls purge with no filter at all.
	 */
	public void deleteAllDeviceLog() throws SrdmDataAccessException;
	
	public void deleteAllDeviceDataHistory() throws SrdmDataAccessException;
	

	/**
	 * Append calls take the entry's fields as separate strings plus a list of LogItem parameters.
	 * Device operation logs record an IdP name, while group and domain logs record an account ID
	 * with a category and a type.
	 */
	public void addDeviceOpeLog(String domainId, String deviceId, String operation, String idpName, String result, List<LogItem> parameterList) throws SrdmDataAccessException, SrdmDataNotFoundException;

	public void addGroupOpeLog(String domainId, String accountId, String operationLogCategory, String operationLogType, String result, List<LogItem> parameterList) throws SrdmDataAccessException, SrdmDataNotFoundException;

	public void addDomainOpeLog(String domainId, String accountId, String operationLogCategory, String operationLogType, String result, List<LogItem> parameterList) throws SrdmDataAccessException, SrdmDataNotFoundException;

	public void addDeviceLog(String domainId, String operatorName, String operation, String idpName, String deviceType, String result, String deviceId, String count, List<LogItem> parameterList) throws SrdmDataAccessException, SrdmDataNotFoundException;

	/**
	 * Data history takes kind as a boxed Integer and time as a String, unlike the long timeNum the
	 * purges use, and it also takes a DisplayInfo.
	 */
	public void addDeviceDataHistory(String domainId, String type, Integer kind, String item,
 String value, String id, String time, DisplayInfo displayInfo)
 			throws SrdmDataAccessException, SrdmDataNotFoundException;

}
