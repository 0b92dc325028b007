/*
 * Adds no fields of its own and carries only what JsonBaseResBean holds.
 */
package srdm.cloud.idpManager.app.bean.log;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.common.bean.JsonBaseResBean;

@EqualsAndHashCode(callSuper = false)
@ToString
public class StartDeleteLogResBean extends JsonBaseResBean {

}
