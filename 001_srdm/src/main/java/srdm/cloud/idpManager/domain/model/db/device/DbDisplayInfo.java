package srdm.cloud.idpManager.domain.model.db.device;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Display情報
 *
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbDisplayInfo implements Serializable {

	/** serialVersion */
	private static final long serialVersionUID = 1754365512201762180L;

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

	/** 温度センサー1 温度センサー2 ... */
	private List<Integer> temperature = new ArrayList<>();

	/** トータル使用時間 */
	private Integer usageTime = -1;

	/** ハードウェアステータス */
	private String hardwareStatus = "";

}
