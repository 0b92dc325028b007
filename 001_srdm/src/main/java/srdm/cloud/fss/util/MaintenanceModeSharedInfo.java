/*
 * Holds one process-wide object that tracks whether the system is in maintenance mode, together
 * with a firmware update state for each device. States are stored under a
 * "machineName/serialNumber" key built by makeKey. Every get, set, remove and clear runs under one
 * lock, along with its log line. isInMaintenance polls MaintenanceStatus and clears all stored
 * states when it sees maintenance end, so that reset happens only if callers keep calling it.
 */
package srdm.cloud.fss.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.log4j.Logger;

import srdm.cloud.shared.system.MaintenanceStatus;

public class MaintenanceModeSharedInfo {

	// firmware update states
	public static final String StartSending = "startSending";
	public static final String Sending = "sending";
	public static final String WaitForSend = "waitForSend";
	public static final String WaitForCancel = "waitForCancel";
	public static final String StartCancelling = "startCancelling";
	private static final Logger log = Logger.getLogger(
			MaintenanceModeSharedInfo.class);
	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	private static MaintenanceModeSharedInfo mInstance = 
		new MaintenanceModeSharedInfo();
	private MaintenanceModeSharedInfo(){
		
	};

	private Object mLockFWUpdateState = new Object();
	private ConcurrentMap<String, String> mFWUpdateState = 
		new ConcurrentHashMap<String, String>();
	
	public static MaintenanceModeSharedInfo getInstance( ){
		return mInstance;
	}
	
	/**
	 * Last value seen by isInMaintenance; it starts false, so the first call can never clear the
	 * states.
	 */
	private boolean mbInMaintenanceMode = false;
	
	
	/**
	 * clears the stored states when maintenance mode has ended.
	 */
	public synchronized boolean isInMaintenance() {
		boolean b = MaintenanceStatus.isInMaintenance();
	
		// Clears only on a true-to-false change: a previous true followed by a current false
		// clears, while false then false, or any call that returns true, leaves the states alone.
		if ( ! b && mbInMaintenanceMode ) {
			clear();
		}
		
		mbInMaintenanceMode = b;
		
		return b;
	}

	
	public String getStatusName() {
		return MaintenanceStatus.getStatusName();
	}
	
	public String getFWUpdateState( String machineName, String serialNumber ) {
		String state;
		synchronized( mLockFWUpdateState ) {
			// Returns null when no state was ever set for this machine and serial pair, or after
			// it was removed or cleared.
			state = mFWUpdateState.get( makeKey(machineName, serialNumber) );
			log.info("[" + machineName + "/" + serialNumber + "] " +
					"return FWUpdateState=" + state );
		}
		return state;
	}


	public void setFWUpdateState( 
			String machineName, String serialNumber, String state ) {
		synchronized( mLockFWUpdateState ) {
			mFWUpdateState.put( makeKey(machineName, serialNumber), state);
			log.info("[" + machineName + "/" + serialNumber + "] " +
					"set FWUpdateState=" + state );
		}
	}


	public void removeFWUpdateState( String machineName, String serialNumber ) {
		synchronized ( mLockFWUpdateState ) {
			mFWUpdateState.remove( makeKey(machineName, serialNumber) );
			log.info("[" + machineName + "/" + serialNumber + "] " +
					"FWUpdateState removed.");
		}
	}
	
	private String makeKey(String machineName, String serialNumber) {
		return machineName + "/" + serialNumber;
	}
	
	/**
	 * clear state
	 */
	public void clear() {
		synchronized( mLockFWUpdateState ) {
			mFWUpdateState.clear();
			log.info("FWUpdateState cleared.");
		}
	}
	
}
