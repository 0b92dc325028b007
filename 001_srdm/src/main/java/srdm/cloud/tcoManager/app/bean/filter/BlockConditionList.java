/*
 * Holds one filter block for validation: a Block joins one or more details, each a column,
 * operation id and value string, with an operator. The @Valid fields carry the checks from the
 * wrapper down to every Detail.
 */
package srdm.cloud.tcoManager.app.bean.filter;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import lombok.Data;

import srdm.cloud.tcoManager.validation.BlockCondition;
import srdm.cloud.tcoManager.validation.ConfirmDetail;
import srdm.common.bean.BaseBean;

@Data
public class BlockConditionList extends BaseBean {
    private static final long serialVersionUID = -3067161098778329245L;

    @NotNull(message = "E0011")
    @Valid
    private Block blockCondition;

    @Data
    @BlockCondition
    public static class Block extends BaseBean {
        private static final long serialVersionUID = 2196476324300004121L;

        @NotBlank(message = "E0011")
        @Pattern(regexp = "and|or|^[ ]*$", message = "E0014")
        private String detailOperation;

        @NotNull(message = "E0011")
        @Size(min = 1, message = "E0011")
        @Valid
        private DetailConditionList[] detailConditionList;

        @Data
        public static class DetailConditionList extends BaseBean {
            private static final long serialVersionUID = 1004065155807631978L;

            @NotNull(message = "E0011")
            @Valid
            private Detail detailCondition = new Detail();

            @Data
            @ConfirmDetail
            public static class Detail extends BaseBean {
                private static final long serialVersionUID = 9064162911872335011L;

                private String column = "";

                private String operationId = "";

                private String valueString = "";
            }
        }
    }
}
