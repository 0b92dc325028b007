/*
 * Spring service that finds the caller's home group from the session and checks each target group
 * against it before it lists, creates or removes groups through the repositories. Each public
 * method first reads the session's group id and throws if it is empty. Listing and creation then
 * require the target group to exist with the managed attribute and to sit under the home group.
 * Removal does not throw on a bad group: it records errors for each group and acts only on the
 * accepted ones. It then updates the status of related devices and, except for delete, sends
 * refreshed device lists to the agents of the remaining upper groups.
 */
package srdm.cloud.idpManager.domain.service.group;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.idpManager.domain.SpringCtxBridge;
import srdm.cloud.idpManager.domain.model.GetListReq;
import srdm.cloud.idpManager.domain.model.device.SetRelatedGroupStatusReq;
import srdm.cloud.idpManager.domain.model.group.CreateGroupReq;
import srdm.cloud.idpManager.domain.model.group.GetSRDMGroupListRes;
import srdm.cloud.idpManager.domain.model.group.RemoveGroupReq;
import srdm.cloud.idpManager.domain.model.group.SRDMGroup;
import srdm.cloud.idpManager.domain.repository.device.DeviceRepository;
import srdm.cloud.idpManager.domain.repository.group.GroupRepository;
import srdm.cloud.idpManager.domain.repository.session.SrdmSessionRepository;
import srdm.cloud.idpManager.domain.service.device.DeviceService;
import srdm.cloud.idpManager.iot.custom.reqest.OperationAgentSetting;
import srdm.cloud.idpManager.iot.custom.reqest.bean.DeviceInfo;
import srdm.common.bean.ErrorInfo;
import srdm.common.bean.ErrorInfoStore;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GroupServiceImple implements GroupService {
	
	private static final Logger logger = LoggerFactory.getLogger(GroupServiceImple.class);
	
	@Autowired
	SrdmSessionRepository srdmSessionRepository;
	
	@Autowired
	GroupRepository groupRepository;
	
	@Autowired
	DeviceRepository deviceRepository;
	
	@Autowired
	DeviceService deviceService;
	
	@Override
	public GetSRDMGroupListRes getSRDMGroupList(String sessionId,GetListReq getListReq,String expand) throws SrdmBaseException, SrdmDataAccessException, SrdmDataNotFoundException {
		GetSRDMGroupListRes getListRes = new GetSRDMGroupListRes();
		
		// An empty id means the session resolves to no home group, and the ancestry check below
		// needs it, so this test must come first.
		String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
		if(homeGroupId.isEmpty()) {
			logger.warn("login domainId not found. sessionId[{}]",sessionId);
			throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the account list.");
		}

		if(!groupRepository.isFoundSRDMGroup(getListReq.getGroupId(),"managed")){
			logger.warn("device is not included. groupId[{}]",getListReq.getGroupId());
	    	throw new SrdmDataNotFoundException("groupId", "", "Unable to get the group list.");
		}

		boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, getListReq.getGroupId());
		if (!isUnderGroup) {
			logger.warn("device is not included. groupId[{}]",getListReq.getKeyMap().get("groupId"));
			throw new SrdmGeneralException("E0050", "groupId", "", "Unable to get the device list.");
		}
			
		// resultCount is the size of this list, while totalCount comes from count. If the list
		// holds 20 of 45 matching groups, they read 20 and 45.
		List<SRDMGroup> deviceList = groupRepository.getGroupList(getListReq,expand);
		getListRes.setList(deviceList);
		getListRes.setResultCount(deviceList.size());
		
		long total;
		try {
			// A not-found from count is raised again as a new not-found exception, so the list
			// built above is not returned.
			total = groupRepository.count(getListReq.getGroupId(),expand);
		} catch(SrdmDataNotFoundException e) {
			total = 0;
			throw new SrdmDataNotFoundException("Device Not found!!.");
		}
		
		getListRes.setTotalCount(total);
		
		return getListRes;
	}
	

	@Override
	public void createGroup(String sessionId, CreateGroupReq createGrouptReq)
			throws SrdmBaseException, SrdmDataAccessException, SrdmDataNotFoundException {
		String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
		if(homeGroupId.isEmpty()) {
			logger.warn("login domainId not found. sessionId[{}]",sessionId);
			throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the account list.");
		}

		if(!groupRepository.isFoundSRDMGroup(createGrouptReq.getGroupId(),"managed")){
			logger.warn("device is not included. groupId[{}]",createGrouptReq.getGroupId());
	    	throw new SrdmDataNotFoundException("groupId", "", "Unable to get the group list.");
		}

		boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, createGrouptReq.getGroupId());
		if (!isUnderGroup) {
			logger.warn("device is not included. groupId[{}]",createGrouptReq.getGroupId());
			throw new SrdmGeneralException("E0050", "groupId", "", "Unable to get the device list.");
		}
		
		
		if(!groupRepository.isFoundSRDMGroup(createGrouptReq.getGroupId(),"managed")) {
			throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the account list.");
		}
		
		// isFoundGroup takes a list, so the single id is wrapped in one.
		List<String> groupIdList = new ArrayList<String>();
		groupIdList.add(createGrouptReq.getGroupId());
		if(!groupRepository.isFoundGroup(groupIdList,"managed")) {
			groupRepository.createGroup(createGrouptReq);
		}
	}

	@Override
	public List<ErrorInfo> removeGroup(String sessionId, RemoveGroupReq removeGroupReq)
			throws SrdmBaseException, SrdmDataAccessException, SrdmDataNotFoundException {
		
		String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
		if(homeGroupId.isEmpty()) {
			logger.warn("login domainId not found. sessionId[{}]",sessionId);
			throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the account list.");
		}

		// Defaults for the codes and attribute, which the switch below overrides for each
		// operation.
		ErrorInfoStore errorInfoStore = new ErrorInfoStore();
		List<String> groupIdList = new ArrayList<>();
		String checkAttribute = "managed";
		String err50 = "E0050";
		String err19 = "E0019";

		// moveTrash checks against the trash attribute and restore against managed. Any other
		// operation, including delete, checks against an empty attribute and reports every error
		// as E0017.
		switch (removeGroupReq.getOperation()) {
            case "moveTrash":
                checkAttribute = "trash";
                break;
            case "restore":
                checkAttribute = "managed";
            	break;
            default:
                checkAttribute = "";
                err50 = "E0017";
                err19 = "E0017";
                break;
        }
		// Each id ends up either accepted into groupIdList or recorded as an error. No id makes
		// the method throw.
		for(String groupId : removeGroupReq.getGroupIdList()) {
			// For delete, an id is accepted only when this lookup fails. For any other operation,
			// a failed lookup is an error.
			if(!groupRepository.isFoundSRDMGroup(groupId,checkAttribute)) {
					if(removeGroupReq.getOperation().equals("delete")) {
						groupIdList.add(groupId);
					}else {
						logger.warn("Unable to get the device list.",groupId);
						errorInfoStore.addError(err19, "groupId", groupId,"Unable to get the device list.");
					}
			}else {
				// For delete, an id that this lookup does find is rejected, and the loop skips the
				// ancestry check for it.
				if(removeGroupReq.getOperation().equals("delete")) {
					logger.warn("Unable to get the device list.",groupId);
					errorInfoStore.addError(err19, "groupId", groupId,"Unable to get the device list.");
					continue;
				}
				boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, groupId,checkAttribute);
				if (!isUnderGroup) {
					logger.warn("device is not included. groupId[{}]",groupId);
					errorInfoStore.addError(err50, "groupId", groupId,"device is not included. groupId[{}]");
				}else {
					groupIdList.add(groupId);
				}
			}
		}

		// If no id was accepted, nothing is removed and only the collected errors are returned.
		if(groupIdList.isEmpty()) {
			return errorInfoStore.getErrorList();
		}
	
		// Trims the request in place, so removeGroup and the upper-group walk below see only the
		// accepted ids. For example, a request of [g1,g2] with only g1 accepted becomes [g1].
		removeGroupReq.getGroupIdList().retainAll(groupIdList);
		groupRepository.removeGroup(removeGroupReq);
		SetRelatedGroupStatusReq req = new SetRelatedGroupStatusReq();
		req.setGroupIdList(groupIdList);
		req.setOperation(removeGroupReq.getOperation());
		try {
			// Failures in the device status update are added to the returned errors rather than
			// thrown. The group removal above is not undone here.
			deviceRepository.setRelatedGroupStatus(req);
		} catch (SrdmDataAccessException e) {
			ErrorInfoStore errs = e.getErrorStore();
			for(ErrorInfo errorInfo : errs.getErrorList()) {
				errorInfoStore.addError(errorInfo.getErrorCode(),errorInfo.getErrorField(),errorInfo.getErrorValue(),errorInfo.getErrorMessage());
			}
		}

		List<ErrorInfo> errorList = errorInfoStore.getErrorList();

		// send the current device lists of the remaining upper groups to their agents
		if(!removeGroupReq.getOperation().equals("delete")) {
			// Collects each upper group once, leaving out the removed groups themselves. For
			// removed [a,b] with uppers of a = [p,b] and uppers of b = [p,q], the result is [p,q].
			List<String> targetGroupIdList = new ArrayList<>();
			for(String removedGroupId : removeGroupReq.getGroupIdList()) {
				List<String> upperGroupIdList = groupRepository.getUpperGroupIds(removedGroupId);
				upperGroupIdList.removeAll(removeGroupReq.getGroupIdList());
				upperGroupIdList.removeAll(targetGroupIdList);
				targetGroupIdList.addAll(upperGroupIdList);
			}
			logger.info("targetGroupIdList" + targetGroupIdList);
			
			for(String targetGroupId : targetGroupIdList) {
				// Each target group gets one setDevice message carrying its full current device
				// list, with the other two lists empty.
				List<DeviceInfo> deviceInfoList = deviceRepository.fetchDeviceInfoList(targetGroupId);
				logger.info("sendOperationAgentSetting(groupId:" + targetGroupId + ")");
				OperationAgentSetting set = new OperationAgentSetting(SpringCtxBridge.getInstance().getGroupRepository().getVirtualAgentId(targetGroupId));
				set.sendOperationAgentSetting("setDevice", List.of(), deviceInfoList, List.of());
			}
		}
        // The list was read before the agent step, and nothing in that step adds errors to the
        // store.
        return errorList;
	}
}
