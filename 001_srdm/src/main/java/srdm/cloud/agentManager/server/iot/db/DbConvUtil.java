/*
 * Converts stored JSON strings and schedule records into the agent manager's beans: discovery
 * conditions, ignore-IP lists, SNMP timeout and retry settings, and schedule init or setup items.
 * Every JSON parse goes through the one ObjectMapper held by the instance. Each converter walks
 * the nested Db* structures with null checks and skips disabled or empty entries instead of
 * failing. Parse errors are logged and turn into an empty list, default values or null rather than
 * an exception. Two helpers also build JSON text from a map's first entry and turn a JsonNode into
 * a DBDocument result.
 */
package srdm.cloud.agentManager.server.iot.db;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.app.bean.iot.common.DiscoveryCondition;
import srdm.cloud.agentManager.app.bean.iot.common.ScheduleInitItem;
import srdm.cloud.agentManager.app.bean.iot.common.ScheduleSetupItem;
import srdm.cloud.agentManager.app.bean.iot.common.SnmpCredential;
import srdm.cloud.agentManager.app.bean.iot.common.SnmpSetting;
import srdm.cloud.agentManager.server.iot.common.SmsPropUtil;
import srdm.cloud.common.mib.constants.IotConstants;

/**
 * @brief Utility class for converting DB data to application objects.
 */
public class DbConvUtil {

    private static final Logger log = Logger.getLogger(DbConvUtil.class);

    /**
     * Created once per instance and reused by every readValue and writeValueAsString call in this
     * class.
     */
    private ObjectMapper mMapper = new ObjectMapper();

