/*
 * Serializable Lombok data holder describing one filter by id, type and name, plus a block
 * operation string and its list of BlockConditionData entries.
 */
package srdm.cloud.idpManager.domain.model.db.filter;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

import srdm.cloud.idpManager.domain.model.BlockConditionData;

@Data
public class DbFilter implements Serializable {

    private static final long serialVersionUID = -3806291049197488168L;

    private String filterId;

    private String filterType;

    private String filterName;

    private String blockOperation;

    private List<BlockConditionData> blockConditionList;

}
