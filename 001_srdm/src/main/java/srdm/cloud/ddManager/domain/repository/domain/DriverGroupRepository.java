package srdm.cloud.ddManager.domain.repository.domain;

import srdm.cloud.ddManager.domain.model.DriverGroupInfo;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * Repository for the one driver group kept per domain. Lookups skip stored records that carry a
 * version field, so only unversioned records count as live.
 */
public interface DriverGroupRepository {

	/**
	 * Create driver group.
	 * 
	 * @param domainId
	 * 
	 * @return true: Created, false: Already exists.
	 * @throws SrdmDataAccessException
	 */
	public boolean createDriverGroup(String domainId) throws SrdmDataAccessException;

	/**
	 * check if driver group exists, if not, create it.
	 * 
	 * @param domainId
	 * 
	 * @return Driver group ID
	 * @throws SrdmDataAccessException
	 */
	public String checkDriverGroup(String domainId) throws SrdmDataAccessException;

	/**
	 * Delete driver group.
	 * 
	 * @param domainId
	 * 
	 * @return true: Deleted, false: Not exists.
	 * @throws SrdmDataAccessException
	 */
	public boolean deleteDriverGroup(String domainId) throws SrdmDataAccessException;

	/**
	 * Returns driver group ID.
	 * 
	 * @param domainId
	 * 
	 * @return Driver group ID
	 * @throws SrdmDataAccessException
	 * @throws SrdmDataNotFoundException
	 */
	public String getDriverGroupId(String domainId) throws SrdmDataAccessException, SrdmDataNotFoundException;

	/**
	 * Get DriverGroupInformation.
	 * 
	 * @param driverGroupId
	 * 
	 * @return Driver group information
	 * @throws SrdmDataAccessException
	 * @throws SrdmDataNotFoundException
	 */
	public DriverGroupInfo getDriverGroupInfo(String driverGroupId) throws SrdmDataAccessException, SrdmDataNotFoundException;
	
	/**
	 * Get domain ID from driver group ID.
	 * 
	 * @param driverGroupId
	 * 
	 * @return Domain ID
	 * @throws SrdmDataAccessException
	 * @throws SrdmDataNotFoundException
	 */
	public String getDomainId(String driverGroupId) throws SrdmDataAccessException, SrdmDataNotFoundException;
}
