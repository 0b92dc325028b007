package srdm.cloud.idpManager.app.bean.device;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.List;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

/**
 * グループ紐づけ情報のステータスを変更するリクエストBeanクラス.
 */
@Data
public class SetRelatedGroupStatusReqBean extends JsonBaseReqBean {

    /**
     * シリアルバージョンID.
     */
    private static final long serialVersionUID = 1101626694428048963L;

    /**
     * 変更対象のグループIDリスト.
     */
    @NotNull(message = "E0011")
    @Size(min = 1, message = "E0014")
    @Valid
    private List<
        @NotBlank(message = "E0014")
        String> groupIdList;

    /**
     * 操作.
     */
    @NotBlank(message = "E0011")
    @Pattern(regexp = "moveTrash|restore|delete", message = "E0014")
    private String operation;
}
