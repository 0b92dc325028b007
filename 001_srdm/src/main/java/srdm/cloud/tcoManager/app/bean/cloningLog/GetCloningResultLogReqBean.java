/*
 * List request naming a cloning file of a group. groupId is required and must be at least -9998,
 * and fileId must be non-blank and pass @FileId. Unlike CloningFileReqBean, it also carries
 * JsonBaseReqListBean's list settings.
 */
package srdm.cloud.tcoManager.app.bean.cloningLog;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.groups.Default;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.tco.bean.JsonBaseReqListBean;
import srdm.cloud.tcoManager.validation.FileId;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetCloningResultLogReqBean extends JsonBaseReqListBean {

	private static final long serialVersionUID = 3837607638503488468L;

	private String sessionId;

	@NotNull(message = "E0011")
	@Min(value = -9998L, message = "E0011")
	private Long groupId;

	@NotBlank(message = "E0011")
	@FileId
	private String fileId;

	/**
	 * Extends Default, so validating with this group also applies the unnamed constraints above.
	 */
	public interface GetCloningResultLog extends Default {
	}
}
