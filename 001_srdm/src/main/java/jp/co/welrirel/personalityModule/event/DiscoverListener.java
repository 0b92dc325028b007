package jp.co.welrirel.personalityModule.event;

/**
 * Receives discovery results: onFound per device, onError per failure, then onComplete once.
 */
public interface DiscoverListener {

	void onFound(DiscoverEvent event);

	/**
	 * Called once, after every onFound and onError of the discovery.
	 */
	void onComplete(DiscoverEvent event);

	void onError(DiscoverEvent event);
}
