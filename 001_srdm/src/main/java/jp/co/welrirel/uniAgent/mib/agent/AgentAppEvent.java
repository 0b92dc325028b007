/*
 * Event whose source is an AgentAppEventType, which the event worker casts back to pick a state
 * handler; userObj carries optional extra data.
 */
package jp.co.welrirel.uniAgent.mib.agent;

import java.util.EventObject;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * AgentAppEvent クラス
 */
@Getter
@Setter
@ToString
public class AgentAppEvent extends EventObject {

  private static final long serialVersionUID = 1009171738272491483L;

  /**
   * ユーザーデータ。（拡張用）
   */
  private Object userObj;

  public AgentAppEvent(Object source) {
    super(source);
  }

}
