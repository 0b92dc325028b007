/*
 * An EventObject whose source carries the event type, which AgentAppImpl casts to
 * AgentAppEventType, plus an optional settable userObj payload; Lombok generates toString.
 */
package jp.co.welrirel.uniAgent.launcher.agent;

import java.util.EventObject;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class AgentAppEvent extends EventObject {
    private static final long serialVersionUID = 1009171738272491483L;

    @Getter @Setter
    private Object userObj;

    /**
     * コンストラクタ
     *
     * @param source（任意のオブジェクト）
     */
    public AgentAppEvent(Object source) {
        super(source);
    }
}
