/*
 * Live-monitor request made of sessionId, messageType, a Long groupId and an enable flag.
 * ignoreUnknown lets Jackson skip unexpected JSON fields instead of failing. The primitive enable
 * reads false when it is absent. With no equals override, instances compare by identity.
 */
package srdm.cloud.agentManager.app.bean.ws;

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

	private static final long serialVersionUID = 1L;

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
	private Long groupId;

	/**
	 * 有効/無効
	 */
	@Setter
	@Getter
	private boolean enable;

}
