/*
 * Validates a device-list request: groupId and attribute must be present, and each simple filter
 * entry needs a key and a value. isValid unwraps the annotated object as a GetDeviceListReqBean.
 * checkParameter collects findings in one ErrorInfoStore and lets the injected Validation decide
 * the result with check, after replacing null filter and sort lists on the bean with empty ones.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.ArrayList;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.GetDeviceListReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetDeviceListValidator
	implements ConstraintValidator<GetDeviceList, Object> {

	@Autowired
	Validation validation;

	@Override
	public void initialize(GetDeviceList constraintAnnotation) {}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		GetDeviceListReqBean reqBean = (GetDeviceListReqBean)beanWrapper.getWrappedInstance();

		return this.checkParameter(reqBean, context);
	}

	private boolean checkParameter(GetDeviceListReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();

		//groupId
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);

		//attribute
		validation.checkRequiredString(reqBean.getAttribute(), "attribute", errorStore);

		//simpleFilterList
		if (reqBean.simpleFilterList == null)
			reqBean.simpleFilterList = new ArrayList<>();

		//sortList
		if (reqBean.sortList == null)
			reqBean.sortList = new ArrayList<>();

		// The list is never null here because of the replacement above; an empty list adds no
		// errors.
		for (int iCnt=0; iCnt < reqBean.simpleFilterList.size(); iCnt++) {
			String key = reqBean.getKey(iCnt);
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
