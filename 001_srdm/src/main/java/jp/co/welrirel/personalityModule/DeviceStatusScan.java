/*
 * Polls a set of targets on one daemon thread, started by startStatusScan and ended by
 * stopStatusScan or the expiry time. Each round copies the target list under its lock, so
 * addScanTarget and removeScanTarget may change the list during a round and take effect in the
 * next. check sends one SNMP GET per target and compares the reply with the online flag and raw
 * status kept in the stored target, which is how changes between rounds are found. Targets are
 * stored as copies, so the caller's objects never see these updates.
 */
package jp.co.welrirel.personalityModule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.welrirel.personalityModule.event.DeviceStatusEvent;
import jp.co.welrirel.personalityModule.event.DeviceStatusScanListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.snmp4j.PDU;

/**
 * Watches devices in the background: every {@code interval} seconds each target is asked for its printer status
 * (hrPrinterStatus) over SNMP; a device that stops answering gives onChangedOffline, one that answers again
 * onChangedOnline, a changed status onChangedStatus. The scan ends at {@code expireTime} (epoch ms, 0: never) or on
 * stopStatusScan(), with onFinished.
 */
public class DeviceStatusScan {

	private static final Logger log = LogManager.getLogger(DeviceStatusScan.class);

	/**
	 * Guarded by its own monitor, separate from this object's, so target changes never wait on
	 * start or stop.
	 */
	private final List<ScanTarget> targets = new ArrayList<>();

	private Thread thread;

	/**
	 * Volatile so the scan thread sees a stop set by another thread at its next check.
	 */
	private volatile boolean running;

	public synchronized void startStatusScan(StatusScanSetting setting, DeviceStatusScanListener listener)
			throws PersonalityModuleException {
		if (setting == null || listener == null) {
			throw new PersonalityModuleException("setting and listener are required.");
		}
		// Stops any running scan first, so each instance has at most one scan thread. The old
		// scan's onFinished comes before the new start unless the join times out.
		stopStatusScan();
		synchronized (targets) {
			targets.clear();
			for (ScanTarget target : setting.getTargetDevices()) {
				targets.add(copy(target));
			}
		}
		// Seconds to milliseconds, with a minimum of 1 s: 0 or a negative value becomes 1000 ms,
		// and 30 becomes 30000 ms.
		final long interval = Math.max(1, setting.getInterval()) * 1000L;
		final long expireTime = setting.getExpireTime();
		running = true;
		thread = new Thread(() -> scan(interval, expireTime, listener), "DeviceStatusScan");
		thread.setDaemon(true);
		thread.start();
	}

