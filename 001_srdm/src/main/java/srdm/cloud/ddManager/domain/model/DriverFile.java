package srdm.cloud.ddManager.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * ドライバーファイルメタ情報
 */
@Data
public class DriverFile implements Serializable {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = 8997194975718692075L;

	/** ドライバーグループID */
	private String driverGroupId;

	/** ドライバーID */
	private String driverId;

	/** ドライバー種別名 */
	private String driverIdName;

	/** 説明 */
	private String description;

	/** タイムスタンプ */
	private long timestamp;

	/** ファイルサイズ(MB) */
	private long fileSizeMB;
}
