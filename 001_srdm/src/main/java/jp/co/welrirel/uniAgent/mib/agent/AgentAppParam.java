/*
 * Carries one agent app command with its access secret and an optional launcher device ID, built
 * through the generated builder and read through getters.
 */
package jp.co.welrirel.uniAgent.mib.agent;

import java.io.Serializable;

import jp.co.welrirel.uniAgent.mib.AppConstants;

import lombok.Builder;
import lombok.Builder.Default;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

@Builder
@Getter
@ToString
public class AgentAppParam implements Serializable {

    private static final long serialVersionUID = 4119373609334022697L;

    @NonNull
    private AppConstants.AgentAppCmd command;

    /**
     * Excluded from toString so logged instances never show the secret.
     */
    @NonNull
    @ToString.Exclude
    private String iotAccessSecret;

    @Default
    private String launcherGlobalDeviceId = null;
}
