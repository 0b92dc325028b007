/*
 * Holds an import result as a JSON response bean whose Lombok equality also compares inherited
 * fields.
 */
package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * インポート処理の結果
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ImportDeviceTypeResBean extends JsonBaseResBean {
    private static final long serialVersionUID = 8756146416150564210L;

    /**
     * A boxed Long, so it stays null until set.
     */
    private Long requestId;
}
