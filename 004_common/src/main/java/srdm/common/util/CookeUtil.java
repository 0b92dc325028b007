/*
 * Finds a session id among request cookies, either by a caller-given cookie name or by a name
 * built from the configured private port, and returns an empty string when nothing matches.
 */
package srdm.common.util;

import jakarta.servlet.http.Cookie;

import java.io.IOException;

public class CookeUtil {

  public CookeUtil() {
    
  }  

  public static String getSessionId(Cookie[] cookies) {
    String sessionId = "";
    if (cookies != null) {
      String portNumber = null;
      try {
        // The HTTP private port is used first, and the HTTPS one only when it is missing or empty.
        // With neither, or with an IOException, "" is returned without scanning.
        portNumber = SrdmCustomProperties.getInstance().getPrivateHttpPort();
        if (portNumber == null || portNumber.isEmpty() || portNumber.equals("")) {
          portNumber = SrdmCustomProperties.getInstance().getPrivateHttpsPort();
          if (portNumber == null || portNumber.isEmpty() || portNumber.equals("")) {
            return sessionId;
          }
        }
      } catch (IOException e) {
        //ignore
        return sessionId;
      }

      for (Cookie cookie : cookies) {
        // For example, with private HTTP port 8080 the cookie looked for is dsessionId_8080, and
        // the first cookie with that name wins.
        if (cookie.getName().equals("dsessionId_"+portNumber)) {
          sessionId = cookie.getValue();
          break;
        }
      }
    }
    return sessionId;
  }
  
  public static String getSessionId(Cookie[] cookies, String sessionIdName) {
    String sessionId = "";
    if (cookies != null) {
      for (Cookie cookie : cookies) {
        if (cookie.getName().equals(sessionIdName)) {
          sessionId = cookie.getValue();
          break;
        }
      }
    }
    return sessionId;
  }
}
