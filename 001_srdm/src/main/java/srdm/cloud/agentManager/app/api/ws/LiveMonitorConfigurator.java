/*
 * Hooks into the WebSocket handshake to pull session-id cookies out of the request headers and
 * store them in the endpoint config's user properties, where the connection can later read them.
 * Only cookies named with the sid_ prefix and carrying a non-empty value are kept, each under its
 * own name.
 */
package srdm.cloud.agentManager.app.api.ws;

import jakarta.websocket.HandshakeResponse;
import jakarta.websocket.server.HandshakeRequest;
import jakarta.websocket.server.ServerEndpointConfig;

import org.apache.log4j.Logger;

public class LiveMonitorConfigurator extends ServerEndpointConfig.Configurator{
    private static Logger log = Logger.getLogger(LiveMonitorConfigurator.class);
    @Override
    public void modifyHandshake(ServerEndpointConfig config, HandshakeRequest request, HandshakeResponse response) {
        super.modifyHandshake(config, request, response);
        //store the session id cookies of this connection in the endpoint's user properties

        request.getHeaders().forEach((k, v) -> {
            if(k.equalsIgnoreCase("cookie")) {
                v.forEach(s -> {
                    String[] cookies = s.split(";");
                    for(String c :cookies) {
                        String cookie = c.trim();
                        // For a header "a=1; sid_x=ab=c; sid_y=", sid_x is stored with value
                        // "ab=c" because the split keeps everything after the first equals sign,
                        // while sid_y is skipped for its empty value.
                        if (cookie.startsWith("sid_")) {
                            String[] sid = cookie.split("=", 2);
                            if (sid.length < 2 || sid[1].isEmpty()) {
                                continue;
                            }

                            // Only the name is logged, not the value; if the same name appears
                            // more than once, the later value replaces the earlier one.
                            log.info("sid key[" + sid[0] + "]");
                            // Each handshake gets its own copy of the user properties, which becomes
                            // the session's user properties.
                            config.getUserProperties().put(sid[0].trim(), sid[1].trim());
                        }
                    }
                });
            }
        });
    }
}
