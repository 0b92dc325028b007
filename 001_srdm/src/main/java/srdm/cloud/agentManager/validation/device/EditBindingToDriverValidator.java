/*
 * Checks a request that edits device bindings to a driver. driverId must be present and well
 * formed, and deviceList must be present with each device carrying a valid deviceId and a
 * hasDriverFile flag. operateForExclude must be the text true or false. Only when that text
 * matches and modelNameFilter is true is modelList required, with a modelName in each entry.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.EditBindingToDriverReqBean;
import srdm.cloud.agentManager.app.bean.device.GetDeviceListByModelNameReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class EditBindingToDriverValidator implements ConstraintValidator<EditBindingToDriver, Object>{

	@Autowired
	Validation validation;
	
	@Override
	public void initialize(EditBindingToDriver constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        EditBindingToDriverReqBean reqBean = (EditBindingToDriverReqBean) beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
	}

	private boolean checkParameter(EditBindingToDriverReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		validation.checkRequiredString(reqBean.getDriverId(), "driverId", errorStore);
        // The format check runs whenever driverId is non-null, whatever the required check
        // returned, so a non-null value that failed that check is still format-tested.
        if(reqBean.getDriverId() != null){
            if(!ValidationUtil.driverId(reqBean.getDriverId())){
                //format
                errorStore.addError("E0014", "driverId", "", "Invalid Format.");
            }

        }
                
                
        
        
        if(reqBean.getDeviceList() != null){
            for(int i = 0; i< reqBean.getDeviceList().size(); i++){
                EditBindingToDriverReqBean.Device dev = reqBean.getDeviceList().get(i);
                String path = "deviceList[" + i +"]";
                // Short-circuiting keeps getDeviceId off a null device; a null device or a missing
                // deviceId ends the loop.
                if (!validation.checkObjectIsNotNull(dev, path, errorStore)
                    || !validation.checkRequiredString(dev.getDeviceId(), path + ".deviceId", errorStore)){
                    break;
                }

                // Unlike a missing id, a bad format is recorded as E0014 and the loop carries on
                // to hasDriverFile and then the next device.
                if(!ValidationUtil.deviceId(dev.getDeviceId())){
                    //format   
                    errorStore.addError("E0014", path + ".deviceId", "", "Invalid Format.");
                }
                // A missing flag ends the loop, so devices after it are not checked.
                if(!validation.checkRequiredBoolean (dev.getHasDriverFile(), path + ".hasDriverFile", errorStore)){
                    break;
                }
                
            }

        }else{
            // A null list is reported here directly with E0011, while an empty list passes because
            // the loop simply does not run.
            errorStore.addError("E0011", "deviceList", "", "This field is required.");
        }
        
        String[] booleanStringList = {"true", "false"};
        
        if(validation.checkRequiredString(reqBean.getOperateForExclude(), "operateForExclude", errorStore)){
            List<String> booleanStrings = Arrays.asList(booleanStringList);
            // List.contains compares with equals, so only the exact lowercase texts match; "TRUE"
            // or "yes" adds no error here and skips every model check below.
            if(booleanStrings.contains(reqBean.getOperateForExclude())){
                if(validation.checkRequiredBoolean(reqBean.getModelNameFilter(), "modelNameFilter", errorStore)){
                    // When modelNameFilter is false, no modelList is needed at all.
                    if(reqBean.getModelNameFilter()){
                        if(validation.checkRequiredList(reqBean.getModelList(), "modelList", errorStore)){
                            for(GetDeviceListByModelNameReqBean.Model model : reqBean.getModelList()){
                                // Entries are reported at the fixed paths modelList.modelName and
                                // modelName, with no index; the first null entry or failing name
                                // ends the loop.
                                if(validation.checkObjectIsNotNull(model, "modelList.modelName" , errorStore)){
                                    if(validation.checkRequiredString(model.getModelName(), "modelName", errorStore)){
                                        //not error
                                    }else{
                                        //error
                                        break;   
                                    }

                                }else{
                                    break;
                                }
                            }
                        }
                    }
                }
            }
                    
        }
        return validation.check(errorStore, context);
	}

}
