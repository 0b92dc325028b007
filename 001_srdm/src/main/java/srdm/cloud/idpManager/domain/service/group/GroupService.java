/*
 * Declares the group operations a caller with a session can run: a group listing, group creation
 * and group removal, each scoped by the session id.
 */
package srdm.cloud.idpManager.domain.service.group;

import java.util.List;

import srdm.cloud.idpManager.domain.model.GetListReq;
import srdm.cloud.idpManager.domain.model.group.CreateGroupReq;
import srdm.cloud.idpManager.domain.model.group.GetSRDMGroupListRes;
import srdm.cloud.idpManager.domain.model.group.RemoveGroupReq;
import srdm.common.bean.ErrorInfo;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

public interface GroupService {
	public GetSRDMGroupListRes getSRDMGroupList(String sessionId,GetListReq getListReq,String expand) throws SrdmBaseException, SrdmDataAccessException, SrdmDataNotFoundException;
	public void createGroup(String sessionId,CreateGroupReq createGrouptReq)throws SrdmBaseException, SrdmDataAccessException, SrdmDataNotFoundException;
	/**
	 * Reports problems with single groups through the returned list rather than by failing the
	 * whole call, so a caller must check the list even when no exception is thrown.
	 */
	public List<ErrorInfo> removeGroup(String sessionId,RemoveGroupReq removeGroupReq) throws SrdmBaseException, SrdmDataAccessException, SrdmDataNotFoundException;
}
