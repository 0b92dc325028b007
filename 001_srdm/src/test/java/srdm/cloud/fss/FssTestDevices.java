package srdm.cloud.fss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.concurrent.atomic.AtomicInteger;

import com.fasterxml.jackson.databind.JsonNode;

import srdm.stubs.fss.FssDeviceStandIn;
import srdm.testsupport.SrdmTestServer;

/**
 * FSS device stand-ins for the tests: each call gives a new device (own serial number) registered in the
 * root group through InitialConnection, and put in service through /fssManager/service/setService/.
 */
public final class FssTestDevices {

	public static final String MODEL = "MX-FSS1";

	private static final AtomicInteger SERIAL = new AtomicInteger((int) (System.nanoTime() % 100000));

	private FssTestDevices() {
	}

	public static String fssServer(SrdmTestServer srv) {
		return "http://localhost:" + srv.port() + "/fssServer";
	}

	/** a device not yet known to the server */
	public static FssDeviceStandIn newDevice(SrdmTestServer srv) {
		return new FssDeviceStandIn(fssServer(srv), MODEL, String.format("S%09d", SERIAL.incrementAndGet()),
				"FSSCmdIF_Ver0101");
	}

	/** a device registered in the root group and in service */
	public static FssDeviceStandIn inService(SrdmTestServer srv) throws Exception {
		FssDeviceStandIn dev = newDevice(srv);
		assertEquals("OK", dev.initialConnection(SrdmTestServer.ROOT_GROUP_ID).get("data050_ProcessResultToMFP"));
		JsonNode res = srv.postJson("/fssManager/service/setService/", "{\"groupId\":1,\"serviceList\":[{\"machineName\":\""
				+ MODEL + "\",\"serialNumber\":\"" + dev.getSerial() + "\",\"serviceStatus\":\"service\"}],"
				+ "\"operateForExclusion\":{\"serviceStatus\":\"none\",\"trashCanFlag\":false}}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		assertEquals(true, res.get("resultList").get(0).get("result").asBoolean(), res.toString());
		return dev;
	}
}
