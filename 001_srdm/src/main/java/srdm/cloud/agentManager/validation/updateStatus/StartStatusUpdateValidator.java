/*
 * Validates a request to start a status update. Required checks on groupId, category, isExclude
 * and deviceIds fill one ErrorInfoStore, and deviceIds is format-checked with ValidationUtil once
 * those checks pass. Category is name-checked whenever it is present, and Validation.check turns
 * the collected errors into the constraint result.
 */
package srdm.cloud.agentManager.validation.updateStatus;

import java.util.List;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.updateStatus.StartStatusUpdateReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class StartStatusUpdateValidator implements ConstraintValidator<StartStatusUpdate, Object> {

	/**
	 * バリデーション.
	 */
	@Autowired
	Validation validation;

	/**
	 * 初期化処理.
	 *
	 * @param constraintAnnotation バリデーションアノテーションクラス
	 */
	@Override
	public void initialize(StartStatusUpdate constraintAnnotation) {

	}

	/**
	 * バリデーション実行.
	 *
	 * @param value   リクエストボディ
	 * @param context コンテキスト
	 * @return true：正常 false：エラー
	 */
	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		StartStatusUpdateReqBean reqBean = (StartStatusUpdateReqBean) beanWrapper.getWrappedInstance();

		return checkParameter(reqBean, context);
	}

	/**
	 * リクエストパラメータチェック.
	 *
	 * @param reqBean リクエスト
	 * @return true：エラーなし false：エラーがある場合
	 */
	private boolean checkParameter(StartStatusUpdateReqBean reqBean, ConstraintValidatorContext context) {

		ErrorInfoStore errorStore = new ErrorInfoStore();

		// Required Check
		Long groupId = reqBean.getGroupId();
		validation.checkRequiredLong(groupId, "groupId", errorStore);
		validation.checkRequiredString(reqBean.getCategory(), "category", errorStore);
		String category = reqBean.getCategory();

		// requiredCheck (isExclude)
		validation.checkRequiredBoolean(reqBean.getIsExclude(), "isExclude", errorStore);
		// deviceIds only has to be non-null here; an empty list passes and is never format-checked
		// below.
		validation.checkObjectIsNotNull(reqBean.getDeviceIds(), "deviceIds", errorStore);

		if (!errorStore.hasError()) {
			// isExclude is read only after the required checks have passed. Both branches apply
			// the same rule: the whole list is checked with ValidationUtil.deviceId when it holds
			// at least one id.
			if (reqBean.getIsExclude()) {
				// isExcludeOn
				List<String> ids = reqBean.getDeviceIds();

				// リストが空でない場合(ヌルは必須チェックで防止済み)
				if ((!ids.isEmpty()) && !ValidationUtil.deviceId(ids)) {
					// The error value is empty because the check judges the list as a whole and
					// does not report which id failed.
					errorStore.addError("E0014", "deviceIds", "", "Invalid Format.");

				}
			} else {
				// isExcludeOff
				if ((reqBean.getDeviceIds() != null && reqBean.getDeviceIds().size() > 0)) {
					if (!ValidationUtil.deviceId(reqBean.getDeviceIds())) {
						errorStore.addError("E0014", "deviceIds", "", "Invalid Format.");
					}
				}
			}
		}
		// Unlike the deviceIds check, this runs even when required checks have already failed, so
		// a request missing groupId but with an invalid category name reports both errors.
		if (reqBean.getCategory() != null) {
			if (!ValidationUtil.updateStatusCategoryName(category)) {
				errorStore.addError("E0014", "category", category, "Invalid name.");
			}
		}
		return validation.check(errorStore, context);
	}
}
