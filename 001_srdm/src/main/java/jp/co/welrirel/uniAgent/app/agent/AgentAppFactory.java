/*
 * Supplies AgentApp instances by device id through one shared factory, which is created lazily on
 * first use.
 */
package jp.co.welrirel.uniAgent.app.agent;

/**
 * Agentアプリの生成 Factory.
 */
public abstract class AgentAppFactory {

    private static AgentAppFactory factory = null;

    public static AgentAppFactory getFactory() {

        // The null check and the assignment run under the class lock, so concurrent first calls
        // all get the same DefaultAgentAppFactory.
        synchronized (AgentAppFactory.class) {
            if (factory == null) {
                factory = new DefaultAgentAppFactory();
            }
        }
        return factory;
    }

    /**
     * AgenApp を返す.
     * 
     * @param globalDeviceId
     * @return AgentApp
     */
    public abstract AgentApp getAgentApp(String globalDeviceId);

    /**
     * デフォルトのAgentApp生成 Factory.
     */
    static class DefaultAgentAppFactory extends AgentAppFactory {
        @Override
        public AgentApp getAgentApp(String globalDeviceId) {

            // Each call returns a fresh AgentAppImpl that is not yet started.
            return new AgentAppImpl(globalDeviceId);
        }
    }
}
