package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * <b><font size="3">自定義計數器訂定</font></b><p>
 * <pre>
 * 
 * 說明:	自定義計數器訂定。
 * </pre>
 */
@Data
@EqualsAndHashCode(callSuper = true)  
public class GetCustomCounterListResBean extends JsonBaseResBean {

	/** serialVersionUID */
	private static final long serialVersionUID = 5519408076937038949L;


}
