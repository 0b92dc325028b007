/*
 * Response body for setting the theme; it declares no fields beyond those of JsonBaseResBean.
 */
package srdm.cloud.idpManager.app.bean.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class StThemeSettingResBean extends JsonBaseResBean {

    private static final long serialVersionUID = -5416257303575568482L;

}
