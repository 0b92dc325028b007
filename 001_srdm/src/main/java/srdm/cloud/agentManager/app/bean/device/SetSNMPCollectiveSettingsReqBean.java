package srdm.cloud.agentManager.app.bean.device;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.device.SetSNMPCollectiveSettings;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * Request bean for the SNMP collective settings.
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@SetSNMPCollectiveSettings
public class SetSNMPCollectiveSettingsReqBean extends JsonBaseReqBean {

    /** Serial Version UID. */
    private static final long serialVersionUID = -2968720141954293931L;

    /** Session ID */
    private String sessionId;

    /** Target device ID list */
    private List<String> deviceIdList;

    /** Exclusion switch */
    private Boolean isExclude;

    /** Group ID */
    private Long groupId;

    /** SNMPv1 */
    private Snmpv1 snmpv1;

    /** SNMPv3 */
    private Snmpv3 snmpv3;

    /**
     * SNMPv1 part of the request, nested in the top-level bean. Lombok generates accessors, and
     * equals and hashCode include the fields inherited from BaseBean because callSuper is true.
     * Every field uses a wrapper type, so each one can be null when the request leaves it out, and
     * callers must check for null before unboxing useFlag.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class Snmpv1 extends BaseBean {
        /** Serial Version UID */
        private static final long serialVersionUID = 3343317853915659006L;

        /** Use flag */
        private Boolean useFlag;

        /** Name */
        private String name;

        /** Explanation */
        private String explanation;

        /** GET Community */
        private String getCommunity;
    }

    /**
     * SNMPv3 part of the request. The two RAW flags and type fields sit alongside their keys. The
     * Lombok-generated toString includes every field, securityAuthKey and securityPrivKey among
     * them. Boolean fields can be null.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class Snmpv3 extends BaseBean {
        /** Serial Version UID */
        private static final long serialVersionUID = 9160010274408277540L;

        /** Use flag */
        private Boolean useFlag;

        /** Name */
        private String name;

        /** Explanation */
        private String explanation;

        /** Context name */
        private String contextName;

        /** User name */
        private String userName;

        /** Security authentication RAW flag */
        private Boolean securityAuthRawFlag;

        /** Security authentication type */
        private String securityAuthType;

        /** Security authentication key */
        private String securityAuthKey;

        /** Security privacy RAW flag */
        private Boolean securityPrivRawFlag;

        /** Security privacy type */
        private String securityPrivType;

        /** Security privacy key */
        private String securityPrivKey;
    }

}
