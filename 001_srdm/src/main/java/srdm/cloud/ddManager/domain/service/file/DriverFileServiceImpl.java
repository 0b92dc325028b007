/*
 * Lists, edits and deletes stored driver files, limited to the domain bound to the session and the
 * domains beneath it. Each public method except cleanup first looks up the session's domain id and
 * stops with a not-found exception if it is empty. It then builds a domain list with the login
 * domain at index 0, followed by the sub-domains from domainRepository. Edit and delete turn those
 * domains into driver group ids, skipping domains that have none. They record each outcome through
 * opelogWriteService, using 0 for success and other numeric codes for each kind of failure.
 */
package srdm.cloud.ddManager.domain.service.file;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.ddManager.app.bean.file.DriverId;
import srdm.cloud.ddManager.app.bean.file.ResultOfGetDriverFileList;
import srdm.cloud.ddManager.asynchronous.AsyncDeleteLog;
import srdm.cloud.ddManager.domain.model.DriverFileForListResponse;
import srdm.cloud.ddManager.domain.model.GetListReq;
import srdm.cloud.ddManager.domain.model.GetListRes;
import srdm.cloud.ddManager.domain.model.LogItem;
import srdm.cloud.ddManager.domain.repository.domain.DomainRepository;
import srdm.cloud.ddManager.domain.repository.domain.DriverGroupRepository;
import srdm.cloud.ddManager.domain.repository.file.DriverFileRepository;
import srdm.cloud.ddManager.domain.repository.log.OperationLogRepository;
import srdm.cloud.ddManager.domain.repository.session.SrdmSessionRepository;
import srdm.cloud.ddManager.domain.service.log.OpeLogWriteService;
import srdm.cloud.ddManager.util.ConfigUtil;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class DriverFileServiceImpl implements DriverFileService {

	private static final Logger logger = LoggerFactory.getLogger(DriverFileServiceImpl.class);
	
	@Autowired
    AsyncDeleteLog asyncDeleteLog;
    
	@Autowired
    DomainRepository domainRepository;
    
	@Autowired
    DriverGroupRepository driverGroupRepository;
    
	@Autowired
    DriverFileRepository driverFileRepository;
	
	@Autowired
	OperationLogRepository operationLogRepository;
	
	@Autowired
	SrdmSessionRepository srdmSessionRepository;
    
	@Autowired
    ConfigUtil configUtil;
   
	@Autowired
	OpeLogWriteService opelogWriteService;
	
	/**
	 * Copies each non-null repository row into a response bean, then asks the repository for a
	 * separate total using the same domains, driver ids and request. So totalCount can differ from
	 * resultCount, which counts only the rows copied here.
	 */
	@Override
    public GetListRes getDriverFileList(String sessionId, List<DriverId> driverIdList, GetListReq getListReq) throws SrdmDataAccessException, SrdmDataNotFoundException {
        GetListRes getListRes = new GetListRes();
        
        String loginDomainId = srdmSessionRepository.getDomainId(sessionId);
        // if login domainId not found -> error
        if (loginDomainId.isEmpty()) {
        	logger.warn("getDriverFileList: login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the domain permission.");
        }
        
        List<String> listDomainId = domainRepository.findUnderDomainId(loginDomainId);
        // The list returned by findUnderDomainId is changed in place, so it must be modifiable.
        // Putting the login domain at index 0 keeps it ahead of its sub-domains in the query.
        listDomainId.add(0, loginDomainId);
        
        // Get DriverFileList of the login domain and its sub domains
        List<DriverFileForListResponse> listDriverFile = driverFileRepository.getDriverFileList(listDomainId, driverIdList, getListReq);
        
        List<ResultOfGetDriverFileList> listResult = new ArrayList<ResultOfGetDriverFileList>();
        
        // make response body
        if (listDriverFile != null) {
            for(DriverFileForListResponse df : listDriverFile) {
            	// Null rows are skipped, so resultCount may be lower than the repository list's
            	// length: three rows with one null give resultCount 2.
            	if (df != null) {
	                ResultOfGetDriverFileList result = new ResultOfGetDriverFileList();
	                
	                result.setDomainId(df.getDomainId());
	                result.setDriverId(df.getDriverId());
	                result.setDriverIdName(df.getDriverIdName());
	                result.setTimestamp(df.getTimestamp());
	                result.setFileSizeMB(df.getFileSizeMB());
	                result.setDescription(df.getDescription());
	                listResult.add(result);
            	}
            }
        }
        getListRes.setList(listResult);
        getListRes.setResultCount(listResult.size());
        
        // get total count
        long totalCount = driverFileRepository.getDriverFileCount(listDomainId, driverIdList, getListReq);
        getListRes.setTotalCount(totalCount);
		
        return getListRes;
    }
	
	/**
	 * Finds which driver group within the session's domain tree holds driverId, then rejects a
	 * name already used in that group, then updates the record. Operation log codes are 902 when
	 * the driver or record is not found, 901 when the update fails with a data access error, and 0
	 * on success. The duplicate-name path throws E0042 without writing an operation log.
	 */
	@Override
    public void editDriverFileInfo(String sessionId, String driverId, String driverIdName, String description) throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {
        String loginDomainId = srdmSessionRepository.getDomainId(sessionId);
        
        // if login domainId not found -> error
        if (loginDomainId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the domain permission.");
        }
        // Get DomainId list of the login domain
        List<String> listDomainId = domainRepository.findUnderDomainId(loginDomainId);

        // Get DriverGroupId
        List<String> listDriverGroupId = new ArrayList<String>();
        
        // Add domainId
        listDomainId.add(0, loginDomainId);
        
        // A domain without a driver group is logged and skipped, so listDriverGroupId can be
        // shorter than listDomainId, or even empty.
        for (String domId : listDomainId) {
            try {
                String dgId = driverGroupRepository.getDriverGroupId(domId);
                listDriverGroupId.add(dgId);
            } catch (SrdmDataNotFoundException e) {
                logger.info("editDriverFileInfo: called getDriverGroupId() but no driverGroupId found. loginDomainId=[" + loginDomainId + "] domainId=[" + domId + "]");
            }
        }
        
        // get driverGroupId to which driver of driverId should belong
        List<LogItem> itemList = new ArrayList<LogItem>();
        // The item list starts with only the driver id, so the 902 entry written when the driver
        // cannot be located records just the id. The new name is added only after the lookup and
        // duplicate checks pass.
        itemList.add(new LogItem("driverId", driverId));
        String driverGroupId;
        try {
            // The lookup is given only the groups collected above. A driver outside them ends here
            // as a 902 log entry and a not-found exception.
            driverGroupId = driverFileRepository.getDriverGroupId(listDriverGroupId, driverId);
        } catch (SrdmDataNotFoundException e) {
            logger.error("editDriverFileInfo: driverId not found. driverId=[" + driverId + "] driverIdName=[" + driverIdName + "] listDriverGroupId=" + listDriverGroupId);
            // record an error to OpeLog
            opelogWriteService.writeOperationLog(sessionId, "editDriverFileInfo", 902L, itemList);
            throw new SrdmDataNotFoundException("driver not found.");
        }
        
        // check duplication
        if (driverFileRepository.hasDriverIdName(driverGroupId, driverId, driverIdName)) {
            logger.error("uploadDriverFile: duplicated driverIdName: loginDomainId=[" + loginDomainId + "] driverGroupId=[" + driverGroupId + "] driverIdName=[" + driverIdName + "]");
            throw new SrdmGeneralException("E0042", "Data duplication error");
        }
        
        // make oplog objects
        itemList.add(new LogItem("driverIdName", driverIdName));
        
        try {
            // The update gets the whole collected group list rather than the single driverGroupId
            // resolved above. Both catch branches log an entry and rethrow the same exception.
            driverFileRepository.editDriverFileInfo(listDriverGroupId, driverId, driverIdName, description);
            //OK
            opelogWriteService.writeOperationLog(sessionId, "editDriverFileInfo", 0, itemList);
        } catch(SrdmDataNotFoundException e) {
            logger.error("editDriverFileInfo: not found. driverId=[" + driverId + "] driverIdName=[" + driverIdName + " description=[" + description + "] Exception: " + e);
            // DB 更新失敗
            opelogWriteService.writeOperationLog(sessionId, "editDriverFileInfo", 902L, itemList);
            throw e;
        } catch (SrdmDataAccessException e) {
            logger.error("editDriverFileInfo: failed. driverId=[" + driverId + "] driverIdName=[" + driverIdName + " description=[" + description + "] Exception: " + e);
            // DB 更新失敗
            opelogWriteService.writeOperationLog(sessionId, "editDriverFileInfo", 901L, itemList);
            throw e;
        }
    }
	
	/**
	 * Checks every requested id first, then issues one repository delete for the whole list. Log
	 * codes are 402 when an id is unknown (with an empty item list), 401 when the delete fails
	 * (also with an empty item list), and 0 on success with one item per driver.
	 */
	@Override
    // delete list of driver files (and their records)
    public void deleteDriverFile(String sessionId, List<DriverId> driverIdList) throws SrdmDataAccessException, SrdmDataNotFoundException {
        
        // Get login domainId
        String loginDomainId = srdmSessionRepository.getDomainId(sessionId);
        
        // if login domainId not found -> error
        if (loginDomainId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the domain permission.");
        }
        
        // Get DomainId list of the login domain
        List<String> listDomainId = domainRepository.findUnderDomainId(loginDomainId);
        
        listDomainId.add(0, loginDomainId);
        
        // Get DriverGroupId
        List<String> listDriverGroupId = new ArrayList<String>();
        // Same group collection as in the edit method, except that domains without a group are
        // skipped silently.
        for (String domId : listDomainId) {
            try {
                String dgId = driverGroupRepository.getDriverGroupId(domId);
                listDriverGroupId.add(dgId);
            } catch (SrdmDataNotFoundException e) { }
        }
        
        // check the driverId whether valid or not
        List<LogItem> itemList = new ArrayList<LogItem>();
        // The flag starts true, so an empty driverIdList never clears it: no iteration runs, and
        // the method writes 402 and throws not-found without deleting anything.
        boolean bNotFound = true;
        for (DriverId drvId : driverIdList) {
        	String driverId = drvId.getDriverId();
        	
            // get driverIdName of the driver (for OpeLog)
            try {
                String driverIdName = driverFileRepository.getDriverIdName(driverId);
                // create an OpeLog item
                itemList.add(new LogItem("driverNameAndId", driverIdName + "/" + driverId));
                bNotFound = false;
            } catch (SrdmDataNotFoundException e) {
                logger.error("deleteDriverFile: driverId not found. driverId=[" + driverId + "]");
                // With ids [A, B] where B is unknown, A's item is added first. B's failure then
                // clears the list and breaks, so the 402 entry carries no items and later ids are
                // not checked.
                bNotFound = true;
                itemList.clear();
                break;
            } catch (SrdmDataAccessException e) {
                logger.error("deleteDriverFile: can't get driverIdName (for OpeLog). driverId=[" + driverId + "]");
                // A data access failure during this check is rethrown as a new generic exception,
                // and no operation log is written on this path.
                throw new SrdmDataAccessException("Data Access Error (Existence Check)");
            }
        }
        if (bNotFound) {
            logger.error("deleteDriverFile: driver not found. driverIdList=" + driverIdList);
            // record an error to OpeLog
            opelogWriteService.writeOperationLog(sessionId, "deleteDriverFile", 402L, itemList);
            throw new SrdmDataNotFoundException("driver not found.");
        }
        
        try {
        		// The repository receives the collected group list together with the caller's
        		// DriverId objects, not just the id strings.
        		driverFileRepository.deleteDriverFile(listDriverGroupId, driverIdList);
        		// write success OpeLog
        		opelogWriteService.writeOperationLog(sessionId, "deleteDriverFile", 0, itemList);
        } catch(SrdmDataAccessException e) {
        		// Items are cleared before the failure is logged, so the 401 entry names no
        		// drivers.
        		itemList.clear();
        		logger.error("deleteDriverFile: delete error. driverIdList=" + driverIdList);
        		// write an OpeLog
        		opelogWriteService.writeOperationLog(sessionId, "deleteDriverFile", 401L, itemList);
        		throw e;
        }
    }
    
	/**
	 * Only delegates to the repository; it needs no session and writes no operation log.
	 */
	@Override
    public void cleanup() {
    		logger.info("Cleaning up temporary folders...");
        // delete old temporary folders
        driverFileRepository.cleanup();
    }
}
