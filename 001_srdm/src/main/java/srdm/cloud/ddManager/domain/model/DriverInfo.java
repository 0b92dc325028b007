package srdm.cloud.ddManager.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * ドライバファイル情報
 */
@Data
public class DriverInfo implements Serializable {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = -1045011063739256454L;

	/** ドライバファイルメタ情報 */
	private DriverFile driverFile;

	/** ドライバ設定情報 */
	private DriverConfig driverConfig;
}
