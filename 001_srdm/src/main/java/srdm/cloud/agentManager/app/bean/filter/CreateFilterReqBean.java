/*
 * Holds a create-filter request as a nested tree. The filter has a session, a name and a block
 * operation over a list of blocks. Each block holds one condition whose detail operation applies
 * over a list of detail entries, and each entry holds a column, an operation id and a value.
 * Lombok @Data generates accessors, and callSuper equality makes every level also compare
 * inherited fields.
 */
package srdm.cloud.agentManager.app.bean.filter;

import java.io.Serial;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.filter.CreateFilter;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@CreateFilter
@EqualsAndHashCode(callSuper = true)
public class CreateFilterReqBean extends JsonBaseReqBean {

    @Serial
    private static final long serialVersionUID = -6814542846402225917L;

    private String sessionId;
    private String filterName;
    /**
     * Operation string applied across the entries of blockConditionList, kept here as raw text.
     */
    private String blockOperation;
    private List<BlockConditionList> blockConditionList;

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class BlockConditionList extends BaseBean {

        @Serial
        private static final long serialVersionUID = 6339572222996632025L;

        /**
         * Each list element wraps a single condition object rather than holding the condition's
         * fields directly.
         */
        private BlockCondition blockCondition;

        @Data
        @EqualsAndHashCode(callSuper = true)
        public static class BlockCondition extends BaseBean {

            @Serial
            private static final long serialVersionUID = -1334714152031658939L;

            private String detailOperation;
            private List<DetailConditionList> detailConditionList;

            @Data
            @EqualsAndHashCode(callSuper = true)
            public static class DetailConditionList extends BaseBean {

                @Serial
                private static final long serialVersionUID = -2480604369921366311L;

                private DetailCondition detailCondition;

                @Data
                @EqualsAndHashCode(callSuper = true)
                public static class DetailCondition extends BaseBean {

                    @Serial
                    private static final long serialVersionUID = 8384777387265742455L;

                    /**
                     * Column, operation id and value all stay strings, and nothing in this bean
                     * parses or checks them.
                     */
                    private String column;
                    private String operationId;
                    private String valueString;
                }
            }
        }
    }
}
