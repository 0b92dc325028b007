/*
 * Request bean for starting a quick device discovery: a session id, a group id, a discovery
 * section and SNMP v1/v3 credentials. The discovery section can name a stored condition, explicit
 * IP addresses, or both, and each is switched on by its own useFlag. The class-level
 * StartQuickDeviceDiscovery annotation attaches the validation constraint for the whole request.
 * Lombok generates the accessors, and callSuper=true makes every equals and hashCode include the
 * BaseBean or JsonBaseReqBean fields.
 */
package srdm.cloud.agentManager.app.bean.discover;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.discover.StartQuickDeviceDiscovery;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper=true)
@StartQuickDeviceDiscovery
public class StartQuickDeviceDiscoveryReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = -8548734632562424778L;
    private String                                                       sessionId;
    private Long                                                         groupId;
    /**
     * No default object is created here, so a request without a discovery section leaves this
     * null.
     */
    private DISC                                                         discovery;
    private SnmpCredential                                               snmpCredential;

    @Data
    @EqualsAndHashCode(callSuper=true)
    public static class DISC extends BaseBean {
        private static final long serialVersionUID = 776909176005054266L;
        private DC                discoveryCondition;
        private IP                ipAddress;

        @Data
        @EqualsAndHashCode(callSuper=true)
        public static class IP extends BaseBean {
            private static final long serialVersionUID = -2280562308474776819L;
            /**
             * Boolean wrapper defaulting to null, so an absent flag stays distinct from an
             * explicit false.
             */
            private Boolean           useFlag          = null;

            /**
             * All addresses arrive as one String, and this bean does no parsing of it.
             */
            private String            ipAddresses      = null;
        }

        @Data
        @EqualsAndHashCode(callSuper=true)
        public static class DC extends BaseBean {
            private static final long serialVersionUID = -5583190703755605350L;
            private Boolean           useFlag          = null;

            /**
             * Id of a stored discovery condition, switched on by its own useFlag in the same way
             * as the IP section.
             */
            private Long              conditionId      = null;
        }
    }

    @Data
    @EqualsAndHashCode(callSuper=true)
    public static class SnmpCredential extends BaseBean {
        private static final long serialVersionUID = -8003396294250481634L;
        /**
         * Created eagerly, so a new SnmpCredential never starts with a null snmpv1 or snmpv3,
         * though a setter can still replace either.
         */
        private Snmpv1            snmpv1           = new Snmpv1();

        private Snmpv3            snmpv3           = new Snmpv3();

        @Data
        @EqualsAndHashCode(callSuper=true)
        public static class Snmpv1 extends BaseBean {
            private static final long serialVersionUID = 2035184099865550912L;
            private Boolean           useFlag          = null;

            private String            getCommunity     = null;
        }

        @Data
        @EqualsAndHashCode(callSuper=true)
        public static class Snmpv3 extends BaseBean {
            private static final long serialVersionUID = 7775125768382039129L;
            private Boolean           useFlag             = null;

            private String            contextName         = null;

            private String            userName            = null;

            /**
             * Authentication settings are a raw flag, a type and a key, all nullable and unchecked
             * in this bean.
             */
            private Boolean           securityAuthRawFlag = null;

            private String            securityAuthType    = null;

            private String            securityAuthKey     = null;

            /**
             * Privacy settings repeat the same raw flag, type and key pattern as the
             * authentication settings.
             */
            private Boolean           securityPrivRawFlag = null;

            private String            securityPrivType    = null;

            private String            securityPrivKey     = null;
        }
    }
}
