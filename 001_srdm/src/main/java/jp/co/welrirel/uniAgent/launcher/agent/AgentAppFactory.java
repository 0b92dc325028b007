package jp.co.welrirel.uniAgent.launcher.agent;

/**
 * AgentAppFactory <br>
 * AgentApp 生成ファクトリー。<br>
 * 
 */
public abstract class AgentAppFactory {

    /** ファクトリーインスタンス */
    private static AgentAppFactory factory;

    /**
     * Factory オブジェクト取得
     * 
     * @return AgentAppFactory インスタンス
     */
    public static AgentAppFactory getFactory() {
        // Creates the default factory lazily on first call; every call afterwards returns the same
        // instance.
        synchronized (AgentAppFactory.class) {
            if (factory == null) {
                factory = new DefaultAgentAppFactory();
            }
        }
        return factory;
    }

    /**
     * abstract メソッド <br>
     * AgentApp オブジェクトを返します。<br>
     * 
     * @param globalDeviceId デバイス管理ID
     * @return AgentApp オブジェクト
     */
    public abstract AgentApp getAgentApp(String globalDeviceId);

    /**
     * デフォルト動作を実現するFactory クラス
     *
     */
    static class DefaultAgentAppFactory extends AgentAppFactory {
        /**
         * Every call builds a new instance, so callers must deduplicate through AgentAppStore.
         */
        @Override
        public AgentApp getAgentApp(String globalDeviceId) {
            return new AgentAppImpl(globalDeviceId);
        }
    }
}
