/*
 * Serves discovery over server-sent events. Each GET opens an async stream that does not time out,
 * registers it in contextMap under a fresh UUID, and sends that id as the "start" event. The
 * message parameter becomes DiscoverySettings, which are handed to PersonalityModule with a
 * listener bound to that id. If the parameter is missing or the request fails, an "errorlog" event
 * and a close event end the stream.
 */
package jp.co.welrirel.uniAgent.mib.custom.servlet;

import jakarta.servlet.AsyncContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.annotation.WebServlet;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.UUID;

import jp.co.welrirel.personalityModule.DiscoverySettings;
import jp.co.welrirel.personalityModule.PersonalityModule;
import jp.co.welrirel.personalityModule.PersonalityModuleException;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.request.CreateDiscoverySettings;
import jp.co.welrirel.uniAgent.mib.custom.servlet.listener.WebDiscoverListenerImpl;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * SSE通信servletクラス.<br>
 * GET /sse/discovery?message=&lt;探索要求(fnd と同じJSON)&gt; で探索を開始し、見つかった機器を "device" イベント、
 * 終了を "close" イベントで返す。
 */
@WebServlet(urlPatterns = "/sse/discovery", asyncSupported = true)
public class SseServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LogManager.getLogger(SseServlet.class);

	/** SSE通信ハンドラ名(start) */
	public static final String SSE_EVENT_START = "start";

	/** SSE通信ハンドラ名(errorlog) */
	public static final String SSE_EVENT_ERROR = "errorlog";

	/** SSEリクエスト・レスポンスを格納 */
	public static Map<String, AsyncContext> contextMap = new ConcurrentHashMap<String, AsyncContext>();

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		String message = req.getParameter("message");
		res.setContentType("text/event-stream");
		res.setCharacterEncoding("UTF-8");
		res.setHeader("Cache-Control", "no-cache");
		AsyncContext context = req.startAsync();
		// A timeout of zero disables the container's async timeout, so the stream stays open until
		// complete is called.
		context.setTimeout(0);
		String contextId = UUID.randomUUID().toString();
		contextMap.put(contextId, context);
		// The start event is sent before the message is checked, so even a rejected request first
		// tells the client its id. SseResponse writes on a single thread, so start always comes
		// before any errorlog and close.
		SseResponse.send(contextId, contextId, SSE_EVENT_START);
		try {
			if (message == null) {
				throw new IOException("message is required.");
			}
			DiscoverySettings settings = new CreateDiscoverySettings(message).createRequest();
			new PersonalityModule().requestDiscovery(settings, new WebDiscoverListenerImpl(contextId));
		} catch (IOException | PersonalityModuleException e) {
			log.error("Discovery request error.", e);
			// String.valueOf turns an exception without a message into the text "null" instead of
			// failing.
			SseResponse.send(contextId, String.valueOf(e.getMessage()), SSE_EVENT_ERROR);
			SseResponse.closeSse(contextId);
		}
	}
}
