/*
 * Issues sequential command ids, starting at 1, shared process-wide.
 */
package srdm.cloud.fss;

public class FssComm {
	public static int mCommandId = 0x00;

	public static synchronized int getCommandId() {
		++mCommandId;
		return mCommandId;
	}
}
