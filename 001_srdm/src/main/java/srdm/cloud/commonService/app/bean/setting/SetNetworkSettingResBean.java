package srdm.cloud.commonService.app.bean.setting;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

/**
 * RES：ネットワーク設定更新
 */
@Data
public class SetNetworkSettingResBean extends JsonBaseResBean {

	//シリアルバージョンUID
	private static final long serialVersionUID = -1735498603395180780L;

}
