package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import srdm.testsupport.SrdmTestServer;

/** Job 18: data export on a thread, progress, download. */
class ExportTest {

	@Test
	void deviceTypeExportIsWrittenAndDownloaded() throws Exception {
		long requestId = AmTestSupport.ok("/export/exportDeviceType/", "{\"deviceTypeIdList\":[]}").get("requestId")
				.asLong();
		boolean complete = false;
		for (int i = 0; i < 50 && !complete; i++) {
			Thread.sleep(100);
			complete = AmTestSupport.ok("/export/checkExportProgress/", "{\"requestId\":" + requestId + "}")
					.get("progressCompleteFlg").asBoolean();
		}
		assertTrue(complete);
		HttpResponse<String> file = SrdmTestServer.get()
				.get(AmTestSupport.AM + "/export/downloadExportData/?requestId=" + requestId);
		assertEquals(200, file.statusCode());
		assertTrue(file.body().contains("\"exportDeviceType\""), file.body());
	}
}
