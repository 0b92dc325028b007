/*
 * Runs a device move-to-trash, restore-from-trash or delete request in the background, then writes
 * a group operation log and marks the request complete in ProgressStatus under its requestId.
 * executeRemoveDevice first resolves the target device IDs, either directly or through a
 * reverse-filter lookup. It then calls moveToTrash, restoreFromTrash or deleteFromTrash for each
 * device. Each helper reads the device's group entries, rewrites copies of them and writes the
 * list back. Groups whose entries changed are then notified through their virtual agent, and the
 * success and failure counts and per-device errors form the result stored in ProgressStatus.
 */
package srdm.cloud.idpManager.asynchronous;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

import srdm.cloud.idpManager.domain.SpringCtxBridge;
import srdm.cloud.idpManager.domain.model.Count;
import srdm.cloud.idpManager.domain.model.DetailDevice;
import srdm.cloud.idpManager.domain.model.GetRemoveDeviceResultRes;
import srdm.cloud.idpManager.domain.model.LogItem;
import srdm.cloud.idpManager.domain.model.RemoveErrorDeviceList;
import srdm.cloud.idpManager.domain.model.db.device.DbGroup;
import srdm.cloud.idpManager.domain.repository.device.DeviceRepository;
import srdm.cloud.idpManager.domain.repository.group.GroupRepository;
import srdm.cloud.idpManager.domain.service.log.LogService;
import srdm.cloud.idpManager.iot.custom.reqest.OperationAgentSetting;
import srdm.cloud.idpManager.iot.custom.reqest.bean.DeviceInfo;
import srdm.cloud.idpManager.iot.custom.reqest.bean.TargetDevice;
import srdm.cloud.idpManager.util.ProgressStatus;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Slf4j
@Async
@Component
public class AsyncRemoveDeviceImpl implements AsyncRemoveDevice {
	/**
	 * Writes the group operation log in the finally block of executeRemoveDevice.
	 */
	@Autowired
	LogService logService;

	/**
	 * Every device read and write goes through this repository: reverse ID lookup, detail and
	 * group-list reads, group-list updates, device info and final deletion.
	 */
	@Autowired
	DeviceRepository deviceRepository;

	@Autowired
	GroupRepository groupRepository;


