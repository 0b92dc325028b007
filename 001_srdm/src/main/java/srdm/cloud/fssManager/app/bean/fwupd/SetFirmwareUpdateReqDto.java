package srdm.cloud.fssManager.app.bean.fwupd;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

/**
 * ファームウェア更新リクエストDto
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class SetFirmwareUpdateReqDto extends JsonBaseReqGetDto {

	/** シリアライズバージョン */
	private static final long serialVersionUID = -4598930843756915863L;

	/** グループID */
	@NotNull(message = "E0011")
	private Long groupId;

	/** ファームウェア更新リスト */
	@NotNull(message = "E0011")
	@Valid
	private List<FWUpdateData> fwUpdateList;

	/** 排他用ファームウェア更新データ */
	@NotNull(message = "E0011")
	@Valid
	private OperateForExclusionFWUpdateData operateForExclusion;

}
