/*
 * Query for listing groups under a non-blank groupId, starting at index 1 with 10 entries and
 * expand "no" unless set. GetDeviceList extends Default, so validating with it also runs these
 * common checks.
 */
package srdm.cloud.idpManager.app.bean.group;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.groups.Default;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

@Data
public class GetSRDMGroupListReqBean extends JsonBaseReqBean {

	/** Start Index Default Value */
	private Integer startIndex = 1;

	/** 件数 Default Value */
	private Integer count = 10;

	/** Group ID */
	@NotBlank(message = "E0011")
	private String groupId;

	/** 展開 */
	@Pattern(regexp = "no|childrenOnly", message = "E0014")
	private String expand = "no";

	/**
	 * バリデーショングループ
	 */
	public interface GetDeviceList extends Default {
		// 共通チェックのみを実施
	}
}
