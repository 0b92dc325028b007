/*
 * One device whose removal failed, given by device ID with its numeric error code.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 登録解除できなかった機器
 */
@Data
public class RemoveErrorDeviceList implements Serializable {

	private static final long serialVersionUID = 8525227329228485244L;

	private String deviceId;

	private Integer errorCode;
}
