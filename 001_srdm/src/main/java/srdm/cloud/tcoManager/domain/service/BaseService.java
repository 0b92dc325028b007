/*
 * Abstract base that gives service subclasses the servlet request and response as protected
 * fields, filled by container injection.
 */
package srdm.cloud.tcoManager.domain.service;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * ベースクラス（BaseService）
 */
public abstract class BaseService {

    @Resource
	protected HttpServletRequest request;
    
    @Resource
    protected HttpServletResponse response;
}
