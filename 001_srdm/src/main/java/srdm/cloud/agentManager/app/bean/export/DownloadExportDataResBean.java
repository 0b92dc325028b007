/*
 * Has no fields of its own; its content and equality come wholly from JsonBaseResBean.
 */
package srdm.cloud.agentManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class DownloadExportDataResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 7317905192459468778L;

}
