/*
 * Serializable data bean for one condition block: a detail operation string and a list of detail
 * conditions, with accessors generated by Lombok.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

import srdm.cloud.idpManager.domain.model.db.filter.DbDetailCondition;

@Data
public class BlockConditionData implements Serializable {
	private static final long serialVersionUID = -5048554616518417799L;
	
	private String detailOperation;	
	private List<DbDetailCondition> detailConditionList;
	
}
