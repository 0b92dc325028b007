/*
 * Display readings of one device. Text fields default to an empty string, numeric ones to -1, and
 * the temperature list starts empty, so a fresh instance holds no nulls. These are the same
 * defaults DetailDevice uses for its display fields.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Display情報（db.device.DbDisplayInfo と同じ項目）
 */
@Data
public class DisplayInfo implements Serializable {

	private static final long serialVersionUID = 4743414245342019681L;

	/** 電源状態 */
	private String powerStatus = "";

	/** 入力モード */
	private String inputMode = "";

	/** スクリーンサイズ */
	private String screenSize = "";

	/** 色補正モード */
	private String colorMode = "";

	/** 明るさ */
	private Integer bright = -1;

	/** 音量 */
	private Integer volume = -1;

	/** 消音モード */
	private String audioMuteStatus = "";

	/** 設置向き */
	private String installationDirection = "";

	/** 温度センサー有無 */
	private Integer tempSensorStatus = -1;

	/** 温度 */
	private List<Integer> temperature = new ArrayList<>();

	/** トータル使用時間 */
	private Integer usageTime = -1;

	/** ハードウェアステータス */
	private String hardwareStatus = "";
}
