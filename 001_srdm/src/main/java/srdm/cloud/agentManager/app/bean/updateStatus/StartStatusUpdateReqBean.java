/*
 * Request payload for starting a status update on devices, selected by group, device IDs, category
 * and an exclusion flag.
 */
package srdm.cloud.agentManager.app.bean.updateStatus;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.updateStatus.StartStatusUpdate;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * With callSuper set to true, Lombok's equals and hashCode cover the JSON base request fields as
 * well as these.
 */
@StartStatusUpdate
@Data
@EqualsAndHashCode(callSuper = true)
public class StartStatusUpdateReqBean extends JsonBaseReqBean {
	private static final long serialVersionUID = 3589723213073903544L;

	/** セッション */
	private String sessionId;

	/** グループID */
	private Long groupId;

	/** 端末ID(配列) */
	private List<String> deviceIds;

	/** カテゴリ */
	private String category;

	/** 除外フラグ */
	private Boolean isExclude;
}
