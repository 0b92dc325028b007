package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * GetRemoveDeviceResultRes model for return parameters of getremovedevice command.
 *
 */
@Data
public class GetRemoveDeviceResultRes implements Serializable {

  /**
   * Fixed serialization version; change it only when the serialized form must stop matching
   * earlier instances.
   */
  private static final long serialVersionUID = 3357542401857654524L;

  /* count(task result summary) */
  private Count count;
  /* Information list about errored device to remove */
  List<RemoveErrorDeviceList> removeErrorDeviceList;

}
