package srdm.cloud.common.tco.ipauEnum;

/**
 * Each constant's value equals its own name, so getValue matches name() for every entry.
 */
public enum LogType {
	/** INFO */
	INFO("INFO"),

	/** DB_ACCESS */
	DB_ACCESS("DB_ACCESS"),

	/** WARN */
	WARN("WARN"),

	/** ERROR */
	ERROR("ERROR");

	/** value */
	private String value;

	/**
	 * コンストラクタ
	 *
	 * @param logType
	 */
	private LogType(String logType) {
		this.value = logType;
	}

	/**
	 * get value
	 *
	 * @return
	 */
	public String getValue() {
		return this.value;
	}

}
