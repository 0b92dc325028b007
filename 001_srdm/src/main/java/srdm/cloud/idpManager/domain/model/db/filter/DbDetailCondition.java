/*
 * Serializable Lombok data holder pairing a column name with an operation id and a value kept as a
 * string.
 */
package srdm.cloud.idpManager.domain.model.db.filter;

import java.io.Serializable;

import lombok.Data;

@Data
public class DbDetailCondition implements Serializable {

    private static final long serialVersionUID = -1174286101708711409L;

    private String column;

    private String operationId;

    private String valueString;

}
