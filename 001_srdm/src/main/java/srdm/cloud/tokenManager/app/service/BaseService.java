package srdm.cloud.tokenManager.app.service;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * Base Service
 */
public abstract class BaseService {
    
    /** REQUEST　*/
    @Resource
    protected HttpServletRequest request;
    
    /** RESPONSE　*/
    @Resource
    protected HttpServletResponse response;
}
