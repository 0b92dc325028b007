package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Information on the results of pasting devices.
 *
 */
@Data
public class PasteDevicesResultRes implements Serializable {

  /**
   * Fixed serialization version. Counts default to zero and result to false; resultList starts
   * empty, so a response with no entries serializes an empty list.
   */
  private static final long serialVersionUID = 1573863003931575370L;

  /*
   * Number of devices specified to paste.
   */
  private int deviceCount;

  /*
   * Number of successes
   */
  private int successCount;

  /*
   * Number of devices that failed to paste 
   */
  private int failureCount;
  
  
  /*
   * Status of execution result.
   * <ul>
   * <li>{@code true} Pasting is Successed. 
   * <li>{@code false} Pasting is Failure. 
   * </ul>
   */
  private boolean result;

  /*
   * Individual success (failure) information
   */
  private List<PasteDeviceStatus> resultList = new ArrayList<>();

}
