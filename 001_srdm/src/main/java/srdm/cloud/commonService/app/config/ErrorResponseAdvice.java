package srdm.cloud.commonService.app.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;

import com.srdm.mongodb.exceptions.MongoDBException;

import srdm.cloud.shared.web.SharedErrorResponseAdvice;
import srdm.common.bean.JsonBaseResBean;

/**
 * エラーを {common:{errorList:[...]}} の JSON (HTTP 200) で返します (the managers' common body in
 * SharedErrorResponseAdvice), also for DB and communication errors.
 */
@RestControllerAdvice(basePackages = "srdm.cloud.commonService")
public class ErrorResponseAdvice extends SharedErrorResponseAdvice {

	private static final Logger logger = LoggerFactory.getLogger(ErrorResponseAdvice.class);

	/**
	 * HTTP 200 on purpose: clients read failures from common.errorList, not from the status code.
	 */
	@ExceptionHandler(MongoDBException.class)
	@ResponseStatus(HttpStatus.OK)
	public JsonBaseResBean handleDb(MongoDBException e) {
		// The cause is logged here only; the client gets just code E0001 and the fixed text.
		logger.error("DB error", e);
		JsonBaseResBean resBean = new JsonBaseResBean();
		resBean.addError("E0001", "", "", "Dabase access error.");
		return resBean;
	}

	/** a server this part calls (mail sender, sign-in provider) did not answer as expected. */
	@ExceptionHandler(java.io.IOException.class)
	@ResponseStatus(HttpStatus.OK)
	public JsonBaseResBean handleCommunication(java.io.IOException e) {
		// Any IOException escaping a controller of this package maps to E0002. This includes those
		// from testConnection, which declares throws Exception.
		logger.error("communication error", e);
		JsonBaseResBean resBean = new JsonBaseResBean();
		resBean.addError("E0002", "", "", "Server Communication Error.");
		return resBean;
	}
}
