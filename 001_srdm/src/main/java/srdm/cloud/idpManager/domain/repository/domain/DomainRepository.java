/*
 * Declares reads and writes of per-domain settings: the theme, a saved filter turned into a query
 * DBDocument, and the job list and name of a schedule set, each reporting failure as
 * SrdmDataAccessException.
 */
package srdm.cloud.idpManager.domain.repository.domain;

import com.srdm.mongodb.DBDocument;

import java.util.List;

import srdm.cloud.idpManager.domain.model.db.schedule.DbScheduleJobList;
import srdm.common.exception.SrdmDataAccessException;

public interface DomainRepository {
	
	public String getThemeSetting(String domainId) throws SrdmDataAccessException;

	public void setThemeSetting(String domainId, String theme) throws SrdmDataAccessException;

	public DBDocument getFilterCondition(String domainId, String filterId) throws SrdmDataAccessException;

	public List<DbScheduleJobList> getScheduleJobList(String domainId, String scheduleSetId) throws SrdmDataAccessException;

	public String getScheduleSetName(String domainId, String scheduleSetId) throws SrdmDataAccessException;

}
