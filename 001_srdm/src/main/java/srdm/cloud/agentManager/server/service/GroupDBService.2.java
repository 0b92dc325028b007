package srdm.cloud.agentManager.server.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBCriteria;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import org.apache.log4j.Logger;
import srdm.cloud.agentManager.app.bean.group.GetGroupListReqBean;
import srdm.cloud.common.mib.exception.IPauDBErrorException;

public class GroupDBService {
    private static final Logger log = Logger.getLogger(GroupDBService.class);
    private static String SORT_ORDER = "ascending";
    public boolean bTotalCount = true;
    private long totalCount;

    //######################################################################
    //################ Group List ############################################

    /**
     * Gets the group list filtered by group type, name , sort, order , startIndex and end index
     *
     * @throws IPauDBErrorException
     */
    @SuppressWarnings("unchecked")
    public List<String> getGroupList(GetGroupListReqBean reqDto, Long loginGroupId, int iStartIndex, int iEndIndex,
                                     Map<String, String> filterList, Map<String, String> sortList, HashMap<String, String> idNameMapper)
            throws IPauDBErrorException {
        // A non-numeric group id throws NumberFormatException here, outside the try, so it reaches
        // the caller; Long.parseLong also drops leading zeros, so "007" is queried as "7".
        Long groupId = Long.parseLong(reqDto.getGroupId());
        List<String> jsonarray = new ArrayList<String>();
        try {

            List<String> getGroupListResult = null;
            JSONObject agentInfo = null;
            String attribute = reqDto.getAttribute();
            String groupType = reqDto.getGroupType();
            // This condition is built for every call but is only used by the non-"normal" query
            // branch and by the total count at the end, so for "normal" groups totalCount counts
            // the "groupList" query and not the rows actually returned.
            DBCriteria searchCondition = DBPropertyEntity.withName("g_groupAttribute").isEqualTo
                    (String.valueOf(attribute)).and(DBPropertyEntity.withName("g_upperGroupId").isEqualTo
                    (String.valueOf(groupId)));
            // "normal" groups are read from iPAUGroupCollection with an $or that matches the
            // requested group itself or any group listing it in upperGroupList.e, so the requested
            // group appears in its own result.
            if ("normal".equalsIgnoreCase(groupType)) {
                AgentDBService agentdbservice = new AgentDBService();

                agentInfo = agentdbservice.getAgentInformation();
                DBOperations idbRequest = new DBOperationsImpl();
                try {
                    DBDocument groupAttr = new DBDocument("group.attribute", attribute);
                    DBDocument groupTypeCond = new DBDocument("group.groupType", groupType);
                    // The subdocument is matched as a whole, so an upperGroupList.e element
                    // matches only when it holds exactly {groupId: <id>} with no other fields.
                    DBDocument upperGroupId = new DBDocument("group.upperGroupList.e", new DBDocument("groupId", String.valueOf(groupId)));
                    DBDocument parentGroup = new DBDocument("group.groupId", String.valueOf(groupId));
                    List<DBDocument> conditionListOr = new ArrayList<DBDocument>();
                    conditionListOr.add(upperGroupId);
                    conditionListOr.add(parentGroup);
                    DBDocument orCondition = new DBDocument("$or", conditionListOr);
                    List<DBDocument> conditionListAnd = new ArrayList<DBDocument>();
                    conditionListAnd.add(groupAttr);
                    conditionListAnd.add(groupTypeCond);
                    conditionListAnd.add(orCondition);
                    DBDocument andCondition = new DBDocument("$and", conditionListAnd);
                    DBDocument projectionField = new DBDocument("organizationInfo.groupInfo", Integer.valueOf(1)).append("organizationInfo.deviceAutoRegisterFlag", 1).append("organizationInfo.agentGroupInfo", 1).append("group", 1).append("_id",0);

                    // A read failure here is only logged, leaving the result null; it is replaced
                    // by an empty list below, so the caller gets an empty page instead of an
                    // exception.
                    getGroupListResult = idbRequest.readFromDB("iPAUGroupCollection", iStartIndex, iEndIndex, andCondition, projectionField, new DBDocument());

                } catch (Exception e) {
                    log.warn("Read error during groupList request ", e);

                }


            } else {
                if (filterList != null && !filterList.isEmpty()) {

                    for (Map.Entry<String, String> entry : filterList.entrySet()) {
                        String key
                                = entry.getKey();
                        String value
                                = entry.getValue();
                        // Filter keys are compared ignoring case; any key other than groupType,
                        // groupName or groupId is skipped without error.
                        if (key.equalsIgnoreCase("groupType")) {
                            searchCondition.and(DBPropertyEntity.withName("g_groupType").isEqualTo(value));
                        } else if (key.equalsIgnoreCase("groupName")) {
                            JSONObject gNameRegex = new JSONObject();
                            // Pattern.quote makes the user text match literally inside the
                            // ".*...*" wrapper, so "a.b" matches only a literal "a.b" and not
                            // "axb"; "$options" "i" makes the name match case-insensitive.
                            gNameRegex.put("$regex", ".*" + Pattern.quote(value) + ".*");
                            gNameRegex.put("$options", "i");
                            searchCondition.and(DBPropertyEntity.withName("g_groupName").isEqualTo(gNameRegex));
                        } else if (key.equalsIgnoreCase("groupId")) {
                            // The groupId filter is a substring match like groupName but without
                            // the "i" option, so it is case-sensitive.
                            JSONObject gIdRegex = new JSONObject();
                            gIdRegex.put("$regex", ".*" + Pattern.quote(value) + ".*");
                            searchCondition.and(DBPropertyEntity.withName("g_groupId").isEqualTo(gIdRegex));
                        }
                    }
                }
                String fieldName = "groupId";
                if (sortList != null && !sortList.isEmpty()) {

                    // Only the last entry of the sort map takes effect, because each pass
                    // overwrites fieldName and SORT_ORDER; with a multi-entry map the chosen field
                    // depends on the map's iteration order.
                    for (Map.Entry<String, String> entry : sortList.entrySet()) {
                        String key
                                = entry.getKey();
                        String value
                                = entry.getValue();
                        fieldName = key;
                        // SORT_ORDER is static, so the last sort order given by any caller stays
                        // in effect for later calls and for other instances; a request with no
                        // sort list inherits it.
                        SORT_ORDER = value;
                    }
                }
                // The sort field is the map key prefixed with "g_", so a key of "groupName" sorts
                // on "g_groupName"; with no sort list it sorts on "g_groupId".
                DBQuery.QueryBuilder querybuilder = DBQuery.fetch("groupList").where(searchCondition).skip(iStartIndex).limit(iEndIndex).sortOn("g_" + fieldName);
                // Any value other than exactly "ascending" (case-sensitive), including "Ascending"
                // or null, gives the reversed sort.
                if ("ascending".equals(SORT_ORDER))
                    getGroupListResult = querybuilder.getAsList();
                else
                    getGroupListResult = querybuilder.inReverse().getAsList();
            }
            if (getGroupListResult == null) {
                getGroupListResult = new ArrayList<String>();
            }
            int getGroupListResultSize = getGroupListResult.size();
            ArrayList<String> groupIdsListForGroupPath = new ArrayList<String>();
            if (getGroupListResultSize > 0) {
                for (int i = 0; i < getGroupListResultSize; i++) {
                    // The ancestor list is reused across rows and cleared first, so ancestors of
                    // one group never leak into the path of the next.
                    groupIdsListForGroupPath.clear();
                    String groupListContents = getGroupListResult.get(i);
                    JSONObject contentsObject = JSONObject.fromObject(groupListContents);
                    JSONObject jsonobj = new JSONObject();
                    JSONObject organizationInfoObject = (JSONObject) contentsObject.get("organizationInfo");
                    if (organizationInfoObject.has("deviceAutoRegisterFlag")) {
                        jsonobj.put("autoRegister", organizationInfoObject.getBoolean("deviceAutoRegisterFlag"));
                    }
                    // getJSONObject is used without a has() check, so groupInfo is treated as
                    // required on every returned row.
                    JSONObject groupInfoObject = organizationInfoObject.getJSONObject("groupInfo");
                    jsonobj.put("groupId", groupInfoObject.get("groupId"));
                    jsonobj.put("groupName", groupInfoObject.get("groupName"));
                    jsonobj.put("groupType", groupInfoObject.get("groupType"));
                    jsonobj.put("parentGroupId", groupInfoObject.get("parentGroupId"));
                    JSONObject groupObject = (JSONObject) contentsObject.get("group");
                    if (!organizationInfoObject.isNullObject() && organizationInfoObject.has("agentGroupInfo")) {
                        JSONObject agentGroupObj = organizationInfoObject.getJSONObject("agentGroupInfo");
                        jsonobj.put("communicationResult", agentGroupObj.get("communicationResult"));
                    }
                    if (!groupObject.isNullObject() && groupObject.has("agentId")) {
                        jsonobj.put("agentId", groupObject.get("agentId"));

                    }
                    if (agentInfo != null && !agentInfo.isNullObject() && !agentInfo.isEmpty()) {
                        // Only done when agent information was loaded in the "normal" branch; a
                        // group without agentId makes toString throw here, and that exception
                        // aborts the whole list, leaving the rows already built.
                        jsonobj.put("agentName", agentInfo.get(groupObject.get("agentId").toString()));
                    }

                    if (groupObject.containsKey("upperGroupList")) {
                        JSONObject upperGroupListObject = (JSONObject) groupObject.get("upperGroupList");
                        JSONArray upperGroupListEArray = (JSONArray) upperGroupListObject.get("e");
                        JSONObject upperGroupIdsObject = new JSONObject();
                        upperGroupIdsObject.put("upperGroupIds", upperGroupListEArray);
                        jsonobj.put("upperGroupList", upperGroupIdsObject);

                        int groupIdArraySize = upperGroupListEArray.size();
                        for (int j = 0; j < groupIdArraySize; j++) {
                            JSONObject upperGroupIdObj = (JSONObject) upperGroupListEArray.get(j);
                            // Each ancestor entry's groupId is cast to String, so the stored ids
                            // are expected to be strings.
                            String groupIdValue = (String) upperGroupIdObj.get("groupId");
                            groupIdsListForGroupPath.add(groupIdValue);
                        }
                    }

                    String tGrpId = reqDto.getGroupId();
                    // The path is built from the stored ancestor order, starting at the requested
                    // group; rows whose ancestors do not contain it get an empty path.
                    String groupPath = buildGroupPath(groupIdsListForGroupPath, idNameMapper, tGrpId);
                    jsonobj.put("groupPath", groupPath);

                    jsonarray.add(jsonobj.toString());
                }

            } else {
                log.info("getGroupList() size is 0");
            }

            // The count re-runs the filter with skip 0 and limit 0, so it counts every matching
            // row, not just the page.
            if (bTotalCount == true) {
                List<String> getGroupListTotalResult = DBQuery.fetch("groupList").where(searchCondition).skip(0).limit(0).getAsList();
                totalCount = getGroupListTotalResult.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.warn("Fluent API Read error during groupList request ");
            totalCount = 0;
        }

        return jsonarray;

    }

    /**
     * Joins names from the first occurrence of tGrpId to the end of the list with " >> ". For
     * ancestors [1, 5, 9] and tGrpId "5" the result is "name5 >> name9". An id missing from the
     * mapper is appended as "null". An empty mapper or empty list gives "". A non-numeric id
     * throws NumberFormatException.
     */
    private String buildGroupPath(
            final ArrayList<String> groupIdsListForGroupPath,
            final HashMap<String, String> idNameMapper,
            final String tGrpId) {

        final StringBuilder groupPathBuilder = new StringBuilder();
        boolean isChildGrp = false;
        int groupIdsListSize = groupIdsListForGroupPath.size();
        if (idNameMapper.size() > 0 && groupIdsListSize >= 1) {
            for (int k = 0; k < groupIdsListSize; k++) {
                String groupId = groupIdsListForGroupPath.get(k);
                if (isChildGrp == false && Long.parseLong(tGrpId) == Long.parseLong(groupId)) {
                    isChildGrp = true;
                }
                if (isChildGrp == true) {
                    String groupName = idNameMapper.get(groupId);
                    groupPathBuilder.append(groupName);
                    // The separator is left out only after the last list element; since elements
                    // before tGrpId are skipped, no leading separator is ever written.
                    if (k != (groupIdsListSize - 1)) {
                        groupPathBuilder.append(" >> ");
                    }
                }
            }
        }
        String groupPath = groupPathBuilder.toString();
        return groupPath;
    }

    public Long getAgentId(Long groupId)
            throws IPauDBErrorException {
        DBOperations req = new DBOperationsImpl();
        DBDocument projectionFields = new DBDocument();
        DBDocument sortFields = new DBDocument();
        projectionFields.append("_id", 0).append("organizationInfo.agentGroupInfo.agentId", 1);
        DBDocument searchFields = new DBDocument("group.groupId", Long.toString(groupId));
        // Limit 0 here means no limit, matching the count query; only the first document is used,
        // and an empty result throws IndexOutOfBoundsException.
        List<String> agentIdResponseList = req.readFromDB("iPAUGroupCollection", 0, 0, searchFields, projectionFields, sortFields);

        // JSON Object generation
        String agentIdResult = agentIdResponseList.get(0);
        JSONObject agentIdResultObj = JSONObject.fromObject(agentIdResult);
        JSONObject organizationInfoObj = agentIdResultObj.getJSONObject("organizationInfo");

        JSONObject agentGroupInfoObj = organizationInfoObj.getJSONObject("agentGroupInfo");
        String agentId = agentGroupInfoObj.getString("agentId");

        // agentId is stored as a string and must parse as a long, or this throws
        // NumberFormatException.
        Long lRet = Long.parseLong(agentId);
        return lRet;
    }

    /**
     * Returns "" when no document matches, when organizationInfo or agentGroupInfo is missing, or
     * when any exception occurs; it never propagates the declared exception. A missing agentId
     * yields "null".
     */
    public String getAgentIdFromTargetGroupId(String agentGroupId)
            throws IPauDBErrorException {
        try {
            // DB Setting
            DBOperations req = new DBOperationsImpl();
            DBDocument projectionFields = new DBDocument();
            DBDocument sortFields = new DBDocument();
            projectionFields.append("_id", 0).append("organizationInfo.agentGroupInfo.agentId", 1);

            // Build Search condition
            DBDocument agentGroupIdCondition = new DBDocument("group.groupId", agentGroupId);
            DBDocument groupTypeCondition = new DBDocument("group.groupType", "normal");
            List<DBDocument> conditionList = new ArrayList<DBDocument>();
            conditionList.add(agentGroupIdCondition);
            conditionList.add(groupTypeCondition);
            DBDocument searchFields = new DBDocument("$and", conditionList);
            List<String> agentIdsResponseList = req.readFromDB("iPAUGroupCollection", 0, 0, searchFields, projectionFields, sortFields);

            // JSON Object generation
            String agentIdResult = agentIdsResponseList.get(0);
            JSONObject agentIdResultObj = JSONObject.fromObject(agentIdResult);
            JSONObject agentGroupInfoObj = agentIdResultObj.getJSONObject("organizationInfo");
            if (agentGroupInfoObj.isNullObject()) {
                return "";
            }

            JSONObject agntGrpInfoJso = agentGroupInfoObj.getJSONObject("agentGroupInfo");
            if (agntGrpInfoJso.isNullObject()) {
                return "";
            }
            String agentId = String.valueOf((Object) agntGrpInfoJso.get("agentId"));

            return agentId;
        } catch (Exception e) {
            log.error("Exception@getAgentIdFromAgentGroupId() " + e);
            return "";
        }
    }

    /**
     * Matches each given group and every group below it in the hierarchy, limited to "normal"
     * groups. The result may therefore contain duplicate agent ids, and an empty input list builds
     * an empty $in that matches nothing.
     */
    public List<String> getAgentIdsFromGroupIds(List<Long> listGroupId)
            throws IPauDBErrorException {
        List<String> groupIdsStrList = new ArrayList<String>(listGroupId.size());
        for (Long groupId : listGroupId) {
            groupIdsStrList.add(String.valueOf(groupId));
        }
        // DB Setting
        DBOperations req = new DBOperationsImpl();
        DBDocument projectionFields = new DBDocument();
        DBDocument sortFields = new DBDocument();
        projectionFields.append("_id", 0).append("organizationInfo.agentGroupInfo.agentId", 1);

        // Build Search condition
        DBDocument groupIdInObj = new DBDocument("$in", groupIdsStrList);
        DBDocument groupIdCondition = new DBDocument("group.groupId", groupIdInObj);
        DBDocument upperGroupListGroupIdCondition = new DBDocument("group.upperGroupList.e.groupId", groupIdInObj);
        List<DBDocument> groupIdOrConditionList = new ArrayList<DBDocument>();
        groupIdOrConditionList.add(groupIdCondition);
        groupIdOrConditionList.add(upperGroupListGroupIdCondition);
        DBDocument groupIdOrConditionListObj = new DBDocument("$or", groupIdOrConditionList);
        DBDocument groupTypeCondition = new DBDocument("group.groupType", "normal");
        List<DBDocument> conditionList = new ArrayList<DBDocument>();
        conditionList.add(groupIdOrConditionListObj);
        conditionList.add(groupTypeCondition);
        DBDocument searchFields = new DBDocument("$and", conditionList);
        List<String> responseList = req.readFromDB("iPAUGroupCollection", 0, 0, searchFields, projectionFields, sortFields);

        // JSON Object generation
        List<String> agentIdStrList = new ArrayList<String>();
        if (responseList.size() > 0) {
            for (int idx = 0; idx < responseList.size(); idx++) {
                String result = responseList.get(idx);
                JSONObject agentIdResultObj = JSONObject.fromObject(result);
                // Each matched group must carry organizationInfo.agentGroupInfo.agentId, otherwise
                // the JSON lookup throws.
                JSONObject agentGroupInfoObj = agentIdResultObj.getJSONObject("organizationInfo").getJSONObject("agentGroupInfo");
                String agentId = agentGroupInfoObj.getString("agentId");
                agentIdStrList.add(agentId);
            }
        }
        return agentIdStrList;
    }

    public List<String> getChildGroups(String groupId)
            throws IPauDBErrorException {
        // DB Setting
        DBDocument projectionFields = new DBDocument();
        DBDocument sortFields = new DBDocument();
        projectionFields.append("_id", 0).append("group.groupId", 1);

        // Build Search condition
        DBDocument groupIdCondition = new DBDocument("group.groupId", groupId);
        // $elemMatch matches an ancestor element whose groupId field equals the id even when the
        // element has other fields, unlike the exact-subdocument match in getGroupList.
        DBDocument upperGroupListGroupIdCondition = new DBDocument("group.upperGroupList.e", new DBDocument("$elemMatch", new DBDocument("groupId", groupId)));
        List<DBDocument> groupIdOrConditionList = new ArrayList<DBDocument>();
        groupIdOrConditionList.add(groupIdCondition);
        groupIdOrConditionList.add(upperGroupListGroupIdCondition);
        DBDocument groupIdOrConditionListObj = new DBDocument("$or", groupIdOrConditionList);
        DBDocument groupTypeCondition = new DBDocument("group.groupType", "normal");
        DBDocument groupAttribCondition = new DBDocument("group.attribute", "managed");

        List<DBDocument> conditionList = new ArrayList<DBDocument>();
        conditionList.add(groupTypeCondition);
        conditionList.add(groupAttribCondition);
        // The attribute condition is added twice; it is only a repeated term in the $and, so the
        // result is the same.
        conditionList.add(groupAttribCondition);
        conditionList.add(groupIdOrConditionListObj);
        DBDocument searchFields = new DBDocument("$and", conditionList);

        // issue query
        DBOperations req = new DBOperationsImpl();
        List<String> responseList = req.readFromDB("iPAUGroupCollection", 0,
                0, searchFields, projectionFields, sortFields);

        // analyze result
        List<String> listAgentGroupId = new ArrayList<String>();
        if (!responseList.isEmpty()) { // 存在時
            for (String t : responseList) {
                String result = t;
                JSONObject resultObj = JSONObject.fromObject(result);
                String agentGId = resultObj.getJSONObject("group").getString("groupId");
                listAgentGroupId.add(agentGId);
            }

        }
        log.debug("getAgentGroupIdsFromGroupId(): result=" + listAgentGroupId);
        return listAgentGroupId;
    }

    public List<String> getAgentGroupIdFromGroupIdAndAgentId(String groupId, String agentId)
            throws IPauDBErrorException {
        // DB Setting
        DBDocument projectionFields = new DBDocument();
        DBDocument sortFields = new DBDocument();
        projectionFields.append("_id", 0).append("group.groupId", 1);

        // Build Search condition
        DBDocument groupIdCondition = new DBDocument("group.groupId", groupId);
        DBDocument upperGroupListGroupIdCondition = new DBDocument("group.upperGroupList.e", new DBDocument("$elemMatch", new DBDocument("groupId", groupId)));
        List<DBDocument> groupIdOrConditionList = new ArrayList<DBDocument>();
        groupIdOrConditionList.add(groupIdCondition);
        groupIdOrConditionList.add(upperGroupListGroupIdCondition);
        DBDocument groupIdOrConditionListObj = new DBDocument("$or", groupIdOrConditionList);
        DBDocument groupTypeCondition = new DBDocument("group.groupType", "normal");
        DBDocument agentIdCondition = new DBDocument("organizationInfo.agentGroupInfo.agentId", agentId);

        List<DBDocument> conditionList = new ArrayList<DBDocument>();
        conditionList.add(groupTypeCondition);
        conditionList.add(agentIdCondition);
        conditionList.add(groupIdOrConditionListObj);
        DBDocument searchFields = new DBDocument("$and", conditionList);

        // issue query
        DBOperations req = new DBOperationsImpl();
        // A limit of 1 keeps only the first matching group, so the returned list holds at most one
        // id.
        List<String> responseList = req.readFromDB("iPAUGroupCollection", 0,
                1, searchFields, projectionFields, sortFields);

        // analyze result
        List<String> listAgentGroupId = new ArrayList<String>();
        if (!responseList.isEmpty()) {
            String result = responseList.get(0);
            JSONObject resultObj = JSONObject.fromObject(result);
            String agentGId = resultObj.getJSONObject("group").getString("groupId");
            listAgentGroupId.add(agentGId);
        }
        return listAgentGroupId;
    }

    public List<Long> getAgentGroupIdsFromAgentId(Long agentId) throws IPauDBErrorException {
        List<Long> listAgentGroupId = new ArrayList<Long>();
        // DB Setting
        DBDocument projectionFields = new DBDocument();
        DBDocument sortFields = new DBDocument();
        projectionFields.append("_id", 0).append("group.groupId", 1);

        // Build Search condition
        DBDocument groupTypeCondition = new DBDocument("group.groupType", "normal");
        DBDocument agentIdCondition = new DBDocument("organizationInfo.agentGroupInfo.agentId", agentId.toString());
        List<DBDocument> conditionList = new ArrayList<DBDocument>();
        conditionList.add(groupTypeCondition);
        conditionList.add(agentIdCondition);
        DBDocument searchFields = new DBDocument("$and", conditionList);

        DBOperations req = new DBOperationsImpl();
        List<String> responseList = req.readFromDB("iPAUGroupCollection", 0,
                0, searchFields, projectionFields, sortFields);

        // analyze result
        if (!responseList.isEmpty()) {
            for (int i = 0; i < responseList.size(); i++) {
                String result = responseList.get(i);
                JSONObject resultObj = JSONObject.fromObject(result);
                String agentGId = resultObj.getJSONObject("group").getString("groupId");
                // Each groupId stored in the collection must be numeric or this throws
                // NumberFormatException.
                final long agentIdLong = Long.parseLong(agentGId);
                listAgentGroupId.add(agentIdLong);
            }
        }
        return listAgentGroupId;

    }


    // 指定時刻を時単位に切り捨てた値（UTC）を返す
    public long getGraphDataTime(long now) throws IPauDBErrorException {
        Date date = new Date(now);
        Calendar startDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT+0"));
        startDateCalendar.setTimeInMillis(date.getTime());
        startDateCalendar.set(Calendar.MILLISECOND, 0);
        startDateCalendar.set(Calendar.SECOND, 0);
        startDateCalendar.set(Calendar.MINUTE, 0);

        return startDateCalendar.getTimeInMillis();
    }
}
