package srdm.cloud.fssManager.app.bean.diag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

/**
 * 遠隔メンテナンス実施を表すDtoクラス
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class SetRemoteDiagItemReqDto extends JsonBaseReqGetDto {

    /** serialVersionUID */
    private static final long serialVersionUID = 5793331209907177799L;

    /** 診断要求グループID */
    @NotNull(message = "E0011")
    private Long groupId;

    /** 診断項目リスト */
    @Valid
    private List<DiagItem> itemList;

}
