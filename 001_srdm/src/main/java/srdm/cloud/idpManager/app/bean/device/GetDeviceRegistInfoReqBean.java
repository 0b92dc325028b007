package srdm.cloud.idpManager.app.bean.device;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

/**
 * 機器登録情報取得APIのリクエスト
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetDeviceRegistInfoReqBean extends JsonBaseReqBean {

	/** デバイスID */
	@NotBlank(message = "E0011")
	private String deviceId;
}
