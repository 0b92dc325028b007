package jp.co.welrirel.personalityModule;

import java.io.Serializable;

import lombok.Data;

/**
 * An IPv4 range to discover (both ends included).
 */
@Data
public class IpAddrRangeCondition implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both ends must be IPv4. A reversed range, or one of more than 4096 addresses, is skipped.
	 */
	private String startIpAddress;

	private String endIpAddress;
}
