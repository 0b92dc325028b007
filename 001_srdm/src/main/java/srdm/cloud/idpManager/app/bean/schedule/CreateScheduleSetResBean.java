/*
 * Response for schedule set creation; it declares no fields of its own beyond JsonBaseResBean.
 */
package srdm.cloud.idpManager.app.bean.schedule;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class CreateScheduleSetResBean extends JsonBaseResBean {

    private static final long serialVersionUID = -8299260222695323616L;

}
