/*
 * Rejects a bean only when it has no detailOperation and no entries in its detailConditionList,
 * reading both properties through a Spring BeanWrapper.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

import srdm.cloud.tcoManager.app.bean.filter.BlockConditionList;

/**
 * A custom validator for annotation : @BlockCondition
 */
public class BlockConditionValidator implements ConstraintValidator<BlockCondition, Object> {
	public void initialize(BlockCondition blockCondition) {
	}
	
	public boolean isValid(Object obj, ConstraintValidatorContext constValContext) {
		BeanWrapper blockCondition = new BeanWrapperImpl(obj);
		String detailOperation = (String)blockCondition.getPropertyValue("detailOperation");
		BlockConditionList.Block.DetailConditionList[] dcl = (BlockConditionList.Block.DetailConditionList[])blockCondition.getPropertyValue("detailConditionList");
		// An empty array counts the same as null, so a null detailOperation with a zero-length
		// list fails, while a non-null detailOperation alone is enough to pass.
		if (detailOperation == null && (dcl == null || dcl.length == 0)) return false;
		return true;
	}

}
