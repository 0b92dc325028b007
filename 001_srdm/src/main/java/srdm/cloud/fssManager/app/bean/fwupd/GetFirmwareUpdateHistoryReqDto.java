/*
 * Request body of a firmware update history query for one device, checked by Bean Validation. The
 * GetFirmwareUpdateHistory group extends Default, so validating with it also runs the
 * Default-group checks.
 */
package srdm.cloud.fssManager.app.bean.fwupd;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.groups.Default;
import java.util.List;
import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;
import srdm.cloud.fssManager.app.bean.Sort;
import srdm.cloud.fssManager.validation.MachineName;
import srdm.cloud.fssManager.validation.SerialNumber;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetFirmwareUpdateHistoryReqDto extends JsonBaseReqGetDto {

	private static final long serialVersionUID = 1L;

	private Long startIndex;

	private Long count;

	@NotNull(message = "E0011")
	private Long groupId;

	@MachineName(message = "E0014")
	@NotBlank(message = "E0011")
	private String machineName;

	@SerialNumber(message = "E0014")
	@NotBlank(message = "E0011")
	private String serialNumber;

	private Boolean totalFlag;

	@Valid
	private List<Sort> sortList;

	/** ソートキーの検証グループ */
	public interface GetFirmwareUpdateHistory extends Default {}
}
