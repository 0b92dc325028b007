/*
 * Request body for deleting operation logs, carrying nothing beyond the shared JSON request base
 * fields.
 */
package srdm.cloud.ddManager.app.bean.log;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

/**
 * The Class DeleteOperationLogReqBean.
 */
@Data
public class DeleteOperationLogReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = -4555733292746869639L;

}
