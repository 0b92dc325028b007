package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * RegisterDeviceManuallyRes model for return data of RegisterDeviceManually.
 *
 */
@Data
public class RegisterDeviceManuallyRes implements Serializable {

  /**
   * Fixed serialization version; registerErrorIPList has no default and stays null until set.
   */
  private static final long serialVersionUID = 3392683235365276185L;

    /* count(task result summary) */
	private Count count;

    /* Error IPAddress list */
  List<RegisterErrorIPList> registerErrorIPList;
	    
}
