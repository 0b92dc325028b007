/*
 * Holds the ErrorBean entries for a live monitor error response, and Lombok @Data generates its
 * accessors, equals, hashCode and toString.
 */
package srdm.cloud.agentManager.app.bean.ws;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.mib.bean.ErrorBean;

@Data
public class LiveMonitorErrorResDto implements Serializable {
    private static final long serialVersionUID = -1337588295756926213L;
    /**
     * Starts as an empty ArrayList, so a newly built instance returns an empty list, not null,
     * until a setter replaces it.
     */
    private List<ErrorBean> errorList = new ArrayList<>();
}
