/*
 * Lombok data holder for a group's id, name, parent group id and agent id, plus an array of
 * DbVirtualAgentInfo; Jackson skips unknown JSON properties on input.
 */
package srdm.cloud.idpManager.domain.model.db.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbGroupInfo implements Serializable {

    private static final long serialVersionUID = 6717685200487029473L;

    private String groupId;

    private String groupName;

    private String parentGroupId;

    private String agentId;

    private DbVirtualAgentInfo[] virtualAgentInfoList;

}
