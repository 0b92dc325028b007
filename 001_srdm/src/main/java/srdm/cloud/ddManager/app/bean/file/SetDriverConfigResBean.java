/*
 * Response body for setting a driver's configuration; it adds no fields to the base response.
 */
package srdm.cloud.ddManager.app.bean.file;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class SetDriverConfigResBean extends JsonBaseResBean {

    private static final long serialVersionUID = 6954899343946425415L;
}
