package srdm.cloud.tcoManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import srdm.testsupport.DiscoveredPrinter;
import srdm.testsupport.SrdmTestServer;

/**
 * Push the policy, snapshot, security check (also as a polling schedule runs it) and service password on a
 * discovered MFP, which tcoManager reaches over https at its address
 */
class SecurityPolicyPushTest {

	/**
	 * dev and target are set in discover() and read by every test, so they hold a value only after
	 * the BeforeAll method has run.
	 */
	private static DiscoveredPrinter dev;
	private static String target;

	@BeforeAll
	static void discover() throws Exception {
		dev = TcoFixture.discoveredMfp();
		// exclude false with one device ID limits each operation to this device.
		target = "{\"groupId\":" + dev.groupId + ",\"targetDeviceId\":[\"" + dev.deviceId + "\"],\"exclude\":false}";
		// every policy part off: the pushed file is the template
		SrdmTestServer.get().postJson("/tcoManager/security/handleSecurityLevel/",
				"{\"groupId\":" + dev.groupId + ",\"execKind\":2,\"portEnableFlag\":false,\"filterEnableFlag\":false,"
						+ "\"sslEnableFlag\":false,\"ipsecEnableFlag\":false,\"ieee8021xEnableFlag\":false,"
						+ "\"securityControlEnableFlag\":false,\"hiddenPatternPrintEnableFlag\":false,"
						+ "\"trackingInfoPrintEnableFlag\":false,\"auditLogEnableFlag\":false,\"autoResetEnableFlag\":false,"
						+ "\"securityLevelList\":[{\"securityLevel\":1,\"description\":\"high\"}]}");
		// a discovered device has no level yet
		JsonNode level = SrdmTestServer.get().postJson("/tcoManager/device/setSecurityLevel/", "{\"groupId\":" + dev.groupId
				+ ",\"securityLevel\":\"1\",\"deviceList\":[\"" + dev.deviceId + "\"],\"exclude\":false}");
		// The level is set here because the push and check operations below act on a device with a
		// level, and a discovered device has none.
		assertNull(SrdmTestServer.errorCode(level), level.toString());
	}

	/** the security check history entries of the device */
	private static int checks() {
		// Reads the whole history collection with an empty filter and turns the list of JSON rows
		// into one string.
		String history = new DBOperationsImpl().readFromDB("tcoSecurityCheckHistoryCollection", 0, 0,
				new DBDocument(), null, null).toString();
		// Each match of the pattern cuts the string once, so the number of pieces minus one counts
		// the entries where the device ID and "Security Check" appear in the same object; [^}]*
		// forbids a closing brace between them, and the -1 limit keeps a trailing empty piece, so
		// "a X b X" split on X gives 3 pieces and a count of 2.
		return history.split("\"deviceId\": \"" + dev.deviceId + "\"[^}]*\"operation\": \"Security Check\"", -1).length - 1;
	}

	@Test
	void policyIsPushedToTheMfp() throws Exception {
		TcoFixture.run("mfpOperation/pushSecurityLevel/", target);
		assertTrue(TcoFixture.mfp.calls().contains("import"), TcoFixture.mfp.calls().toString());
		// The settings the MFP received must include a system-setting element.
		assertTrue(TcoFixture.mfp.settings().contains("<system-setting>"), TcoFixture.mfp.settings());
	}

	@Test
	void securityCheckComparesTheMfp() throws Exception {
		// the check compares with the snapshot taken before
		TcoFixture.run("mfpOperation/enqueueGetSecuritySnapshot/", target);
		// Counting after the snapshot means the snapshot itself cannot change the number.
		int before = checks();
		// Exactly one new check entry is expected for the device.
		TcoFixture.run("mfpOperation/enqueueCheckSecurity/", target);
		assertEquals(before + 1, checks());
	}

