package jp.co.welrirel.uniAgent.app.agent;

import java.io.Serializable;

import jp.co.welrirel.uniAgent.app.AppConstants;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

/**
 * AgentApp パラメータ.
 */
@Getter
@ToString
@Builder
public class AgentAppParam implements Serializable {

    /** serialVersionUID. */
    private static final long serialVersionUID = 660320974364202477L;

    /** コマンド */
    @NonNull
    private AppConstants.AgentAppCmd command;

    /** アクセス用シークレットキー */
    @NonNull
    @ToString.Exclude
    private String iotAccessSecret;
    
    /** 起動プログラムのグローバルデバイスID */
    @Builder.Default
    private String launcherGlobalDeviceId = null;
}
