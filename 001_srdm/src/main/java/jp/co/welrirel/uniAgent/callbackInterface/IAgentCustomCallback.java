package jp.co.welrirel.uniAgent.callbackInterface;

/**
 * Life cycle of a virtual agent as the ServiceManager drives it:
 * create, startup (connected), wakeup (each wake-up report), setup (each "set" request), idle (initial set done),
 * shutdown (stop), destroy.
 */
public interface IAgentCustomCallback {

	void create();

	void startup();

	/**
	 * @param message the wake-up report about to be published
	 * @return the message to publish
	 */
	String wakeup(String message);

	/**
	 * @param message the payload of a "set" request
	 * @return true when the setting was taken
	 */
	boolean setup(String message);

	/**
	 * Runs once the initial set is done. setup is still called for every later set request, so
	 * setup cannot assume idle has not run yet.
	 */
	void idle();

	void shutdown();

	void destroy();
}
