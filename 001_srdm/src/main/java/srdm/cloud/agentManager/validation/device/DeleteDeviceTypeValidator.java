/*
 * Checks a device-type deletion request: deviceTypeIdList must be present with non-empty entries,
 * and isExclude must be present. An empty list is allowed only when isExclude is true.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.DeleteDeviceTypeReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class DeleteDeviceTypeValidator implements ConstraintValidator<DeleteDeviceType, Object>{

	@Autowired
	Validation validation;
	
	@Override
	public void initialize(DeleteDeviceType constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        DeleteDeviceTypeReqBean reqBean = (DeleteDeviceTypeReqBean) beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
	}

	private boolean checkParameter(DeleteDeviceTypeReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		
		// deviceTypeIdList
		if(validation.checkObjectIsNotNull(reqBean.getDeviceTypeIdList(), "deviceTypeIdList", errorStore)) {
			// Once an entry fails, later entries are not checked; the error path carries that
			// entry's index, e.g. deviceTypeIdList[2].
			for(int i = 0; i < reqBean.getDeviceTypeIdList().size(); i++) {
				String deviceTypeId = reqBean.getDeviceTypeIdList().get(i);
				String path = "deviceTypeIdList[" + i + "]";
				if(!validation.checkRequiredString(deviceTypeId, path, errorStore)) {
					break;
				}
			}
		}
		
		// isExclude
		validation.checkObjectIsNotNull(reqBean.getIsExclude(), "isExclude", errorStore);
		
		// Runs only when the earlier checks left no error. That guard keeps the list dereference
		// and the unboxing of isExclude away from null, provided a failed null check records an
		// error. Example: list [] with isExclude false adds E0018 to both fields, while list []
		// with isExclude true passes.
		if (!errorStore.hasError() && reqBean.getDeviceTypeIdList().isEmpty() && !reqBean.getIsExclude()) {
			errorStore.addError("E0018", "deviceTypeIdList", "", "Invalid Combination. (isExclude)");
			errorStore.addError("E0018", "isExclude", "", "Invalid Combination. (deviceTypeIdList)");
		}

		return validation.check(errorStore, context);
	}

}