    /**
     * @brief Convert jsonized string of DiscoveryConditionList to list of DiscoveryCondition.
     *
     * @param strDiscoveryConditionList  jsonized string of DiscoveryConditionList.
     * @return list of DiscoveryCondition.
     */
    public List<DiscoveryCondition>  convDiscoveryConditionList(
                                String strDiscoveryConditionList) {

        // This list is the return value on every path, including null input and parse failure, so
        // callers receive an empty list rather than null.
        List<DiscoveryCondition> discoveryConditionList = new ArrayList<DiscoveryCondition>();
        if (strDiscoveryConditionList == null) {
            log.error("convDiscoveryConditionList: strDiscoveryConditionList is null.");
            return discoveryConditionList;
        }
        try {
            // The text must hold a top-level JSON array, so "[]" returns an empty list at the next
            // check. Text that does not map onto the array type throws here and is caught below,
            // and the list is then still empty.
            DbDiscoveryConditionList[] dbDiscoveryConditionListArray =
                mMapper.readValue(strDiscoveryConditionList, DbDiscoveryConditionList[].class);
            if (dbDiscoveryConditionListArray.length <= 0) {
                return discoveryConditionList;
            }

            for (DbDiscoveryConditionList dbDiscoveryConditionList : dbDiscoveryConditionListArray) {
                // Stays null until at least one target source (specified IPs, IP ranges, local
                // broadcast, broadcast) contributes, so the check further down can drop conditions
                // that have nothing to scan.
                DiscoveryCondition discoveryCondition = null;
                DbDiscoveryConditionList.DbDiscoveryCondition dbDiscoveryCondition =
                        dbDiscoveryConditionList.getDiscoveryCondition();
                if (dbDiscoveryCondition == null) {
                    log.warn("convDiscoveryConditionList: dbCondition is null. ignored.");
                    continue;
                } else if (!dbDiscoveryCondition.isUseFlag()) {
                    log.info("convDiscoveryConditionList: unused condition found. ignored.");
                    continue;
                }
                DbDiscoveryConditionList.DbDiscoveryCondition.DbSpecifiedIp dbSpecifiedIp = dbDiscoveryCondition.getSpecifiedIp();
                // Specified IPs count only when the flag is set and at least one address is
                // non-blank. Blank entries are skipped, and a kept address is stored untrimmed
                // because trim is used only for the test.
                if ((dbSpecifiedIp != null) && (dbSpecifiedIp.isUseFlag())) {
                    List<String> specifiedTarget = new ArrayList<String>();
                    if (dbSpecifiedIp.getIpList() != null) {
                        for (DbDiscoveryConditionList.DbDiscoveryCondition.DbSpecifiedIp.DbIpList dbIpList : dbSpecifiedIp.getIpList()) {
                            if (dbIpList.getIpAddress() != null) {
                                String dbIpAddress = dbIpList.getIpAddress().getValue();
                                if ((dbIpAddress == null) ||
                                        (dbIpAddress.trim().length()) <= 0) {
                                    continue;
                                }
                                specifiedTarget.add(dbIpAddress);
                            }
                        }
                        if (!specifiedTarget.isEmpty()) {
                            discoveryCondition = new DiscoveryCondition();
                            discoveryCondition.setSpecifiedTarget(specifiedTarget);
                        }
                    }
                }

                DbDiscoveryConditionList.DbDiscoveryCondition.DbIpRange dbIpRange = dbDiscoveryCondition.getIpRange();
                if ((dbIpRange != null) && (dbIpRange.isUseFlag()) &&
                        (dbIpRange.getIpRangeList() != null)) {
                    List<DiscoveryCondition.IpRange> ipRangeList = new ArrayList<DiscoveryCondition.IpRange>();
                    for (DbDiscoveryConditionList.DbDiscoveryCondition.DbIpRange.DbIpRangeList onetime : dbIpRange.getIpRangeList()) {
                        DbDiscoveryConditionList.DbDiscoveryCondition.DbIpRange.DbIpRangeList.DbIpRangeItem dbIpRangeItem = onetime.getIpRange();
                        if (dbIpRangeItem != null) {
                            String startIpAddress = dbIpRangeItem.getStartIpAddress();
                            String endIpAddress = dbIpRangeItem.getEndIpAddress();
                            if ((startIpAddress != null) && (startIpAddress.trim().length() > 0) &&
                                    (endIpAddress != null) && (endIpAddress.length() > 0)) {
                                ipRangeList.add(new DiscoveryCondition.IpRange(startIpAddress, endIpAddress));
                            }
                        }
                    }
                    if (!ipRangeList.isEmpty()) {
                        if (discoveryCondition == null) {
                            discoveryCondition = new DiscoveryCondition();
                        }
                        discoveryCondition.setIpRangeList(ipRangeList);
                    }
                }

                DbDiscoveryConditionList.DbDiscoveryCondition.DbLocalBroadcast dbLocalBroadcast = dbDiscoveryCondition.getLocalBroadcast();
                // Unlike the other sources, a present localBroadcast object creates the condition
                // whatever its useFlag, and the flag is copied as-is. A condition whose only
                // source is {localBroadcast: useFlag false} therefore passes the null check below.
                if (dbLocalBroadcast != null) {
                    if (discoveryCondition == null) {
                        discoveryCondition = new DiscoveryCondition();
                    }
                    discoveryCondition.setLocalBroadcast(dbLocalBroadcast.isUseFlag());
                }

                DbDiscoveryConditionList.DbDiscoveryCondition.DbBroadcast dbBroadcast = dbDiscoveryCondition.getBroadcast();
                if ((dbBroadcast != null) && (dbBroadcast.isUseFlag()) &&
                        (dbBroadcast.getIpList() != null)) {
                    List<String> broadcastIpList = new ArrayList<String>();
                    for (DbDiscoveryConditionList.DbDiscoveryCondition.DbBroadcast.IpList ipList : dbBroadcast.getIpList()) {
                        DbDiscoveryConditionList.DbDiscoveryCondition.DbBroadcast.IpList.IpAddress ipAddress = ipList.getIpAddress();
                        if (ipAddress != null) {
                            String ipAddr = ipAddress.getValue();
                            if (ipAddr != null && ipAddr.trim().length() > 0) {
                                broadcastIpList.add(ipAddr);
                            }
                        }
                    }
                    if (!broadcastIpList.isEmpty()) {
                        if (discoveryCondition == null) {
                            discoveryCondition = new DiscoveryCondition();
                        }
                        discoveryCondition.setBroadcastIpList(broadcastIpList);
                    }
                }

                // Reached as null when, for example, specifiedIp is disabled, every range lacks a
                // start address, localBroadcast is absent and broadcast lists only blank
                // addresses. The credential step after this dereferences discoveryCondition, so
                // this check must stay before it.
                if (discoveryCondition == null) {
                    log.info("convDiscoveryConditionList: all useFlags are false in this condition. ignored.");
                    continue;
                }

                SnmpCredential snmpCredential = null;
                DbSnmpCredential dbSnmpCredential = dbDiscoveryCondition.getSnmpCredential();
                if (dbSnmpCredential != null) {
                    DbSnmpv1 dbSnmpv1 = dbSnmpCredential.getSnmpv1();
                    DbSnmpv3 dbSnmpv3 = dbSnmpCredential.getSnmpv3();
                    // SNMPv1 takes precedence: when both v1 and v3 are enabled, only the community
                    // from v1 is used, and v3 applies only when v1 is absent or disabled.
                    if ((dbSnmpv1 != null) && (dbSnmpv1.isUseFlag())) {
                        snmpCredential = new SnmpCredential(dbSnmpv1.getGetCommunity());
                    } else if ((dbSnmpv3 != null) && (dbSnmpv3.isUseFlag())) {
                        snmpCredential = new SnmpCredential(dbSnmpv3.getContextName(),
                                                            dbSnmpv3.getUserName(),
                                                            dbSnmpv3.getSecurityAuthType(),
                                                            dbSnmpv3.getSecurityAuthKey(),
                                                            dbSnmpv3.getSecurityPrivType(),
                                                            dbSnmpv3.getSecurityPrivKey());
                    }
                }
                // The no-argument credential is used when the condition has no credential block or
                // neither version is enabled.
                if (snmpCredential == null) {
                    snmpCredential = new SnmpCredential();
                    log.warn("convDiscoveryCondition: use SNMPv1 (default).");
                }
                discoveryCondition.setSnmpCredential(snmpCredential);
                discoveryConditionList.add(discoveryCondition);
            }
        } catch (IOException e) {
            log.error("convDiscoveryConditionList(): " +
                    "failed to parse strDiscoveryConditionList.", e);
        }

        return discoveryConditionList;
    }

