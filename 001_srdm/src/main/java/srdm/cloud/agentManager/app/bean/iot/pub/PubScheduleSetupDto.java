/*
 * Holds a setup payload of schedules, discovery conditions, an ignore list and SNMP settings, with
 * type preset to "setup". Each argument-taking constructor fills just the groups it receives and
 * leaves the rest null. This lets a payload carry schedules alone, discovery rules with ignores,
 * SNMP settings alone, or all four. Lists are copied into new ArrayLists, so later changes to the
 * caller's list do not reach this object, though the list elements are shared.
 */
package srdm.cloud.agentManager.app.bean.iot.pub;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.app.bean.iot.base.PubDto;
import srdm.cloud.agentManager.app.bean.iot.common.DiscoveryCondition;
import srdm.cloud.agentManager.app.bean.iot.common.ScheduleSetupItem;
import srdm.cloud.agentManager.app.bean.iot.common.SnmpSetting;

@Getter
@Setter
@ToString
public class PubScheduleSetupDto extends PubDto {
    private static final long serialVersionUID = -5706465101507443311L;
    /**
     * Initialised here so every constructor starts with "setup"; the Lombok setter can still
     * overwrite it.
     */
    private String type = "setup";
    private List<ScheduleSetupItem> scheduleList;
    private List<DiscoveryCondition> discoveryConditionList;
    private List<String> ignoreList;
    private SnmpSetting snmpSetting;

    public PubScheduleSetupDto(){
        super();
    }

    public PubScheduleSetupDto(List<ScheduleSetupItem> scheduleList){
        super();
        if (scheduleList != null){
            this.scheduleList = new ArrayList<>(scheduleList);
        }
    }

    /**
     * A null argument leaves its field null rather than an empty list, so readers must tell null
     * from empty. An empty list gives an empty copy.
     */
    public PubScheduleSetupDto(List<DiscoveryCondition> discoveryConditionList, List<String> ignoreList){
        super();
        if (discoveryConditionList != null){
            this.discoveryConditionList = new ArrayList<>(discoveryConditionList);
        }
        if (ignoreList != null){
            this.ignoreList = new ArrayList<>(ignoreList);
        }
    }

    /**
     * The setting goes through SnmpSetting's constructor that takes an instance, instead of
     * storing the caller's reference.
     */
    public PubScheduleSetupDto(SnmpSetting snmpSetting){
        super();
        if (snmpSetting != null){
            this.snmpSetting = new SnmpSetting(snmpSetting);
        }
    }

    public PubScheduleSetupDto(List<ScheduleSetupItem> scheduleList, List<DiscoveryCondition> discoveryConditionList, List<String> ignoreList, SnmpSetting snmpSetting){
        super();
        if (scheduleList != null){
            this.scheduleList = new ArrayList<>(scheduleList);
        }
        if (discoveryConditionList != null){
            this.discoveryConditionList = new ArrayList<>(discoveryConditionList);
        }
        if (ignoreList != null){
            this.ignoreList = new ArrayList<>(ignoreList);
        }
        if (snmpSetting != null){
            this.snmpSetting = new SnmpSetting(snmpSetting);
        }
    }

}
