/*
 * Service input for a power command: the group, the selected device IDs, whether the selection is
 * inverted, and the command.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 電源操作指示のサービス引数
 */
@Data
public class ExecuteManagePowerReq implements Serializable {

	private static final long serialVersionUID = 3586836568869355961L;

	private String groupId;

	private List<String> deviceIdList;

	/** true: deviceIdList以外が対象 */
	private Boolean isExclude;

	/** 電源操作コマンド */
	private String command;
}
