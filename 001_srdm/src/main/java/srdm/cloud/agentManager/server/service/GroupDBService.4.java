package srdm.cloud.agentManager.server.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import srdm.cloud.agentManager.server.iot.IotRequest;
import srdm.cloud.common.mib.exception.IPauDBErrorException;

/**
 * Group-level persistence over "iPAUGroupCollection": moving a group in the tree, setting
 * attributes, rebuilding each group's ancestor list, and building or refreshing summary
 * information. Most methods log failures and return rather than throw.
 */
public class GroupDBService {

    private static final Logger log = Logger.getLogger(GroupDBService.class);

    public String moveGroup(String sessionId, Long srcGroupId, Long dstGroupId)
            throws IPauDBErrorException {

        // group.parentGroupIdをDBから取得 (srcGroupIdの親のID)
        JSONObject groupObj = getGroup(srcGroupId, "parentGroupId");
        // The raw string is also the return value, so callers get the former parent id as stored.
        String sParentGroupId = groupObj.getString("parentGroupId");

        // If the parent field is absent or not numeric, this falls back to the source id itself.
        // That value is passed on to moveGroupDevice.
        Long srcParentGroupId = srcGroupId;
        if (groupObj.containsKey("parentGroupId")) {
            try {
                srcParentGroupId = Long.parseLong(sParentGroupId);
            } catch (NumberFormatException e) {
                log.error("moveGroup: srcGroupId=" + srcGroupId, e);
            }
        }

        List<Long> upstreamgroupIds = new ArrayList<Long>();
        upstreamgroupIds.add(srcGroupId);

        // 移動対象のUpper Group ID一覧 (movedUpperGroupList)
        // get the list : upperGroupIds
        List<String> upperGroupIds = getUpperGroupIds(upstreamgroupIds);

        // get the list : childGroupIds
        List<String> childGrpList = getChildGroups(String.valueOf(srcGroupId));

        // Ancestors of the source are read before the parent is rewritten, so they describe the
        // old position. The source id itself is removed, leaving only its former ancestors for the
        // IoT notification.
        List<Long> listUpperGroupIdFrom = getUpStreamGroupIds(Arrays.asList(srcGroupId));
        if (listUpperGroupIdFrom.size() > 0) {
            listUpperGroupIdFrom.remove(srcGroupId);
        }
        // This is read before the update. Because a group cannot be moved under itself, the
        // destination's ancestors do not depend on the move.
        List<Long> listUpperGroupIdTo = getUpStreamGroupIds(Arrays.asList(dstGroupId));

        DBDocument conditionField = new DBDocument();
        conditionField.append("group.groupId", Long.toString(srcGroupId));

        Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
        DBDocument setQueryObj;
        DBDocument updateFieldsObj = new DBDocument("group.parentGroupId", Long.toString(dstGroupId))
                .append("organizationInfo.groupInfo.parentGroupId", Long.toString(dstGroupId));

        setQueryObj = new DBDocument("$set", updateFieldsObj);
        collectionsMap.put("iPAUGroupCollection", setQueryObj);
        DBOperations req = new DBOperationsImpl();

        // DBから該当groupの情報を更新
        req.updateDB(conditionField, collectionsMap, false, false);

        // move先のUpper Group一覧を更新
        List<Long> groupIds = new ArrayList<Long>();
        groupIds.add(srcGroupId);

        // After the parent changes, the moved group and all of its descendants need their stored
        // upperGroupList rebuilt. Every group in the moved subtree now has a different ancestor
        // chain.
        groupIds = getDownStreamGroupIds(groupIds, null);
        for (Long lItem : groupIds) {
            updateUpperGroupList(lItem);

        }

        // UpperGroupIdList : device
        // 送信元のUpper Group IDを移動先のUpper Group IDで置き換える
        DeviceDBService dbs = new DeviceDBService();
        // Uses upperGroupIds and childGrpList captured before the update, so devices are
        // relabelled from the old ancestry to the new one.
        dbs.moveGroupDevice(srcParentGroupId, srcGroupId, dstGroupId, upperGroupIds, childGrpList);

        /* ----------------------iOT----------------------*/
        new IotRequest().groupMoved(srcGroupId, listUpperGroupIdFrom, listUpperGroupIdTo);
        List<String> deleteGroupIdList = new ArrayList<String>();
        // The ancestor ids are copied in reverse order. The add list below is built the same way,
        // so both lists reach idpUpdateRelatedGroup in matching order.
        ListIterator<String> it = upperGroupIds.listIterator(upperGroupIds.size());
        while (it.hasPrevious()) {
            deleteGroupIdList.add(it.previous());
        }
        // The destination group itself goes first, followed by its own ancestors. After the
        // reversal, the destination comes last in the add list.
        List<String> tmpAddGroupIdList = new ArrayList<String>();
        tmpAddGroupIdList.add(dstGroupId.toString());
        tmpAddGroupIdList.addAll(getUpperGroupIds(Arrays.asList(dstGroupId)));
        List<String> addGroupIdList = new ArrayList<String>();
        ListIterator<String> it1 = tmpAddGroupIdList.listIterator(tmpAddGroupIdList.size());
        while (it1.hasPrevious()) {
            addGroupIdList.add(it1.previous());
        }
        idpUpdateRelatedGroup(
                sessionId,
                srcGroupId.toString(),
                deleteGroupIdList,
                addGroupIdList);

        // Returns the pre-move parent id, not the destination.
        return sParentGroupId;
    }

