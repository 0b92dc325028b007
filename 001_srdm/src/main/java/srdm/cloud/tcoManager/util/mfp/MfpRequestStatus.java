/*
 * Keeps one registry for the whole process of per-device status records, grouped by request Id,
 * plus one optional object per request Id. Callers add records with the add variants, update them
 * through setMfpRequestStatus, read them with the getters and drop them with remove. Each of these
 * methods locks on one static monitor, so the two maps change only while that lock is held. The
 * add variants, addObject and remove(requestId) also purge records created more than 24 hours
 * earlier.
 */
package srdm.cloud.tcoManager.util.mfp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MfpRequestStatus {

	/**
	 * The private constructor and this eager instance make getInstance the only way to reach the
	 * registry.
	 */
	private static final MfpRequestStatus MFP_REQUEST_STATUS = new MfpRequestStatus();
	
	// MFP request status data per request Id
	private Map<String, List<MfpRequestStatusData>> mfpRequestStatusDatas = new HashMap<String, List<MfpRequestStatusData>>();
	/**
	 * Holds one object per request Id, stored by addObject. The first object stored for an Id is
	 * kept and later ones are ignored, and the 24-hour purge never touches this map.
	 */
	private Map<String, Object> mfpRequestStatusObjects = new HashMap<String, Object>();
	
	/**
	 * 24 h is 86,400,000 ms. isTimedOut compares it against each record's creation time.
	 */
	private static final long timeout = 24 * 60 * 60 * 1000; //ms
	/**
	 * A static lock used by every method that changes or reads the maps. Because the class has a
	 * single instance, this one lock guards both maps.
	 */
	private static Object mLock = new Object();
	
	private MfpRequestStatus() { /* Do nothing */}
	
	public static MfpRequestStatus getInstance() {
		return MFP_REQUEST_STATUS;
	}
	
	/**
	 * Appends a new record for deviceId under requestId and creates the list on first use. A
	 * device that is already listed gets a second record rather than a replacement, and lookups by
	 * device then return only the first one.
	 */
	public void add(String requestId, String deviceId) {
		synchronized (mLock) {
			if (!mfpRequestStatusDatas.containsKey(requestId)) {
				List<MfpRequestStatusData> datas = new ArrayList<MfpRequestStatusData>();
				MfpRequestStatusData data = new MfpRequestStatusData();
				data.setDeviceId(deviceId);
				datas.add(data);
				mfpRequestStatusDatas.put(requestId, datas);
			}
			else {
				List<MfpRequestStatusData> datas = mfpRequestStatusDatas.get(requestId);
				MfpRequestStatusData data = new MfpRequestStatusData();
				data.setDeviceId(deviceId);
				datas.add(data);
			}
			// The purge runs on each add while the lock is still held, so expiry needs no separate
			// timer.
			clear();
		}
	}
	
	/**
	 * Works like the two-argument add, but also stores seqId as the record's log Id.
	 */
	public void add(String requestId, String deviceId, String seqId) {
		synchronized (mLock) {
			if (!mfpRequestStatusDatas.containsKey(requestId)) {
				List<MfpRequestStatusData> datas = new ArrayList<MfpRequestStatusData>();
				MfpRequestStatusData data = new MfpRequestStatusData();
				data.setDeviceId(deviceId);
				data.setLogId(seqId);
				datas.add(data);
				mfpRequestStatusDatas.put(requestId, datas);
			}
			else {
				List<MfpRequestStatusData> datas = mfpRequestStatusDatas.get(requestId);
				MfpRequestStatusData data = new MfpRequestStatusData();
				data.setDeviceId(deviceId);
				data.setLogId(seqId);
				datas.add(data);
			}
			clear();
		}
	}
	
	/**
	 * Builds the record once before the branch, so both paths append the same object. The record
	 * also carries the auto-apply flag.
	 */
	public void addAuto(String requestId, String deviceId, String seqId, boolean bAutoApply) {
		synchronized (mLock) {
			MfpRequestStatusData data = new MfpRequestStatusData();
			data.setDeviceId(deviceId);
			data.setLogId(seqId);
			data.setAutoApply(bAutoApply);
			
			if (!mfpRequestStatusDatas.containsKey(requestId)) {
				List<MfpRequestStatusData> datas = new ArrayList<MfpRequestStatusData>();
				datas.add(data);
				mfpRequestStatusDatas.put(requestId, datas);
			}
			else {
				List<MfpRequestStatusData> datas = mfpRequestStatusDatas.get(requestId);
				datas.add(data);
			}
			clear();
		}
	}
		
	/**
	 * Stores the DSK flag along with the log Id and otherwise behaves like the other add variants.
	 */
	public void add(String requestId, String deviceId, boolean dskStatus, String seqId) {
		
		synchronized (mLock) {
			if (!mfpRequestStatusDatas.containsKey(requestId)) {
				List<MfpRequestStatusData> datas = new ArrayList<MfpRequestStatusData>();
				
				MfpRequestStatusData data = new MfpRequestStatusData();
				data.setDeviceId(deviceId);
				data.setDSKEnabled(dskStatus);
				data.setLogId(seqId);
				datas.add(data);
				mfpRequestStatusDatas.put(requestId, datas);
			}
			else {
				List<MfpRequestStatusData> datas = mfpRequestStatusDatas.get(requestId);
				MfpRequestStatusData data = new MfpRequestStatusData();
				data.setDeviceId(deviceId);
				data.setDSKEnabled(dskStatus);
				data.setLogId(seqId);
				datas.add(data);
			}
			clear();
		}
	}
	
	public void addObject(String requestId, Object object) {
		synchronized (mLock) {
			if (!mfpRequestStatusObjects.containsKey(requestId)) {
				mfpRequestStatusObjects.put(requestId, object);
			}
			clear();
		}

	}

	/**
	 * Sets the flag on every record of the request. An unknown Id does nothing, and unlike add,
	 * this method never triggers the purge.
	 */
	public void setMfpRequestStatus(String requestId, boolean status) {
		synchronized (mLock) {
			if (mfpRequestStatusDatas.containsKey(requestId)) {
				List<MfpRequestStatusData> datas = mfpRequestStatusDatas.get(requestId);
				if (datas != null) {
					for (MfpRequestStatusData data : datas) {
						data.setMfpRequestStatus(status);
					}
				}
			}
		}
	}
	
	/**
	 * Updates every record whose device Id matches, so duplicate records for one device all change
	 * together.
	 */
	public void setMfpRequestStatus(String requestId, String deviceId, boolean status) {
		synchronized (mLock) {
			if (mfpRequestStatusDatas.containsKey(requestId)) {
				List<MfpRequestStatusData> datas = mfpRequestStatusDatas.get(requestId);
				if (datas != null) {
					for (MfpRequestStatusData data : datas) {
						if (data.getDeviceId().equals(deviceId)) {
							data.setMfpRequestStatus(status);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Besides the request flag, this overwrites the alert status and log Id of each matching
	 * record.
	 */
	public void setMfpRequestStatus(String requestId, String deviceId, boolean status, boolean alertStatus, String logId) {
		synchronized (mLock) {
			if (mfpRequestStatusDatas.containsKey(requestId)) {
				List<MfpRequestStatusData> datas = mfpRequestStatusDatas.get(requestId);
				if (datas != null) {
					for (MfpRequestStatusData data : datas) {
						if (data.getDeviceId().equals(deviceId)) {
							data.setMfpRequestStatus(status);
							data.setSecurityAlertStatus(alertStatus);
							data.setLogId(logId);
						}
					}
				}
			}
		}
	}

	/**
	 * Drops the whole list and the request's object. The object is removed only when a status list
	 * exists for the Id, and the purge then runs as in add.
	 */
	public void remove(String requestId) {
		synchronized (mLock) {
			if (mfpRequestStatusDatas.containsKey(requestId)) {
				mfpRequestStatusDatas.remove(requestId);
				mfpRequestStatusObjects.remove(requestId);
			}
			clear();
		}
	}

	/**
	 * Removes every record for the device through the iterator, which avoids a
	 * ConcurrentModificationException. The list stays in the map even when it becomes empty, and
	 * no purge runs.
	 */
	public void remove(String requestId, String deviceId) {
		synchronized (mLock) {
			if (mfpRequestStatusDatas.containsKey(requestId)) {
				List<MfpRequestStatusData> datas = mfpRequestStatusDatas.get(requestId);
				if (datas != null) {

					for (Iterator<MfpRequestStatusData> iterator = datas.iterator(); iterator.hasNext();) {
						MfpRequestStatusData data = iterator.next();
						if (data.getDeviceId().equals(deviceId)){
							iterator.remove();
						}
					}
				}
			}
		}
	}

	/**
	 * Returns a copy of the list, so callers may iterate it outside the lock. An unknown Id
	 * yields a new empty list, never null.
	 */
	public List<MfpRequestStatusData> getMfpRequestStatusData(String requestId) {
		synchronized (mLock) {
			if (mfpRequestStatusDatas.containsKey(requestId)) {
				List<MfpRequestStatusData> datas = mfpRequestStatusDatas.get(requestId);
				if (datas != null) {
					return new ArrayList<MfpRequestStatusData>(datas);
				}
			}
			return new ArrayList<MfpRequestStatusData>();
		}
	}

	/**
	 * Returns the first matching record itself, not a copy, so changes the caller makes to it
	 * later happen outside the lock. Returns null when the request or the device is not found.
	 */
	public MfpRequestStatusData getMfpRequestStatusData(String requestId, String deviceId) {
		synchronized (mLock) {
			if (mfpRequestStatusDatas.containsKey(requestId)) {
				List<MfpRequestStatusData> datas = mfpRequestStatusDatas.get(requestId);
				if (datas != null) {
					for (MfpRequestStatusData data : datas) {
						if (data.getDeviceId().equals(deviceId)){
							return data;
						}
					}
				}
			}
			return null;
		}
	}
	/**
	 * Returns null both when no object was stored and when the stored value was null.
	 */
	public Object getMfpRequestStatusObject(String requestId) {
		synchronized (mLock) {
			if (mfpRequestStatusObjects.containsKey(requestId)) {
				Object object = mfpRequestStatusObjects.get(requestId);
				if (object != null) {
					return object;
				}
			}
			return null;
		}
	}
	
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, List<MfpRequestStatusData>> entry : mfpRequestStatusDatas.entrySet()) {
			sb.append("Entry:" + entry.getKey());
			sb.append(mfpRequestStatusDatas.get(entry.getKey()).toString()).append("/");
		}
		return String.valueOf(sb);
	}
	
	/**
	 * A record times out once it is strictly older than 24 h. For example, with now = 100,000,000
	 * the cutoff is 13,600,000, so a lastAccess of 13,599,999 is expired and 13,600,000 is not.
	 */
	private static boolean isTimedOut(long lastAccess) {
		long over = System.currentTimeMillis() - timeout;
		if(lastAccess < over) {
			return true;
		}
		return false;
	}
	
	/**
	 * Removes only the expired records from their lists. Request Ids and their lists stay in the
	 * map even when emptied, and the object map is not purged. Callers must hold mLock, as every
	 * caller here does.
	 */
	private void clear() {
		for (Map.Entry<String, List<MfpRequestStatusData>> entry : mfpRequestStatusDatas.entrySet()) {
			List<MfpRequestStatusData> datas = mfpRequestStatusDatas.get(entry.getKey());
			if (datas != null) {

				for (Iterator<MfpRequestStatusData> iterator = datas.iterator(); iterator
						.hasNext();) {
					MfpRequestStatusData data = iterator.next();
					if (isTimedOut(data.getLastAccess())) {
						// Removal must go through the iterator, because removing through the list
						// during the loop would throw.
						iterator.remove();
					}
				}
			}
		}
	}
	
}
