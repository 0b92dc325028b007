package srdm.cloud.common.tco.ipauEnum;

/**
 * Codes are two-digit strings ordered by privilege steps of ten; INVALID_SETTING carries a
 * non-numeric marker instead of a code.
 */
public enum AccountType {
	/** ROOT */
	ROOT("00"),

	/** ADMINISTRATOR */
	ADMINISTRATOR("10"),

	/** AGENT_MANAGER */
	AGENT_MANAGER("20"),

	/** BROWSE */
	BROWSE("30"),

	/** 不正な設定 */
	INVALID_SETTING("invalid");

	/** value */
	private String value;

	/**
	 * コンストラクタ
	 *
	 * @param accountTypeCode
	 */
	private AccountType(String accountTypeCode) {
		this.value = accountTypeCode;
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
