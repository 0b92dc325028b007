/*
 * Request bean that carries one discovery condition for a group: the session and group ids, a
 * mode, the condition's identity, four address-source sections (specified IPs, IP ranges, local
 * broadcast, broadcast) and SNMP v1/v3 credentials. Its nested static classes mirror that nesting,
 * and each level extends BaseBean. Lombok supplies every accessor, equals and hashCode, so the
 * classes have no logic of their own and share no state beyond static constants.
 */
package srdm.cloud.agentManager.app.bean.group;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.group.SetDiscoverCondition;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = true)
@SetDiscoverCondition
public class SetDiscoverConditionReqBean extends JsonBaseReqBean {

    /**
     * A fixed serialVersionUID keeps the serialized form compatible across recompiles; changing it
     * makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -43104750345671484L;

    // Value of mode
    public static final String MODE_ADD = "ADD";
    /**
     * mode is a plain String, and nothing in this class limits it to these two literals.
     */
    public static final String MODE_UPDATE = "UPDATE";

    // Value of IP address type
    public static final String IP_TYPE_IPV4 = "IPv4";
    /**
     * These are the literals for the String type fields of the nested address classes;
     * String.equals is case-sensitive, so "ipv4" would not match IP_TYPE_IPV4.
     */
    public static final String IP_TYPE_IPV6 = "IPv6";

    private String sessionId;
    /**
     * The wrapper types (Long, Boolean) let an absent value stay null; unboxing such a null into a
     * primitive throws NullPointerException.
     */
    private Long groupId;
    private String mode;
    private Long conditionId;
    private String name;
    private String explanation;
    /**
     * Each section is an object reference, so any of them may be null independently of the others.
     */
    private SetDiscoverConditionReqBean.SpecifiedIp specifiedIp;
    private SetDiscoverConditionReqBean.IpRange ipRange;
    private SetDiscoverConditionReqBean.LocalBroadcast localBroadcast;
    private SetDiscoverConditionReqBean.Broadcast broadcast;
    private SetDiscoverConditionReqBean.SnmpCredential snmpCredential;

    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class SpecifiedIp extends BaseBean {

        private static final long serialVersionUID = 6444863930924432728L;

        /**
         * useFlag is a Boolean with three states (null, true and false), so callers must handle
         * null before testing it.
         */
        private Boolean useFlag;
        private List<SetDiscoverConditionReqBean.SpecifiedIp.IpList> ipList;

        @EqualsAndHashCode(callSuper = true)
        @Data
        public static class IpList extends BaseBean {

            private static final long serialVersionUID = 690856341405373397L;

            private SetDiscoverConditionReqBean.SpecifiedIp.IpList.IpAddress ipAddress;

            @EqualsAndHashCode(callSuper = true)
            @Data
            public static class IpAddress extends BaseBean {

                private static final long serialVersionUID = -6820573203863241730L;

                private String type;
                private String value;

            }

        }

    }


    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class IpRange extends BaseBean {

        private static final long serialVersionUID = 8066701585143401280L;

        private Boolean useFlag;
        private List<SetDiscoverConditionReqBean.IpRange.IpRangeList> ipRangeList;

        @EqualsAndHashCode(callSuper = true)
        @Data
        public static class IpRangeList extends BaseBean {

            private static final long serialVersionUID = -7537303098080176311L;

            /**
             * Java forbids a member class from sharing its simple name with an enclosing class, so
             * this inner type cannot also be called IpRange.
             */
            private SetDiscoverConditionReqBean.IpRange.IpRangeList.IpRange1 ipRange;

            @EqualsAndHashCode(callSuper = true)
            @Data
            public static class IpRange1 extends BaseBean {

                private static final long serialVersionUID = 6821072881114301609L;

                private String type;
                private String startIpAddress;
                private String endIpAddress;

            }

        }

    }

    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class LocalBroadcast extends BaseBean {

        private static final long serialVersionUID = -918576358642225362L;

        private Boolean useFlag;
    }

    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class Broadcast extends BaseBean {

        private static final long serialVersionUID = 2226126737453185561L;

        private Boolean useFlag;
        /**
         * Broadcast.IpList has the same shape as SpecifiedIp.IpList, but it is a distinct type, so
         * a list of one cannot be assigned to the other.
         */
        private List<SetDiscoverConditionReqBean.Broadcast.IpList> ipList;

        @EqualsAndHashCode(callSuper = true)
        @Data
        public static class IpList extends BaseBean {

            private static final long serialVersionUID = -8704271457745753059L;

            private SetDiscoverConditionReqBean.Broadcast.IpList.IpAddress ipAddress;

            @EqualsAndHashCode(callSuper = true)
            @Data
            public static class IpAddress extends BaseBean {

                private static final long serialVersionUID = -5191046692818592107L;

                private String type;
                private String value;
            }
        }
    }

    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class SnmpCredential extends BaseBean {

        private static final long serialVersionUID = 7614401556779622240L;

        /**
         * snmpv1 and snmpv3 each carry their own useFlag, so each version is switched on or off
         * separately.
         */
        private SetDiscoverConditionReqBean.SnmpCredential.Snmpv1 snmpv1;
        private SetDiscoverConditionReqBean.SnmpCredential.Snmpv3 snmpv3;

        @EqualsAndHashCode(callSuper = true)
        @Data
        public static class Snmpv1 extends BaseBean {

            private static final long serialVersionUID = 7188387961249604724L;

            private Boolean useFlag;
            private String name;
            private String explanation;
            private String getCommunity;
        }

        @EqualsAndHashCode(callSuper = true)
        @Data
        public static class Snmpv3 extends BaseBean {

            private static final long serialVersionUID = 3850701779021825514L;

            private Boolean useFlag;
            private String name;
            private String explanation;
            private String contextName;
            private String userName;
            private Boolean securityAuthRawFlag;
            private String securityAuthType;
            private String securityAuthKey;
            private Boolean securityPrivRawFlag;
            private String securityPrivType;
            private String securityPrivKey;
        }
    }
}
