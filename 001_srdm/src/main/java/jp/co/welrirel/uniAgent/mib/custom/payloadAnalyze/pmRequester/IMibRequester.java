/*
 * Declares the device discovery and device status update requests that every requester must
 * provide.
 */
package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester;

public interface IMibRequester {

  /**
   * デバイス検出処理
   */
  public void executeDeviceDiscovery();

  /**
   * デバイスステータス更新処理
   *
   */
  public void executeUpdateStatus();

}
