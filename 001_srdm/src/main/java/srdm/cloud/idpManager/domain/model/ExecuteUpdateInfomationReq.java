/*
 * Service input for an information refresh of selected devices in a group; isExclude inverts which
 * devices are chosen.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 情報更新指示のサービス引数
 */
@Data
public class ExecuteUpdateInfomationReq implements Serializable {

	private static final long serialVersionUID = 1930470152667524224L;

	private String groupId;

	private List<String> deviceIdList;

	/** true: deviceIdList以外が対象 */
	private Boolean isExclude;
}
