/*
 * Abstract base for publish-side DTOs that adds nothing beyond PubSubBaseDto.
 */
package srdm.cloud.agentManager.app.bean.iot.base;

public abstract class PubDto extends PubSubBaseDto {
	private static final long serialVersionUID = 8542291006387654369L;
	
}
