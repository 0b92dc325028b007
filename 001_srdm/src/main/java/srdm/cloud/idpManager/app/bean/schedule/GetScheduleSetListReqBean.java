/*
 * Request for the schedule set list; it declares no fields or constraints beyond JsonBaseReqBean.
 */
package srdm.cloud.idpManager.app.bean.schedule;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetScheduleSetListReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = -4725114472277785213L;

}
