/*
 * Checks an update-filter request: a filterId plus the same nested structure as filter creation.
 * That structure is a filter name, a block operation and block conditions, each holding a detail
 * operation and a list of detail conditions that need a column, an operation id and a value
 * string. Each failure is added to one ErrorInfoStore under an indexed dotted path, and
 * validation.check turns the store into the verdict. Each level is null-checked before it is
 * dereferenced, and an empty list is reported as a missing element at index 0.
 */
package srdm.cloud.agentManager.validation.filter;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.filter.SetFilterReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class SetFilterValidator implements ConstraintValidator<SetFilter, Object> {

    @Autowired
    Validation validation;

    @Override
    public void initialize(SetFilter constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        // The value must be a SetFilterReqBean, otherwise the cast throws ClassCastException.
        SetFilterReqBean reqBean = (SetFilterReqBean) beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
    }




    private boolean checkParameter(SetFilterReqBean reqBean, ConstraintValidatorContext context) {
        ErrorInfoStore errorStore = new ErrorInfoStore();

        // 共通データのチェック
        validation.checkRequiredString(reqBean.getFilterId(),        "filterId", errorStore);
        validation.checkRequiredString(reqBean.getFilterName(),      "filterName", errorStore);
        validation.checkRequiredString(reqBean.getBlockOperation(), "blockOperation", errorStore);
        validation.checkObjectIsNotNull(reqBean.getBlockConditionList(), "blockConditionList", errorStore);
        // Lists are only inspected while no error has been recorded so far
        if (errorStore.hasError()) {
        } else if (reqBean.getBlockConditionList().size() == 0) {
            errorStore.addError("E0011", "blockConditionList[0].blockCondition", "", "This field is required.");
        } else {

            // blockConditionListのチェックループ
            for(int i = 0; i < reqBean.getBlockConditionList().size(); i++) {
                SetFilterReqBean.BlockConditionList bcl = reqBean.getBlockConditionList().get(i);

                // フィールドのパスを作成
                String path = "blockConditionList[" + i + "]";

                // blockCondition
                if (! validation.checkObjectIsNotNull(bcl, path, errorStore)) {
                } else if (! validation.checkObjectIsNotNull(bcl.getBlockCondition(), (path + ".blockCondition"), errorStore)) {
                } else {

                    // Paths below build on this, for example
                    // blockConditionList[0].blockCondition.detailConditionList[1].detailCondition.column.
                    path += ".blockCondition";

                    // 共通データのチェック
                    validation.checkRequiredString(bcl.getBlockCondition().detailOperation, (path + ".detailOperation"), errorStore);

                    // detailConditionList
                    validation.checkObjectIsNotNull(bcl.getBlockCondition().getDetailConditionList(), (path + ".detailConditionList"), errorStore);
                    // This tests the whole store, so an error from any earlier element or from
                    // this detailOperation skips this element's detail list. It also keeps size()
                    // from running once the list's null check has recorded an error. For example,
                    // if element 0 lacks detailOperation, element 1's details are never inspected.
                    if (! errorStore.hasError()) {

                        // 要素数取得
                        int l = bcl.getBlockCondition().getDetailConditionList().size();

                        if (l == 0) {
                            // An empty list is reported as a missing first detail condition, the
                            // same way as the empty block-list case.
                            errorStore.addError("E0011", (path + ".detailConditionList[0].detailCondition"), "", "This field is required.");
                        } else {
                            for (int j = 0; j < l; j++) {
                                SetFilterReqBean.BlockConditionList.BlockCondition.DetailConditionList dcl = bcl.getBlockCondition().getDetailConditionList().get(j);
                                String p = (path + ".detailConditionList[" + j + "].detailCondition");

                                // detailConditionList
                                if (! validation.checkObjectIsNotNull(dcl, p, errorStore)) {
                                } else if (! validation.checkObjectIsNotNull(dcl.getDetailCondition(), p, errorStore)) {
                                } else {
                                    validation.checkRequiredString(dcl.getDetailCondition().getColumn()       , (p + ".column"), errorStore);
                                    validation.checkRequiredString(dcl.getDetailCondition().getOperationId() , (p + ".operationId"), errorStore);
                                    validation.checkRequiredString(dcl.getDetailCondition().getValueString(), (p + ".valueString"), errorStore);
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