    /**
     * @brief Convert jsonized string of IgnoreIp to list of String.
     *
     * @param strIgnoreIp  jsonized string of IgnoreIp.
     * @return list of string.
     */
    public List<String>  convIgnoreList(String strIgnoreIp) {

        List<String> ignoreList = new ArrayList<String>();
        // Unlike the discovery conversion, a whitespace-only string is also rejected here before
        // parsing.
        if ((strIgnoreIp == null) || (strIgnoreIp.trim().length() == 0)) {
            log.error("convIgnoreList: strIgnoreIp is null or empty.");
            return ignoreList;
        }
        try {
            // Expects a single JSON object, not an array. Addresses are collected only when its
            // useFlag is true, from the items in the ipList's "e" collection.
            DbIgnoreIp dbIgnoreIp = mMapper.readValue(strIgnoreIp, DbIgnoreIp.class);
            if (dbIgnoreIp.isUseFlag() == true) {
                DbIgnoreIp.DbIpList dbIgnoreIpList = dbIgnoreIp.getIpList();
                if (dbIgnoreIpList != null) {
                    List<DbIgnoreIp.DbIpList.DbIpAddressItem> dbIpAddressList = dbIgnoreIpList.getE();
                    if (dbIpAddressList != null) {
                        for (DbIgnoreIp.DbIpList.DbIpAddressItem dbIpAddressItem : dbIpAddressList) {
                            DbIgnoreIp.DbIpList.DbIpAddressItem.DbIpAddress ipAddress = dbIpAddressItem.getIpAddress();
                            if (ipAddress != null) {
                                String ipAddr = ipAddress.getValue();
                                if (ipAddr != null && ipAddr.trim().length() > 0) {
                                    ignoreList.add(ipAddr);
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Jackson's parse and mapping exceptions extend IOException, so malformed text ends
            // here and an empty list is returned.
            log.error("convIgnoreList(): strIgnoreIp=" + strIgnoreIp, e);
        }

        return ignoreList;
    }

    /**
     * @brief Convert jsonized string of Discover settings to SnmpSetting.
     *
     * @param strDiscoverSettings  jsonized string of Discover settings.
     * @return snmpSetting (SnmpSetting). default value is used if it fails.
     */
    public SnmpSetting  convSnmpSetting(String strDiscoverSettings) {

        // These defaults (5000 timeout, 5 retries for both SNMP versions) survive only when the
        // input is null or blank, fails to parse, or parses to null.
        Long v1Timeout = (long) 5000;  // default value
        Long v1Retry   = (long) 5;
        Long v3Timeout = (long) 5000;
        Long v3Retry   = (long) 5;

        if ((strDiscoverSettings == null) || (strDiscoverSettings.trim().length() <= 0)) {
            log.warn("convSnmpSetting(): strDiscoverSettings is null or empty. uses default values.");
        } else {
            try {
                DbDiscoverSettings dbDiscoverSettings =
                        mMapper.readValue(strDiscoverSettings, DbDiscoverSettings.class);
                // Null when the text is the JSON literal null. Otherwise all four values are
                // replaced together from the parsed object, with no per-field fallback to the
                // defaults.
                if (dbDiscoverSettings != null) {
                    v1Timeout = dbDiscoverSettings.getSnmpv1TimeOut();
                    v1Retry   = dbDiscoverSettings.getSnmpv1Retry();
                    v3Timeout = dbDiscoverSettings.getSnmpv3TimeOut();
                    v3Retry   = dbDiscoverSettings.getSnmpv3Retry();
                } else {
                    log.warn("convSnmpSetting(): dbDiscoverSettings is null. uses default values.");
                }
            } catch (IOException e) {
                log.error("convSnmpSetting(): uses default values. strDiscoverSettings=" + strDiscoverSettings, e);
            }
        }

        return new SnmpSetting(v1Timeout, v1Retry, v3Timeout, v3Retry);
    }

    /**
     * @brief Convert DbScheduleSetting to ScheduleInitItem.
     *
     * @param dbScheduleSettingList  list of DbScheduleSetting.
     * @return scheduleSettingList (list of ScheduleInitItem). empty list is returned if it fails.
     */
    public List<ScheduleInitItem>
    convScheduleInitList(List<DbScheduleSetting> dbScheduleSettingList) {

        List<ScheduleInitItem> scheduleSettingList = new ArrayList<ScheduleInitItem>();
        if (dbScheduleSettingList == null) {
            log.error("convScheduleInitList: dbScheduleSettingList is null.");
            return scheduleSettingList;
        }
        // One helper serves the whole loop; SMS properties are looked up per schedule name.
        SmsPropUtil spu = new SmsPropUtil();

        for (DbScheduleSetting dbItem : dbScheduleSettingList) {
            DbScheduleSetting.ScheduleSetting dbScheduleSetting = dbItem.getScheduleSetting();
            if (dbScheduleSetting == null) {
                continue;
            }
            // The init list drops a record entirely when execOnSchedule is false, even if
            // execAtStartup is true. This is the main difference from convScheduleSetupList.
            if (dbScheduleSetting.getExecOnScheduleFlag() == false) {
                // this schedule is not used.
                continue;
            }
            ScheduleInitItem item = new ScheduleInitItem();
            item.setExecAtStartupFlag(dbScheduleSetting.getExecAtStartupFlag());

            DbScheduleSetting.ScheduleSetting.ScheduleList dbScheduleList
                                                = dbScheduleSetting.getScheduleList();
            if (dbScheduleList != null) {
                List<DbScheduleSetting.ScheduleSetting.ScheduleList.ScheduleItem> dbScheduleItemList
                                    = dbScheduleList.getE();
                if (dbScheduleItemList != null) {
                    for (DbScheduleSetting.ScheduleSetting.ScheduleList.ScheduleItem dbScheduleItem : dbScheduleItemList) {
                        DbScheduleSetting.ScheduleSetting.ScheduleList.ScheduleItem.Schedule dbSchedule = dbScheduleItem.getSchedule();
                        // Each list item is expected to carry a schedule, because getSchedule() is
                        // dereferenced without a null check.
                        item.addSchedule(dbSchedule.getStartTimestamp(),
                                         dbSchedule.getEndTimestamp(),
                                         dbSchedule.getInterval());
                    }
                }
            }
            // Example: startup flag false with zero schedules is dropped, while startup flag true
            // with zero schedules is kept so it can still run at startup.
            if ((item.getExecAtStartupFlag() == false) && (item.getSchedule().isEmpty() == true)) {
                continue; // Since ExecAtStartupFlag is false and no schedule is set.
            }
            // These fields are filled only after the drop decision, so skipped records cost no
            // SMS-property lookup.
            item.setAlwaysSendAllFlag(dbScheduleSetting.getAlwaysSendAllFlag());
            String scheduleName = dbScheduleSetting.getScheduleName();
            item.setScheduleName(scheduleName);
            item.setTargetSmsProperties(spu.getSmsPropList(scheduleName));
            // Job type comes from the constant name-to-type table keyed by the same schedule name.
            String jobType = IotConstants.ScheduleNameJobTypeMap.get(scheduleName);
            item.setJobType(jobType);

            scheduleSettingList.add(item);
        }

        return scheduleSettingList;
    }

    /**
     * @brief Convert DbScheduleSetting to ScheduleSetupItem.
     *
     * @param dbScheduleSettingList  list of DbScheduleSetting.
     * @return scheduleSettingList (list of ScheduleSetupItem). empty list is returned if it fails.
     */
    public List<ScheduleSetupItem>
    convScheduleSetupList(List<DbScheduleSetting> dbScheduleSettingList) {

        List<ScheduleSetupItem> scheduleSettingList = new ArrayList<ScheduleSetupItem>();
        if (dbScheduleSettingList == null) {
            log.error("convScheduleSetupList: dbScheduleSettingList is null.");
            return scheduleSettingList;
        }
        SmsPropUtil spu = new SmsPropUtil();

        for (DbScheduleSetting dbItem : dbScheduleSettingList) {
            DbScheduleSetting.ScheduleSetting dbScheduleSetting = dbItem.getScheduleSetting();
            if (dbScheduleSetting == null) {
                continue;
            }
            // Every record with a non-null scheduleSetting is kept regardless of its flags. Name,
            // SMS properties and job type are always set, while schedules and alwaysSendAll are
            // filled only when execOnSchedule is true.
            ScheduleSetupItem item = new ScheduleSetupItem();
            String scheduleName = dbScheduleSetting.getScheduleName();
            item.setScheduleName(scheduleName);
            item.setTargetSmsProperties(spu.getSmsPropList(scheduleName));
            String jobType = IotConstants.ScheduleNameJobTypeMap.get(scheduleName);
            item.setJobType(jobType);

            if (dbScheduleSetting.getExecOnScheduleFlag() == true) {

                DbScheduleSetting.ScheduleSetting.ScheduleList dbScheduleList
                    = dbScheduleSetting.getScheduleList();

                if (dbScheduleList != null) {
                    List<DbScheduleSetting.ScheduleSetting.ScheduleList.ScheduleItem> dbScheduleItemList
                        = dbScheduleList.getE();
                    if (dbScheduleItemList != null) {
                        for (DbScheduleSetting.ScheduleSetting.ScheduleList.ScheduleItem dbScheduleItem : dbScheduleItemList) {
                            DbScheduleSetting.ScheduleSetting.ScheduleList.ScheduleItem.Schedule dbSchedule = dbScheduleItem.getSchedule();
                            // Same traversal as the init conversion, with the same precondition
                            // that each item carries a schedule.
                            item.addSchedule(dbSchedule.getStartTimestamp(),
                                    dbSchedule.getEndTimestamp(),
                                    dbSchedule.getInterval());
                        }
                    }
                }
                item.setAlwaysSendAllFlag(dbScheduleSetting.getAlwaysSendAllFlag());
            }
            scheduleSettingList.add(item);
        }

        return scheduleSettingList;
    }

    /**
     * Only the first entry the map's iterator yields is used, so for a multi-entry map the chosen
     * key depends on the map's iteration order. An empty map returns null.
     */
    public String convertMapToJsonString(Map<String, Object> map) {
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        if(!it.hasNext()){
            log.error("convertMapToJsonString: root node not found. map=" + map);
            return null;
        }

        Map.Entry<String, Object> entry = it.next();
        // The key is quoted, but the value is inserted through its toString without quoting or
        // escaping, so it must already be JSON text. Example: key "root" with value {"a":1} gives
        // {"root" : {"a":1}}.
        String result = "{\"" + entry.getKey() + "\" : " + entry.getValue() + "}";

        return result;
    }

    /**
     * Serializes the node to JSON text and hands that text to DBDocument.parse. When serialization
     * fails, the error is logged and null is returned.
     */
    public Object convertJsonNodeToObject(JsonNode jsonNode) {
        Object obj = null;
        String jsonStr = null;
        try {
            jsonStr = mMapper.writeValueAsString(jsonNode);
            obj = DBDocument.parse(jsonStr);
        } catch (JsonProcessingException e) {
            log.error("convertJsonNodeToObject: jsonNode=" + jsonNode, e);
        }
        return obj;
    }
}
