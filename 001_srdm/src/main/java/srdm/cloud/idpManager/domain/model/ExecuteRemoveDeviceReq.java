/*
 * Service input for device removal: a group, selected device IDs with optional inversion, and the
 * removal operation to apply.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 機器登録解除のサービス引数
 */
@Data
public class ExecuteRemoveDeviceReq implements Serializable {

	private static final long serialVersionUID = 1192895714105528272L;

	private String groupId;

	private List<String> deviceIdList;

	/** true: deviceIdList以外が対象 */
	private Boolean isExclude;

	/** moveTrash / restore / delete */
	private String operation;
}
