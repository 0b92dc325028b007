/*
 * Holds a live monitor request read from JSON: session ID, message type, group ID and an enable
 * flag. Unknown JSON properties are ignored rather than failing the parse, and absent fields,
 * including the Boolean flag, stay null.
 */
package srdm.cloud.idpManager.ws.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * <pre>
 * 1.ライブモニタ
 * リクエストDTO
 * </pre>
 */
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveMonitorReqDto implements Serializable {

	private static final long serialVersionUID = 2479275807996323494L;

	/**
	 * セッションID
	 */
	@Setter
	@Getter
	private String sessionId;

	/**
	 * メッセージ種別
	 */
	@Setter
	@Getter
	private String messageType;

	/**
	 * グループID
	 */
	@Setter
	@Getter
	private String groupId;

	/**
	 * 有効/無効
	 */
	@Setter
	@Getter
	private Boolean enable;

}
