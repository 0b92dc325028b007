package srdm.cloud.tcoManager.app.bean.security;

import java.io.Serializable;

import lombok.Data;

/**
 * IPsec 설정 정보
 */
@Data
public class IPsecRule implements Serializable {

	/**
	 * Fixed serialization version; changing it breaks deserialization of previously serialized
	 * IPsecRule instances.
	 */
	private static final long serialVersionUID = -5487307884138732687L;

	/**
	 * IPsec Rule ID
	 */
	private Long ipsecRuleId;

	/**
	 * IPsec 우선순위
	 */
	private Integer priority;

	/**
	 * IPsec 명
	 */
	private String ruleName;

	/**
	 * IPsec 순번
	 */
	private Integer ruleNo;
}
