package srdm.cloud.tcoManager.app.bean.device;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * <p>
 * SSL通信設定要求レスポンスBeanです。
 * </p>
 *
 */
@Data
public class SetSSLCommunicationResBean extends JsonBaseResBean {

	/** serialVersionUID */
	private static final long serialVersionUID = 202459108658383653L;

}
