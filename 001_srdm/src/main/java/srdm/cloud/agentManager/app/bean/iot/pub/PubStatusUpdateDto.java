/*
 * Carries a status-update request for one device under a schedule: the properties to read, the
 * target address, the device family, the SNMP credential, and SNMP timeout and retry values. The
 * constructor is the single place all of these are set together. It de-duplicates the property
 * list, rebuilds the credential and stores the other values as given.
 */
package srdm.cloud.agentManager.app.bean.iot.pub;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.app.bean.iot.base.PubDto;
import srdm.cloud.agentManager.app.bean.iot.common.SnmpCredential;

@Getter
@Setter
@ToString
public class PubStatusUpdateDto extends PubDto {
    private static final long serialVersionUID = -9014477456918895833L;
    private String scheduleName;                    // 스케줄 이름
    private String mnsn;                            // Minute에 등록된 Device MNSN
    private List<String> targetSmsProperties;       // 요청하는 properties(target)
    private String targetAddress;                   // 요청하는 IP, Port
    private String familyId;                        // 요청하는 장비 유형
    private SnmpCredential snmpCredential;          // v2c, v3
    private long timeout;                           // SNMP 타임아웃 설정
    private long retry;                             // SNMP 재시도 횟수

    /**
     * The argument order differs from the field order: the property list comes second and mnsn
     * third, so swapping two String arguments would compile silently.
     */
    public PubStatusUpdateDto(String scheduleName, List<String> targetSmsProperties, String mnsn, String targetAddress, String familyId, SnmpCredential snmpCredential, long snmpTimeout, long snmpRetry){
        super();
        this.scheduleName = scheduleName;
        if (targetSmsProperties != null){
            // Duplicates are dropped in first-seen order, so ["a","b","a"] is stored as ["a","b"];
            // null stays null.
            this.targetSmsProperties = new ArrayList<>(new LinkedHashSet<>(targetSmsProperties));
        }
        this.mnsn = mnsn;
        this.targetAddress = targetAddress;
        this.familyId = familyId;
        if (snmpCredential != null){
            this.snmpCredential = new SnmpCredential(snmpCredential);
        }
        // The snmpTimeout and snmpRetry arguments land in fields named timeout and retry, which
        // are the names the getters and setters expose.
        this.timeout = snmpTimeout;
        this.retry = snmpRetry;
    }
}
