package jp.co.welrirel.idpCommModule.com;

import java.io.Serializable;

import lombok.Data;

/**
 * How to reach and log in to one display.
 */
@Data
public class Credential implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ipAddress;

	/**
	 * Boxed: a null port means the display is not tried and the result is 04.
	 */
	private Integer port;

	private String user;

	private String password;
}
