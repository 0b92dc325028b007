/*
 * Publish DTO that ties a global device ID to its IoT access secret and entry point. All three are
 * set through the single constructor, and Lombok adds getters, setters and toString.
 */
package srdm.cloud.agentManager.app.bean.iot.common;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.app.bean.iot.base.PubDto;

@Setter
@Getter
@ToString
public class GlobalDeviceItem extends PubDto {
	private static final long serialVersionUID = 475187833553400924L;
	private String globalDeviceId;
	private String iotAccessSecret;
	private String entrypoint;
	
	public GlobalDeviceItem(String globalDeviceId, String iotAccessSecret, String entrypoint ) {
		this.globalDeviceId = globalDeviceId;
		this.iotAccessSecret = iotAccessSecret;
		this.entrypoint = entrypoint;
	}
}
