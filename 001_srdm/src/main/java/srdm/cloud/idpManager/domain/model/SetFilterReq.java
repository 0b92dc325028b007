/*
 * Carries a filter-setting request: an id, a name, a block operation and its list of block
 * conditions.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class SetFilterReq implements Serializable {
    private static final long serialVersionUID = 9122295410699417871L;
    private String filterId;
    private String filterName;
    private String blockOperation;
    private List<BlockConditionData> blockConditionList;
}