	public void stopStatusScan() {
		Thread t;
		synchronized (this) {
			running = false;
			t = thread;
			thread = null;
		}
		// Skips the join when called from the scan thread itself, e.g. from a listener callback,
		// where joining would stall for the full timeout.
		if (t != null && t != Thread.currentThread()) {
			t.interrupt();
			try {
				// Waits at most 10 s for the thread to send onFinished and end.
				t.join(10000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** adds a copy of the target (replacing one with the same targetId). */
	public boolean addScanTarget(ScanTarget target) {
		if (target == null || target.getTargetId() == null) {
			return false;
		}
		synchronized (targets) {
			// Removing by targetId first keeps ids unique. The new copy starts with the caller's
			// online and status values.
			targets.removeIf(t -> target.getTargetId().equals(t.getTargetId()));
			targets.add(copy(target));
		}
		return true;
	}

	/** removes the target with the same targetId. */
	public boolean removeScanTarget(ScanTarget target) {
		if (target == null || target.getTargetId() == null) {
			return false;
		}
		synchronized (targets) {
			return targets.removeIf(t -> target.getTargetId().equals(t.getTargetId()));
		}
	}

	/**
	 * Shallow copy: the SnmpSetting object stays shared with the caller's target.
	 */
	private static ScanTarget copy(ScanTarget target) {
		ScanTarget copy = new ScanTarget();
		copy.setTargetId(target.getTargetId());
		copy.setAddress(target.getAddress());
		copy.setOnline(target.getOnline());
		copy.setStatusRawValue(target.getStatusRawValue());
		copy.setSnmpSetting(target.getSnmpSetting());
		return copy;
	}

	private void scan(long interval, long expireTime, DeviceStatusScanListener listener) {
		log.info("Status scan started. interval[" + interval + "ms] expireTime[" + expireTime + "]");
		try {
			// expireTime 0 or below means no expiry. The time is checked only between rounds, so a
			// scan can run up to one round plus one interval past it.
			while (running && (expireTime <= 0 || System.currentTimeMillis() < expireTime)) {
				List<ScanTarget> round;
				synchronized (targets) {
					round = new ArrayList<>(targets);
				}
				for (ScanTarget target : round) {
					if (!running) {
						break;
					}
					check(target, listener);
				}
				// An interrupt from stopStatusScan ends the sleep with InterruptedException and
				// leaves the loop at once.
				Thread.sleep(interval);
			}
		} catch (InterruptedException e) {
			// stopped
		} catch (RuntimeException e) {
			log.error("Status scan error.", e);
			DeviceStatusEvent event = new DeviceStatusEvent();
			// An unexpected runtime error ends the whole scan with onError, still followed by
			// onFinished.
			event.setResult(SnmpSession.NO_RESPONSE);
			listener.onError(event);
		}
		DeviceStatusEvent event = new DeviceStatusEvent();
		event.setResult(SnmpSession.OK);
		listener.onFinished(event);
		log.info("Status scan finished.");
	}

	private void check(ScanTarget target, DeviceStatusScanListener listener) {
		// A target without its own settings uses a default SnmpSetting.
		SnmpSetting setting = target.getSnmpSetting() != null ? target.getSnmpSetting() : new SnmpSetting();
		SnmpSession.Reply reply;
		// A new session for each target in each round, closed before the reply is evaluated.
		try (SnmpSession session = new SnmpSession(setting)) {
			reply = session.request(target.getAddress(), PDU.GET, List.of(PersonalityModule.HR_PRINTER_STATUS));
		} catch (IOException | RuntimeException e) {
			log.warn("Status scan request error. target[" + target.getTargetId() + "] " + e);
			// Request failures are treated like a missing answer, so the target goes offline.
			reply = new SnmpSession.Reply(SnmpSession.NO_RESPONSE, 0, null);
		}
		DeviceStatusEvent event = new DeviceStatusEvent();
		event.setTargetId(target.getTargetId());
		event.setResult(reply.result);
		if (reply.result != SnmpSession.OK) {
			// A null online (never checked) counts as online here, so a new target's first failed
			// check reports offline.
			if (!Boolean.FALSE.equals(target.getOnline())) {
				target.setOnline(false);
				listener.onChangedOffline(event);
			}
			return;
		}
		// Status is null when the agent returned an SNMP error or no binding. Such a reply keeps
		// the target online and leaves its stored status as it was.
		String status = reply.errorStatus == 0 && !reply.bindings.isEmpty()
				? reply.bindings.get(0).getVariable().toString() : null;
		// Coming back online raises only onChangedOnline and takes the new status without
		// onChangedStatus, even if the status differs.
		if (Boolean.FALSE.equals(target.getOnline())) {
			target.setOnline(true);
			target.setStatusRawValue(status);
			listener.onChangedOnline(event);
		} else if (status != null && !status.equals(target.getStatusRawValue())) {
			// The first status seen for a target is stored without an event: null then "3" is
			// silent, while "3" then "4" raises onChangedStatus.
			boolean known = target.getStatusRawValue() != null;
			target.setOnline(true);
			target.setStatusRawValue(status);
			if (known) {
				listener.onChangedStatus(event);
			}
		}
	}
}
