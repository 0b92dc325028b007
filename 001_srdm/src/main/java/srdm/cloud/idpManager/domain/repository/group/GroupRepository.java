/*
 * Declares storage operations for groups in a domain. They cover paged listing, counting and
 * existence checks, parent and child lookups by group ID, lookups between group, agent and virtual
 * agent IDs, and group creation and removal. Most methods declare SrdmDataAccessException.
 * getChildGroups, getUpperGroupIds and removeGroup declare no checked exception, so callers have
 * nothing to catch there.
 */
package srdm.cloud.idpManager.domain.repository.group;

import java.util.List;

import srdm.cloud.idpManager.domain.model.GetListReq;
import srdm.cloud.idpManager.domain.model.group.CreateGroupReq;
import srdm.cloud.idpManager.domain.model.group.RemoveGroupReq;
import srdm.cloud.idpManager.domain.model.group.SRDMGroup;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

public interface GroupRepository {

	public List<SRDMGroup> getGroupList(GetListReq request, String domainId) throws SrdmDataAccessException;

	/**
	 * count and isFoundSRDMGroup also declare SrdmDataNotFoundException, so a missing record may
	 * come back as an exception rather than as zero or false.
	 */
	public long count(String domainId, String groupId) throws SrdmDataNotFoundException, SrdmDataAccessException;

	public boolean isFoundSRDMGroup(String domainId, String groupName) throws SrdmDataNotFoundException, SrdmDataAccessException;

	public boolean isUnderGroup(String domainId, String groupId) throws SrdmDataAccessException;

	public boolean isUnderGroup(String domainId, String groupId, String underGroupId) throws SrdmDataAccessException;

	public List<String> getChildGroups(String groupId);

	public List<String> getUpperGroupIds(String groupId);

	public String getVirtualAgentId(String groupId) throws SrdmDataAccessException;

	public String getAgentId(String groupId) throws SrdmDataAccessException;
	
	public String getVirtualAgentIdToGroupId(String virtualAgentId) throws SrdmDataAccessException;

	public String getVirtualAgentIdToAgentId(String agentId) throws SrdmDataAccessException;
	
	public void createGroup(CreateGroupReq req) throws SrdmDataAccessException;

	public void removeGroup(RemoveGroupReq req);

	public boolean isFoundGroup(List<String> parameterList, String accountId) throws SrdmDataAccessException;

	public boolean exists(String groupId) throws SrdmDataAccessException;
}
