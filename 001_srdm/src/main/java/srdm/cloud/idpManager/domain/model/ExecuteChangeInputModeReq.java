/*
 * Service input for an input-switch command: the group, the selected device IDs, whether the
 * selection is inverted, and the command text.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 入力モード変更指示のサービス引数
 */
@Data
public class ExecuteChangeInputModeReq implements Serializable {

	private static final long serialVersionUID = 6765887609374428485L;

	private String groupId;

	private List<String> deviceIdList;

	/** true: deviceIdList以外が対象 */
	private Boolean isExclude;

	/** 入力切替コマンド */
	private String command;
}
