/*
 * Interface with one method that takes a session, request id, group, mode, device ids and an
 * exclude flag, and returns nothing.
 */
package srdm.cloud.idpManager.asynchronous;

import java.util.List;

public interface AsyncRemoveDevice {
    public void executeRemoveDevice(String sessionId, int requestId, String groupId, 
        String mode, List<String> deviceIds, boolean isExclude);    
}
