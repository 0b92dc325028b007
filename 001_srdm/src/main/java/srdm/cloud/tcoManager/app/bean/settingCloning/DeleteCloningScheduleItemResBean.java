/*
 * Empty JSON response for deleting cloning schedule items, adding no fields to its base response
 * type.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class DeleteCloningScheduleItemResBean extends JsonBaseResBean {
    private static final long serialVersionUID = -5060771188131986445L;
}
