package srdm.cloud.idpManager.app.bean;

import lombok.Data;

/**
 * 共通ヘッダ（クッキーのセッションID）
 */
@Data
public class CommonRequestData  {

	/** セッションID */
	private String sessionId;
}
