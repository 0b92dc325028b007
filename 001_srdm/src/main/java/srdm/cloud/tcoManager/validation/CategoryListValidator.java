/*
 * Checks that each name in a bean's categoryList is one of a fixed set of allowed category names,
 * but only when the bean's exclude flag is false; with exclude true the list is not inspected.
 * Both properties are read through a Spring BeanWrapper, and the default constraint message is
 * used on failure.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * A custom validator for annotation : @CategoryList
 */
public class CategoryListValidator implements ConstraintValidator<CategoryList,Object> {

	@Override
	public void initialize(CategoryList categoryList) {
	}

	@Override
	public boolean isValid(Object categoryBean, ConstraintValidatorContext constValContext) {
		BeanWrapper catbean = new BeanWrapperImpl(categoryBean);
		boolean isExclude = (boolean)catbean.getPropertyValue("exclude");
		List<String> categoryList = (List<String>)catbean.getPropertyValue("categoryList");

		// Matching uses List.contains, so a name must equal an allowed entry exactly, including
		// case and spacing; "Fax Settings" passes but "fax settings" fails.
		if(!isExclude){
			// An absent or empty list is accepted rather than reported.
			if(categoryList == null || categoryList.isEmpty()) return true;
			for(String category : categoryList){
				if(!categoryNameList.contains(category)) return false;
			}
		}

		return true;
	}

	/** List of allowed MFP Categories */
	private static final List<String> categoryNameList = Arrays.asList(
			"Address Book",
			"User Register Information",
			"Copy Pre-set Text",
			"Job Programs",
			"Image Send Pre-set Text",
			"Metadata Set",
			"Default Settings",
			"Tray Settings",
			"Fax Data Receive_Forward",
			"Printer Condition Settings",
			"User Control",
			"Energy Save",
			"Operation Settings",
			"Device Control",
			"Copy Settings",
			"Printer Settings",
			"Image send_Operation Setting",
			"Fax Settings",
			"Internet Fax Settings",
			"Scan Settings",
			"Document Filing Settings",
			"Security Settings",
			"Sharp OSA Settings",
			"Network Settings",
			"Application Settings",
			"E-mail Alert and Status",
			"Port Control_Filter Settings",
			"Custom Link Setting"
			);
}
