/*
 * Serializable Lombok pairing of a schedule set's id with its name; both fields start null.
 */
package srdm.cloud.idpManager.domain.model.schedule;

import java.io.Serializable;

import lombok.Data;

@Data
public class ScheduleSetList implements Serializable {
	

	private static final long serialVersionUID = -4254209339840323083L;
	private String scheduleSetId;
	private String scheduleSetName;
}
