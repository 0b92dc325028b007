/*
 * Empty JSON response for cancelling a cloning execution; it adds no fields to its base response
 * type.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class CancelCloningExecutionResBean extends JsonBaseResBean {
    private static final long serialVersionUID = 2629172477736937031L;
}
