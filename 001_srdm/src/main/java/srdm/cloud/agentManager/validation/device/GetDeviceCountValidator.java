/*
 * Checks a device-count request: groupId must pass the required-long check, and attribute must
 * pass the required-string check and be accepted by ValidationUtil.deviceAttributeGet.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.GetDeviceCountReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetDeviceCountValidator implements ConstraintValidator<GetDeviceCount, Object>{

	@Autowired
	Validation validation;
	
	@Override
	public void initialize(GetDeviceCount constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        GetDeviceCountReqBean reqBean = (GetDeviceCountReqBean) beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
	}

	private boolean checkParameter(GetDeviceCountReqBean reqBean, ConstraintValidatorContext context) {
		// The groupId and attribute checks run whatever the other returns, and the return value of
		// the groupId check is unused.
		ErrorInfoStore errorStore = new ErrorInfoStore();
		
		// groupId
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		
		//attribute
		if(validation.checkRequiredString(reqBean.getAttribute(), "attribute", errorStore)) {
			// Reached only after attribute passes its required check; a value that
			// deviceAttributeGet rejects is recorded as E0014 "Out of Range." along with the value
			// itself.
			if(!ValidationUtil.deviceAttributeGet(reqBean.getAttribute())) {
				errorStore.addError("E0014", "attribute", reqBean.getAttribute(), "Out of Range.");
			}
		}

        // check turns the store's contents into the constraint result.
        return validation.check(errorStore, context);
	}

}
