/*
 * Response body for operation log deletion; it adds no fields to the shared JSON response base.
 */
package srdm.cloud.ddManager.app.bean.log;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

/**
 * The Class DeleteOperationLogResBean.
 */
@Data
public class DeleteOperationLogResBean extends JsonBaseResBean {

	private static final long serialVersionUID = -492414328593134277L;

}
