/*
 * Empty serializable response bean with no fields; @Data still generates equals, hashCode and
 * toString.
 */
package srdm.cloud.idpManager.domain.model.schedule;

import java.io.Serializable;

import lombok.Data;

//UpdateScheduleSet Res
@Data
public class UpdateScheduleSetRes implements Serializable {

	private static final long serialVersionUID = -7405378716514880140L;

}
