package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * <b><font size="3">刪除裝置與驅動程式的綁定</font></b><p>
 * 
 * <pre>
 * 
 * 說明:	刪除裝置與驅動程式的綁定。
 * </pre>
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DeleteDriverInfoForDeviceResBean extends JsonBaseResBean {

	/** serialVersionUID */
	private static final long serialVersionUID = 1123813993431484591L;

}
