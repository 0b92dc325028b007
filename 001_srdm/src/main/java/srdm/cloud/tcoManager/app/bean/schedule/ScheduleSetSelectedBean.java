/*
 * Carries a schedule set ID and its selected flag for Bean Validation: a blank ID or a null flag
 * reports E0011, and the ID must also pass the ScheduleSetId check.
 */
package srdm.cloud.tcoManager.app.bean.schedule;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.tcoManager.validation.ScheduleSetId;
import srdm.common.bean.BaseBean;

/**
 * With callSuper false, equals and hashCode compare only these two fields, not those of BaseBean.
 */
@Data
@ToString
@EqualsAndHashCode(callSuper = false)
public class ScheduleSetSelectedBean extends BaseBean {

	private static final long serialVersionUID = -749510626158515252L;

	/** スケジュールセットID */
	@NotBlank(message = "E0011")
	@ScheduleSetId
	private String scheduleSetId = "";
    
	/** 選択状態フラグ */
	@NotNull(message = "E0011")
	private Boolean selectedFlag = false;
}
