package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * RegisterDeviceManuallyReq model to receive request data of RegisterDeviceManually.
 *
 */
@Data
public class RegisterDeviceManuallyReq implements Serializable {
  
	/**
	 * Fixed serialization version; deviceList starts empty, so a request without devices yields an
	 * empty list, not null.
	 */
	private static final long serialVersionUID = -8179513421092644504L;

  /*
   * GroupId of registration destination.
   */
	private String groupId;

  /* Device list */
	private List<Device> deviceList = new ArrayList<>();

}
