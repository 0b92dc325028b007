/*
 * Carries a filter-setting request made of session and filter identifiers, a filter name, a
 * block-level operation and a tree of conditions. Each block entry wraps one block condition,
 * which pairs a detail operation with a list of wrapped detail conditions, each naming a column,
 * an operation id and a value string. Lombok @Data generates accessors, equality, hashing and
 * toString, and superclass fields count toward equality. @SetFilter marks the whole object for
 * class-level validation.
 */
package srdm.cloud.agentManager.app.bean.filter;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.filter.SetFilter;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * 설정 필터 요청 객체
 */
@Data
@EqualsAndHashCode(callSuper = true)
@SetFilter
public class SetFilterReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = 6232339254694992852L;

    private String sessionId;
    private String filterId;
    private String filterName;
    private String blockOperation;

    /**
     * Each element holds its condition in a single field, so a list entry is an object that
     * contains one nested condition object.
     */
    private List<BlockConditionList> blockConditionList;

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class BlockConditionList extends BaseBean{
        private static final long serialVersionUID = -955318024117258720L;
        private BlockCondition blockCondition;

        @Data
        @EqualsAndHashCode(callSuper = true)
        public static class BlockCondition extends BaseBean{
            private static final long serialVersionUID = -6992461064911167093L;
            public String detailOperation;
            private List<DetailConditionList> detailConditionList;

            @Data
            @EqualsAndHashCode(callSuper = true)
            public static class DetailConditionList extends BaseBean{
                private static final long serialVersionUID = -3261809008883013214L;
                private DetailCondition detailCondition;

                @Data
                @EqualsAndHashCode(callSuper = true)
                public static class DetailCondition extends BaseBean{
                    private static final long serialVersionUID = -7647635919184960438L;
                    private String column;
                    private String operationId;
                    private String valueString;
                }
            }
        }
    }
}
