/*
 * Request naming a fileName for a device-type import, plus the session. It bears no class-level
 * validation annotation, so nothing in this class checks either field.
 */
package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class ImportDeviceTypeReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 3013108373402623843L;

	/** セッションID */
	private String sessionId;

	/** ファイル名 */
	private String fileName;
}
