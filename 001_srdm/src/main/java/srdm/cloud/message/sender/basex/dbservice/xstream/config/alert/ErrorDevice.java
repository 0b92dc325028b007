/*
 * Holds one failed device entry for the error mail: its id, address, model, result, the operation
 * that failed, the check time and the security option. It is filled through plain setters and read
 * through the getters.
 */
package srdm.cloud.message.sender.basex.dbservice.xstream.config.alert;

/**
 * A device whose security policy apply or check failed, listed in the error mail.
 */
public class ErrorDevice {

  private String deviceId;
  private String ipAddress;
  private String modelName;
  private String result;
  private String operation;
  /**
   * Boxed, so an entry can carry no check time at all, as null.
   */
  private Long checkDatetime;
  private String securityOption;

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getIpAddress() {
    return ipAddress;
  }

  public void setIpAddress(String ipAddress) {
    this.ipAddress = ipAddress;
  }

  public String getModelName() {
    return modelName;
  }

  public void setModelName(String modelName) {
    this.modelName = modelName;
  }

  public String getResult() {
    return result;
  }

  public void setResult(String result) {
    this.result = result;
  }

  public String getOperation() {
    return operation;
  }

  public void setOperation(String operation) {
    this.operation = operation;
  }

  public Long getCheckDatetime() {
    return checkDatetime;
  }

  public void setCheckDatetime(Long checkDatetime) {
    this.checkDatetime = checkDatetime;
  }

  public String getSecurityOption() {
    return securityOption;
  }

  public void setSecurityOption(String securityOption) {
    this.securityOption = securityOption;
  }
}
