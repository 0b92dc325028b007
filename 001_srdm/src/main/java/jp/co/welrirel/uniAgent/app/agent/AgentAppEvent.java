/*
 * Carries a message through an AgentApp's event queue; the source passed to the constructor is
 * read back as an AgentAppEventType by the event loop.
 */
package jp.co.welrirel.uniAgent.app.agent;

import java.util.EventObject;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * AgentAppEventのEvent.
 */
@Getter
@Setter
@ToString
public class AgentAppEvent extends EventObject {

    /** serialVersionUID. */
    private static final long serialVersionUID = 7059492167369022167L;

    private Object userObj;

    /**
     * コンストラクタ.
     * @param source
     */
    public AgentAppEvent(Object source) {
        super(source);
    }

}
