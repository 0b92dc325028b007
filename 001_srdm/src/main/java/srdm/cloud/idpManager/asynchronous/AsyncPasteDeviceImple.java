package srdm.cloud.idpManager.asynchronous;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

import srdm.cloud.idpManager.domain.SpringCtxBridge;
import srdm.cloud.idpManager.domain.model.DetailDevice;
import srdm.cloud.idpManager.domain.model.LogItem;
import srdm.cloud.idpManager.domain.model.PasteDeviceStatus;
import srdm.cloud.idpManager.domain.model.PasteDevicesReq;
import srdm.cloud.idpManager.domain.model.PasteDevicesResultRes;
import srdm.cloud.idpManager.domain.model.db.device.DbGroup;
import srdm.cloud.idpManager.domain.model.db.schedule.DbSchedule;
import srdm.cloud.idpManager.domain.model.db.schedule.DbScheduleJobList;
import srdm.cloud.idpManager.domain.repository.device.DeviceRepository;
import srdm.cloud.idpManager.domain.repository.group.GroupRepository;
import srdm.cloud.idpManager.domain.service.log.LogService;
import srdm.cloud.idpManager.iot.custom.reqest.OperationAgentSetting;
import srdm.cloud.idpManager.iot.custom.reqest.bean.DeviceInfo;
import srdm.cloud.idpManager.iot.custom.reqest.bean.Schedule;
import srdm.cloud.idpManager.iot.custom.reqest.bean.ScheduleJob;
import srdm.cloud.idpManager.iot.custom.reqest.bean.TargetDevice;
import srdm.cloud.idpManager.util.ProgressStatus;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Spring runs each public method of this bean on an executor thread, so executePasteDevice returns
 * to the caller at once and reports its outcome only through ProgressStatus.
 */
@Async
@Component
public class AsyncPasteDeviceImple implements AsyncPasteDevice {
    private static final Logger logger = LoggerFactory.getLogger(AsyncPasteDeviceImple.class);

    @Autowired
    LogService logService;

    @Autowired
    DeviceRepository deviceRepository;

    @Autowired
    GroupRepository groupRepository;

    /**
     * Instance state on a singleton bean, replaced at the start of each paste; executePasteDevice
     * is synchronized, so two pastes run one after the other and never share this field.
     */
    private GroupToNotify groupToNotify;

    /**
     * The label feeds the op-log and toString, while getEnum matches the constant name
     * case-insensitively. "move" and "MOVE" both resolve to MOVE, but "moveDevice" resolves to
     * null.
     */
    public enum PasteOperation {
        COPY("copyDevice", Result.NOT_COPIED),
        MOVE("moveDevice", Result.NOT_REMOVED);

        private String label;
        private Result failedResult;

        private PasteOperation(String text, Result failedResult) {
            this.label = text;
            this.failedResult = failedResult;
        }

        public boolean equalsStr(String name) {
            return label.equals(name);
        }

