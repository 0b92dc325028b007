/*
 * Declares nothing beyond its serial UID, so JsonBaseResBean supplies all of its state and
 * equality.
 */
package srdm.cloud.agentManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class DownloadExternalDataResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 8439298757795220637L;

}
