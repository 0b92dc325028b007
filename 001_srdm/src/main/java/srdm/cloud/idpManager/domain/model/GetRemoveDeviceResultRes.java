package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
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

  /* count(task result summary); starts at 0/0 so a run that fails before its counts are set still reports */
  private Count count = new Count();
  /* Information list about errored device to remove */
  List<RemoveErrorDeviceList> removeErrorDeviceList = new ArrayList<>();

}
