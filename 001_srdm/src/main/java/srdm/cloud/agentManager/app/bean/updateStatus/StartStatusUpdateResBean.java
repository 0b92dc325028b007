/*
 * Response payload for starting a status update, listing the target devices as strings.
 */
package srdm.cloud.agentManager.app.bean.updateStatus;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class StartStatusUpdateResBean extends JsonBaseResBean {
	private static final long serialVersionUID = 6524661010268923787L;

	/** 対象端末(配列) */
	private List<String> targetDevices;
}
