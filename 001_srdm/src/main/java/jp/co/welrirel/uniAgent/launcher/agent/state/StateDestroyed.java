package jp.co.welrirel.uniAgent.launcher.agent.state;

/**
 * 状態クラス:エージェントアプリ削除済み.<br>
 * この状態ではいずれのコマンドも受け付けない.
 *
 */
public class StateDestroyed extends AbstractAgentAppState {

    /**
     * インスタンス.
     */
    private static StateDestroyed instance = new StateDestroyed();

    /**
     * private コンストラクタ<br>
     * not use.
     */
    private StateDestroyed() {
        // do nothing.
    }

    /**
     * 唯一のインスタンスを返す.
     * @return 唯一のインスタンス
     */
    public static State getInstance() {
        return instance;
    }

    /**
     * Every warning in the base class embeds this text to identify which state ignored the event.
     */
    @Override
    public String toString() {
        return "State:Destroyed";
    }
}
