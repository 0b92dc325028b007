/*
 * Empty JSON response for deleting cloning files, adding no fields beyond its base response type.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class DeleteCloningFileResBean extends JsonBaseResBean {
    private static final long serialVersionUID = 2628293513044122689L;
}
