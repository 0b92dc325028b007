package srdm.cloud.commonService.app.bean.setting;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

/**
 * レスポンス：ログ削除スケジュール登録
 *
 */
@Data
public class SetDeleteLogScheduleResBean extends JsonBaseResBean {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = -5016575214049752454L;

}
