/*
 * Serializable root class for the beans, with a toString generated by Lombok.
 */
package srdm.common.bean;

import java.io.Serializable;

import lombok.ToString;

@ToString
public class BaseBean implements Serializable {
	// シリアルバージョンUID
	private static final long serialVersionUID = 1L;
	
}
