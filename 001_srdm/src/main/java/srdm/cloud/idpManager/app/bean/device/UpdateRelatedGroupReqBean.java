/*
 * Carries the request to change which groups relate to a target group, as one list of group IDs to
 * delete and one list to add.
 */
package srdm.cloud.idpManager.app.bean.device;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.List;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

/**
 * Both lists must be present and hold at least one ID, and any blank entry fails with E0014. An
 * empty add list reports E0011, while an empty delete list reports E0014.
 */
@Data
public class UpdateRelatedGroupReqBean extends JsonBaseReqBean {
    /**
     * シリアルバージョンUID
     */
    private static final long serialVersionUID = 1101626694428048963L;

    /** 対象グループID */
    @NotBlank(message = "E0011")
    private String targetGroupId;

    /** 削除グループリスト */
    @NotNull(message = "E0011")
    @Size(min = 1, message = "E0014")
    @Valid
    private List<@NotBlank(message = "E0014") String> deleteGroupIdList;

    /** 登録グループリスト */
    @NotNull(message = "E0011")
    @Size(min = 1, message = "E0011")
    @Valid
    private List<@NotBlank(message = "E0014") String> addGroupIdList;
}
