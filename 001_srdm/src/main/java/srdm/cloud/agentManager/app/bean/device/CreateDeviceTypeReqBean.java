package srdm.cloud.agentManager.app.bean.device;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.device.CreateDeviceType;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * デバイスタイプ追加REST API入力電文のBeanクラス.
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@CreateDeviceType
public class CreateDeviceTypeReqBean extends JsonBaseReqBean {

    /** Serial Version UID. */
    private static final long serialVersionUID = -5008535831468160194L;

    /** セッションID. */
    private String sessionId;

    /** デバイスタイプID. */
    private String deviceTypeId;

    /** 参照MIB情報リスト. */
    private List<ReferenceMIBInfo> referenceMIBInfoList;

    /** 装置稼働設定登録用MIB. */
    private List<OutputDeviceUsageSetting> outputDeviceUsageSettingList;

    /** 任意のカウンタ設定登録用MIB. */
    private List<CustomCounterSetting> customCounterSettingList;

    /**
     * 参照MIB情報のBeanクラス.
     *
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class ReferenceMIBInfo extends BaseBean {

        /** Serial Version UID. */
        private static final long serialVersionUID = 6491764299819230719L;

        /** MIB ID. */
        private String referenceId;

        /** OID. */
        private String oid;

        /** 取得コマンド. */
        private String snmpRequest;

        /** 説明. */
        private String description;

    }

    /**
     * 装置稼働設定登録用MIBのBeanクラス.
     *
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class OutputDeviceUsageSetting extends BaseBean {

        /** Serial Version UID. */
        private static final long serialVersionUID = -1744193889717865978L;

        /** カウンタID. */
        private String counterId;

        /** 参照MIB ID. */
        private String referenceId;

    }

    /**
     * 任意のカウンタ設定登録用MIBのBeanクラス.
     *
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CustomCounterSetting extends BaseBean {

        /** Serial Version UID. */
        private static final long serialVersionUID = -3570383052795055391L;

        /** カウンタ名. */
        private String counterName;

        /** 参照MIB ID. */
        private String referenceId;

    }

}
