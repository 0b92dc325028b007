/*
 * JSON request body with a global device id and IoT access secret; Lombok generates accessors.
 */
package srdm.cloud.tokenManager.app.bean;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

@Data
public class GetTokenReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = -8245686863205629589L;
	private String globalDeviceId;
	private String iotAccessSecret;

}
