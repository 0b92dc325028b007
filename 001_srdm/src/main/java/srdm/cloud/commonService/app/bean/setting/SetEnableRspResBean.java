package srdm.cloud.commonService.app.bean.setting;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

/**
 * RES：RSPサポート有効化・無効化
 */
@Data
public class SetEnableRspResBean extends JsonBaseResBean {

	//シリアルバージョンUID
	private static final long serialVersionUID = 1056527084406018949L;

}
