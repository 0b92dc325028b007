/*
 * Turns a raw live monitor message into a LiveMonitorReqDto with one shared Jackson ObjectMapper,
 * returning an empty Optional instead of throwing when the JSON cannot be parsed.
 */
package srdm.cloud.idpManager.ws.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Optional;

import org.apache.log4j.Logger;

import srdm.cloud.idpManager.ws.dto.LiveMonitorReqDto;

/**
 * <pre>
 * 1.ライブモニタ
 * 共通関数クラス
 * </pre>
 */
public class LiveMonitorUtil {

	/** ロガー */
	private static Logger log = Logger.getLogger(LiveMonitorUtil.class);

	/**
	 * Private, so the class is used only through its static helpers.
	 */
	private LiveMonitorUtil() {
	}

	private static ObjectMapper mapper = new ObjectMapper();

	/**
	 * <pre>
	 * 1.リクエストメッセージをパースする
	 * </pre>
	 *
	 * @param message リクエストメッセージ
	 * @return パース結果（パース失敗時は空）
	 */
	public static Optional<LiveMonitorReqDto> parseLiveMonitorReq(String message) {
		try {
			LiveMonitorReqDto reqDto = mapper.readValue(message, LiveMonitorReqDto.class);
			// ofNullable covers readValue returning null, for example when the message is the JSON
			// literal null.
			return Optional.ofNullable(reqDto);
		} catch (JsonProcessingException e) {
			log.warn("Message parse failed. message[" + message + "]");
			return Optional.empty();
		}
	}

}
