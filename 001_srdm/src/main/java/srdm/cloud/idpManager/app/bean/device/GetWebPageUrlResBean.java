package srdm.cloud.idpManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseResBean;

/**
 * 機器ウェブページURL取得APIのレスポンス
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetWebPageUrlResBean extends JsonBaseResBean {

	/** 機器のウェブページURL */
	private String url;
}
