/*
 * Result bean holding result and total counts plus a wildcard-typed list, all exposed through
 * Lombok accessors.
 */
package srdm.cloud.ddManager.domain.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class GetListRes implements Serializable {
    private static final long serialVersionUID = -2379040217591695688L;

    private long resultCount;
    private long totalCount;
    List<?> list;
}
