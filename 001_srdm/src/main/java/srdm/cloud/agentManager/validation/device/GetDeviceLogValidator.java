/*
 * Validates a device-log request: groupId must be present, and every simple filter entry needs a
 * non-blank key and, if the key is set, a non-empty value. Null filter and sort lists are replaced
 * on the bean with empty lists before the loop, so the request leaves validation changed. All
 * findings go into one ErrorInfoStore that validation.check converts into the result.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.ArrayList;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.GetDeviceLogReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetDeviceLogValidator
	implements ConstraintValidator<GetDeviceLog, Object> {

	@Autowired
	Validation validation;

	@Override
	public void initialize(GetDeviceLog constraintAnnotation) {}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		GetDeviceLogReqBean reqBean = (GetDeviceLogReqBean)beanWrapper.getWrappedInstance();

		return this.checkParameter(reqBean, context);
	}

	private boolean checkParameter(GetDeviceLogReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();

		//groupId
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);

		//simpleFilterList
		if (reqBean.getSimpleFilterList() == null)
			reqBean.setSimpleFilterList(new ArrayList<>());

		//sortList
		if (reqBean.getSortList() == null)
			reqBean.setSortList(new ArrayList<>());

		for (int iCnt=0; iCnt < reqBean.getSimpleFilterList().size(); iCnt++) {
			String key = reqBean.getKey(iCnt);
			// The key is trimmed before the length test but the value below is not, so a value of
			// a single space passes.
			if (key == null || key.trim().length() == 0) {
				errorStore.addError("E0011", "simpleFilterList.key", "", "This field is required.");
			}
			else {
				String value = reqBean.getValue(iCnt);
				if (value == null || value.length() == 0) {
					errorStore.addError("E0011", "simpleFilterList.value", "", "This field is required.");
				}
			}
		}

		return validation.check(errorStore, context);
	}
}
