/*
 * Lombok holder whose only field is an array of DbUpperGroup, read from a JSON property named e;
 * other properties are ignored.
 */
package srdm.cloud.idpManager.domain.model.db.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbUpperGroupList_e implements Serializable {

    private static final long serialVersionUID = -7924045937502380330L;

    private DbUpperGroup[] e;
}
