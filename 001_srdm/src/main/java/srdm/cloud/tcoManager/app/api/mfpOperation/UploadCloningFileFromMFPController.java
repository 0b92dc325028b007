/*
 * Exposes a POST endpoint under /mfpOperation that takes a validated request body for uploading a
 * cloning settings file from a device, copies the caller's session id onto it, and returns
 * whatever the upload service builds. Because the controller is request-scoped, Spring creates a
 * new instance for each HTTP request. A body that fails validation is rejected before this method
 * runs, so the service only sees beans that passed their constraints.
 */
package srdm.cloud.tcoManager.app.api.mfpOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.tcoManager.app.bean.CommonRequestData;
import srdm.cloud.tcoManager.app.bean.mfpOperation.UploadCloningFileFromMFPReqBean;
import srdm.cloud.tcoManager.app.bean.mfpOperation.UploadCloningFileFromMFPResBean;
import srdm.cloud.tcoManager.domain.service.mfpOperation.UploadCloningFileServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * MFPからクローニングファイルアップロードを行うAPIのControllerClassです。
 *
 */
@RestController
@RequestMapping("/mfpOperation")
@Scope(value = "request")
public class UploadCloningFileFromMFPController {

	/**
	 * Service that performs the upload itself; Spring injects it by its concrete implementation
	 * type.
	 */
	@Autowired
	UploadCloningFileServiceImpl uploadCloningFileLogic;

	/**
	 * MFPからクローニング設定値ファイルのアップロードを行う処理
	 *
	 */
	@RequestMapping(value = "/uploadCloningFileFromMFP/", method = RequestMethod.POST)
	public UploadCloningFileFromMFPResBean uploadCloningFileFromMFP(@Validated @RequestBody UploadCloningFileFromMFPReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		// The service receives only the bean, so the session id from the common request data must
		// be copied onto it first.
		reqBean.setSessionId(commonRequestData.getSessionId());

		// Any SrdmBaseException from the service is not caught here and leaves the method
		// unchanged.
		UploadCloningFileFromMFPResBean resBean = uploadCloningFileLogic.uploadCloningFileFromMFP(reqBean);

		return resBean;
	}
}
