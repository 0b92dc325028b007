package jp.co.welrirel.idpCommModule.event;

import lombok.Data;

/**
 * Result of one command (power, input mode) on one display.
 */
@Data
public class CommandExecutionEvent {

	private String deviceId;

	private String executionResult;

	/**
	 * The command argument as sent, e.g. powerOn or HDMI1, without the verb.
	 */
	private String command;
}
