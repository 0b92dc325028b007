/*
 * JSON response bean holding a nullable Long requestId; Lombok equality also compares the
 * inherited JsonBaseResBean fields.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * グループ概要情報更新レスポンスBean
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class UpdateSummaryInfoResBean extends JsonBaseResBean {
	private static final long serialVersionUID = 7075121884678828063L;
	
	/**
	 * リクエストID
	 */
	private Long requestId;
}
