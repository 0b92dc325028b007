/*
 * Base for logic beans, giving them injected servlet context, request and response objects. It
 * also lets them look up string settings from a map stored as the srdmProperties attribute of the
 * servlet context.
 */
package srdm.cloud.agentManager.server.logic;

import jakarta.annotation.Resource;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;

public abstract class BaseLogic {
    private static final String SRDM_PROPERTIES = "srdmProperties";

    @Resource
    protected ServletContext application;

    @Resource
    protected HttpServletRequest request;

    @Resource
    protected HttpServletResponse response;

    protected String getSrdmProperty(String key) {
        @SuppressWarnings("unchecked")
        Map<String, String> map = (Map<String, String>) application.getAttribute(SRDM_PROPERTIES);
        // A key that is absent yields an empty string instead of null; the attribute itself must
        // already be set.
        return map.containsKey(key) ? map.get(key) : "";
    }
}
