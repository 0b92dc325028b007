/*
 * Forwards device-discovery events to a server-sent-events stream that is bound to one context ID.
 * Each found device is turned into a response string by CreateResponse and pushed as a "device"
 * event. Completion closes the stream, and an error is only logged. Both forwarding paths first
 * check that SseServlet.contextMap still holds the context ID, so events for a stream that is no
 * longer registered are dropped without notice.
 */
package jp.co.welrirel.uniAgent.mib.custom.servlet.listener;

import jakarta.servlet.ServletException;

import java.io.IOException;

import jp.co.welrirel.personalityModule.event.DiscoverEvent;
import jp.co.welrirel.personalityModule.event.DiscoverListener;
import jp.co.welrirel.uniAgent.mib.custom.report.CreateResponse;
import jp.co.welrirel.uniAgent.mib.custom.servlet.SseResponse;
import jp.co.welrirel.uniAgent.mib.custom.servlet.SseServlet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WebDiscoverListenerImpl implements DiscoverListener {

    private static final Logger log = LogManager.getLogger(WebDiscoverListenerImpl.class);

    /**
     * Event name attached to every found-device push, for clients to filter on.
     */
    public static final String SSE_EVENT_DEVICE = "device";

    /** コンテキストID */
    private String contextId = null;

    /**
     * 引数付きのコンストラクタ。
     *
     * @param contextId コンテキストID
     */
    public WebDiscoverListenerImpl(String contextId) {
        this.contextId = contextId;
    }

    @Override
    public void onFound(DiscoverEvent event) {
        log.info("onFound()");

        // Skips the push when no stream is registered under this context ID.
        if (SseServlet.contextMap.containsKey(contextId)) {
            try {
                String apiResult = new CreateResponse().deviceFound(event.getSmsProperties(), event.getSnmpSetting());
                SseResponse.send(contextId, apiResult, SSE_EVENT_DEVICE);
            } catch (IOException e1) {
                // Failures are logged and not rethrown, so one failed push does not stop the
                // discovery callbacks.
                log.error("Mapper error.", e1);
            } catch (ServletException e2) {
                log.error("Response send error.", e2);
            }
        }
    }

    @Override
    public void onComplete(DiscoverEvent event) {
        log.info("onComplete()");

        if (SseServlet.contextMap.containsKey(contextId)) {
            try {
                // Only this callback closes the stream; onError leaves it as it is.
                SseResponse.closeSse(contextId);
            } catch (ServletException | IOException e) {
                log.error("Sse close send error.", e);
            }
        }
    }

    @Override
    public void onError(DiscoverEvent event) {
        log.info("onError() Error code : " + event.getResult());
    }
}
