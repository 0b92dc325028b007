/*
 * Exercises the /liveMonitor endpoint with a real websocket client against the running test
 * server. Both tests open the socket through connect, which sets the handshake's Cookie header and
 * puts every incoming text frame into a queue. Each test then sends a subscription as JSON and
 * polls that queue with a timeout, so the assertions run on the test thread rather than the
 * websocket callback thread.
 */
package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.websocket.ClientEndpointConfig;
import jakarta.websocket.ContainerProvider;
import jakarta.websocket.Endpoint;
import jakarta.websocket.EndpointConfig;
import jakarta.websocket.MessageHandler;
import jakarta.websocket.Session;
import srdm.testsupport.SrdmTestServer;

/**
 * A browser subscribes to the device counts of a group over the /liveMonitor websocket (session from its
 * sid_ cookie); a change of the status conditions pushes the group's counts. A subscription without a valid session
 * is answered with E0021.
 */
class LiveMonitorTest {

	@Test
	void subscribedGroupGetsItsCountsPushed() throws Exception {
		SrdmTestServer srv = SrdmTestServer.get();
		BlockingQueue<String> messages = new LinkedBlockingQueue<>();
		// The sid_am cookie carries the test server's session id, and that is what lets the
		// subscription below be accepted.
		Session ws = connect("sid_am=" + srv.sessionId(), messages);
		try {
			ws.getBasicRemote().sendText("{\"groupId\":1,\"enable\":true}");
			// Gives the server time to register the subscription before the status change, so that
			// the change has a subscriber to push to.
			Thread.sleep(500);
			AmTestSupport.setStatusCondition(); // notifies the live monitor
			// poll returns null after 30 seconds with no frame, and assertNotNull turns that into
			// the failure message.
			String text = messages.poll(30, TimeUnit.SECONDS);
			assertNotNull(text, "no count pushed");
			JsonNode counts = new ObjectMapper().readTree(text);
			assertEquals(1, counts.get("groupId").asLong(), text);
			assertTrue(counts.get("count").has("totalCount"), text);
		} finally {
			ws.close();
		}
	}

	@Test
	void unknownSessionIsRefused() throws Exception {
		BlockingQueue<String> messages = new LinkedBlockingQueue<>();
		// The cookie holds no sid_am entry, and the body's sessionId names no session, so neither
		// gives a session.
		Session ws = connect("other=1", messages);
		try {
			ws.getBasicRemote().sendText("{\"sessionId\":\"no-such-session\",\"groupId\":1,\"enable\":true}");
			String text = messages.poll(10, TimeUnit.SECONDS);
			assertNotNull(text);
			assertEquals("E0021", new ObjectMapper().readTree(text).get("errorList").get(0).get("errorCode").asText(), text);
		} finally {
			ws.close();
		}
	}

	private static Session connect(String cookie, BlockingQueue<String> messages) throws Exception {
		ClientEndpointConfig config = ClientEndpointConfig.Builder.create()
				.configurator(new ClientEndpointConfig.Configurator() {
					@Override
					public void beforeRequest(Map<String, List<String>> headers) {
						// beforeRequest runs before the handshake is sent, and put replaces any
						// Cookie value already in the headers.
						headers.put("Cookie", List.of(cookie));
					}
				}).build();
		return ContainerProvider.getWebSocketContainer().connectToServer(new Endpoint() {
			@Override
			public void onOpen(Session session, EndpointConfig endpointConfig) {
				// The cast picks the whole-message overload. Frames arrive on the container's
				// thread, and LinkedBlockingQueue hands them safely to the polling test thread.
				session.addMessageHandler(String.class, (MessageHandler.Whole<String>) messages::add);
			}
		}, config, URI.create(SrdmTestServer.get().baseUrl().replace("http:", "ws:") + AmTestSupport.AM + "/liveMonitor"));
	}
}
