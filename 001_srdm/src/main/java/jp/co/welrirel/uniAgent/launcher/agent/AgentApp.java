package jp.co.welrirel.uniAgent.launcher.agent;

import java.util.Optional;
import java.util.concurrent.ExecutorService;

import jp.co.welrirel.uniAgent.ServiceManager;
import jp.co.welrirel.uniAgent.launcher.custom.CustomData;

/**
 * One instance per UNI agent, keyed by its globalDeviceId.
 */
public interface AgentApp {

    /**
     * アプリを開始します。
     */
    void startAgentApp();

    /**
     * アプリを終了します。
     */
    void stopAgentApp();

    /**
     * AgentAppQueueにセットします。<br>
     * 命令内容参照
     *
     * @param param  コマンド
     */
    void addQueue(AgentAppParam param);

    /**
     * ServiceManagerを取得します。
     *
     * @return ServiceManager オブジェクト
     */
    Optional<ServiceManager> getServiceManager();

    /**
     * 機器アカウント取得
     *
     * @return globalDeviceId 機器アカウント
     */
    String getGlobalDeviceId();

    /**
     * ExecutorServiceを取得します。
     *
     * @return ExecutorService ExecutorService
     */
    ExecutorService getAppExecutorService();

    /**
     * AppCustomDataを取得します。
     *
     * @return CustomData CustomDataオブジェクト
     */
    CustomData getCustomData();

}
