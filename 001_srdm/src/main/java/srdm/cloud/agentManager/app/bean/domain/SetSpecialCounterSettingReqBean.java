package srdm.cloud.agentManager.app.bean.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.domain.SetSpecialCounterSetting;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * Request bean checked by the class-level SetSpecialCounterSetting constraint; all three settings
 * are free strings here.
 */
@Data
@EqualsAndHashCode(callSuper=true)
@SetSpecialCounterSetting
public class SetSpecialCounterSettingReqBean extends JsonBaseReqBean {
	private static final long serialVersionUID = 1058963966820134971L;

	/** セッションID */
	private String sessionId;

	/** カラーモード */
	private String colorMode;

	/** はがきとA3Over */
	private String postcardAndA3over;

	/** ユーティリティ */
	private String utility;
}
