package srdm.cloud.ddManager.domain.repository.log;

import java.util.List;

import srdm.cloud.ddManager.domain.model.GetOperationLogReq;
import srdm.cloud.ddManager.domain.model.LogForView;
import srdm.cloud.ddManager.domain.model.OperationLog;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * Persistence contract for operation logs, with every query scoped by domain IDs. Implementations
 * report storage failures as SrdmDataAccessException; only count and finedOne also declare
 * SrdmDataNotFoundException, so callers of the list and export methods must handle "no result"
 * without that exception.
 */
public interface OperationLogRepository {
	/**
	 * get operational log by pages
	 * @param condition
	 * @return
	 * @throws SrdmDataAccessException
	 */
	List<LogForView> findAllWithPagable(GetOperationLogReq condition) throws SrdmDataAccessException;
	
	/**
	 * get count for query
	 * @param condition
	 * @return
	 * @throws SrdmDataAccessException
	 * @throws SrdmDataNotFoundException 
	 */
	Long count(GetOperationLogReq condition) throws SrdmDataAccessException, SrdmDataNotFoundException;
	
	/**
	 * get one operation log by id 
	 * @param domainIds
	 * @param id
	 * @return
	 * @throws SrdmDataAccessException
	 * @throws SrdmDataNotFoundException
	 */
	OperationLog finedOne(List<String> domainIds, String id) throws SrdmDataAccessException, SrdmDataNotFoundException;
	
	/**
	 * add a operation log
	 * @param log
	 * @throws SrdmDataAccessException 
	 */
	void add(OperationLog log) throws SrdmDataAccessException;
	
	/**
	 * delete logs of the given domains
	 * @param domainIds
	 * @throws SrdmDataAccessException
	 */
	void deleteByDomainIds(List<String> domainIds) throws SrdmDataAccessException;
	
	/**
	 * delete operation logs before the timestamp
	 * @param timestamp
	 * @throws SrdmDataAccessException
	 */
	void deleteByTimestamp(long timestamp) throws SrdmDataAccessException;
	
	/**
	 * export operation logs from start to end
	 * @param domainIds
	 * @param startTime
	 * @param endTime
	 * @param timestamp
	 * @param mode
	 * @return
	 * @throws SrdmDataAccessException
	 */
	List<String> export(List<String> domainIds, long startTime, long endTime, long timestamp, String mode) throws SrdmDataAccessException;
	
}
