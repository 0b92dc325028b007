/*
 * Checks that a date range has both a startDate and an endDate, reporting the first missing one
 * through Validation.check. A null range passes.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

import srdm.cloud.agentManager.app.bean.groupreport.DateRangeBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class DateRangeValidator implements ConstraintValidator<DateRange, Object> {
	@Override
	public void initialize(DateRange constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object obj,ConstraintValidatorContext context){
		boolean blRet = false;
		if(obj!=null){
			ErrorInfoStore errorStore = new ErrorInfoStore();
			// Creates its own Validation instead of relying on injection.
			Validation vali = new Validation();
			
	        BeanWrapper src = new BeanWrapperImpl(obj);
	        DateRangeBean reqBean = (DateRangeBean)src.getWrappedInstance();
	        
			// At most one E0011 is recorded, because endDate is checked only when startDate is
			// present; a range missing both reports just startDate.
			if (reqBean.getStartDate() == null){
				errorStore.addError("E0011", "startDate", "", "This field is required.");
			} else if (reqBean.getEndDate() == null){
				if(!errorStore.hasError()){
				errorStore.addError("E0011", "endDate", "", "This field is required.");
				}
			}
			
			blRet = vali.check(errorStore, context);
				
		}else{
			blRet = true;
		}
		
		return blRet;
		
	}
}
