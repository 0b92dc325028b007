package jp.co.welrirel.uniAgent.launcher.agent;

import java.io.Serializable;

import jp.co.welrirel.uniAgent.launcher.AppConstants;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

/**
 * エージェントアプリの引数情報を格納するCLASS.<br>
 *
 */
@Builder
@Getter
@ToString
public class AgentAppParam implements Serializable {

    /**
     * シリアルバージョンUID.
     */
    private static final long serialVersionUID = 4119373609334022697L;

    /**
     * エージェントアプリに送信するコマンドです。
     */
    @NonNull
    private AppConstants.AgentAppCmd command;

    /**
     * IoTプラットフォーム利用のためのIoTアクセスシークレット。
     */
    @NonNull
    @ToString.Exclude
    private String iotAccessSecret;

    /**
     * ランチャーのグローバルデバイスID。
     */
    @Builder.Default
    private String launcherGlobalDeviceId = null;

}
