/*
 * Answers the custom counter update with only the fields inherited from JsonBaseResBean, adding
 * none.
 */
package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * デバイス独自カウンタ設定
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SetCustomCounterListResBean extends JsonBaseResBean {
    private static final long serialVersionUID = -2289943754920366844L;
}