	/**
	 * Asyncで入ってきた時点で次のスレッドが動くようにする
	 * @param sessionId
	 * @param requestId
	 * @param groupId
	 * @param operation
	 * @param deviceIdList
	 * @param isExclude
	 */
    @Override
    public void executeRemoveDevice(String sessionId, int requestId, String groupId, String operation,
            List<String> deviceIdList, boolean isExclude) {
        // Holds one entry, error code 1, per device that failed with a data access or JSON error;
        // devices that are not found get no entry.
        List<RemoveErrorDeviceList> errList = new ArrayList<>();
        // Success and failure counters; a device that is not found is counted in neither.
        Count count = new Count();
        GetRemoveDeviceResultRes resultInfo = new GetRemoveDeviceResultRes();
        // Result code for the operation log: "0000" unless a device hits a data access or JSON
        // error ("0602") or the whole run aborts on a data access or other runtime error ("0601").
        String code = "0000";
        // Working list of devices; the move and restore branches later prune failed and not-found
        // IDs from it, so only updated devices are sent to agents.
        List<String> targetDeviceIds = new ArrayList<>();
        try {
            // リバースフィルタ時は除外処理
            if (isExclude) {
                String attribute;
                // A null operation throws NullPointerException here, which the outer catch records
                // as code 0601.
                if (operation.equals("moveTrash")) {
                    // ゴミ箱へ移動のリバースフィルタ時は管理対象のデバイス一覧を取得
                    attribute = "managed";
                } else {
                    // ゴミ箱から復旧のリバースフィルタ時はゴミ箱のデバイス一覧を取得
                    attribute = "trash";
                }
                // The listed IDs serve as the exclusion list, and the repository returns the
                // group's other devices in the given attribute state.
                List<String> tmpList = deviceRepository.reverseDeviceIdList(groupId, deviceIdList, attribute);
                targetDeviceIds.addAll(tmpList);
            } else {
                targetDeviceIds.addAll(deviceIdList);
            }
            log.info("targetDeviceIds[" + targetDeviceIds + "]");
            // 機器ごと削除処理
            // 操作で条件分岐
            if ("moveTrash".equals(operation)) {
                // Distinct IDs of groups whose entries changed, in first-seen order; each one gets
                // a single agent notification.
                List<String> targetGroupIdList = new ArrayList<>();
                List<String> accessErrorDeviceIds = new ArrayList<>();
                for (String deviceId : targetDeviceIds) {
                    try {
                        List<String> updateGroupIdList = 
                                moveToTrash(deviceId, groupId);
                        // Merges without duplicates: if device A changed [g1, g2] and device B
                        // changed [g2, g3], the list becomes [g1, g2, g3].
                        for (String updateGroupId : updateGroupIdList) {
                            if (targetGroupIdList.contains(updateGroupId)) {
                                continue;
                            } else {
                                targetGroupIdList.add(updateGroupId);
                            }
                        }
                        // A device counts as a success even when no group entry changed and the
                        // returned list is empty.
                        count.setSuccess(count.getSuccess() + 1);
                    } catch (SrdmDataAccessException| JsonProcessingException e) {
                        RemoveErrorDeviceList error = new RemoveErrorDeviceList();
                        error.setDeviceId(deviceId);
                        error.setErrorCode(1);
                        errList.add(error);
                        count.setFailed(count.getFailed() + 1);
                        code = "0602";
                        // Failed and not-found devices are both pruned below, so no agent hears
                        // about them; only the failed ones are counted and listed.
                        accessErrorDeviceIds.add(deviceId);
                    } catch (SrdmDataNotFoundException e) {
                        log.warn("Device not found. deviceId[" + deviceId + "], groupId[" + groupId + "]");
                        accessErrorDeviceIds.add(deviceId);
                    }
                }
                targetDeviceIds.removeAll(accessErrorDeviceIds);
                log.info("targetGroupIdList" + targetGroupIdList);
                // Each changed group is checked against every surviving device, so a device is
                // sent only to groups where its entry is enabled.
                for (String targetGroupId : targetGroupIdList) {
                    List<TargetDevice> removeDeviceIds = new ArrayList<>();
                    for (String targetDeviceId : targetDeviceIds) {
                        // The detail is re-read in "trash" state scoped to this group; a null
                        // result leaves the device out for this group.
                        DetailDevice targetDevice = deviceRepository.findDetail(
                                targetGroupId, targetDeviceId, "trash");
                        if (targetDevice != null) {
                            // Schedules stop unless some enabled group still holds the device as
                            // managed; for example, a device trashed in g1 but still managed in
                            // enabled g2 gets stopSchedule false.
                            boolean stopSchedule = true;
                            Optional<DbGroup> dbGroupStop = targetDevice.getGroupList().stream()
                                    .filter(g -> g.getAttribute().equals("enable") &&
                                            g.getDeviceAttribute().equals("managed")).findFirst();
                            if (!dbGroupStop.isEmpty()) {
                                stopSchedule = false;
                            }
                            Optional<DbGroup> dbGroup =
                                    targetDevice.getGroupList().stream()
                                            .filter(g -> g.getGroupId().equals(targetGroupId)).findFirst();
                            // Only devices whose entry for this very group is enabled are sent to
                            // this group's agent.
                            if (dbGroup.isPresent() &&
                                    dbGroup.get().getAttribute().equals("enable")) {
                                removeDeviceIds.add(TargetDevice.builder().deviceId(targetDeviceId).stopSchedule(stopSchedule).build());
                            }
                        }
                    }
                    if(!removeDeviceIds.isEmpty()) {
                        log.info("sendOperationAgentSetting(groupId:" + targetGroupId + ")");
                        // The agent setting is addressed to the group's virtual agent, which is
                        // looked up per group.
                        OperationAgentSetting set = new OperationAgentSetting(SpringCtxBridge.getInstance().getGroupRepository().getVirtualAgentId(targetGroupId));
                        // For "removeDevice" only the third list is filled.
                        set.sendOperationAgentSetting("removeDevice", List.of(), List.of(), removeDeviceIds);
                    } else {
                        log.info("Not send OperationAgentSetting.(groupId:" + targetGroupId + ")");
                    }
                }
            } else if ("restore".equals(operation)) {
                List<String> targetGroupIdList = new ArrayList<>();
                List<String> accessErrorDeviceIds = new ArrayList<>();
                // The restore branch follows the move branch's structure, but it sends device info
                // for an "addDevice" setting instead of remove targets.
                for (String deviceId : targetDeviceIds) {
                    try {
                    	log.info("removeDevice(): restore: deviceId=[" + deviceId + "] to [managed]");
                        List<String> updateGroupIdList = 
                        		restoreFromTrash(deviceId, groupId);
                        for (String updateGroupId : updateGroupIdList) {
                        	if (targetGroupIdList.contains(updateGroupId)) {
                        		continue;
                        	} else {
                        		targetGroupIdList.add(updateGroupId);
                        	}
                        }
                        // As in the move branch, a success here does not mean any group entry
                        // changed.
                        count.setSuccess(count.getSuccess() + 1);
                    } catch (SrdmDataAccessException| JsonProcessingException e) {
                        RemoveErrorDeviceList error = new RemoveErrorDeviceList();
                        error.setDeviceId(deviceId);
                        error.setErrorCode(1);
                        errList.add(error);
                        count.setFailed(count.getFailed() + 1);
                        code = "0602";
                        accessErrorDeviceIds.add(deviceId);
                    } catch (SrdmDataNotFoundException e) {
                        log.warn("Device not found. deviceId[" + deviceId + "], groupId[" + groupId + "]");
                        accessErrorDeviceIds.add(deviceId);
                    }
                }
                // Removes failed and not-found devices so that device info is fetched only for
                // devices that were restored.
                targetDeviceIds.removeAll(accessErrorDeviceIds);
                log.info("targetGroupIdList" + targetGroupIdList);
                for (String targetGroupId : targetGroupIdList) {
                    List<DeviceInfo> deviceInfoList = new ArrayList<>();
                    for (String deviceId : targetDeviceIds) {
                    	DeviceInfo deviceInfo;
                    	// A device with no info for this group is skipped for this group only; the
                    	// other groups still receive it.
                    	try {
							deviceInfo =
							        deviceRepository.fetchDeviceInfo(deviceId, targetGroupId);
						} catch (SrdmDataNotFoundException e) {
							log.warn(e.getMessage());
							continue;
						}
            			deviceInfoList.add(deviceInfo);
                    }
                    if(!deviceInfoList.isEmpty()) {
                        log.info("sendOperationAgentSetting(groupId:" + targetGroupId + ")");
                        OperationAgentSetting set = new OperationAgentSetting(SpringCtxBridge.getInstance().getGroupRepository().getVirtualAgentId(targetGroupId));
                        // For "addDevice" only the second list is filled with the fetched device
                        // info.
                        set.sendOperationAgentSetting("addDevice", List.of(), deviceInfoList, List.of());
                    } else {
                        log.info("Not send OperationAgentSetting.(groupId:" + targetGroupId + ")");
                    }
                }
            } else if ("delete".equals(operation)) {
                List<String> devicesToBeDeleted = new ArrayList<>();
                for (String deviceId : targetDeviceIds) {
                    try {
                        // deleteFromTrash returns true only when the device has no group entries
                        // left; those devices are removed together in one repository call after
                        // the loop.
                        if (deleteFromTrash(deviceId, groupId)) {
                            // Add to target list for deletion if device's group list is empty.
                            log.info("Add to devicesToBeDeleted. deviceId[" + deviceId + "]");
                            devicesToBeDeleted.add(deviceId);
                        }
                        // Counted as a success whether the device was fully removed or only
                        // detached from some groups.
                        count.setSuccess(count.getSuccess() + 1);
                        log.info("removeDevice() - delete - deleteDeviceGroup() called");
                    } catch (SrdmDataAccessException| JsonProcessingException e) {
                        RemoveErrorDeviceList error = new RemoveErrorDeviceList();
                        error.setDeviceId(deviceId);
                        error.setErrorCode(1);
                        errList.add(error);
                        count.setFailed(count.getFailed() + 1);
                        // This branch sends no agent notification, so a failed device needs no
                        // pruning.
                        code = "0602";
                    } catch (SrdmDataNotFoundException e) {
                        log.warn("Device not found. deviceId[" + deviceId + "], groupId[" + groupId + "]");
                        // DO Nothing.
                    }
                }
                // Delete devices from db.
                if (!devicesToBeDeleted.isEmpty()) {
                    deviceRepository.deleteDevice(devicesToBeDeleted);
                }
            } else {
                // An unknown operation processes no device, so the logged counts are 0/0 and the
                // code stays "0000".
                log.error("removeDevice(): unknown operation: [" + operation + "]");
            }

            // 結果返却
            resultInfo.setCount(count);
            resultInfo.setRemoveErrorDeviceList(errList);
        } catch (SrdmDataAccessException | RuntimeException e) {
            code = "0601";
            log.warn("executeRemoveDevice() ERROR!", e);
        } finally {
            // 操作ログ
            List<LogItem> itemList = new ArrayList<>();
            // The operation name goes into the "command" item, since all three operations are
            // logged under the same "deleteDevice" key.
            itemList.add(new LogItem("command", operation));
            // When the run failed before setCount, the fresh result object's 0/0 count is logged;
            // the status is still marked complete below.
            itemList.add(new LogItem("numberOfSuccess", resultInfo.getCount().getSuccess().intValue()));
            itemList.add(new LogItem("numberOfFailed", resultInfo.getCount().getFailed().intValue()));
            try {
                logService.addGroupOpeLog(sessionId, groupId, "deleteDevice",
                        code, itemList);
            } catch (SrdmDataNotFoundException | SrdmGeneralException | SrdmDataAccessException e) {
                // Logging failures are only written to the application log, so completion is still
                // recorded below.
                log.error(e.getMessage());
            }
        }
        ProgressStatus progressStatus = ProgressStatus.getInstance();
        // 完了
        progressStatus.setComplete(requestId, true, resultInfo);
    }
    
