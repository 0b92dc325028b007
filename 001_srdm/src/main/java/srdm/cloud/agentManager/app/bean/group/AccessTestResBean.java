/*
 * Response holding one result String; its equality also covers JsonBaseResBean state.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class AccessTestResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 2295268630138406275L;

	/** 結果 */
	private String result;
}
