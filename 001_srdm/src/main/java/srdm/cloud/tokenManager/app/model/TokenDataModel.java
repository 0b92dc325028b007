/*
 * Plain holder of three strings; Lombok's @Data generates accessors, equals, hashCode and
 * toString.
 */
package srdm.cloud.tokenManager.app.model;

import lombok.Data;

/**
 * DB検索結果から決まるトークン情報 (プロトコル、予約トピック、状態)
 */
@Data
public class TokenDataModel {

	private String protocol;
	private String reservedTopic;
	private String status;
}