    /**
     * 機器のゴミ箱へ移動処理を実施する。
     * @param deviceId 機器識別ID
     * @param targetGrpId 処理対象グループID
     * @return 機器が変更されたグループIDのリスト
     * @throws SrdmDataAccessException
     * @throws JsonProcessingException
     * @throws SrdmDataNotFoundException 
     */
    private List<String> moveToTrash(String deviceId, String targetGrpId)
            throws JsonProcessingException, SrdmDataAccessException, SrdmDataNotFoundException {
    	List<String> updatedGroupList = new ArrayList<>();
        // Looking the device up in "managed" state scoped to the target group means a device that
        // is already trashed, or absent there, is reported as not found.
        DetailDevice dev = deviceRepository.findDetail(targetGrpId, deviceId, "managed");
        if (dev != null) {
        	// Works on a copy, and the stream lookups below read these original entries, so
        	// changes made to earlier entries in this loop are not seen by later checks.
        	List<DbGroup> groupList = new ArrayList<>(dev.getGroupList());
        	List<DbGroup> newGroupList = new ArrayList<>();
            // 指定グループからアクセスした場合
            Optional<DbGroup> optTarget = groupList.stream()
                            .filter(g -> g.getGroupId().equals(targetGrpId)).findFirst();
            // 指定したグループで対象機器が存在した場合
            if (optTarget.isPresent()) {
				DbGroup target = optTarget.get();
				for (DbGroup srcGroup : groupList) {
                    DbGroup dstGroup = new DbGroup();
                    try {
                        // copyProperties fills the new bean from the source entry; an entry that
                        // fails to copy is skipped and is therefore dropped from the list written
                        // back.
                        BeanUtils.copyProperties(dstGroup, srcGroup);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                    	log.warn("Bean copy error.", e);
                    	continue;
                    }
					// Disabled entries are written back unchanged. For enabled entries, the three
					// branches compare detectedBy lists: equal lists, target's list containing
					// this entry's list, or this entry's list containing target's list.
					if (dstGroup.getAttribute().equals("enable")) {
                        // 未有効グループは変更しない
                        if(target.getDetectedBy().equals(dstGroup.getDetectedBy())) {
                            // setDeviceAttribute returns true only when the value actually
                            // changes, so an entry already in "trash" is not reported as updated.
                            if (setDeviceAttribute(dstGroup, "trash")) {
                                updatedGroupList.add(dstGroup.getGroupId());
                            }
                        } else if (target.getDetectedBy().containsAll(dstGroup.getDetectedBy())) {
                            // 含まれている場合は、適用
                            if (setDeviceAttribute(dstGroup, "trash")) {
                                updatedGroupList.add(dstGroup.getGroupId());
                            }
                        } else if (dstGroup.getDetectedBy().containsAll(target.getDetectedBy())) {
                            // すべて管理対象を含んでいる場合
                            List<String> workList = new ArrayList<>(dstGroup.getDetectedBy());
                            // Example: target detectedBy [g1, g2] and this entry [g1, g2, g3]
                            // leave workList [g3]; if g3's entry is "managed", this entry stays
                            // managed.
                            workList.removeAll(target.getDetectedBy());
                            // 他にグループがある場合
                            if(!workList.isEmpty()) {
                                // 他に管理対象でグループが存在する場合は適用しない
                                boolean updateAttribute = true;
                                for(String groupId : workList) {
                                    // Checks the device's original entry for each remaining
                                    // detector group; a detector with no entry on this device does
                                    // not block the change.
                                    Optional<DbGroup> optGroup = groupList.stream().filter(g -> g.getGroupId().equals(groupId)).findFirst();
                                    if(optGroup.isPresent() && optGroup.get().getDeviceAttribute().equals("managed")) {
                                        updateAttribute = false;
                                        break;
                                    }
                                }
                                if (updateAttribute) {
                                    if (setDeviceAttribute(dstGroup, "trash")) {
                                        updatedGroupList.add(dstGroup.getGroupId());
                                    }
                                }
                            }
                        }
                    }
					newGroupList.add(dstGroup);
				}
                log.info("groupList[" + groupList + "]");
                log.info("newGroupList[" + newGroupList + "]");
                // Update DB.
                int result = deviceRepository.updateGroupList(deviceId, newGroupList);
                log.info(
                        "removeDevice(): moveToTrash operation result = " + result + ", (0 is successfull!!)");
            } else {
                log.warn("remove target is not present. groupId[" + targetGrpId + "]");
                // 指定したグループでは存在しなかった。
                throw new SrdmDataNotFoundException("Device not found.");
            }
        } else {
            // 機器が存在しない場合は処理しない
            throw new SrdmDataNotFoundException("Device not found.");
        }
        return updatedGroupList; 
    }

