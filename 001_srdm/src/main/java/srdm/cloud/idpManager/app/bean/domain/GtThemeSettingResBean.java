/*
 * Response body carrying the theme as a single string, with Lombok generating accessors, equals
 * and hashCode without the superclass fields.
 */
package srdm.cloud.idpManager.app.bean.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class GtThemeSettingResBean extends JsonBaseResBean {

    private static final long serialVersionUID = -4890967039310077702L;

    private String theme;

}
