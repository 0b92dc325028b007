package srdm.cloud.ddManager.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * ドライバ情報一覧照会応答書ファイル部情報
 */
@Data
public class DriverFileForListResponse implements Serializable {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = 1471113357169425400L;

	/** ドメインID */
	private String domainId;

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
