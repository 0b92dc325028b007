/*
 * One device that could not be registered: its IP address and the numeric error code.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 登録できなかった機器
 */
@Data
public class RegisterErrorIPList implements Serializable {

	private static final long serialVersionUID = 3810772150832589188L;

	private String ip;

	private Integer errorCode;
}