    public void setAttributeGroup(List<Long> groupIds, String attribute)
            throws IPauDBErrorException {
        log.info("setAttributeGroup(): Set attribute to " + attribute + ": [" + groupIds.toString() + "]");
        // Each group gets its own update. A failure part way through leaves the earlier groups
        // already changed.
        for (long l : groupIds) {
            long groupId = l;
            DBDocument conditionField = new DBDocument("group.groupId", Long.toString(groupId));

            DBDocument setQueryObj = new DBDocument("group.attribute", attribute);
            DBDocument updateQueryObj = new DBDocument("$set", setQueryObj);

            Map<String, DBDocument> collectionsMap = new HashMap<>();
            collectionsMap.put("iPAUGroupCollection", updateQueryObj);
            DBOperations req = new DBOperationsImpl();

            int updateRes = req.updateDB(conditionField, collectionsMap, false, false);
            log.info("GroupDBService setAttributeGroup updateRes = " + updateRes);
        }
    }

    /**
     * Default discovery settings, with ignoreIp turned off.
     */
    public JSONObject getInitDiscoverSettings() {

        JSONObject jIgnoreIp = new JSONObject();
        jIgnoreIp.put("useFlag", (boolean) false);
        JSONObject jDiscoverSettings = new JSONObject();
        jDiscoverSettings.put("ignoreIp", jIgnoreIp);

        return jDiscoverSettings;
    }

    /**
     * Default discovery condition list wrapped as {"e":[{"discoveryCondition":...}]}. Only local
     * broadcast and SNMPv1 are enabled.
     */
    public JSONObject getInitDiscoveryConditionList() {

        JSONArray jRet = new JSONArray();

        JSONObject jSpecifiedIp = new JSONObject();
        jSpecifiedIp.put("useFlag", (boolean) false);
        JSONArray jIpList = new JSONArray();
        jSpecifiedIp.put("ipList", jIpList);

        JSONObject jIpRange = new JSONObject();
        jIpRange.put("useFlag", (boolean) false);
        // The same empty array instance is shared by specifiedIp, ipRange and broadcast.
        jIpRange.put("ipRangeList", jIpList);

        JSONObject jBroadcast = new JSONObject();
        jBroadcast.put("useFlag", (boolean) false);
        jBroadcast.put("ipList", jIpList);

        JSONObject jLocalBroadcast = new JSONObject();
        jLocalBroadcast.put("useFlag", (boolean) true);

        JSONObject jSnmpv1 = new JSONObject();
        jSnmpv1.put("useFlag", (boolean) true);
        jSnmpv1 = getCommonSnmpFields(jSnmpv1);

        JSONObject jSnmpv3 = new JSONObject();
        jSnmpv3.put("useFlag", (boolean) false);
        jSnmpv3.put("name", ""); // Credential Name
        jSnmpv3.put("explanation", ""); // Description
        jSnmpv3.put("contextName", ""); // Context
        jSnmpv3.put("userName", ""); // User Accont Name
        jSnmpv3.put("securityAuthType", ""); // Security Authentication Type
        jSnmpv3.put("securityAuthKey", ""); // Security Authentication Key
        jSnmpv3.put("securityPrivType", ""); // Security Privacy Type
        jSnmpv3.put("securityPrivKey", ""); // Security Privacy Key

        JSONObject jSnmpCredential = new JSONObject();
        jSnmpCredential.put("snmpv1", jSnmpv1);
        jSnmpCredential.put("snmpv3", jSnmpv3);

        JSONObject jDiscoveryCondition = new JSONObject();
        jDiscoveryCondition.put("conditionId", "0");
        jDiscoveryCondition.put("name", "discoveryCondition-0");
        jDiscoveryCondition.put("explanation", "discoveryCondition Id-0");
        jDiscoveryCondition.put("useFlag", (boolean) false);
        jDiscoveryCondition.put("priority", "1");
        jDiscoveryCondition.put("specifiedIp", jSpecifiedIp);
        jDiscoveryCondition.put("ipRange", jIpRange);
        jDiscoveryCondition.put("broadcast", jBroadcast);
        jDiscoveryCondition.put("localBroadcast", jLocalBroadcast);
        jDiscoveryCondition.put("snmpCredential", jSnmpCredential);

        JSONObject jDiscoveryConditionTag = new JSONObject();
        jDiscoveryConditionTag.put("discoveryCondition", jDiscoveryCondition);
        jRet.add(jDiscoveryConditionTag);

        JSONObject disConObj = new JSONObject();
        disConObj.put("e", jRet);

        return disConObj;
    }

