/*
 * Abstract base for logic classes, whose subclasses receive the servlet context, current request
 * and response through container @Resource injection.
 */
package srdm.cloud.fssManager.server.logic;

import jakarta.annotation.Resource;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * 機能概要 : ロジック共通
 */
public abstract class BaseLogic {
	@Resource
	protected  ServletContext application;
	@Resource
	protected HttpServletRequest request;
	@Resource
	protected HttpServletResponse response;
}
