/*
 * Serializable Lombok pairing of a schedule id with its execute-on-schedule flag.
 */
package srdm.cloud.idpManager.domain.model.schedule;

import java.io.Serializable;

import lombok.Data;

@Data
public class ScheduleListData implements Serializable{
	
	private static final long serialVersionUID = -4237474588879089675L;

	private String scheduleId;
    /**
     * Boxed with no default, so null until set.
     */
    private Boolean execOnScheduleFlag;

}
