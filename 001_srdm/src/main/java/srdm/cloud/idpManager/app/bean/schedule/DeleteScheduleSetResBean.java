/*
 * Response for schedule set deletion; it declares no fields of its own beyond JsonBaseResBean.
 */
package srdm.cloud.idpManager.app.bean.schedule;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class DeleteScheduleSetResBean extends JsonBaseResBean {

    private static final long serialVersionUID = 4291699501334826414L;

}
