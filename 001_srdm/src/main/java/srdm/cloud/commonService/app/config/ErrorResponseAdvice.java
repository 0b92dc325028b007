package srdm.cloud.commonService.app.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;

import com.srdm.mongodb.exceptions.MongoDBException;

import srdm.common.bean.ErrorInfo;
import srdm.common.bean.JsonBaseResBean;
import srdm.common.exception.SrdmBaseException;

/**
 * エラーを {common:{errorList:[...]}} の JSON (HTTP 200) で返します。入力チェックのメッセージはエラーコード (E0011 など)。
 */
@RestControllerAdvice(basePackages = "srdm.cloud.commonService")
public class ErrorResponseAdvice {

	private static final Logger logger = LoggerFactory.getLogger(ErrorResponseAdvice.class);

	@ExceptionHandler(SrdmBaseException.class)
	@ResponseStatus(HttpStatus.OK)
	public JsonBaseResBean handleSrdmException(SrdmBaseException e) {
		logger.warn("API error: {}", e.getMessage());
		JsonBaseResBean resBean = new JsonBaseResBean();
		for (ErrorInfo error : e.getErrorStore().getErrorList()) {
			resBean.addError(error.getErrorCode(), error.getErrorField(), error.getErrorValue(),
					error.getErrorMessage());
		}
		return resBean;
	}

	@ExceptionHandler(BindException.class)
	@ResponseStatus(HttpStatus.OK)
	public JsonBaseResBean handleValidation(BindException e) {
		JsonBaseResBean resBean = new JsonBaseResBean();
		for (ObjectError error : e.getAllErrors()) {
			if (error instanceof FieldError) {
				FieldError fe = (FieldError) error;
				resBean.addError(error.getDefaultMessage(), fe.getField(),
						fe.getRejectedValue() == null ? "" : String.valueOf(fe.getRejectedValue()), "Validation error.");
			} else {
				resBean.addError(error.getDefaultMessage(), error.getObjectName(), "", "Validation error.");
			}
		}
		return resBean;
	}

	@ExceptionHandler(HttpMessageNotReadableException.class)
	@ResponseStatus(HttpStatus.OK)
	public JsonBaseResBean handleNotReadable(HttpMessageNotReadableException e) {
		JsonBaseResBean resBean = new JsonBaseResBean();
		resBean.addError("E0004", "", "", "JSON parse error.");
		return resBean;
	}

	@ExceptionHandler(MongoDBException.class)
	@ResponseStatus(HttpStatus.OK)
	public JsonBaseResBean handleDb(MongoDBException e) {
		logger.error("DB error", e);
		JsonBaseResBean resBean = new JsonBaseResBean();
		resBean.addError("E0001", "", "", "Dabase access error.");
		return resBean;
	}

	/** a server this part calls (mail sender, sign-in provider) did not answer as expected. */
	@ExceptionHandler(java.io.IOException.class)
	@ResponseStatus(HttpStatus.OK)
	public JsonBaseResBean handleCommunication(java.io.IOException e) {
		logger.error("communication error", e);
		JsonBaseResBean resBean = new JsonBaseResBean();
		resBean.addError("E0002", "", "", "Server Communication Error.");
		return resBean;
	}
}
