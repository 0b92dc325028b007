package srdm.cloud.agentManager.app.bean.group;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.group.SetDiscoverSettings;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * グループ情報_区分どおりの自動登録設定Bean
 */
@SetDiscoverSettings
@Data
@EqualsAndHashCode(callSuper = true)
public class SetDiscoverSettingsReqBean extends JsonBaseReqBean {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = 1800109385707847858L;

    /** IPv4 */
    public static final String IP_TYPE_IPV4 = "IPv4";

    /** IPv6 */
    public static final String IP_TYPE_IPV6 = "IPv6";

    /** セッションID */
    private String sessionId;

    /** グループID */
    private Long groupId;

    /** SNMPv1-再送回数 */
    private Long snmpv1Retry;

    /** SNMPv1-タイムアウト時間 */
    private Long snmpv1TimeOut;

    /** SNMPv3-再送回数 */
    private Long snmpv3Retry;

    /** SNMPv3-タイムアウト時間 */
    private Long snmpv3TimeOut;
    
    /** ディスカバー条件リスト */
    private List<DiscoveryConditionList> discoveryConditionList;

    /** 無視するIPアドレスリスト */
    private IgnoreIp ignoreIp;

    /**
     * ディスカバー条件リストBean
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class DiscoveryConditionList extends BaseBean {

        /** シリアルバージョンUID */
        private static final long serialVersionUID = -6303224966735982467L;

        /** 内容 */
        private DiscoveryCondition discoveryCondition;

        /**
         * 内容Bean
         */
        @Data
        @EqualsAndHashCode(callSuper = true)
        public static class DiscoveryCondition extends BaseBean {

            /** シリアルバージョンUID */
            private static final long serialVersionUID = 5485407687005741656L;

            /** ディスカバー条件ID */
            private Long conditionId;

            /** 使用フラグ */
            private Boolean useFlag;

            /** 優先順位 */
            private Long priority;
        }
    }

    /**
     * 無視するIPアドレスリストBean
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class IgnoreIp extends BaseBean {

        /** シリアルバージョンUID */
        private static final long serialVersionUID = 5225151420151626872L;

        /** 使用フラグ */
        private Boolean useFlag;

        /** IPアドレスリスト */
        private List<IpList> ipList;

        /**
         * IPアドレスリストBean
         */
        @Data
        @EqualsAndHashCode(callSuper = true)
        public static class IpList extends BaseBean {

            /** シリアルバージョンUID */
            private static final long serialVersionUID = -7743831792772188787L;
            
            /** IPアドレス */
            private IpAddress ipAddress;

            /**
             * IPアドレスBean
             */
            @Data
            @EqualsAndHashCode(callSuper = true)
            public static class IpAddress extends BaseBean {

                /** シリアルバージョンUID */
                private static final long serialVersionUID = 2515713890288274998L;

                /** IPアドレス種別 */
                private String type;

                /** IPアドレス値 */
                private String value;
            }
        }
    }
}
