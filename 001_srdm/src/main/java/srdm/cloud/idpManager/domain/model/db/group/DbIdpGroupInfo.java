/*
 * Serializable Lombok data holder tying a group id and an attribute string to an array of
 * DbScheduleList entries.
 */
package srdm.cloud.idpManager.domain.model.db.group;

import java.io.Serializable;

import lombok.Data;

import srdm.cloud.idpManager.domain.model.db.schedule.DbScheduleList;

@Data
public class DbIdpGroupInfo implements Serializable {

    private static final long serialVersionUID = 3856408454471506472L;

    private String groupId;

    private String attribute;

    private DbScheduleList[] scheduleList;
}
