package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * PasteDevicesReq model for received parameters of pastedevices command.
 *
 */
@Data
public class PasteDevicesReq implements Serializable {

  /**
   * Fixed serialization version. deviceIds starts as an empty list, so an omitted list reads as
   * empty rather than null unless a null is set explicitly.
   */
  private static final long serialVersionUID = 8884436191255143215L;
  
  /*
   * Group ID of the source.
   */
  private String srcGroupId;

  /*
   * destination group ID.
   */
  private String dstGroupId;

  /*
   * Specify whether to exclude device IDs.
   */
  private boolean exclude;

  /*
   * Copy mode of the device.
   */
  private String mode;

  /**
   * List of device IDs.
   */
  private List<String> deviceIds = new ArrayList<>();

}
