/*
 * Declares the log operations: listing and reading the details of device logs and of device, group
 * and domain operation logs, deleting them, adding new entries, and recording device data history.
 * The list methods take a session id with a GetListReq and return a GetListRes. The detail methods
 * take request beans and return a LogDetail. Every method declares the data-access and not-found
 * exceptions, and most also declare SrdmGeneralException.
 */
package srdm.cloud.idpManager.domain.service.log;

import java.util.List;

import srdm.cloud.idpManager.app.bean.log.GetDeviceLogDetailReqBean;
import srdm.cloud.idpManager.app.bean.log.GetDeviceOperationLogDetailReqBean;
import srdm.cloud.idpManager.app.bean.log.GetDomainOperationLogDetailReqBean;
import srdm.cloud.idpManager.app.bean.log.GetGroupOperationLogDetailReqBean;
import srdm.cloud.idpManager.domain.model.DisplayInfo;
import srdm.cloud.idpManager.domain.model.GetListReq;
import srdm.cloud.idpManager.domain.model.GetListRes;
import srdm.cloud.idpManager.domain.model.LogDetail;
import srdm.cloud.idpManager.domain.model.LogItem;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

public interface LogService {
	
    /**
     * Of the four list methods, only this one and getGroupOpeLogs declare SrdmGeneralException.
     */
    public GetListRes getDeviceLogs(String sessionId,GetListReq getListReq) throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;

    public GetListRes getDeviceOpeLogs(String sessionId,GetListReq getListReq) throws SrdmDataAccessException, SrdmDataNotFoundException;

    public GetListRes getGroupOpeLogs(String sessionId,GetListReq getListReq) throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;

    public GetListRes getDomainOpeLogs(String sessionId,GetListReq getListReq) throws SrdmDataAccessException, SrdmDataNotFoundException;
    
    /**
     * Unlike getDomainOpeLogDetail, this method and the next two detail methods take no session
     * id, only a request bean.
     */
    public LogDetail getDeviceLogDetail(GetDeviceLogDetailReqBean reqBean) throws SrdmDataAccessException, SrdmDataNotFoundException;

    public LogDetail getDeviceOpeLogDetail(GetDeviceOperationLogDetailReqBean reqBean) throws SrdmDataAccessException, SrdmDataNotFoundException;

    public LogDetail getGroupOpeLogDetail(GetGroupOperationLogDetailReqBean reqBean) throws SrdmDataAccessException, SrdmDataNotFoundException;

    public LogDetail getDomainOpeLogDetail(String sessionId,GetDomainOperationLogDetailReqBean reqBean)
            throws SrdmDataAccessException, SrdmDataNotFoundException;

    /**
     * This is the only delete method that takes a device id alongside the log id.
     * deleteDomainOpeLog takes no log id at all.
     */
    public void deleteDeviceLog(String sessionId,String deviceId, String logId) 
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;

    public void deleteDeviceOpeLog(String sessionId,String logId) 
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;

    public void deleteGroupOpeLog(String sessionId,String logId) 
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;

    public void deleteDomainOpeLog(String sessionId)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;
    
    
    /**
     * dataTermSettingTime is a plain int, and its unit is not stated in this signature.
     */
    public void startDeleteLog(String sessionId,int dataTermSettingTime) 
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;

    /**
     * Each add method takes the fields of the entry it names, plus a list of LogItem values.
     */
    public void addDeviceOpeLog(String sessionId,String deviceId,String operationId,String operationArgs,List<LogItem> logItems)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;

    public void addGroupOpeLog(String sessionId,String groupId,String accountId,String operationId,List<LogItem> logItems)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;

    public void addDomainOpeLog(String sessionId,String domainId,String accountId,String operationId,List<LogItem> logItems)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;


    /**
     * Takes the fields of a raw device message: source, tag, message id, IP, message text and
     * data.
     */
    public void addDeviceLog(String sessionId,String deviceId, String from
                            ,String tag,String messageId ,String ip
                            ,String message ,String data,List<LogItem> logItems)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;

    /**
     * The only method here with no session id. The port is a boxed Integer, so a caller can pass
     * null.
     */
    public void addDeviceDataHistory(String deviceId, String ipAddress, Integer port
                                    ,String modelName, String serialNumber, String friendlyName
                                    ,String familyName, DisplayInfo displayInfo)
            throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException;
}
