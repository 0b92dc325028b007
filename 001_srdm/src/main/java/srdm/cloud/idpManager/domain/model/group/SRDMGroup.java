/*
 * Holds a group's id, its parent group id, its name and its agent id.
 */
package srdm.cloud.idpManager.domain.model.group;

import java.io.Serializable;

import lombok.Data;

/**
 * SRDMグループ
 */
@Data
public class SRDMGroup implements Serializable {

	private static final long serialVersionUID = 4763365461511854190L;

	private String groupId;

	private String parentGroupId;

	private String groupName;

	private String agentId;
}
