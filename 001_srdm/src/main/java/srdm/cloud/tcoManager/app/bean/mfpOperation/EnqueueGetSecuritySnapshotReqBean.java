/*
 * Request to queue retrieval of a security snapshot for a group's listed devices.
 */
package srdm.cloud.tcoManager.app.bean.mfpOperation;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.DeviceIdList;

/**
 * groupId must be non-null and at least -9998; targetDeviceId must be non-null and hold at least
 * one entry, and DeviceIdList checks the list further; the null, minimum and size checks report
 * E0011.
 */
@Data
public class EnqueueGetSecuritySnapshotReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 2704727430935450022L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	@NotNull(message = "E0011")
	@Min(value = -9998, message = "E0011")
	private Long groupId;

	/** スケジュールID */
	private String scheduleId;

	/** 対象デバイスIDリスト */
	@NotNull(message = "E0011")
	@Size(min = 1, message = "E0011")
	@DeviceIdList
	private List<String> targetDeviceId = new ArrayList<>();
}
