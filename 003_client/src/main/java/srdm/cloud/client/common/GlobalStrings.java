/*
 * Bundles shared string constants; getInstance lazily creates one object and then keeps returning
 * it.
 */
package srdm.cloud.client.common;

/**
 * This class provides static strings that are to be used commonly. 
 */
public class GlobalStrings {
	private static GlobalStrings instance = null;
	/**
	 * Held as text, so a caller needing a number must parse it.
	 */
	public static final String spacerAfterLogout = "10";
	public static final String dummyPswMaskValue = "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";	 

	/**
	 * Each value equals its constant name.
	 */
	public static final String error ="error";	
	public static final String warning ="warning";
	public static final String normal ="normal";
	public static final String information ="information";
	public static final String fault ="fault";

	public static final String topDomainId = "D-4dddb97a-3272-490f-b0fb-8762eaa69d43";
	public static final String separatorLines="----------------------------------";
	
        public static final String AM="am";

	/**
	 * Every field is static, so the returned object carries no state of its own.
	 */
	public static GlobalStrings getInstance() {
		if(instance == null)
			instance = new GlobalStrings();
		return instance;
	}
}
