package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * <b><font size="3">修改驅動程式與裝置型號綁定</font></b><p>
 * <pre>
 * 
 * 說明:	修改驅動程式與裝置型號綁定。
 * </pre>
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EditBindingToDriverResBean extends JsonBaseResBean {

	/** serialVersionUID */
	private static final long serialVersionUID = 3142452255634192237L;

	 

}
