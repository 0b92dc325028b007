/*
 * Response for the mail-alert list update; it declares no fields beyond those inherited from
 * JsonBaseResBean.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class SetMailAlertListResBean extends JsonBaseResBean {

    private static final long serialVersionUID = -6298555206228219820L;

}
