package jp.co.welrirel.idpCommModule.util;

import java.util.List;

/**
 * Input modes a display can be switched to (the same list idpManager accepts for schedules).
 */
public final class InputModeChangeUtil {

	/**
	 * Immutable: List.of rejects additions, removals and nulls.
	 */
	public static final List<String> DEFAULT_INPUT_MODE_CHANGE_COMMAND_LIST = List.of("DVI-D", "D-SUB1", "D-SUB2",
			"D-SUB3", "HDMI-AV", "HDMI1", "USB", "HDMI2", "D-PORT1", "HDMI3", "OPTION", "D-PORT2", "APPLICATION", "TV",
			"USB-C", "DSUB2");

	private InputModeChangeUtil() {
	}
}
