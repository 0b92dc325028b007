package jp.co.welrirel.idpCommModule.event;

/**
 * Receives the result of a command: onResponse per display, then onComplete once (onError instead when the request
 * could not be run).
 */
public interface ICommandExecutionListener {

	/**
	 * Called on a background thread of IdpCommModule, not on the caller's thread.
	 */
	void onResponse(CommandExecutionEvent event);

	void onComplete();

	void onError(String errorMessage);
}