	/** The schedule service runs the polling schedule of the group, which checks its devices */
	@Test
	void pollingScheduleChecksTheGroup() throws Exception {
		TcoFixture.run("mfpOperation/enqueueGetSecuritySnapshot/", target);
		int before = checks();
		// The run time is 70 seconds ahead in UTC, and the start date, hour and minute all come
		// from this one instant, so they agree even across midnight; the schedule is set to the
		// minute, so it fires roughly one to two minutes from now.
		ZonedDateTime at = ZonedDateTime.now(ZoneOffset.UTC).plusSeconds(70);
		JsonNode res = SrdmTestServer.get().postJson("/tcoManager/schedule/handlePollingSetting/", "{\"groupId\":"
				+ dev.groupId + ",\"execKind\":3,\"scheduleName\":\"poll\",\"scheduleStatus\":\"true\",\"startDateYear\":"
				+ at.getYear() + ",\"startDateMonth\":" + at.getMonthValue() + ",\"startDateDay\":" + at.getDayOfMonth()
				+ ",\"execDateType\":\"EVERYDAY\",\"execDateInterval\":1,\"execTimeType\":\"TIMED\",\"designatedTimeList\":"
				+ "[{\"hour\":" + at.getHour() + ",\"minute\":" + at.getMinute() + "}],\"timeZoneId\":\"UTC\"}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		// Polls once a second for up to 150 seconds and stops at the first change in the count,
		// which leaves room for the wait of up to two minutes.
		for (int i = 0; i < 150 && checks() == before; i++) {
			Thread.sleep(1000);
		}
		// The schedule must have added one check, no more.
		assertEquals(before + 1, checks());
	}

	/** On an MFP with the security function: the service password is checked by an import of nothing, after
	 * which the MFP's settings still come up in a cloning file */
	@Test
	void servicePasswordIsChecked() throws Exception {
		// The JSON is left without its closing brace so that each request can add its own members.
		String devices = "{\"groupId\":" + dev.groupId + ",\"deviceList\":[\"" + dev.deviceId + "\"],\"exclude\":false";
		assertNull(SrdmTestServer.errorCode(SrdmTestServer.get().postJson("/tcoManager/device/setMFPServicePassword/",
				devices + ",\"serviceAuthPassword\":\"service-pass\"}")));
		// The check is started as an operation and must complete before the device info is read.
		TcoFixture.run("device/checkMFPServicePassword/", devices + "}");
		JsonNode list = SrdmTestServer.get().postJson("/tcoManager/device/getDeviceInfo/",
				"{\"groupId\":" + dev.groupId + ",\"startIndex\":1,\"count\":10,\"deviceList\":[]}");
		// servicePasswordCheck "1" on the listed device is the result the check is expected to
		// record.
		assertEquals("1", list.path("deviceList").get(0).path("servicePasswordCheck").asText(), list.toString());
		// A cloning file is fetched from the MFP after the check, labelled with the comment "after
		// check" so it can be found below.
		TcoFixture.run("mfpOperation/uploadCloningFileFromMFP/", "{\"groupId\":" + dev.groupId + ",\"deviceId\":\"" + dev.deviceId
				+ "\",\"categoryList\":[],\"comment\":\"after check\",\"fileType\":\"0\",\"encryptPasswordUseFlag\":\"false\","
				+ "\"encryptPassword\":\"\",\"downloadPasswordUseFlag\":\"false\",\"downloadPassword\":\"\",\"task\":\"cloning\"}");
		String fileId = null;
		for (JsonNode f : SrdmTestServer.get().postJson("/tcoManager/settingCloning/getCloningFileList/",
				"{\"groupId\":" + dev.groupId + ",\"startIndex\":1,\"count\":50}").path("fileList")) {
			// Takes the last file in the list with that comment; fileId stays null if none
			// matches, and the read below then fails.
			fileId = "after check".equals(f.path("comment").asText()) ? f.path("fileId").asText() : fileId;
		}
		// The cloning data is stored under srdmData/deviceCloning with the file ID as the name.
		String file = Files.readString(SrdmTestServer.get().home().resolve("srdmData/deviceCloning/" + fileId + ".dat"));
		assertTrue(file.contains("<target"), file);
	}
}
