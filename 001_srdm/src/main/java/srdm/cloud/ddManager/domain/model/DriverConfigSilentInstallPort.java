package srdm.cloud.ddManager.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 무인설치설정 - 포트설정<br />
 * 프로토콜/Raw 포트번호/LPR 대기행렬명
 */
@Data
public class DriverConfigSilentInstallPort implements Serializable {

	/**
	 * rawPortNumber is a primitive long with no range check, so a missing value becomes 0 rather
	 * than null.
	 */
	private static final long serialVersionUID = 8438966113739424837L;
	
	/** 프로토콜 */
	private String protocol;
	
	/** Raw 포트 번호 */
	private long rawPortNumber;
	
	/** LPR 대기행렬명 */
	private String lprQueueName;
}
