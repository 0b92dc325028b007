/*
 * Pairs a group id and attribute with its DbScheduleList entries; absent string fields stay empty
 * rather than null.
 */
package srdm.cloud.idpManager.domain.model.db.schedule;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbIdpGroupInfo implements Serializable
{
    private static final long serialVersionUID = 8517420361365248456L;

	private String groupId = "";
	private String attribute = "";
	/**
	 * Package-private, but Lombok still generates its accessors.
	 */
	List<DbScheduleList> scheduleList;
}
