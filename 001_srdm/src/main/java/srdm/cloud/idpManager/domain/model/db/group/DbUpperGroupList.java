/*
 * Lombok wrapper holding a single DbUpperGroupList_e, so JSON with an upperGroupList object maps
 * onto it; unknown properties are ignored.
 */
package srdm.cloud.idpManager.domain.model.db.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbUpperGroupList implements Serializable {
    
    private static final long serialVersionUID = -7924045937502380330L;

    private DbUpperGroupList_e upperGroupList;

}
