/*
 * Validates a group-list request: groupId, groupType and attribute are required strings, and each
 * filter entry is checked according to its column. An optional sort key and sort direction are
 * checked against fixed lists. All failures accumulate in one ErrorInfoStore under E0014 before
 * the shared Validation helper turns them into the result.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.GetGroupListReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetGroupListValidator implements ConstraintValidator<GetGroupList, Object>{
	
	@Autowired
	Validation validation;

	@Override
	public void initialize(GetGroupList constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		GetGroupListReqBean reqBean = (GetGroupListReqBean) beanWrapper.getWrappedInstance();
		
		return this.checkParameter(reqBean, context);
	}
	
	
	
	private boolean checkParameter(GetGroupListReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		validation.checkRequiredString(reqBean.getGroupId(), "groupId", errorStore);
		validation.checkRequiredString(reqBean.getGroupType(), "groupType", errorStore);
		validation.checkRequiredString(reqBean.getAttribute(), "attribute", errorStore);
		
		// A null or empty filter list skips this block. Each entry is read by index through
		// getColumn and getValue, and every bad entry adds its own error.
		if(reqBean.getFilterList() != null && reqBean.getFilterList().size() > 0) {
			for (int i=0; i< reqBean.getFilterList().size();i++) {
				

				String column = reqBean.getColumn(i);
				String value = reqBean.getValue(i);
				
				if ("groupId".equals(column)) {
					// any value accepted
				}
				else if ("groupType".equals(column)) {
					// Matching is exact and case-sensitive, so "Normal" is rejected, and so is a
					// null value.
					if (!"normal".equals(value) && !"agent".equals(value) && !"reference".equals(value)) {
						errorStore.addError("E0014", "filterList.value", value, "Out of Range.");
					}
				}
				else if ("groupName".equals(column)) {
					// any value accepted
				}
				else if ("loginFlag".equals(column)) {
					// A null value also fails here; for example, loginFlag with "TRUE" is rejected
					// with the value "TRUE".
					if (!"true".equals(value) && !"false".equals(value)) {
						errorStore.addError("E0014", "filterList.value", value, "Out of Range.");						
					}
				}
				else {
					// Any column other than groupId, groupType, groupName and loginFlag is
					// reported under filterList.column.
					errorStore.addError("E0014", "filterList.column", column, "Out of Range.");
				}
	
			}			
		}
		
		if (reqBean.getKey() != null) {
			List<String> FilterKeys = Arrays.asList("groupId", "groupName", "groupType");
			List<String> FilterOptions = Arrays.asList("ascending", "descending");
			
			String key = reqBean.getKey();
			String option = reqBean.getOption();
			
			// An empty key skips the key check, but the option is still tested.
			if (key != null && key.length() > 0) {
				if (!FilterKeys.contains(key)) {
					errorStore.addError("E0014", "sort.key", key, "Out of Range.");
				}
			}
			
			// A null option also fails here, because neither list entry equals null; for example,
			// key "groupId" with option "asc" yields a sort.option error.
			if (!FilterOptions.contains(option)) {
				errorStore.addError("E0014", "sort.option", option, "Out of Range.");
			}
				
		}
		
		
	
		return validation.check(errorStore, context);
	}
}