        /**
         * Returns null for an unknown or null name, and the caller treats null as an invalid
         * operation.
         */
        public static PasteOperation getEnum(String name) {
            for (PasteOperation op : PasteOperation.values()) {
                if(op.name().equalsIgnoreCase(name)) {
                    return op;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return this.label;
        }

        public Result getFailedResult() {
            return this.failedResult;
        }
    }

    public enum Result {
        OK("ok"),
        NOT_EXECUTED("notExecuted"),
        NOT_FOUND("notFound"),
        NOT_COPIED("notCopied"),
        NOT_REMOVED("notRemoved");

        private String label;

        private Result(String text) {
            this.label = text;
        }

        public boolean equalsStr(String name) {
            return label.equals(name);
        }

        /**
         * Unlike PasteOperation.getEnum, this matches the lowercase label such as "notFound", and
         * the match is case-sensitive.
         */
        public static Result getEnum(String name) {
            for (Result rs : Result.values()) {
                if (rs.equalsStr(name)) {
                    return rs;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return this.label;
        }
    }

    /**
     * Only srcGroupId and dstGroupId are compared, and groupInfoList is ignored. A true result
     * means source and destination are the same group, so the paste is skipped and the device is
     * counted as failed.
     */
    private boolean isDstGroupInDevice( List<DbGroup> groupInfoList, String dstGroupId, String srcGroupId )
    {
        // 1st condition, make sure src & dst group not same group
        return srcGroupId.equals(dstGroupId);
    }

    /**
     * Builds the agent payload for one device. A null schedule job list gives an empty list, but a
     * job whose schedule list is null throws a NullPointerException.
     */
    private DeviceInfo buildDeviceInfo( DetailDevice detailDevice )
    {
        var scheduleJobList = new ArrayList<ScheduleJob>();
        
        if ( detailDevice.getScheduleJobList() != null )
        {
            for ( DbScheduleJobList jobItem : detailDevice.getScheduleJobList())
            {
                List<Schedule> scList = new ArrayList<>();
                for( DbSchedule dbSchedule : jobItem.getSchedule() )
                {
                    // getInterval() is narrowed with intValue() before being widened back to Long,
                    // so an interval outside int range comes out wrapped.
                    scList.add( Schedule.builder()
                    .startTimestamp( Long.valueOf(dbSchedule.getStartTimestamp()) )
                    .endTimestamp( Long.valueOf(dbSchedule.getEndTimestamp()) )
                    .interval( Long.valueOf(dbSchedule.getInterval().intValue()) ).build() );
                }
                scheduleJobList.add( ScheduleJob.builder()
                    .jobType( jobItem.getJobType() )
                    .inputChangeParam( jobItem.getInputChangeParam() )
                    .schedule( scList ).build() );
            }
        }
        
        return DeviceInfo.builder()
            .deviceId( detailDevice.getDeviceId() )
            .ipAddress( detailDevice.getIpAddress() )
            .port( detailDevice.getPort() )
            .user( detailDevice.getUserName() )
            .password( detailDevice.getPassword() )
            .scheduleJobList( scheduleJobList ).build();
    }

    /**
     * Re-enables every group in the destination chain that the device already holds as "trash".
     * Each such group needs the device added on its agent again, so an add notice is queued for
     * it.
     */
    private void updateDestGroupMarkedTrash( List<DbGroup> groupInfoList,
        List<String> dstGroupUpperList, DetailDevice detailDevice )
    {
        // Go Over all Groups Found by GroupDeviceRelation for deviceId
        for ( DbGroup grp : groupInfoList )
        {
            // Go over all higher groups of dst Group
            for (String dstGrp : dstGroupUpperList )
            {
                if ( grp.getGroupId().equals(dstGrp) &&
                    grp.getDeviceAttribute().equals("trash"))
                {
                    grp.setDeviceAttribute("managed");

                    // Add the device to the group's add notice (created on first use)
                    groupToNotify.groupAdd(dstGrp).getDevicesToAdd().add( buildDeviceInfo( detailDevice ));
                }
            }
        }
    }

    /**
     * The destination chain groups the device already belongs to gain dstGroupId as a detector and
     * are dropped from dstGroupUpperList. Whatever remains in that list are groups the device
     * still lacks.
     */
    private void updateDestGroupDetectedBy( List<DbGroup> groupInfoList,
        List<String> dstGroupUpperList, String dstGroupId )
    {
        // Go Over all Groups Found by GroupDeviceRelation for deviceId
        for ( DbGroup grp : groupInfoList )
        {
            // Check if Group is in dst tree
            if (dstGroupUpperList.contains(grp.getGroupId()))
            {
                // check if dst group is not in detectedBy list for this group
                if ( !grp.getDetectedBy().contains(dstGroupId))
                    grp.getDetectedBy().add(dstGroupId);

                // Remove Group from hierarchy list
                dstGroupUpperList.remove(grp.getGroupId());
            }
        }
    }

    /**
     * srcChildGroups is not read here, and the copy path passes null. Any group left in
     * dstGroupUpperList after the first loop becomes a new managed group for the device, detected
     * by dstGroupId.
     */
    private List<DbGroup> updateRemainingUpperGroup( List<DbGroup> groupInfoList, 
        List<String> dstGroupUpperList, List<String> srcChildGroups, String dstGroupId,
        DetailDevice detailDevice )
    {
        // Drop groups the device already has from dst group hierarchy list
        for ( DbGroup grp : groupInfoList )
        {
            // check if group is in detectedby of dstGroupId
            if ( grp.getDetectedBy().contains(dstGroupId))
                dstGroupUpperList.remove(grp.getGroupId());
            else
            {
                // check if group is part of dstGroupId hierarchy list
                if ( dstGroupUpperList.contains(grp.getGroupId()))
                {
                    // Reached only for a chain group that lacks dstGroupId, which happens when
                    // this runs without updateDestGroupDetectedBy first on the move path.
                    grp.getDetectedBy().add(dstGroupId);
                    dstGroupUpperList.remove(grp.getGroupId());
                }
            }
        }

        // Left over nodes in dst hierarchy tree list need to be added to devices group list
        for ( String tgtGroup : dstGroupUpperList )
        {
            // Create a new dbgroup
            var grp = new DbGroup();
            grp.setGroupId( tgtGroup );
            grp.setAttribute("enable");
            grp.setDeviceAttribute("managed");
            
            List<String> detBy = new ArrayList<>();
            detBy.add(dstGroupId);
            grp.setDetectedBy(detBy);
            // add group to list
            groupInfoList.add(grp);

            // Add the device to the group's add notice (created on first use)
            groupToNotify.groupAdd(tgtGroup).getDevicesToAdd().add( buildDeviceInfo(detailDevice) );
        }
        return groupInfoList;
    }

    /**
     * IDs are collected first and removed afterwards, because removing from getDetectedBy() while
     * iterating it would throw ConcurrentModificationException.
     */
    private void removeSrcGroupChildsInDetectBy( List<DbGroup> groupInfoList,
        List<String> srcChildGroups )
    {
        // Go over all groups in group info list
        for ( DbGroup grp : groupInfoList )
        {
            List<String> remGrpList = new ArrayList<>();
            // Go through Src Child group list
            for (String detBy : grp.getDetectedBy())
            {
                if (srcChildGroups.contains(detBy))
                    remGrpList.add(detBy);
            }

            // Remove all srcChildGroups from detectedBy list
            for (String grpId : remGrpList)
                grp.getDetectedBy().remove(grpId);
        }
    }

    /**
     * Queues the group for removal from the device's mapping, and adds the device (schedule
     * stopped) to the group's one remove-device notice.
     */
    private void removeGroupAndNotify( DbGroup grp, List<DbGroup> grpToRemove, 
        DetailDevice detailDevice )
    {
        // Group needs to be removed from Group-DeviceId mapping
        grpToRemove.add(grp);

        // Add the device to the group's remove notice (created on first use)
        TargetDevice delDevice = TargetDevice.builder()
            .deviceId(detailDevice.getDeviceId())
            .stopSchedule(true).build();
        groupToNotify.groupDelete(grp.getGroupId()).getDevicesToDel().add(delDevice);
    }

    /**
     * Order matters in this method. Trash groups are revived before detectedBy is rewritten.
     * Source references are then stripped, and groups left with no detector are removed. The
     * destination chain groups still missing are added last.
     */
    private List<DbGroup> updatedMoveGroupList( List<DbGroup> groupInfoList, 
        String srcGroupId, String dstGroupId, DetailDevice detailDevice )
    {
        // List of All groups higher in hierarchy of dstGroup
        List<String> dstGroupUpperList = groupRepository.getUpperGroupIds( dstGroupId );
        // List of child groups of srcGroupId
        List<String> srcChildGroups = groupRepository.getChildGroups( srcGroupId );
        
        // Add Destination group & Destination Group Heirarchy to list
        dstGroupUpperList.add(dstGroupId);

        // Upadte dest group trash to managed & generate Add-Group Msg
        updateDestGroupMarkedTrash( groupInfoList, dstGroupUpperList, detailDevice );
        
        // update detectedBy groups if dissconnected tree for above src-dst move case
        // Check if move destination group a child of src Group or not
        if ( !srcChildGroups.contains( dstGroupId ))
        {
            updateDestGroupDetectedBy( groupInfoList, dstGroupUpperList, dstGroupId );

            // Remove SrcGroup's Child Groups from detectedBy lists
            removeSrcGroupChildsInDetectBy( groupInfoList, srcChildGroups );
        }

        List<DbGroup> grpToRemove = new ArrayList<>();
        // Go Over all Groups Found by GroupDeviceRelation for deviceId
        for ( DbGroup grp : groupInfoList )
        {
            // Check if Group is a child of SrcGroupId and is also in trash list
            if ( srcChildGroups.contains(grp.getGroupId()) &&
                grp.getDeviceAttribute().equals("trash"))
            {
                // a direct src-child tree node falls in this category
                removeGroupAndNotify( grp, grpToRemove, detailDevice );
                // A trash group under the source is removed outright, whatever its detectedBy
                // holds.
                continue;
            }

            // Check if SrcGroup is in detected by list in group info
            if ( grp.getDetectedBy().contains(srcGroupId))
            {
                // Remove SrcGroup from detectedBy list
                grp.getDetectedBy().remove(srcGroupId);

                // After above removal, check if detectby list is empty
                if ( grp.getDetectedBy().isEmpty())
                {
                    // Detect by list is empty and group is not src group
                    // Group needs to be removed from Group-DeviceId mapping and
                    // a delete group message needs to be dispatched
                    removeGroupAndNotify( grp, grpToRemove, detailDevice );
                }
            }
            else
            {
                // If DetectBy of this group is empty now, a prev move happened
                // remove this group too
                if ( grp.getDetectedBy().isEmpty())
                    removeGroupAndNotify( grp, grpToRemove, detailDevice );
            }
        }

        // Delete all water marked groups in map for this deviceID
        for ( DbGroup grp : grpToRemove )
            groupInfoList.remove(grp);

        // Update Destination Group Hierarchy tree
        groupInfoList = updateRemainingUpperGroup(groupInfoList, dstGroupUpperList,
            srcChildGroups, dstGroupId, detailDevice );

        return groupInfoList;
    }

    /**
     * Copy keeps every existing group and detector and only adds the destination chain. Nothing is
     * removed and no delete notices are sent.
     */
    private List<DbGroup> updatedCopyGroupList( List<DbGroup> groupInfoList,
        String dstGroupId, DetailDevice detailDevice )
    {
        // List of All groups higher in hierarchy of dstGroup
        List<String> dstGroupUpperList = groupRepository.getUpperGroupIds( dstGroupId );

        // Add Destination group & Destination Group Heirarchy to list
        dstGroupUpperList.add(dstGroupId);

        // Upadte dest group trash to managed & generate Add-Group Msg
        updateDestGroupMarkedTrash( groupInfoList, dstGroupUpperList, detailDevice );

        // update detectedBy groups for above src-dst copy case
        updateDestGroupDetectedBy( groupInfoList, dstGroupUpperList, dstGroupId );
        
        // Update Destination Group Hierarchy tree
        groupInfoList = updateRemainingUpperGroup(groupInfoList, dstGroupUpperList,
            null, dstGroupId, detailDevice );
        
        return groupInfoList;
    }

    /**
     * Reads the shared groupToNotify, so the "Before" and "After" dumps show all queued notices so
     * far in this paste, not only this device's.
     */
    private void logGroupTreeInfo( String label, List<DbGroup> groupInfoList )
    {
        String logStr = "\n" + label + "\n";
        for ( DbGroup grp : groupInfoList )
        {
            logStr += String.format("    Group-Info: ID-%s, DevAttr-%s, Attr-%s, DetectBy-%s\n",
                grp.getGroupId(), grp.getDeviceAttribute(), grp.getAttribute(), 
                grp.getDetectedBy().toString());
        }

        for ( GroupAdd g : groupToNotify.getGroupsToAdd() )
        {
            logStr += "    Group-Add: %s, Devices:[".formatted(g.getGroupId());
            for ( DeviceInfo d : g.getDevicesToAdd() )
                logStr += "%s, ".formatted(d.getDeviceId());
            logStr += "]\n";
        }

        for ( GroupDelete g : groupToNotify.getGroupsToDel() )
        {
            logStr += "    Group-Del: %s, Devices:[".formatted(g.getGroupId());
            for ( TargetDevice d : g.getDevicesToDel() )
                logStr += "%s, ".formatted(d.getDeviceId());
            logStr += "]\n";
        }

        logger.info(logStr);
    }

    /**
     * Drops every add and remove notice queued for the given device in this paste.
     */
    private void dropQueuedNotices( String deviceId )
    {
        for ( GroupAdd g : groupToNotify.getGroupsToAdd() )
            g.getDevicesToAdd().removeIf( d -> deviceId.equals(d.getDeviceId()) );
        for ( GroupDelete g : groupToNotify.getGroupsToDel() )
            g.getDevicesToDel().removeIf( d -> deviceId.equals(d.getDeviceId()) );
    }

    /**
     * Delete notices go out before add notices. A data access failure on any group aborts the
     * remaining sends, and the caller then marks the whole paste failed.
     */
    private void NotifyAgentsDevicesToAddDelete( GroupToNotify notifyGroups ) 
    throws SrdmDataAccessException
    {
        for ( GroupDelete grp : notifyGroups.getGroupsToDel() )
        {
            if (grp.getDevicesToDel().isEmpty())
            {
                logger.info("Not sending Remove-Device to Agent for Group:%s".formatted(grp.getGroupId()));
                continue;
            }

            logger.info("Sending Remove-Device to Agent for Group:%s".formatted(grp.getGroupId()));
            OperationAgentSetting set = new OperationAgentSetting(
                SpringCtxBridge.getInstance().getGroupRepository().getVirtualAgentId( grp.getGroupId()));
            // Arguments are the operation name, two empty lists, and then the devices to remove.
            // The add call below fills the third argument instead.
            set.sendOperationAgentSetting("removeDevice", List.of(), List.of(), grp.getDevicesToDel());
        }

        for ( GroupAdd grp : notifyGroups.getGroupsToAdd() )
        {
            if (grp.getDevicesToAdd().isEmpty())
            {
                logger.info("Not sending Add-Device to Agent for Group:%s".formatted(grp.getGroupId()));
                continue;
            }

            logger.info("Sending Add-Device to Agent for Group:%s".formatted(grp.getGroupId()));
            OperationAgentSetting set = new OperationAgentSetting(
                SpringCtxBridge.getInstance().getGroupRepository().getVirtualAgentId( grp.getGroupId()));
            set.sendOperationAgentSetting("addDevice", List.of(), grp.getDevicesToAdd(), List.of());
        }
    }

    /**
     * Processes each device on its own. A per-device SrdmDataAccessException marks only that
     * device NOT_FOUND and sets the op-log code to "1601". Agents are notified once, after all
     * devices have been processed.
     */
    @Override
    public synchronized void executePasteDevice(String sessionId, int requestId, PasteDevicesReq req) {
        PasteDevicesResultRes resultInfo = new PasteDevicesResultRes();
        String code = "0000";
        String srcGroupId = req.getSrcGroupId();
        String dstGroupId = req.getDstGroupId();

        logger.info("executePasteDevice start");

        PasteOperation op = PasteOperation.getEnum( req.getMode() );
        // An unknown mode still completes the progress entry, so the request never stays pending.
        // No devices are touched.
        if (op == null)
        {
            logger.error("Operation - {} is invalid. Aborting Pasting of Display Device.", req.getMode());
            resultInfo.setResult(false);
            ProgressStatus progressStatus = ProgressStatus.getInstance();
            progressStatus.setComplete(requestId, true, resultInfo); 
            try {
                logService.addGroupOpeLog(sessionId, srcGroupId, "invalidOperation", "1601",  null);       
            } catch (Exception e) {
                // Don't allow logService Exception to be thrown from Asynchronous thread
                logger.error("Exception writing Op-Log:{}", e.getMessage());
            }
            return;
        }

        List<String> targetDevices = this.getTargetDevices( req.getDeviceIds(), req.isExclude(), srcGroupId );

        // Create group 2 notify obj for this paste op
        groupToNotify = new GroupToNotify();

        boolean finalResult = true;
        for (String device : targetDevices) {
            resultInfo.setDeviceCount( resultInfo.getDeviceCount()+1 );

            PasteDeviceStatus devStatus = new PasteDeviceStatus();
            devStatus.setDeviceId( device );
            try {
                // Only devices in srcGroupId with the "managed" attribute are found, and a null
                // result is reported as NOT_FOUND.
                DetailDevice detailDevice = deviceRepository.findDetail( srcGroupId, device, "managed" );
                if ( detailDevice == null )
                {
                    String msg = "Device:%s for Group:%s does not exist".formatted(device, srcGroupId);
                    throw new SrdmDataAccessException( msg );
                }

                List<DbGroup> groupInfoList = detailDevice.getGroupList();
                logGroupTreeInfo("Devices Group-Tree-List Before", groupInfoList);

                // check source & destination are not same groups
                if ( !isDstGroupInDevice( groupInfoList, dstGroupId, srcGroupId ))
                {
                    if (op == PasteOperation.MOVE)
                        groupInfoList = updatedMoveGroupList( groupInfoList, srcGroupId, dstGroupId, detailDevice );
                    else
                        groupInfoList = updatedCopyGroupList( groupInfoList, dstGroupId, detailDevice );
                  
                    // Call Device Repository
                    deviceRepository.updateGroupList( device, groupInfoList );
                    devStatus.setExecResult(true);
                    devStatus.setResultDetail(Result.OK.toString());
                    resultInfo.setSuccessCount( resultInfo.getSuccessCount()+1 );
                }
                else
                {
                    logger.info("Paste between Groups Src-{} and Dest-{} for Device-{} not executed.", srcGroupId, dstGroupId, device);
                    finalResult = false;
                    devStatus.setExecResult(false);
                    // A skipped paste reports NOT_COPIED or NOT_REMOVED depending on the
                    // operation, not NOT_FOUND.
                    devStatus.setResultDetail(op.getFailedResult().toString());
                    resultInfo.setFailureCount( resultInfo.getFailureCount()+1 );
                }

                logGroupTreeInfo("Devices Group-Tree-List After", groupInfoList);
            } catch (SrdmDataAccessException e) {
                logger.warn("executePasteDevice() Device-{} had Exception-{}", device, e);
                dropQueuedNotices( device );
                finalResult = false;
                devStatus.setExecResult(false);
                devStatus.setResultDetail(Result.NOT_FOUND.toString());
                resultInfo.setFailureCount( resultInfo.getFailureCount()+1 );
                code = "1601";              
            } catch (RuntimeException e) {
                logger.warn("executePasteDevice() Device-{} had Exception-{}", device, e);
                dropQueuedNotices( device );
                finalResult = false;
                devStatus.setExecResult(false);
                devStatus.setResultDetail(op.getFailedResult().toString());
                resultInfo.setFailureCount( resultInfo.getFailureCount()+1 );
                code = "1601";
            }
            resultInfo.getResultList().add(devStatus);
        }

        try {
            // send notifications to agents
            this.NotifyAgentsDevicesToAddDelete( groupToNotify );
        } catch ( SrdmDataAccessException | RuntimeException e )
        {
            logger.error("Notification to Agents failed. Exception:", e);
            finalResult = false;
            code = "1601";
        }

        resultInfo.setResult( finalResult );

        // log operation for groups
        var itemList = new ArrayList<LogItem>();
        itemList.add(new LogItem("numberOfSuccess", resultInfo.getSuccessCount()));
        itemList.add(new LogItem("numberOfFailed", resultInfo.getFailureCount()));
        try {
            logService.addGroupOpeLog(sessionId, srcGroupId, op.toString(), code, itemList);
        } catch (SrdmDataNotFoundException | SrdmGeneralException | SrdmDataAccessException e) {
            logger.error(e.getMessage());
        }

        // Completion is set last, so a caller polling progress sees the final counts only after
        // notices have been sent and logged.
        ProgressStatus progressStatus = ProgressStatus.getInstance();
        progressStatus.setComplete(requestId, true, resultInfo); 

        logger.info("executePasteDevice ends");
    }

    /**
     * In exclude mode, the targets are all managed devices in the group minus devIds. For example,
     * a group {a,b,c} with devIds {b} gives {a,c}. A lookup failure gives an empty list, so
     * nothing is pasted. Otherwise devIds is used as given.
     */
    private List<String> getTargetDevices(List<String> devIds, boolean isExclude, String groupId)
    {
        List<String> targetDevices;
        if(isExclude){
            try {
                List<String> groupDevices = deviceRepository.findAllByGroupId(groupId, "managed");
                for (String devId : devIds) {
                    if(groupDevices.contains(devId)) groupDevices.remove(devId); 
                }
                targetDevices = groupDevices;
            } catch (SrdmDataAccessException e) {
                // no devices in group: may be undesired reference. Pass it
                logger.error("Ignoring getTargetDevices exception:",e.getMessage());
                targetDevices = new ArrayList<>(); // empty list.
            }
        }
        else{
            targetDevices = devIds;
        }
        return targetDevices;
    }
}
