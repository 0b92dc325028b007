package srdm.cloud.commonService.app.bean.setting;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

/**
 * OAuth連携請求Responseのボディ
 */
@Data
public class RequestOAuthResBean extends JsonBaseReqBean {

	// シリアルバージョンUID
	private static final long serialVersionUID = 4139481139532553866L;
}
