/*
 * Keeps a table of pending driver-download requests keyed by a numeric request id. One step
 * registers a request's details with add, later steps look them up by id, and the last step
 * removes them. The id counter and the map are static, so every instance, including the Spring
 * bean, shares one table. Each getter returns null when the id is unknown or already removed.
 * Entries older than 24 hours are purged, but only as a side effect of remove.
 */
package srdm.cloud.ddManager.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class DownloadDriverFileInfo {
  private static final Logger logger = LoggerFactory.getLogger(DownloadDriverFileInfo.class);

  /**
   * Lombok generates the accessors; for the boolean field the getter is named isDownloadWithURL.
   */
  @Getter @Setter @ToString
  private static class Info {

    private boolean downloadWithURL;
    private long timestamp;

    private String domainId;
    private String driverGroupId;
    private String driverId;
    private String modelName;
    private String ipAddress;
    private String serialNumber;
  }
  
  /**
   * Guards only the id counter in next; add and cleanup synchronize on the instance instead.
   */
  private static Object mLock = new Object();
  // request id
  private static long requestId = -1;
  // request info
  private static ConcurrentMap<Long, Info> infoMap =
      new ConcurrentHashMap<Long, Info>();

  /**
   * Adds a request info.
   */
  public synchronized long add(boolean downloadWithURL, String domainId, String driverGroupId,
      String driverId, String modelName, String ipAddress, String serialNumber) {

    // next advances the shared counter, and because the counter starts at -1 the first id issued
    // is 0. The timestamp set below is the value cleanup later compares against.
    next();
    Info info = new Info();
    info.setDownloadWithURL(downloadWithURL);
    info.setDomainId(domainId);
    info.setDriverGroupId(driverGroupId);
    info.setDriverId(driverId);
    info.setModelName(modelName);
    info.setIpAddress(ipAddress);
    info.setSerialNumber(serialNumber);
    info.setTimestamp(System.currentTimeMillis());
    infoMap.put(requestId, info);

    return requestId;
  }

  /**
   * Removes a request info.
   */
  public void remove(Long requestId) {
    // Removing an absent id does nothing to the map; the cleanup that follows still sweeps any
    // other entries past the 24-hour limit.
    infoMap.remove(requestId);
    cleanup();
  }

  /**
   * @return the download type.
   * null means failure.
   */
  public Boolean getDownloadWithURL(Long requestId) {
    Info info = infoMap.get(requestId);
    Boolean downloadWithURL = null;
    if (info != null)
      downloadWithURL = info.isDownloadWithURL();
    return downloadWithURL;
  }

  /**
   * @return the domain ID.
   * null means failure.
   */
  public String getDomainId(Long requestId) {
    Info info = infoMap.get(requestId);
    String domainId = null;
    if (info != null)
      domainId = info.getDomainId();
    return domainId;
  }

  /**
   * @return the driver group ID.
   * null means failure.
   */
  public String getDriverGroupId(Long requestId) {
    Info info = infoMap.get(requestId);
    String driverGroupId = null;
    if (info != null)
      driverGroupId = info.getDriverGroupId();
    return driverGroupId;
  }

  /**
   * @return the driver ID.
   * null means failure.
   */
  public String getDriverId(Long requestId) {
    Info info = infoMap.get(requestId);
    String driverId = null;
    if (info != null)
      driverId = info.getDriverId();
    return driverId;
  }

  /**
   * @return the model name.
   * null means failure.
   */
  public String getModelName(Long requestId) {
    Info info = infoMap.get(requestId);
    String modelName = null;
    if (info != null)
      modelName = info.getModelName();
    return modelName;
  }

  /**
   * @return the IP address.
   * null means failure.
   */
  public String getIpAddress(Long requestId) {
    Info info = infoMap.get(requestId);
    String ipAddress = null;
    if (info != null)
      ipAddress = info.getIpAddress();
    return ipAddress;
  }

  /**
   * @return the serial number.
   * null means failure.
   */
  public String getSerialNumber(Long requestId) {
    Info info = infoMap.get(requestId);
    String serialNumber = null;
    if (info != null)
      serialNumber = info.getSerialNumber();
    return serialNumber;
  }
  
  private long next() {
    synchronized(mLock) {
      // The counter wraps instead of overflowing: at Long.MAX_VALUE it is reset to 0 and the
      // increment yields 1, so after a wrap ids restart at 1, not 0.
      if (Long.MAX_VALUE == DownloadDriverFileInfo.requestId)
        DownloadDriverFileInfo.requestId = 0;
      ++DownloadDriverFileInfo.requestId;
      return DownloadDriverFileInfo.requestId;
    }   
  }

  private synchronized void cleanup() {
    // before 24 hours
    final long before = System.currentTimeMillis() - 86400000;
    if (!infoMap.isEmpty()) {
      // temporary copy
      ConcurrentMap<Long, Info> localInfoMap =
          new ConcurrentHashMap<Long, Info>(infoMap);
  
      // remove the old info(s)
      for (Map.Entry<Long, Info> entry : localInfoMap.entrySet()) {
        Info info = entry.getValue();
        // Looping over a snapshot copy lets entries be removed from the live map during the loop;
        // entries added in the meantime are not checked in this round.
        if (info.getTimestamp() < before) {
          Long requestId = entry.getKey();
          infoMap.remove(requestId);
          logger.info("cleanup: requestId=" + requestId);
        }
      }
    }
  }

}
