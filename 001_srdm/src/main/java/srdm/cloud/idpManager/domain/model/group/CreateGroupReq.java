/*
 * Carries the group id of a group creation request.
 */
package srdm.cloud.idpManager.domain.model.group;

import java.io.Serializable;

import lombok.Data;

/**
 * グループ作成
 */
@Data
public class CreateGroupReq implements Serializable {

	private static final long serialVersionUID = 5269229446139902427L;

	private String groupId;
}
