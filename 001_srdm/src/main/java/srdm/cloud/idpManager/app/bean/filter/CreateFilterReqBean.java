/*
 * Request to create a filter: a name, a block operator and a non-empty list of blocks, each block
 * and its detail conditions validated in cascade through @Valid.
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

import srdm.cloud.idpManager.validation.FilterName;
import srdm.common.bean.JsonBaseReqBean;

/**
 * This is request for create new filter.
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CreateFilterReqBean extends JsonBaseReqBean {

    /**
     * UID
     */
    private static final long serialVersionUID = 2614029777232716327L;

    /**
     * Null or empty names fail with E0011; the FilterName constraint is applied as well.
     */
    @NotEmpty(message = "E0011")
    @FilterName
    private String filterName;

    /**
     * Same rule as a block's detailOperation: exactly "and", "or", or one or more spaces.
     */
    @NotEmpty(message = "E0011")
    @Pattern(regexp = "and|or|^[ ]*$", message = "E0014")
    private String blockOperation;

    // The blockConditionList can not be empty
    @NotNull(message = "E0011")
    @Size(min = 1, message = "E0011")
    @Valid
    private List<BlockCondition> blockConditionList;

}
