/*
 * Hands out sequential request IDs, shared across the JVM, starting at 0.
 */
package srdm.cloud.tcoManager.util;

/**
 * MFPへの要求IDの値を保持するクラス。
 * MFPへ一度でも要求した際、このクラスのgetRequestId()メソッドを呼んで要求IDを振ること
 */
public class RequestIdForMFP {

	private static long lngAutoNumRequestIdForMFP = 0;

	public static synchronized long getRequestId(){
		// The post-increment makes the first call return 0, and synchronized keeps two callers
		// from getting the same ID.
		return lngAutoNumRequestIdForMFP++;
	}
}
