/*
 * Holds a token's client id, signed and parsed forms, connection settings and device id; Lombok
 * generates accessors.
 */
package srdm.cloud.tokenManager.app.bean;

import lombok.Data;

@Data
public class TokenData {
	
	private String clientId;
	private String signedToken;
	private String parsedToken;
	
	private String authorizerName;
	private String platform;
	private String topicPolicyPrefix;
	private String region;
	private String protocol;
	private String reservedTopic;
	
	private String globalDeviceId;	
}
