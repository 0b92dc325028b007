/*
 * Callbacks from DeviceStatusScan for status, offline and online changes, the scan's end and
 * errors, each with a DeviceStatusEvent.
 */
package jp.co.welrirel.personalityModule.event;

/**
 * Receives the changes DeviceStatusScan sees.
 */
public interface DeviceStatusScanListener {

	void onChangedStatus(DeviceStatusEvent event);

	void onChangedOffline(DeviceStatusEvent event);

	void onChangedOnline(DeviceStatusEvent event);

	void onFinished(DeviceStatusEvent event);

	void onError(DeviceStatusEvent event);
}
