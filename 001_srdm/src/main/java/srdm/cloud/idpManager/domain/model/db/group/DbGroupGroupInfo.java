/*
 * Lombok data holder linking a group id to its DbUpperGroupList_e wrapper; Jackson ignores unknown
 * JSON properties when reading it.
 */
package srdm.cloud.idpManager.domain.model.db.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbGroupGroupInfo implements Serializable {

    private static final long serialVersionUID = -7924045937502380330L;

    private String groupId;

    private DbUpperGroupList_e upperGroupList;
}
