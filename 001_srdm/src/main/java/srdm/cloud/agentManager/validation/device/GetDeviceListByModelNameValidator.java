/*
 * Checks a request for the device list filtered by model name. isValid unwraps the annotated
 * object as a GetDeviceListByModelNameReqBean, and checkParameter runs every rule against one
 * fresh ErrorInfoStore that validation.check turns into the result. Null filter and sort lists are
 * replaced on the bean with empty lists, so the request is changed in place.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.ArrayList;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.GetDeviceListByModelNameReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetDeviceListByModelNameValidator
	implements ConstraintValidator<GetDeviceListByModelName, Object> {

	@Autowired
	Validation validation;

	@Override
	public void initialize(GetDeviceListByModelName constraintAnnotation) {}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		GetDeviceListByModelNameReqBean reqBean = (GetDeviceListByModelNameReqBean)beanWrapper.getWrappedInstance();

		return this.checkParameter(reqBean, context);
	}

	private boolean checkParameter(GetDeviceListByModelNameReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();

		//driverId
		validation.checkRequiredString(reqBean.getDriverId(), "driverId", errorStore);
		// The format test runs only for a non-null driverId, so a missing one gets the required
		// error alone.
		if (reqBean.getDriverId() != null && !ValidationUtil.driverId(reqBean.getDriverId())) {
			errorStore.addError("E0014", "driverId", "", "Invalid Format.");
		}

		//simpleFilterList
		if (reqBean.getSimpleFilterList() == null)
			reqBean.setSimpleFilterList(new ArrayList<>());

		//sortList
		if (reqBean.getSortList() == null)
			reqBean.setSortList(new ArrayList<>());

		for (int iCnt=0; iCnt < reqBean.getSimpleFilterList().size(); iCnt++) {
			String key = reqBean.getKey(iCnt);
			// The key is trimmed before the test but the value is not, so a value of one space
			// passes; a blank key skips the value check for that entry.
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

		//modelNameFilter
		if (validation.checkRequiredBoolean(reqBean.getModelNameFilter(), "modelNameFilter", errorStore)) {
			//modelNameFilter == true
			if (reqBean.getModelNameFilter() == true) {
				// The model list is examined only when modelNameFilter is present and true; with
				// false it is ignored.
				if (validation.checkRequiredList(reqBean.getModelList(), "modelList", errorStore)) {
					for (GetDeviceListByModelNameReqBean.Model model : reqBean.getModelList()) {
						if (validation.checkObjectIsNotNull(model, "modelList.modelName", errorStore)) {
							if (!validation.checkRequiredString(model.getModelName(), "modelName", errorStore)) {
								// The loop stops at the first null model or model without a name,
								// so at most one model error is added per request.
								break;
							}
						}
						else {
							break;
						}
					}
				}
			}
		}

		return validation.check(errorStore, context);
	}
}
