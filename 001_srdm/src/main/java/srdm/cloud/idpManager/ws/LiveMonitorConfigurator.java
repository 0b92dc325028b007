/*
 * Copies sid_* cookies from the WebSocket handshake request into the endpoint configuration's user
 * properties, where LiveMonitor reads them as the login session id for each text request. Other
 * cookies are ignored after their names are logged.
 */
package srdm.cloud.idpManager.ws;

import jakarta.websocket.HandshakeResponse;
import jakarta.websocket.server.HandshakeRequest;
import jakarta.websocket.server.ServerEndpointConfig;

import org.apache.log4j.Logger;

public class LiveMonitorConfigurator extends  ServerEndpointConfig.Configurator  {
    private static Logger log = Logger.getLogger(LiveMonitorConfigurator.class);

    @Override
    public void modifyHandshake(ServerEndpointConfig config,HandshakeRequest request,HandshakeResponse response) {
        super.modifyHandshake(config, request, response);

        request.getHeaders().forEach( (k,v) -> {
            // Header names are compared case-insensitively, and each cookie header value is split
            // on semicolons and trimmed.
            if(k.equalsIgnoreCase("cookie")) {
                v.forEach( s -> {
                    String[] cookies = s.split(";");
                    for(String c : cookies ) {
                        // log only the cookie name, never its value
                        log.info("cookie[" + c.trim().split("=")[0] + "]");
                        String cookie = c.trim();
                        if (cookie.startsWith("sid_")){
                            // The limit of 2 keeps any '=' inside the value: sid_a=x=y gives key
                            // sid_a and value x=y.
                            String[] sid = cookie.split("=", 2);
                            log.info("sid key[" + sid[0] + "]");
                            // It's enough to allow only "sid_*" cookies to be stored
                            config.getUserProperties().put(sid[0].trim(), sid[1].trim());
                        }
                    }
                });
            }
        });
    }
}
