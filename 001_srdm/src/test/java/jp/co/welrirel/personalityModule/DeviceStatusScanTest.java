package jp.co.welrirel.personalityModule;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** DeviceStatusScan keeps its own copy of each target: the MIB agent reuses one ScanTarget for every device. */
class DeviceStatusScanTest {

	@Test
	void targetsAreCopiedOnAddAndMatchedByTargetId() {
		DeviceStatusScan scan = new DeviceStatusScan();
		ScanTarget target = new ScanTarget();
		target.setTargetId("MX-1/A");
		target.setAddress("127.0.0.1");
		assertTrue(scan.addScanTarget(target));
		// The same object is changed and added again. Both adds succeed because the scan kept a
		// copy of A.
		target.setTargetId("MX-1/B");
		target.setAddress("127.0.0.2");
		assertTrue(scan.addScanTarget(target));

		ScanTarget a = new ScanTarget();
		a.setTargetId("MX-1/A");
		// A new object with only the targetId removes A, so matching goes by targetId.
		assertTrue(scan.removeScanTarget(a));
		// A is already gone.
		assertFalse(scan.removeScanTarget(a));
		assertTrue(scan.removeScanTarget(target));
	}
}
