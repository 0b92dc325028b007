/*
 * Serializable holder for a single schedule set ID, empty by default, with Lombok-generated
 * accessors, equals, hashCode and toString.
 */
package srdm.cloud.tcoManager.app.bean.schedule;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class ScheduleSetIdBean implements Serializable {

	/** シリアルID*/
	private static final long serialVersionUID = -2938306070212575311L;
	
    /** スケジュールセットID */
    public String scheduleSetId = "";

}
