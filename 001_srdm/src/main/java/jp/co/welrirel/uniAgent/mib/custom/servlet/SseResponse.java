package jp.co.welrirel.uniAgent.mib.custom.servlet;

import jakarta.servlet.AsyncContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * SSE送信servletクラス.<br>
 */
public class SseResponse {
	/**
	 * ログ出力.<br>
	 */
	private static final Logger log = LogManager.getLogger(SseResponse.class);
	/**
	 * Writes run on a pooled thread, so send returns before the event reaches the client; one thread keeps the
	 * events (and the closing one) in the order they were sent.
	 */
	private static ExecutorService executorService = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "SseResponse");
		thread.setDaemon(true);
		return thread;
	});

	/**
	 * スレッドプールのクローズ処理.<br>
	 */
	public static void shutdownExecutorService() {
		// Tasks not yet started are dropped, so queued events are never sent.
		executorService.shutdownNow();
	}

	/**
	 * メッセージデータ.<br>
	 * @param contextId  コンテキストID
	 * @param message  送信するメッセージ
	 * @param eventName  イベント名
	 * @throws ServletException    例外が発生しました。
	 * @throws IOException    例外が発生しました。
	 */
	public static void send(String contextId, final String message, final String eventName) throws ServletException, IOException {

		// contextの取得
		AsyncContext context = SseServlet.contextMap.get(contextId);
		// 同期処理したいコンテキストでresponseを取得
		HttpServletResponse res = (HttpServletResponse) context.getResponse(); // レスポンス

		// ------ ここからSSEレスポンス情報送信 ------
		res.setContentType("text/event-stream");
		res.setCharacterEncoding("UTF-8");
		// The writer is taken on the calling thread and then used from the pool thread.
		final PrintWriter writer = res.getWriter();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// SSE送信
				writer.write("event: " + eventName + "\n");
				// The blank line after data ends the SSE event; without it the client would not
				// dispatch it.
				writer.write("data: " + message + "\n\n");
				writer.flush();
			}
		};
		executorService.submit(runnable);

		log.info("message : " + message);
	}


	/**
	 * イベントのクローズ処理.<br>
	 * @param contextId コンテキストID
	 * @throws ServletException    例外が発生しました。
	 * @throws IOException    例外が発生しました。
	 */
	public static void closeSse(String contextId) throws ServletException, IOException {
		// contextの取得
		AsyncContext context = SseServlet.contextMap.get(contextId);
		// 送信するメッセージ
		final String message = "Discovery end.";

		// 同期処理したいコンテキストでresponseを取得
		HttpServletResponse res = (HttpServletResponse) context.getResponse(); // レスポンス
		// ------ ここからSSEレスポンス情報送信 ------
		res.setContentType("text/event-stream");
		res.setCharacterEncoding("UTF-8");
		final AsyncContext ac = context.getRequest().getAsyncContext();
		final PrintWriter writer = res.getWriter();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// SSE送信
				writer.write("event: close" +  "\n");
				writer.write("data: " + message + "\n\n");
				writer.flush();
				// The async request is completed only after the close event has been flushed.
				ac.complete();
			}
		};
		executorService.submit(runnable);
		// contextの破棄
		SseServlet.contextMap.remove(contextId);
		log.info("message : " + message);

	}

}
