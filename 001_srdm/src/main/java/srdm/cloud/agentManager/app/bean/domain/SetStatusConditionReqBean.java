/*
 * Carries a request that pairs a session id with one display error level for each device status
 * condition, each level wrapped in a small nested bean holding a single string. Lombok generates
 * the accessors, equals, hashCode and toString.
 */
package srdm.cloud.agentManager.app.bean.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.domain.SetStatusCondition;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * Because the constraint is placed on the type, Bean Validation passes it the whole bean rather
 * than a single field.
 */
@SetStatusCondition
@Data
@EqualsAndHashCode(callSuper = true)
public class SetStatusConditionReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = -3172393144950322965L;

    private String sessionId;
    /**
     * A status field that is never set stays null here, unlike the empty-string default inside a
     * DisplayErrorLevel instance.
     */
    private DisplayErrorLevel printerError;
    private DisplayErrorLevel accountLimit;
    private DisplayErrorLevel overduePreventMaintenance;
    private DisplayErrorLevel paperJam;
    private DisplayErrorLevel markerSupplyMissing;
    private DisplayErrorLevel tonerEmpty;
    private DisplayErrorLevel coverOpen;
    private DisplayErrorLevel paperEmpty;
    private DisplayErrorLevel specifiedInputTrayEmpty;
    private DisplayErrorLevel specifiedInputTrayMissing;
    private DisplayErrorLevel allOutputTrayFull;
    private DisplayErrorLevel specifiedOutputTrayMissing;
    private DisplayErrorLevel offline;
    private DisplayErrorLevel printerWarning;
    private DisplayErrorLevel tonerLow;
    private DisplayErrorLevel paperLow;
    private DisplayErrorLevel inputTrayMissing;
    private DisplayErrorLevel outputTrayFull;
    private DisplayErrorLevel outputTrayNearFull;
    private DisplayErrorLevel outputTrayMissing;
    private DisplayErrorLevel stackerNotInstalled;
    private DisplayErrorLevel nearOverduePreventMaintenance;
    private DisplayErrorLevel standby;
    private DisplayErrorLevel warmUp;
    private DisplayErrorLevel printing;
    private DisplayErrorLevel online;
    private DisplayErrorLevel unknown;

    /**
     * With callSuper set to true, two levels compare equal only when the fields inherited from
     * BaseBean also match.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class DisplayErrorLevel extends BaseBean {

        private static final long serialVersionUID = -8912761040083771287L;

        /**
         * Starts as an empty string, so a newly built level never returns null from its getter.
         */
        private String displayErrorLevel = "";
    }
}
