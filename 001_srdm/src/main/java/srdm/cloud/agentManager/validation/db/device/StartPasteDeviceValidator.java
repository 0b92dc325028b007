/*
 * Checks a device paste request before it runs. checkParameter gathers findings in one
 * ErrorInfoStore in a fixed order: both agent group IDs, the same-group rule, mode, isExclude, and
 * then the device ID list. Later steps read hasError, so earlier findings decide which later
 * checks run. validation.check turns the store into the result.
 */
package srdm.cloud.agentManager.validation.db.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.db.device.StartPasteDeviceReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * デバイス貼り付け実行API対応バリデータ
 */
public class StartPasteDeviceValidator implements ConstraintValidator<StartPasteDevice, Object> {
	
	@Autowired
	Validation validation;

	@Override
	public void initialize(final StartPasteDevice constraintAnnotation) {
	}

	@Override
	public boolean isValid(final Object object, final ConstraintValidatorContext context) {

		final BeanWrapper beanWrapper = new BeanWrapperImpl(object);
		final StartPasteDeviceReqBean reqBean = (StartPasteDeviceReqBean) beanWrapper.getWrappedInstance();
		return checkParameter(reqBean, context);
	}

	private boolean checkParameter(final StartPasteDeviceReqBean reqBean,
			final ConstraintValidatorContext context) {

		final ErrorInfoStore errorStore = new ErrorInfoStore();

		// コピー元エージェントグループID
		validation.checkRequiredLong(reqBean.getSrcAgentGroupId(), "srcAgentGroupId", errorStore);
		// コピー先エージェントグループID
		validation.checkRequiredLong(reqBean.getDstAgentGroupId(), "dstAgentGroupId", errorStore);

		// コピー元とコピー先が同じ場合
		if (!errorStore.hasError()
				&& reqBean.getSrcAgentGroupId().longValue() == reqBean.getDstAgentGroupId().longValue()) {
			// This runs only when no error is stored yet, which keeps longValue() from being
			// called on IDs that were already flagged. Equal IDs, for example 5 and 5, add E0018
			// to both fields with an empty value.
			final String appendMsg = "Same Agent Group Error.";
			errorStore.addError("E0018", "srcAgentGroupId", "", appendMsg);
			errorStore.addError("E0018", "dstAgentGroupId", "", appendMsg);
		}
		// 貼り付けモード
		if (validation.checkRequiredString(reqBean.getMode(), "mode", errorStore)) {
			// Case is ignored, so "COPY" or "Move" pass. Any other text, such as "clone", adds
			// E0014 and echoes the given value back.
			if(!"copy".equalsIgnoreCase(reqBean.getMode()) && !"move".equalsIgnoreCase(reqBean.getMode())) {
				final String appendMsg = "Out of Range";
				errorStore.addError("E0014", "mode", reqBean.getMode(), appendMsg);
			}
		}
		// 除外指定
		validation.checkRequiredBoolean(reqBean.getIsExclude(), "isExclude", errorStore);

		// デバイスIDリスト
		validation.checkObjectIsNotNull(reqBean.getDeviceIds(), "deviceIds", errorStore);
		// デバイスIDリストが正しいフォーマットであるか
		if (!errorStore.hasError()) {

			// This runs only when no earlier error of any kind is stored, so a same-group or
			// bad-mode request skips the device ID checks. When excluding, an empty list is
			// accepted and only a non-empty one is format-checked. Otherwise the list must first
			// pass checkRequiredList.
			if (reqBean.getIsExclude()) {
				// 除外指定の場合は任意
				if (!reqBean.getDeviceIds().isEmpty() && !ValidationUtil.deviceId(reqBean.getDeviceIds())) {
					final String appendMsg = "Invalid Format.";
					errorStore.addError("E0014", "deviceIds", "", appendMsg);
				}
			} else {
				// 除外指定でない場合は必須
				if (validation.checkRequiredList(reqBean.getDeviceIds(), "deviceIds", errorStore)) {

					final boolean isValidDeviceIds = ValidationUtil.deviceId(reqBean.getDeviceIds());
					if (!isValidDeviceIds) {
						// フォーマット不正なデバイスIDがあるときはエラー
						final String appendMsg = "Invalid Format.";
						// E0014 is reported once for the whole list with an empty value, not once
						// for each bad ID.
						errorStore.addError("E0014", "deviceIds", "", appendMsg);
					}
				}
			}
		}

		// Findings are handed over together, so one request can report several fields, for example
		// both E0018 entries plus a mode error.
		return validation.check(errorStore, context);
	}
}
