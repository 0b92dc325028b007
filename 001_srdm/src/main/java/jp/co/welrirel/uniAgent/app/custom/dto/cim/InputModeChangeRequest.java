package jp.co.welrirel.uniAgent.app.custom.dto.cim;

import jp.co.welrirel.uniAgent.app.custom.dto.common.CommandExecutionRequest;

/**
 * 入力モード変更を実行するJsonデータスキーマクラス
 * JSON data schema class that executes input mode changes
 */
public class InputModeChangeRequest extends CommandExecutionRequest{
	/**
	 * No fields of its own are declared. The whole schema comes from CommandExecutionRequest.
	 */
	private static final long serialVersionUID = -6882514796248764416L;
}
