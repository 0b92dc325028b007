package jp.co.welrirel.idpCommModule.event;

/**
 * Receives display properties: onResponse per display, then onComplete once (onError instead when the request could
 * not be run).
 */
public interface IGetDeviceInfoListener {

	/**
	 * Called on a background thread; events come in the order of the settings list.
	 */
	void onResponse(GetDeviceInfoEvent event);

	void onComplete();

	void onError(String errorMessage);
}