    /**
     * Walks parentGroupId links upward from GroupId until it finds an empty parent or -1. It then
     * writes the collected chain, root first, into group.upperGroupList as {"e":[{"groupId":..},
     * ...]}. If a lookup returns no row, sResult keeps its previous value, so the loop goes on
     * from the last parent read.
     */
    public void updateUpperGroupList(Long GroupId)
            throws IPauDBErrorException {
        List<Long> lGroupList = new LinkedList<Long>();
        Long groupId = GroupId;
        // This is a non-empty seed so the loop runs at least once. An empty string here would skip
        // the lookup entirely.
        String sResult = " ";

        try {
            while (StringUtils.isNotEmpty(sResult)) {
                // search parentGorupId by groupId
                List<String> resultList = DBQuery.fetch("groupList").where(
                        DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(groupId))).getAsList();

                if (resultList.size() > 0) {
                    String result = resultList.get(0);
                    JSONObject jResult = JSONObject.fromObject(result);
                    if (!jResult.isNullObject() && jResult.has("group")) {
                        JSONObject jGrp = jResult.getJSONObject("group");
                        sResult = jGrp.getString("parentGroupId");
                    }
                }

                if (sResult == null) {
                    // db error
                    log.warn("updateUpperGroupList(): DB ERROR");
                    return;
                }
                if (StringUtils.isNotEmpty(sResult) == false) {
                    break;
                }

                // A non-numeric parent id throws here. The catch below logs it, and the write does
                // not happen.
                groupId = Long.parseLong(sResult);

                // End of Upper group
                if (groupId == -1) {
                    // -1 marks the top of the tree and is never stored in the list.
                    break;
                }
                // add group to the top of list
                lGroupList.add(0, groupId);
            }

            JSONArray grpList = new JSONArray();
            JSONObject jlist = new JSONObject();
            for (Long lItem : lGroupList) {
                JSONObject jGroupId = new JSONObject();
                jGroupId.put("groupId", String.valueOf(lItem));
                grpList.add(jGroupId);
            }
            jlist.put("e", grpList);
            DBDocument conditionField = new DBDocument();
            conditionField.append("group.groupId", Long.toString(GroupId));

            Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
            DBDocument updateFieldsObj = new DBDocument();
            updateFieldsObj.append("group.upperGroupList", jlist);
            DBDocument setQueryObj = new DBDocument();
            setQueryObj.append("$set", updateFieldsObj);
            collectionsMap.put("iPAUGroupCollection", setQueryObj);
            DBOperations req = new DBOperationsImpl();
            int updateRes = req.updateDB(conditionField, collectionsMap, false, false);
            // Any non-zero result from updateDB is treated as failure here.
            if (updateRes != 0) {
                log.error("GroupDBService-updateGroupItem() Failed with updateRes = "
                        + updateRes + "on:" + conditionField);
            }
        } catch (Exception e) {
            log.error("Exception in updateUpperGroupList() :" + e.getStackTrace());
            e.printStackTrace();
        }
    }

    /**
     * グループの集計情報を取得
     *
     * @param groupId グループID
     * @param groupType group type : normal/reference
     * @return 集計情報(JSON Tag)/null:対象なし/エラー
     * @throws IPauDBErrorException
     */
    public JSONObject getSummaryInformation(Long groupId, String groupType)
            throws IPauDBErrorException {
        if (groupId == null) {
            log.error("getSummaryInformation(): groupId is null.");
            return null;
        }
        // Only "normal" and "reference" are accepted. Any other value, null included, returns
        // null.
        if ("normal".equals(groupType) == false && "reference".equals(groupType) == false) {
            log.error("getSummaryInformation(): Unknown groupType. groupId=" + groupId + " groupType=[" + groupType + "]");
            return null;
        }

        try {
            List<String> resultList = DBQuery.fetch("groupList").where(
                    DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(groupId))
                    .and(DBPropertyEntity.withName("g_groupType").isEqualTo(groupType))
                    .and(DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed"))).getAsList();
            // This covers both a missing group and a group that is not "managed", which gets no
            // summary.
            if (resultList.size() == 0) {
                // groupId is not found or attribute is NOT "managed"
                log.error("getSummaryInformation(): no data. groupId=" + groupId + " groupType=[" + groupType + "]");
                return null;
            }

            JSONObject summaryInfoContentObj = null;
            // For normal groups, the summary is built from that group's managed devices. Reference
            // groups reuse the summaryInfo already stored on the group.
            if ("normal".equals(groupType)) {
                // Collect Summary Information from Device info.
                List<String> sSummaryInfoList = DBQuery.fetch("deviceSummaryInfo").where(
                        DBPropertyEntity.withName("deviceGroupId").isEqualTo(String.valueOf(groupId))
                        .and(DBPropertyEntity.withName("deviceAttribute").isEqualTo("managed")))
                        .getAsList();
                summaryInfoContentObj = createSummaryInfoObjFromResponse(sSummaryInfoList);
            } else if ("reference".equals(groupType)) {
                // Get existing summary information.
                List<String> sSummaryInfoList = DBQuery.fetch("summaryInfo").where(
                        DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(groupId))
                        .and(DBPropertyEntity.withName("g_groupType").isEqualTo(groupType))
                        .and(DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed")))
                        .getAsList();
                if (sSummaryInfoList.size() > 0) {
                    JSONObject groupSummaryInfoObj = JSONObject.fromObject(sSummaryInfoList.get(0));
                    if (groupSummaryInfoObj.isNullObject() == false && groupSummaryInfoObj.isEmpty() == false) {
                        if (groupSummaryInfoObj.has("group")) {
                            JSONObject groupObj = groupSummaryInfoObj.getJSONObject("group");
                            if (groupObj.has("summaryInfo")) {
                                summaryInfoContentObj = createSummaryInfoObjFromJSONObject(groupObj.getJSONObject("summaryInfo"));
                            }
                        }
                    }
                }
            }
            // This stays null for a reference group with no stored summaryInfo.
            return summaryInfoContentObj;
        } catch (Exception e) {
            log.error("getSummaryInformation(): groupId=" + groupId + " groupType=[" + groupType + "]", e);
            return null;
        }
    }

    /**
     * 下位の集計情報をもとに、自グループの集計情報を更新する。
     *
     * @param groupId
     * @throws IPauDBErrorException
     */
    public void updateSummaryInformation(Long groupId) throws IPauDBErrorException {
        if (groupId == null) {
            log.error("updateSummaryInformation(): groupId is null.");
            return;
        }

        // Get Summary information from deviceSummaryInformation.
        JSONObject summaryInfoContentObj = getSummaryInformation(groupId, "normal");

        // Update "summaryInfo" field.
        DBDocument setQueryObj = new DBDocument(
                "$set", new DBDocument("group.summaryInfo", summaryInfoContentObj));
        Map<String, DBDocument> collectionsMap = new HashMap<>();
        collectionsMap.put("iPAUGroupCollection", setQueryObj);
        DBDocument groupIdCondition = new DBDocument("group.groupId", String.valueOf(groupId));
        DBDocument groupTypeCondition = new DBDocument("group.groupType", "normal");
        DBDocument groupAttributeCondition = new DBDocument("group.attribute", "managed");
        List<DBDocument> conditionList = new ArrayList<>();
        conditionList.add(groupIdCondition);
        conditionList.add(groupTypeCondition);
        conditionList.add(groupAttributeCondition);
        DBDocument searchFields = new DBDocument("$and", conditionList);
        DBOperations req = new DBOperationsImpl();
        // The update only matches a normal, managed group with this id.
        int updateResult = req.updateDB(searchFields, collectionsMap, true, false);
        log.debug("updateSummaryInformation(): result=" + updateResult);
    }
}
