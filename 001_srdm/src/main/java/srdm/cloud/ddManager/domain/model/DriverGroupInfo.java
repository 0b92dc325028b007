package srdm.cloud.ddManager.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * ドライバグループ情報
 */
@Data
public class DriverGroupInfo implements Serializable {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = 3467661307269931960L;

	/** ドメインID */
	private String domainId;

	/** ドライバーグループID */
	private String driverGroupId;

	/** ドライバ設定情報 */
	private DriverConfig driverConfig;
}
