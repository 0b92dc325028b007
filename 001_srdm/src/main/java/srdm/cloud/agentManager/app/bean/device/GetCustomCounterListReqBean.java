/*
 * Request body for fetching the custom counter list. It adds only a sessionId to JsonBaseReqBean,
 * and Lombok generates accessors and superclass-aware equals/hashCode.
 */
package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.device.GetCustomCounterList;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * <b><font size="3">自定義計數器訂定</font></b><p>
 * <pre>
 * 
 * 說明:	自定義計數器訂定。
 * </pre>
 */
@GetCustomCounterList
@Data
@EqualsAndHashCode(callSuper = true)  
public class GetCustomCounterListReqBean extends JsonBaseReqBean {

	/** serialVersionUID */
	private static final long serialVersionUID = -7038985547327664732L;
	
	private String sessionId;
}
