/*
 * Request body for reading the theme setting; it declares no fields beyond those of
 * JsonBaseReqBean.
 */
package srdm.cloud.idpManager.app.bean.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetThemeSettingReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = -999131917115849695L;

}