    /**
     * 機器の復元処理を実施する。
     * @param deviceId 機器識別ID
     * @param targetGrpId 処理対象グループID
     * @return 機器が変更されたグループIDのリスト
     * @throws SrdmDataAccessException
     * @throws JsonProcessingException
     * @throws SrdmDataNotFoundException 
     */
    private List<String> restoreFromTrash(String deviceId, String targetGrpId) 
    		throws JsonProcessingException, SrdmDataAccessException, SrdmDataNotFoundException {
    	List<String> updatedGroupList = new ArrayList<>();
        // Only a device in "trash" state within the target group can be restored; otherwise the
        // method throws not-found.
        DetailDevice dev = deviceRepository.findDetail(targetGrpId, deviceId, "trash");
        if (dev != null) {
        	List<DbGroup> groupList = new ArrayList<>(dev.getGroupList());
            List<DbGroup> newGroupList = new ArrayList<>();
            Optional<DbGroup> optTarget = groupList.stream()
            				.filter(g -> g.getGroupId().equals(targetGrpId)).findFirst();
            if (optTarget.isPresent()) {
            	DbGroup target = optTarget.get();
                for (DbGroup srcGroup : groupList) {
                    DbGroup dstGroup = new DbGroup();
                    try {
                        BeanUtils.copyProperties(dstGroup, srcGroup);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                    	log.warn("Bean copy error.", e);
                    	continue;
                    }
                    if (dstGroup.getAttribute().equals("enable")) {
                        // Uses the same three detectedBy cases as moveToTrash, but here the
                        // superset case sets "managed" without checking the device's other groups.
                        if(target.getDetectedBy().equals(dstGroup.getDetectedBy())) {
                            if (setDeviceAttribute(dstGroup, "managed")) {
                                updatedGroupList.add(dstGroup.getGroupId());
                            }
                        // 含まれている場合は、適用
                        } else if (target.getDetectedBy().containsAll(dstGroup.getDetectedBy())) {
                            if (setDeviceAttribute(dstGroup, "managed")) {
                                updatedGroupList.add(dstGroup.getGroupId());
                            }
                            // すべて管理対象を含んでいる場合
                        } else if (dstGroup.getDetectedBy().containsAll(target.getDetectedBy())) {
                            if (setDeviceAttribute(dstGroup, "managed")) {
                                updatedGroupList.add(dstGroup.getGroupId());
                            }
                        }
                    }
                    newGroupList.add(dstGroup);
                }
                log.info("groupList[" + groupList + "]");
                log.info("newGroupList[" + newGroupList + "]");
                // Update DB.
                int result = deviceRepository.updateGroupList(deviceId, newGroupList);
                log.info(
                        "removeDevice(): restoreFromTrash operation result = " + result + ", (0 is successfull!!)");
            } else {
                log.warn("remove target is not present. groupId[" + targetGrpId + "]");
                // 指定したグループでは存在しなかった。
                throw new SrdmDataNotFoundException("Device not found.");
            }
        } else {
            // 機器が存在しない場合は処理しない
            throw new SrdmDataNotFoundException("Device not found.");
        }
        return updatedGroupList;
    }

