package srdm.cloud.fssManager.app.bean.diag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

/**
 * 遠隔診断要求を表すDtoクラス
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class SetRemoteDiagReqDto extends JsonBaseReqGetDto {

    /** serialVersionUID */
    private static final long serialVersionUID = 8880180955430339726L;

    /** 診断要求グループID */
    @NotNull(message = "E0011")
    private Long groupId;

    /** 診断リスト */
    @Valid
    private List<Diag> diagList;

    /** 除外動作のための動作データ */
    @NotNull(message = "E0011")
    @Valid
    private OperateForExclusionDiagData operateForExclusion;

}
