/*
 * Response payload for an installer build request; it carries only the request ID, and equality
 * also compares inherited base fields.
 */
package srdm.cloud.agentManager.app.bean.agent;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * makeAgentInstaller response bean
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MakeAgentInstallerResBean extends JsonBaseResBean {
    private static final long serialVersionUID = -2108951346988778502L;
    /**
     * リクエストID
     */
    private Long requestId;
}
