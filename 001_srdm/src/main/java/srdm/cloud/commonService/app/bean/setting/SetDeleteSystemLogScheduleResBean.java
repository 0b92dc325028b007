package srdm.cloud.commonService.app.bean.setting;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

/**
 * レスポンス：システムログ削除スケジュール登録
 */
@Data
public class SetDeleteSystemLogScheduleResBean extends JsonBaseResBean {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = 4569700323507068498L;

}
