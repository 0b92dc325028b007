/*
 * Reply after queuing a service report for one device, with a code and a request ID.
 */
package srdm.cloud.tcoManager.app.bean.mfpOperation;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
public class EnqueueServiceReportResBean extends JsonBaseResBean {

	/**
	 * requestId is a primitive long, so it reads 0 when never set, not null.
	 */
	private static final long serialVersionUID = -2112064933487520267L;

	/** デバイスID */
	private String deviceId;

	/** コード */
	private String code;

	/** リクエストID */
	private long requestId;
}
