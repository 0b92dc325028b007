/*
 * Carries out the schedule operations: it checks the session and target group through the session
 * and group repositories, then reads or writes schedule data through the schedule repository. The
 * four group-scoped methods run the same checks in order: the group exists, the session has a home
 * group, the target group is under it, and the group is found as managed. The two write methods
 * then push the group's schedules to its virtual agent and, in a finally block, add a group
 * operation log entry with a result code. Schedule-set methods check the session's home group and
 * domain, then pass the domain id to the repository.
 */
package srdm.cloud.idpManager.domain.service.schedule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.idpManager.domain.model.LogItem;
import srdm.cloud.idpManager.domain.model.schedule.CreateScheduleSetReq;
import srdm.cloud.idpManager.domain.model.schedule.DeleteScheduleSetReq;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleItemReq;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleItemRes;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleListReq;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleListRes;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleSetListRes;
import srdm.cloud.idpManager.domain.model.schedule.GetScheduleSetRes;
import srdm.cloud.idpManager.domain.model.schedule.InnerSchedule;
import srdm.cloud.idpManager.domain.model.schedule.ScheduleListData;
import srdm.cloud.idpManager.domain.model.schedule.SetScheduleReq;
import srdm.cloud.idpManager.domain.model.schedule.UpdateScheduleItemReq;
import srdm.cloud.idpManager.domain.model.schedule.UpdateScheduleSetReq;
import srdm.cloud.idpManager.domain.repository.group.GroupRepository;
import srdm.cloud.idpManager.domain.repository.schedule.DbScheduleRepository;
import srdm.cloud.idpManager.domain.repository.session.SrdmSessionRepository;
import srdm.cloud.idpManager.domain.service.log.LogService;
import srdm.cloud.idpManager.iot.custom.reqest.OperationAgentSetting;
import srdm.cloud.idpManager.iot.custom.reqest.bean.ScheduleInfo;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class ScheduleServiceImple implements ScheduleService {

	private static final Logger logger = LoggerFactory.getLogger(ScheduleServiceImple.class);

	/**
	 * Resolves a session id to its home group id and domain id; an empty string from either lookup
	 * is treated as a missing session value.
	 */
	@Autowired
	SrdmSessionRepository srdmSessionRepository;

	@Autowired
	GroupRepository groupRepository;

	/**
	 * Holds the schedules and schedule sets; every read and write of schedule data in this class
	 * goes through it.
	 */
	@Autowired
	DbScheduleRepository dbScheduleRepository;

	/**
	 * Receives one group operation log entry per call of setSchedule and updateScheduleItem,
	 * whether the call succeeds or fails.
	 */
	@Autowired
	LogService logService;

	@Override
	public GetScheduleListRes getScheduleList(String sessionId, GetScheduleListReq getScheduleListReq)
			throws SrdmBaseException, SrdmDataAccessException, SrdmDataNotFoundException {
		GetScheduleListRes getScheduleListRes = new GetScheduleListRes();

		// Existence is checked first, so an unknown group id yields a not-found error before any
		// permission check.
		if (!groupRepository.exists(getScheduleListReq.getGroupId())) {
			logger.warn("groupId not found. groupId[{}]", getScheduleListReq.getGroupId());
			throw new SrdmDataNotFoundException("groupId", "", "Group not found.");
		}

		String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
		// The session must map to a home group; the id itself is used only as the root for the
		// isUnderGroup check below.
		if (homeGroupId.isEmpty()) {
			logger.warn("login domainId not found. sessionId[{}]", sessionId);
			throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the account list.");
		}

		// Rejects, with error code E0050, a target group that isUnderGroup does not place under
		// the caller's home group.
		boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, getScheduleListReq.getGroupId());
		if (!isUnderGroup) {
			logger.warn("schedule is not included. groupId[{}]", getScheduleListReq.getGroupId());
			throw new SrdmGeneralException("E0050", "groupId", getScheduleListReq.getGroupId(), "Bad groupId.");
		}

		String groupId = getScheduleListReq.getGroupId();
		// The group must also be found with the "managed" filter; isFoundGroup takes a list, so
		// the single id is wrapped in one.
		if (!groupRepository.isFoundGroup(Arrays.asList(groupId), "managed")) {
			logger.warn("login groupId not found. ", groupId);
			throw new SrdmDataNotFoundException("groupId", "", "not found group.");
		}

		// The repository list is returned as is, with no filtering or sorting here.
		List<InnerSchedule> scheduleList = dbScheduleRepository.getScheduleList(getScheduleListReq.getGroupId());
		getScheduleListRes.setScheduleList(scheduleList);

		return getScheduleListRes;
	}

	@Override
	public void setSchedule(String sessionId, SetScheduleReq setScheduleReq)
			throws SrdmBaseException, SrdmDataAccessException, SrdmDataNotFoundException {
		// Result code for the operation log: it stays "0901" unless every step, including the
		// agent push, completes, and only then becomes "0000".
		String code = "0901";
		// Starts empty so the variable is assigned on every path into the finally block.
		List<InnerSchedule> scheduleList = new ArrayList<>();

		try {

			if (!groupRepository.exists(setScheduleReq.getGroupId())) {
				logger.warn("groupId not found. groupId[{}]", setScheduleReq.getGroupId());
				throw new SrdmDataNotFoundException("groupId", "", "Group not found.");
			}

			String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
			if (homeGroupId.isEmpty()) {
				logger.warn("login domainId not found. sessionId[{}]", sessionId);
				throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the account list.");
			}

			boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, setScheduleReq.getGroupId());
			if (!isUnderGroup) {
				logger.warn("schedule is not included. groupId[{}]", setScheduleReq.getGroupId());
				throw new SrdmGeneralException("E0050", "groupId", setScheduleReq.getGroupId(), "Bad groupId.");
			}

			String groupId = setScheduleReq.getGroupId();
			if (!groupRepository.isFoundGroup(Arrays.asList(groupId), "managed")) {
				logger.warn("login groupId not found. ", groupId);
				throw new SrdmDataNotFoundException("groupId", "", "not found group.");
			}

			scheduleList = dbScheduleRepository.getScheduleList(setScheduleReq.getGroupId());
			// Each requested id is matched against the group's stored schedules; matches go into
			// scheduleIdMap with their new exec flag, misses into listNotExistScheduleIds. A
			// repeated id in the request overwrites its earlier flag.
			Map<String, Boolean> scheduleIdMap = new HashMap<>();
			List<String> listNotExistScheduleIds = new ArrayList<>();
			String reqScheduleId;
			boolean flagExist = false;

			for (ScheduleListData scheduleListData : setScheduleReq.getScheduleList()) {
				reqScheduleId = scheduleListData.getScheduleId();
				flagExist = false;
				for (InnerSchedule innerSchedule : scheduleList) {
					if (reqScheduleId.equals(innerSchedule.getScheduleId())) {
						scheduleIdMap.put(reqScheduleId, scheduleListData.getExecOnScheduleFlag());
						flagExist = true;
						break;
					}
				}

				if (!flagExist) {
					listNotExistScheduleIds.add(reqScheduleId);
				}
			}

			// The whole request is rejected if any id is unknown, before anything is written.
			// Example: with A and B stored and a request for A and C, C is listed and a not-found
			// error is thrown.
			if (listNotExistScheduleIds.size() != 0) {
				logger.warn("scheduleId not found. scheduleId[{}]", String.join(",", listNotExistScheduleIds));
				throw new SrdmDataNotFoundException("scheduleId", "", "Unable to get the idpGroupInfo DB.");
			}

			String scheduleIdSrc;
			// Only flags named in the request change, and the full list is saved. Example: with A,
			// B and C stored, request {A:true, B:false} turns A on and B off and leaves C as it
			// was.
			for (InnerSchedule innerSchedule : scheduleList) {
				scheduleIdSrc = innerSchedule.getScheduleId();
				if (scheduleIdMap.containsKey(scheduleIdSrc)) {
					innerSchedule.setExecOnScheduleFlag(scheduleIdMap.get(scheduleIdSrc));
				}
			}
			dbScheduleRepository.setSchedule(setScheduleReq.getGroupId(), scheduleList);

			// The payload is read back from the repository after the save, so it carries the
			// updated flags; every entry has its startup flag cleared before sending.
			List<ScheduleInfo> scheduleInfoList = dbScheduleRepository.fetchPayloadScheduleList(groupId);
			for (ScheduleInfo scheduleInfo : scheduleInfoList) {
				scheduleInfo.setExecAtStartupFlag(false);
			}
			// The settings go to the group's virtual agent as a "setup" operation, with two empty
			// extra lists.
			OperationAgentSetting set = new OperationAgentSetting(groupRepository.getVirtualAgentId(groupId));
			set.sendOperationAgentSetting("setup", scheduleInfoList, new ArrayList<>(), new ArrayList<>());

			code = "0000";
		} catch (SrdmDataNotFoundException | SrdmDataAccessException e) {
			logger.warn("setSchedule() ERROR!", e);
			throw e;
		} finally {
			List<LogItem> itemList = new ArrayList<>();

			StringBuffer stringBufferScheduleName = new StringBuffer();
			// Schedule names are gathered only on success; on failure the enableSchedule log item
			// is an empty string.
			if (code == "0000") {
				// Collects, in request order, the names of schedules the request switched on.
				// Example: request A:true, B:false, C:true with names Alpha and Gamma builds
				// "Alpha,Gamma,", and the trailing comma is cut below to give "Alpha,Gamma".
				for (ScheduleListData scheduleListData : setScheduleReq.getScheduleList()) {
					if (scheduleListData.getExecOnScheduleFlag()) {
						String reqScheduleId = scheduleListData.getScheduleId();
						for (InnerSchedule innerSchedule : scheduleList) {
							if (reqScheduleId.equals(innerSchedule.getScheduleId())) {
								stringBufferScheduleName.append(innerSchedule.getScheduleName()).append(",");
							}
						}
					}
				}
				// The length check keeps delete from running with a negative start when no
				// schedule was enabled.
				if (stringBufferScheduleName.length() != 0) {
					stringBufferScheduleName.delete(stringBufferScheduleName.length() - 1,
							stringBufferScheduleName.length());
				}
			}
			itemList.add(new LogItem("enableSchedule", stringBufferScheduleName.toString()));

			// Logged as operation "setSchedule" against the request's group, whatever the outcome.
			logService.addGroupOpeLog(sessionId, setScheduleReq.getGroupId(), "setSchedule", code, itemList);
		}
	}

	@Override
	public GetScheduleItemRes getScheduleItem(String sessionId, GetScheduleItemReq getScheduleItemReq)
			throws SrdmBaseException, SrdmDataAccessException, SrdmDataNotFoundException {

		if (!groupRepository.exists(getScheduleItemReq.getGroupId())) {
			logger.warn("groupId not found. groupId[{}]", getScheduleItemReq.getGroupId());
			throw new SrdmDataNotFoundException("groupId", "", "Group not found.");
		}

		String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
		if (homeGroupId.isEmpty()) {
			logger.warn("login domainId not found. sessionId[{}]", sessionId);
			throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the account list.");
		}

		boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, getScheduleItemReq.getGroupId());
		if (!isUnderGroup) {
			logger.warn("schedule is not included. groupId[{}]", getScheduleItemReq.getGroupId());
			throw new SrdmGeneralException("E0050", "groupId", getScheduleItemReq.getGroupId(), "Bad groupId.");
		}

		String groupId = getScheduleItemReq.getGroupId();
		if (!groupRepository.isFoundGroup(Arrays.asList(groupId), "managed")) {
			logger.warn("login groupId not found. ", groupId);
			throw new SrdmDataNotFoundException("groupId", "", "not found group.");
		}

		GetScheduleItemRes getScheduleItemRes = dbScheduleRepository.getScheduleItem(getScheduleItemReq);
		// A null startup flag in the repository result is how a missing schedule is detected, and
		// it is turned into a not-found error.
		if (getScheduleItemRes.getExecAtStartupFlag() == null) {
			logger.warn("scheduleId not found. scheduleId[{}]", getScheduleItemReq.getScheduleId());
			throw new SrdmDataNotFoundException("scheduleId", "", "Unable to get the idpGroupInfo DB.");
		}

		return getScheduleItemRes;
	}

	@Override
	public void updateScheduleItem(String sessionId, UpdateScheduleItemReq updateScheduleItemReq)
			throws SrdmBaseException, SrdmDataAccessException, SrdmDataNotFoundException {
		// Log result code; it stays "1001" unless both the update and the agent push finish.
		String code = "1001";

		try {
			if (!groupRepository.exists(updateScheduleItemReq.getGroupId())) {
				logger.warn("groupId not found. groupId[{}]", updateScheduleItemReq.getGroupId());
				throw new SrdmDataNotFoundException("groupId", "", "Group not found.");
			}

			String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
			if (homeGroupId.isEmpty()) {
				logger.warn("login domainId not found. sessionId[{}]", sessionId);
				throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the account list.");
			}

			boolean isUnderGroup = groupRepository.isUnderGroup(homeGroupId, updateScheduleItemReq.getGroupId());
			if (!isUnderGroup) {
				logger.warn("schedule is not included. groupId[{}]", updateScheduleItemReq.getGroupId());
				throw new SrdmGeneralException("E0050", "groupId", updateScheduleItemReq.getGroupId(),
						"Bad groupId.");
			}

			String groupId = updateScheduleItemReq.getGroupId();
			if (!groupRepository.isFoundGroup(Arrays.asList(groupId), "managed")) {
				logger.warn("login groupId not found. ", groupId);
				throw new SrdmDataNotFoundException("groupId", "", "not found group.");
			}

			// The schedule must already belong to this group; an unknown id fails with E0019
			// rather than with a not-found error.
			List<InnerSchedule> scheduleList = dbScheduleRepository
					.getScheduleList(updateScheduleItemReq.getGroupId());
			boolean flagExist = false;
			String scheduleId = updateScheduleItemReq.getScheduleId();
			for (InnerSchedule innerSchedule : scheduleList) {
				if (scheduleId.equals(innerSchedule.getScheduleId())) {
					flagExist = true;
					break;
				}
			}

			if (!flagExist) {
				logger.warn("scheduleId not found. scheduleId[{}]", scheduleId);
				throw new SrdmGeneralException("E0019", "scheduleId", scheduleId, "Not exists.");
			}

			// The item is written from the request as a whole; the loop above only confirms that
			// the id exists.
			dbScheduleRepository.updateScheduleItem(updateScheduleItemReq);

			// Same push as in setSchedule: the group's payload is re-read, every startup flag is
			// cleared, and the list is sent to the virtual agent as setup.
			List<ScheduleInfo> scheduleInfoList = dbScheduleRepository.fetchPayloadScheduleList(groupId);
			for (ScheduleInfo scheduleInfo : scheduleInfoList) {
				scheduleInfo.setExecAtStartupFlag(false);
			}
			OperationAgentSetting set = new OperationAgentSetting(groupRepository.getVirtualAgentId(groupId));
			set.sendOperationAgentSetting("setup", scheduleInfoList, new ArrayList<>(), new ArrayList<>());

			code = "0000";
		} catch (

		SrdmDataNotFoundException | SrdmDataAccessException e) {
			logger.warn("updateScheduleItem() ERROR!", e);
			throw e;
		} finally {
			List<LogItem> itemList = new ArrayList<>();

			// The name is read from the repository after the update attempt. A data access failure
			// here is only logged, so it cannot replace an exception already propagating, and the
			// log item then holds an empty name.
			String scheduleName = "";
			try {
				scheduleName = dbScheduleRepository.getSchedule(updateScheduleItemReq.getGroupId(),
						updateScheduleItemReq.getScheduleId()).getScheduleName();
			} catch (SrdmDataAccessException e) {
				logger.warn("updateScheduleItem() ERROR!", e);
			}
			itemList.add(new LogItem("scheduleName", scheduleName));

			// Logged as "updateScheduleItem" with the final code, so failed attempts are recorded
			// too.
			logService.addGroupOpeLog(sessionId, updateScheduleItemReq.getGroupId(), "updateScheduleItem", code,
					itemList);
		}
	}

	@Override
	public GetScheduleSetListRes getScheduleSetList(String sessionId)
			throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {
		// Schedule sets are scoped by domain, not by group: the home group only has to be present,
		// and the domain id selects the sets.
		String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
		if (homeGroupId.isEmpty()) {
			logger.warn("login groupId not found. sessionId[{}]", sessionId);
			throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the groupId.");
		}

		String domainId = srdmSessionRepository.getDomainId(sessionId);
		if (domainId.isEmpty()) {
			logger.warn("login domainId not found. sessionId[{}]", sessionId);
			throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the domainId.");
		}

		GetScheduleSetListRes getScheduleSetListRes = dbScheduleRepository.getScheduleSetList(domainId);

		return getScheduleSetListRes;
	}

	@Override
	public void createScheduleSet(String sessionId, CreateScheduleSetReq createScheduleSetReq)
			throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {
		String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
		if (homeGroupId.isEmpty()) {
			logger.warn("login domainId not found. sessionId[{}]", sessionId);
			throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the groupId.");
		}

		String domainId = srdmSessionRepository.getDomainId(sessionId);
		if (domainId.isEmpty()) {
			logger.warn("login domainId not found. sessionId[{}]", sessionId);
			throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the domainId.");
		}

		// The repository reports success as a Boolean; null and false both count as failure and
		// become a data access error.
		Boolean bResult = dbScheduleRepository.createScheduleSet(sessionId, domainId, createScheduleSetReq);
		if (bResult == null || bResult == false) {
			logger.error("createScheduleSet failed.");
			throw new SrdmDataAccessException("createScheduleSet");
		}
	}

	@Override
	public GetScheduleSetRes getScheduleSet(String sessionId, String scheduleSetId)
			throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {
		String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
		if (homeGroupId.isEmpty()) {
			logger.warn("login domainId not found. sessionId[{}]", sessionId);
			throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the groupId.");
		}

		String domainId = srdmSessionRepository.getDomainId(sessionId);
		if (domainId.isEmpty()) {
			logger.warn("login domainId not found. sessionId[{}]", sessionId);
			throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the domainId.");
		}

		// No not-found check is done here; whatever the repository returns for the domain and set
		// id is passed back.
		GetScheduleSetRes getScheduleSetRes = dbScheduleRepository.getScheduleSet(domainId, scheduleSetId);

		return getScheduleSetRes;
	}

	@Override
	public void updateScheduleSet(String sessionId, UpdateScheduleSetReq updateScheduleSetReq)
			throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {
		String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
		if (homeGroupId.isEmpty()) {
			logger.warn("login domainId not found. sessionId[{}]", sessionId);
			throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the groupId.");
		}

		String domainId = srdmSessionRepository.getDomainId(sessionId);
		if (domainId.isEmpty()) {
			logger.warn("login domainId not found. sessionId[{}]", sessionId);
			throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the domainId.");
		}

		// Same rule as createScheduleSet: a null or false result becomes a data access error
		// naming the operation.
		Boolean bResult = dbScheduleRepository.updateScheduleSet(sessionId, domainId, updateScheduleSetReq);
		if (bResult == null || bResult == false) {
			logger.error("updateScheduleSet failed.");
			throw new SrdmDataAccessException("updateScheduleSet");
		}
	}

	@Override
	public void deleteScheduleSet(String sessionId, DeleteScheduleSetReq deleteScheduleSetReq)
			throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException {
		String homeGroupId = srdmSessionRepository.getGroupId(sessionId);
		if (homeGroupId.isEmpty()) {
			logger.warn("login domainId not found. sessionId[{}]", sessionId);
			throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the groupId.");
		}

		String domainId = srdmSessionRepository.getDomainId(sessionId);
		if (domainId.isEmpty()) {
			logger.warn("login domainId not found. sessionId[{}]", sessionId);
			throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the domainId.");
		}

		// Same rule again: a null or false result from the delete is raised as a data access
		// error.
		Boolean bResult = dbScheduleRepository.deleteScheduleSet(sessionId, domainId, deleteScheduleSetReq);
		if (bResult == null || bResult == false) {
			logger.error("deleteScheduleSet failed.");
			throw new SrdmDataAccessException("deleteScheduleSet");
		}
	}
}
