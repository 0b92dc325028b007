/*
 * Serializable request bean carrying a filter name, a block operation string and a list of
 * condition blocks; Lombok generates its accessors.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class CreateFilterReq implements Serializable {
    private static final long serialVersionUID = 8837309658467397970L;
	private String filterName;
	private String blockOperation;
	private List<BlockConditionData> blockConditionList;
	
}
