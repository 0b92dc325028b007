package srdm.cloud.idpManager.asynchronous;

import srdm.cloud.idpManager.domain.model.PasteDevicesReq;

/**
 * Contract for the asynchronous paste (copy / move) of devices between groups.
 */
public interface AsyncPasteDevice {
    /**
     * Returns nothing, so the caller gets no outcome from the call itself; requestId is passed
     * through to the implementation.
     */
    public void executePasteDevice(String sessionId, int requestId, PasteDevicesReq req);
}
