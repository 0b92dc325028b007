package srdm.cloud.commonService.app.bean.setting;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

/**
 * REQ：RSPサポート有効化・無効化
 */
@Data
public class SetEnableRspReqBean extends JsonBaseReqBean {

	//シリアルバージョンUID
	private static final long serialVersionUID = -3092808544966692764L;

	/** RSPサポートの状態 */
	@NotBlank(message = "E0011")
	@Pattern(message = "E0014", regexp = "disable|enable")
	private String rspEnableStatus;

}