    /**
     * 機器の削除処理を実施する。
     * @param deviceId 機器識別ID
     * @param targetGrpId 処理対象グループID
     * @return 対象の機器がグループから存在しなくなったかどうか
     * @throws SrdmDataAccessException
     * @throws JsonProcessingException
     * @throws SrdmDataNotFoundException 
     */
    private boolean deleteFromTrash(String deviceId, String targetGrpId) 
    		throws JsonProcessingException, SrdmDataAccessException, SrdmDataNotFoundException {
        boolean isEmptyGroupList = false;
        // Deletion applies only to a device in "trash" state within the target group.
        DetailDevice dev = deviceRepository.findDetail(targetGrpId, deviceId, "trash");
        if (dev != null) {
        	List<DbGroup> groupList = new ArrayList<>(dev.getGroupList());
            List<DbGroup> newGroupList = new ArrayList<>();
            List<String> deletedGroupIdLIst = new ArrayList<>();
            Optional<DbGroup> optTarget = groupList.stream()
            				.filter(g -> g.getGroupId().equals(targetGrpId)).findFirst();
            if (optTarget.isPresent()) {
            	DbGroup target = optTarget.get();
                log.info("target group[" + target + "]");
                for (DbGroup srcGroup : groupList) {
                    DbGroup dstGroup = new DbGroup();
                    try {
                        BeanUtils.copyProperties(dstGroup, srcGroup);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                    	log.warn("Bean copy error.", e);
                    	continue;
                    }
                    // Drops every entry whose detectedBy lies within the target's, whatever its
                    // attributes, and this includes the target itself. Example: target g1 [g1], g2
                    // [g1] is dropped, and g3 [g1, g3] is kept.
                    if (target.getDetectedBy().containsAll(dstGroup.getDetectedBy())) {
                        deletedGroupIdLIst.add(dstGroup.getGroupId());
                        continue;
                    }
                    newGroupList.add(dstGroup);
                }
                for (DbGroup group : newGroupList) {
                    // Strips the dropped group IDs from the survivors' detector lists; in the
                    // example, g3's [g1, g3] becomes [g3].
                    group.getDetectedBy().removeAll(deletedGroupIdLIst);
                }
                log.info("groupList[" + groupList + "]");
                log.info("newGroupList[" + newGroupList + "]");
                // Update DB
                if (newGroupList.size() > 0) {
                    int result = deviceRepository.updateGroupList(deviceId, newGroupList);
                    log.info("removeDevice(): deleteFromTrash operation result = " + result
                            + ", (0 is successfull!!)");
                } else {
                    isEmptyGroupList = true;
                }
            } else {
                log.warn("remove target is not present. groupId[" + targetGrpId + "]");
                // 指定したグループでは存在しなかった。
                throw new SrdmDataNotFoundException("Device not found.");
            }
        } else {
            // 機器が存在しない場合は処理しない
            throw new SrdmDataNotFoundException("Device not found.");
        }
        return isEmptyGroupList;
    }    
	

	/**
	 * Returns true only when the attribute actually changed, which lets callers list only the
	 * groups that were really updated.
	 */
	private boolean setDeviceAttribute(DbGroup dbGroup, String deviceAttribute) {
		boolean isUpdate = false;
		if(!dbGroup.getDeviceAttribute().equals(deviceAttribute)) {
			dbGroup.setDeviceAttribute(deviceAttribute);
			isUpdate = true;
		}
		return isUpdate;
	}
}
