package jp.co.welrirel.uniAgent.mib.custom.servlet;

import jakarta.servlet.AsyncContext;
import jakarta.servlet.annotation.WebServlet;
import jakarta.servlet.http.HttpServlet;

import java.util.HashMap;
import java.util.Map;

/**
 * SSE通信servletクラス.<br>
 */
@WebServlet(urlPatterns = "/sse/discovery", asyncSupported = true)
public class SseServlet extends HttpServlet {

	/** SSE通信ハンドラ名(start) */
	public static final String SSE_EVENT_START = "start";

	/** SSE通信ハンドラ名(errorlog) */
	public static final String SSE_EVENT_ERROR = "errorlog";

	/** SSEリクエスト・レスポンスを格納 */
	public static Map<String, AsyncContext> contextMap = new HashMap<String, AsyncContext>();

}
