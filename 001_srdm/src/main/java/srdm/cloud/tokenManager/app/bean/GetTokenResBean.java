package srdm.cloud.tokenManager.app.bean;

import lombok.Data;

/**
 * トークン取得 レスポンスBean (status: success / failure)
 */
@Data
public class GetTokenResBean {

	private String status;

	private TokenData data;
}
