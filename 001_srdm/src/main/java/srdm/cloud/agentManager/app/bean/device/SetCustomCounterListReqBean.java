/*
 * Carries a session ID and a list of old-name/new-name pairs for renaming device custom counters,
 * and the class-level SetCustomCounterList constraint checks the bean as a whole.
 */
package srdm.cloud.agentManager.app.bean.device;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.device.SetCustomCounterList;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * デバイス独自カウンタ設定
 */
@Data
@EqualsAndHashCode(callSuper = true)
@SetCustomCounterList
public class SetCustomCounterListReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = -2263544573631321673L;

    /** セッションID */
    private String sessionId;

    /** 更新対象のデバイスタイプ独自カウンタ */
    private List<CustomCounter> customCounterList;

    /**
     * デバイス独自カウンタ
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CustomCounter extends BaseBean {
        /**
         * Each entry pairs the counter name to replace with its replacement, and Lombok equality
         * also compares BaseBean fields.
         */
        private static final long serialVersionUID = -8433391333137106723L;

        /** 更新前カウンタ名 */
        private String oldCounterName;

        /** 更新後カウンタ名 */
        private String newCounterName;
    }
}
