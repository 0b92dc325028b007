package srdm.cloud.idpManager.app.api;

import org.springframework.web.bind.annotation.RestControllerAdvice;

import srdm.cloud.shared.web.SharedErrorResponseAdvice;

/**
 * 例外を共通レスポンス {"common":{"errorList":[...]}} に変換する (body in SharedErrorResponseAdvice).
 */
@RestControllerAdvice(basePackages = "srdm.cloud.idpManager")
public class ErrorResponseAdvice extends SharedErrorResponseAdvice {
}
