/*
 * Checks a device-detail request: deviceId must pass the required-string check and, when non-null,
 * match the format that ValidationUtil.deviceId accepts.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.GetDeviceDetailReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetDeviceDetailValidator implements ConstraintValidator<GetDeviceDetail, Object>{

	@Autowired
	Validation validation;
	
	@Override
	public void initialize(GetDeviceDetail constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        GetDeviceDetailReqBean reqBean = (GetDeviceDetailReqBean) beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
	}

	private boolean checkParameter(GetDeviceDetailReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		
                // deviceId
                validation.checkRequiredString(reqBean.getDeviceId(), "deviceId", errorStore);
                // The format check depends only on deviceId being non-null, not on the required
                // check's result, so a non-null value that failed that check is still
                // format-tested.
                if(reqBean.getDeviceId()!=null){
                    // A rejected format is stored as E0014 with an empty value field rather than
                    // the id itself.
                    if(!ValidationUtil.deviceId(reqBean.getDeviceId())){
                        //format
                        errorStore.addError("E0014", "deviceId", "", "Invalid Format.");
                    }
                }
		
        // check turns the collected errors into the boolean that isValid returns.
        return validation.check(errorStore, context);
	}

}
