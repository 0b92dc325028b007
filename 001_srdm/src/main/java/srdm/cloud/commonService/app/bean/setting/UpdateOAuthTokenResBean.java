package srdm.cloud.commonService.app.bean.setting;

import lombok.Data;

/** setting/updateToken/: {"token": access token} (read by the mail servlets). */
@Data
public class UpdateOAuthTokenResBean {

	/**
	 * Not a JsonBaseResBean, so there is no "common" member; the body is just {"token": ...}.
	 */
	private String token;
}
