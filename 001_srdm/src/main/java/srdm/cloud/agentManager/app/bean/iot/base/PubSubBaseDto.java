/*
 * Abstract Serializable root shared by the publish and subscribe DTO trees; it declares no
 * members.
 */
package srdm.cloud.agentManager.app.bean.iot.base;

import java.io.Serializable;

public abstract class PubSubBaseDto implements Serializable {
	private static final long serialVersionUID = -4547485226159229221L;
	
}
