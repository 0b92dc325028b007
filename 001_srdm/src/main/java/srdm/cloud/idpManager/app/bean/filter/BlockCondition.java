/*
 * One block of a filter: a non-empty list of detail conditions joined by one operator; @Valid
 * cascades validation into each DetailCondition and its class-level check.
 */
package srdm.cloud.idpManager.app.bean.filter;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.BaseBean;

/**
 * This is filter block container
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class BlockCondition extends BaseBean {

    /**
     * UID
     */
    private static final long serialVersionUID = -1332030031892813532L;

    @NotEmpty(message = "E0011")
    @Pattern(regexp = "and|or|^[ ]*$", message = "E0014")
    private String detailOperation;

    // The detailConditionList can not be empty
    @NotNull(message = "E0011")
    @Size(min = 1, message = "E0011")
    @Valid
    private List<DetailCondition> detailConditionList;

}
