/*
 * Tracks pending alert jobs by request id in a static synchronized map and runs the
 * DeviceAlertService work on new threads. A caller builds an instance for a group, which loads its
 * settings at once, registers it with addThread, and may start preProcessDeviceAlert with the
 * device list. It later calls a static postProcess with the same id. That fills the instance's
 * fields and starts a thread that waits ten seconds, runs the alert or error-alert processing, and
 * removes the entry. The single-string postProcessDeviceAlert does not use the map.
 */
package srdm.cloud.message.sender.service;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import srdm.common.exception.SrdmDataAccessException;

public class DeviceAlertServiceThread {

	/**
	 * Built in the constructor, so the settings reflect the time the instance was created, not the
	 * time a thread runs.
	 */
	private DeviceAlertService deviceAlertService;

	private static final Logger log = Logger.getLogger(DeviceAlertServiceThread.class);

	/**
	 * This is a synchronized map shared by the calling threads and the alert threads, which call
	 * removeThread when they finish.
	 */
	private static Map<String, DeviceAlertServiceThread> deviceAlertServiceThreadList = Collections.synchronizedMap(new HashMap<String, DeviceAlertServiceThread>());

	/**
	 * Only preProcessDeviceAlert sets this, so it is null in the post threads unless that method
	 * ran first.
	 */
	private List<String> deviceIds;

	private String requestId;
	
	/**
	 * These fields belong to each instance, so each request's alert thread reads its own values
	 * after its delay.
	 */
	private String groupId;

	private String deviceList;
	
	private String operation;

	private String errorLogList;

	
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public DeviceAlertServiceThread(String groupID) throws SrdmDataAccessException {
		deviceAlertService = new DeviceAlertService(groupID);
	}

	/**
	 * The request id is stored on the instance before it is put in the map, so that the thread's
	 * later removeThread removes the same key. Adding an id that is already present replaces the
	 * earlier entry.
	 */
	public static void addThread(String requestId, DeviceAlertServiceThread deviceAlertServiceThread) {
		log.info(" addThread start " + requestId);
		deviceAlertServiceThread.setRequestId(requestId);
		deviceAlertServiceThreadList.put(requestId, deviceAlertServiceThread);

	}

	public static void removeThread(String requestId) {
		log.info(" removeThread start " + requestId);
		deviceAlertServiceThreadList.remove(requestId);
	}

	public static void postProcess(String requestId, String deviceIds, String group) {

		DeviceAlertServiceThread deviceAlertServiceThread = deviceAlertServiceThreadList.get(requestId);
		if (deviceAlertServiceThread != null) {
			log.info(" postProcess start " + requestId);
			// These writes happen before the thread is started, and Thread.start makes them
			// visible to the new thread.
			deviceAlertServiceThread.groupId = group;
			deviceAlertServiceThread.deviceList = deviceIds;
			deviceAlertServiceThread.postProcessDeviceAlert();
			log.info(" postProcess end " + requestId);
		} else {
			log.info(" empty requestId " + requestId);
		}

	}

	public static void postProcess(String requestId, String deviceIds, String group, String opKey) {
		DeviceAlertServiceThread deviceAlertServiceThread = deviceAlertServiceThreadList.get(requestId);
		if (deviceAlertServiceThread != null) {
			log.info(" postProcess start " + requestId);
			deviceAlertServiceThread.groupId = group;
			deviceAlertServiceThread.deviceList = deviceIds;
			// The same comma-separated string is stored as the error log list, so the service
			// splits this value as its list of errors.
			deviceAlertServiceThread.errorLogList = deviceIds;
			deviceAlertServiceThread.operation = opKey;
			deviceAlertServiceThread.postProcessDeviceErrorAlert();
			log.info(" postProcess end " + requestId);
		} else {
			log.info(" empty requestId " + requestId);
		}
		
	}

	/**
	 * preProcessAlert does not receive the list; it is only kept for the later post threads.
	 */
	public void preProcessDeviceAlert(List<String> deviceList) {
		deviceIds = deviceList;

		Thread alertThread = new Thread() {
			public void run() {
				try {
					log.info(" preProcessDeviceAlert start ");
					deviceAlertService.preProcessAlert();
					log.info(" preProcessDeviceAlert end ");
				} catch (Exception e) {
					e.printStackTrace();
					log.error(" error while preprocessing device alert ", e);
				}
			}
		};
		alertThread.start();
	}

	public void postProcessDeviceAlert() {

		Thread alertThread = new Thread() {
			public void run() {
				try {
					// Waits 10 seconds before reading its fields and processing. An
					// interrupt is only printed, and processing then starts early.
					Thread.sleep(10000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					log.debug(" before stating postProcessAlert device alert " + deviceIds);
					// removeThread runs on both the success path and the exception path, so the
					// entry is cleared either way.
					deviceAlertService.postProcessAlert(deviceIds, groupId, deviceList);
					removeThread(requestId);
					log.debug(" after complete postProcessAlert device alert " + deviceIds);
				} catch (Exception e) {
					log.error(" error while preprocessing device alert ", e);
					removeThread(requestId);
				}
			}
		};
		alertThread.start();
	}

	public void postProcessDeviceErrorAlert() {

		Thread alertThread = new Thread() {
			public void run() {
				try {
					// Same ten-second delay as postProcessDeviceAlert; an interrupt only prints
					// its trace.
					Thread.sleep(10000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					log.debug(" before stating postProcessAlert device alert " + deviceIds);
					deviceAlertService.postProcessErrorAlert(deviceIds, groupId, errorLogList, operation);
					removeThread(requestId);
					log.debug(" after complete postProcessAlert device alert " + deviceIds);
				} catch (Exception e) {
					log.error(" error while preprocessing device alert ", e);
					removeThread(requestId);
				}
			}
		};
		alertThread.start();
	}
	
	/**
	 * Runs at once, with no delay and no map entry, and logs any failure.
	 */
	public void postProcessDeviceAlert(final String deviceIds) {
		Thread alertThread = new Thread() {
			public void run() {
				try {
					deviceAlertService.postProcessAlert(deviceIds);
				} catch (Exception e) {
					log.error(" error while preprocessing device alert ", e);
				}
			}
		};
		alertThread.start();
	}

	/**
	 * Returns the shared synchronized map itself; anyone iterating over it must synchronize on the
	 * map.
	 */
	public static Map<String, DeviceAlertServiceThread> getDeviceAlertServiceThreadList() {
		return deviceAlertServiceThreadList;
	}

}
