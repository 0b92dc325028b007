/*
 * Serializable Lombok bean holding a group ID and three string levels (low, high, middle), all
 * null until set.
 */
package srdm.cloud.tcoManager.domain.model.db;

import java.io.Serializable;

import lombok.Data;

@Data
public class UpdateHiddenPrintStatusSettings implements Serializable {
    private static final long serialVersionUID = 5318282256064565222L;

    private String groupId;
    private String low;
    private String high;
    private String middle;
}
