/*
 * Finds the session id among the raw cookie strings, using the session cookie name configured in
 * SessionMap.
 */
package srdm.cloud.agentManager.server.util;

import java.util.List;

import srdm.cloud.shared.session.SessionMap;

public class CookieUtil {

    public static String getSessionId(List<String> cookies) {
        String sessionId = null;
        
        if (cookies != null) {
            String sessionIdName = SessionMap.getInstance().getSessionIdName();
            for (String cookie : cookies) {  
                if (cookie.contains(sessionIdName)) {
                    // Takes the text between the first and second "=" and trims it; for example
                    // "<name>= abc " gives "abc". The name is matched as a substring, and a later
                    // matching cookie overwrites an earlier one.
                    sessionId = cookie.split("=")[1].trim();
                }
            }
        }
        return sessionId;
    }
}
