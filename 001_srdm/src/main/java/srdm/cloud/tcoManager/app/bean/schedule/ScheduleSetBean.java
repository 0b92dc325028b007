/*
 * Serializable pair of a schedule set's ID and name, both empty by default, with Lombok-generated
 * accessors, equality and toString.
 */
package srdm.cloud.tcoManager.app.bean.schedule;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class ScheduleSetBean implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 4737395181499652833L;

    /** スケジュールセットID */
    public String scheduleSetId = "";

    /** スケジュールセット名 */
    public String scheduleSetName = "";

}
