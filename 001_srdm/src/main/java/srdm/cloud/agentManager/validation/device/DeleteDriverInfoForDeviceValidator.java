/*
 * Checks a request to delete driver info: driverIdList must pass the required-list check, and its
 * entries are walked in order. Each entry must be non-null, carry a driverId that passes the
 * required-string check, and match the format ValidationUtil.driverId accepts.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.DeleteDriverInfoForDeviceReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class DeleteDriverInfoForDeviceValidator implements ConstraintValidator<DeleteDriverInfoForDevice, Object>{

	@Autowired
	Validation validation;
	
	@Override
	public void initialize(DeleteDriverInfoForDevice constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        DeleteDriverInfoForDeviceReqBean reqBean = (DeleteDriverInfoForDeviceReqBean) beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
	}

	private boolean checkParameter(DeleteDriverInfoForDeviceReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		
		// Entries are visited only when checkRequiredList returns true.
		if (validation.checkRequiredList(reqBean.getDriverIdList(), "driverIdList", errorStore)){
                    for(int i = 0; i< reqBean.getDriverIdList().size(); i++){
                        DeleteDriverInfoForDeviceReqBean.Driver drv = reqBean.getDriverIdList().get(i);
                        String path = "driverIdList[" + i +"]";
                        // The || short-circuits, so getDriverId is never called on a null entry;
                        // either failure ends the loop and leaves later entries unchecked.
                        if (!validation.checkObjectIsNotNull(drv, path, errorStore)
                            || !validation.checkRequiredString(drv.getDriverId(), path + ".driverId", errorStore)){
                            break;
                        }
                        if(drv.getDriverId() != null){
                            // A badly formed id adds E0014 at an indexed path such as
                            // driverIdList[1].driverId and also ends the loop, so at most one
                            // format error is reported per request.
                            if(!ValidationUtil.driverId(drv.getDriverId())){
                                //format
                                errorStore.addError("E0014", path + ".driverId", "", "Invalid Format.");
                                break;
                            }
                            
                        }
                    }
                    
                }

        // check turns whatever the loop recorded into the returned boolean.
        return validation.check(errorStore, context);
	}

}
