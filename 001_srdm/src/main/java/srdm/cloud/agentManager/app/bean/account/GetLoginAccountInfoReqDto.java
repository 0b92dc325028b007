/*
 * Request body that adds a home group id to JsonBaseReqBean's fields; Lombok's equals and hashCode
 * include the superclass's fields.
 */
package srdm.cloud.agentManager.app.bean.account;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper=true)
public class GetLoginAccountInfoReqDto extends JsonBaseReqBean {
	private static final long serialVersionUID = -13918119945723349L;
	private String homeGroupId;
}
