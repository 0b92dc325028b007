package jp.co.welrirel.uniAgent.app.agent;

import java.util.Optional;
import java.util.concurrent.ExecutorService;

import jp.co.welrirel.uniAgent.ServiceManager;
import jp.co.welrirel.uniAgent.app.custom.CustomData;

/**
 * Agent App.
 */
public interface AgentApp {

    /**
     * AgentAppの開始.
     */
    public void startAgentApp();

    /**
     * AgentAppの停止.
     */
    public void stopAgentApp();

    /**
     * AgentApp queueにデータを追加.
     */
    public void addQueue(AgentAppParam param);

    /**
     * ServiceManagerを返す.
     * 
     * @return ServiceManager
     */
    public Optional<ServiceManager> getServiceManager();

    /**
     * globalDeviceId を返す.
     * 
     * @return globalDeviceId
     */
    public String getGlobalDeviceId();

    /**
     * ServiceManagerが使用するExecutorServiceを返す.
     * 
     * @return ExecutorService
     */
    public ExecutorService getAppExecutorService();

    /**
     * UniAgentの情報を格納したデータ集。 ServiceManager停止時は null を返す。
     * 
     * @return CustomData
     */
    public CustomData getCustomData();

}
