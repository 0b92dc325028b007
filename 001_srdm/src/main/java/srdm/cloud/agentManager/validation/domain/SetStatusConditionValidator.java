/*
 * Validates a status-condition settings request by walking a fixed list of nested condition
 * objects on SetStatusConditionReqBean and checking each one's displayErrorLevel string. isValid
 * unwraps the bean and hands it to checkParameter. checkParameter fills one ErrorInfoStore, and
 * the injected Validation helper turns that store into the final boolean through the constraint
 * context. Every block uses the same three-step gate: the nested object must pass
 * checkObjectIsNotNull, its displayErrorLevel must pass the required-string check, and the value
 * must pass ValidationUtil.displayErrorLevel. Blocks never return early, so a single request can
 * collect errors for many conditions at once.
 */
package srdm.cloud.agentManager.validation.domain;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.domain.SetStatusConditionReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * Bean Validation constraint validator bound to the SetStatusCondition annotation. Its target type
 * is declared as Object, so the real type check happens only at the cast in isValid.
 */
public class SetStatusConditionValidator implements ConstraintValidator<SetStatusCondition, Object>{

    /**
     * This field is injected by Spring, and it is populated only when a Spring-aware constraint
     * validator factory builds the validator instance. checkParameter dereferences it in its first
     * block, so a validator created any other way fails with NullPointerException.
     */
    @Autowired
    Validation validation;
    
    /**
     * The annotation carries nothing this validator reads, so no state is prepared here. Each call
     * builds its own ErrorInfoStore, so the instance keeps no per-request state.
     */
    @Override
    public void initialize(SetStatusCondition constraintAnnotation) {
        // Do nothing
    }

    /**
     * Entry point called by the validation framework with the annotated object; the result depends
     * only on checkParameter.
     */
    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        // BeanWrapperImpl is used only to get back the wrapped object. getWrappedInstance returns
        // the same reference that was passed in, so no property access or conversion happens here.
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        // Check error information.
        SetStatusConditionReqBean reqBean =(SetStatusConditionReqBean)beanWrapper.getWrappedInstance();
        // The cast just before this line throws ClassCastException if the annotation sits on any
        // type other than SetStatusConditionReqBean, so a wrong type never reaches the checks.
        return checkParameter(reqBean, context);        
    }
    
    /**
     * Builds the error list for one request and returns whatever validation.check decides for it.
     * Nothing here returns false directly, so adding a condition means adding another block rather
     * than changing the return.
     */
    private boolean checkParameter(SetStatusConditionReqBean reqBean, ConstraintValidatorContext context){
        // A fresh store per call keeps errors from one request out of the next, since the
        // validator instance itself may be reused.
        ErrorInfoStore errorStore = new ErrorInfoStore();
        // Gate one checks the nested printerError object. When checkObjectIsNotNull returns false,
        // getPrinterError() is never dereferenced below, which keeps a missing condition from
        // throwing NullPointerException.
        if(validation.checkObjectIsNotNull(reqBean.getPrinterError(), "printerError", errorStore)){
            // Gate two runs only for a present object. The field path uses the dotted parent.child
            // form, so the error points at the nested property.
            if (validation.checkRequiredString(reqBean.getPrinterError().getDisplayErrorLevel(), "printerError.displayErrorLevel", errorStore)) {
                // Gate three runs only after the required-string check returns true, so the format
                // test never sees a value the previous check rejected.
                if (!ValidationUtil.displayErrorLevel(reqBean.getPrinterError().getDisplayErrorLevel())) {
                    // Example: if printerError is present and ValidationUtil.displayErrorLevel
                    // rejects its displayErrorLevel, this adds an E0014 entry. The entry holds the
                    // field printerError.displayErrorLevel, the rejected string itself and the
                    // message "Invalid Format.".
                    errorStore.addError("E0014", "printerError.displayErrorLevel", reqBean.getPrinterError().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        // accountLimit is checked whether or not printerError passed. The blocks are independent,
        // and the outcome of one never skips another.
        if(validation.checkObjectIsNotNull(reqBean.getAccountLimit(), "accountLimit", errorStore)){
            if (validation.checkRequiredString(reqBean.getAccountLimit().getDisplayErrorLevel(), "accountLimit.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getAccountLimit().getDisplayErrorLevel())) {
                    // Every condition uses the same error code, E0014, so only the field path
                    // tells the conditions apart in the resulting error list.
                    errorStore.addError("E0014", "accountLimit.displayErrorLevel", reqBean.getAccountLimit().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        // Each block calls the same getter four times. When adding or renaming a condition, all
        // four calls and the field-path strings in the block must change together, or the error
        // will name the wrong property.
        if(validation.checkObjectIsNotNull(reqBean.getOverduePreventMaintenance(), "overduePreventMaintenance", errorStore)){
            if (validation.checkRequiredString(reqBean.getOverduePreventMaintenance().getDisplayErrorLevel(), "overduePreventMaintenance.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getOverduePreventMaintenance().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "overduePreventMaintenance.displayErrorLevel", reqBean.getOverduePreventMaintenance().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        if(validation.checkObjectIsNotNull(reqBean.getPaperJam(), "paperJam", errorStore)){
            if (validation.checkRequiredString(reqBean.getPaperJam().getDisplayErrorLevel(), "paperJam.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getPaperJam().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "paperJam.displayErrorLevel", reqBean.getPaperJam().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        if(validation.checkObjectIsNotNull(reqBean.getMarkerSupplyMissing(), "markerSupplyMissing", errorStore)){
            if (validation.checkRequiredString(reqBean.getMarkerSupplyMissing().getDisplayErrorLevel(), "markerSupplyMissing.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getMarkerSupplyMissing().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "markerSupplyMissing.displayErrorLevel", reqBean.getMarkerSupplyMissing().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        if(validation.checkObjectIsNotNull(reqBean.getTonerEmpty(), "tonerEmpty", errorStore)){
            if (validation.checkRequiredString(reqBean.getTonerEmpty().getDisplayErrorLevel(), "tonerEmpty.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getTonerEmpty().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "tonerEmpty.displayErrorLevel", reqBean.getTonerEmpty().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        if(validation.checkObjectIsNotNull(reqBean.getCoverOpen(), "coverOpen", errorStore)){
            if (validation.checkRequiredString(reqBean.getCoverOpen().getDisplayErrorLevel(), "coverOpen.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getCoverOpen().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "coverOpen.displayErrorLevel", reqBean.getCoverOpen().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        if(validation.checkObjectIsNotNull(reqBean.getPaperEmpty(), "paperEmpty", errorStore)){
            if (validation.checkRequiredString(reqBean.getPaperEmpty().getDisplayErrorLevel(), "paperEmpty.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getPaperEmpty().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "paperEmpty.displayErrorLevel", reqBean.getPaperEmpty().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        if(validation.checkObjectIsNotNull(reqBean.getSpecifiedInputTrayEmpty(), "specifiedInputTrayEmpty", errorStore)){
            if (validation.checkRequiredString(reqBean.getSpecifiedInputTrayEmpty().getDisplayErrorLevel(), "specifiedInputTrayEmpty.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getSpecifiedInputTrayEmpty().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "specifiedInputTrayEmpty.displayErrorLevel", reqBean.getSpecifiedInputTrayEmpty().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        // specifiedInputTrayMissing and inputTrayMissing further down are separate properties with
        // separate blocks, and each is validated only on its own path.
        if(validation.checkObjectIsNotNull(reqBean.getSpecifiedInputTrayMissing(), "specifiedInputTrayMissing", errorStore)){
            if (validation.checkRequiredString(reqBean.getSpecifiedInputTrayMissing().getDisplayErrorLevel(), "specifiedInputTrayMissing.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getSpecifiedInputTrayMissing().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "specifiedInputTrayMissing.displayErrorLevel", reqBean.getSpecifiedInputTrayMissing().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        if(validation.checkObjectIsNotNull(reqBean.getAllOutputTrayFull(), "allOutputTrayFull", errorStore)){
            if (validation.checkRequiredString(reqBean.getAllOutputTrayFull().getDisplayErrorLevel(), "allOutputTrayFull.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getAllOutputTrayFull().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "allOutputTrayFull.displayErrorLevel", reqBean.getAllOutputTrayFull().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        if(validation.checkObjectIsNotNull(reqBean.getSpecifiedOutputTrayMissing(), "specifiedOutputTrayMissing", errorStore)){
            if (validation.checkRequiredString(reqBean.getSpecifiedOutputTrayMissing().getDisplayErrorLevel(), "specifiedOutputTrayMissing.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getSpecifiedOutputTrayMissing().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "specifiedOutputTrayMissing.displayErrorLevel", reqBean.getSpecifiedOutputTrayMissing().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        // offline and online further down are independent blocks; nothing here checks that their
        // settings agree with each other.
        if(validation.checkObjectIsNotNull(reqBean.getOffline(), "offline", errorStore)){
            if (validation.checkRequiredString(reqBean.getOffline().getDisplayErrorLevel(), "offline.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getOffline().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "offline.displayErrorLevel", reqBean.getOffline().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        if(validation.checkObjectIsNotNull(reqBean.getPrinterWarning(), "printerWarning", errorStore)){
            if (validation.checkRequiredString(reqBean.getPrinterWarning().getDisplayErrorLevel(), "printerWarning.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getPrinterWarning().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "printerWarning.displayErrorLevel", reqBean.getPrinterWarning().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        if(validation.checkObjectIsNotNull(reqBean.getTonerLow(), "tonerLow", errorStore)){
            if (validation.checkRequiredString(reqBean.getTonerLow().getDisplayErrorLevel(), "tonerLow.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getTonerLow().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "tonerLow.displayErrorLevel", reqBean.getTonerLow().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        if(validation.checkObjectIsNotNull(reqBean.getPaperLow(), "paperLow", errorStore)){
            if (validation.checkRequiredString(reqBean.getPaperLow().getDisplayErrorLevel(), "paperLow.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getPaperLow().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "paperLow.displayErrorLevel", reqBean.getPaperLow().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        if(validation.checkObjectIsNotNull(reqBean.getInputTrayMissing(), "inputTrayMissing", errorStore)){
            if (validation.checkRequiredString(reqBean.getInputTrayMissing().getDisplayErrorLevel(), "inputTrayMissing.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getInputTrayMissing().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "inputTrayMissing.displayErrorLevel", reqBean.getInputTrayMissing().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        // outputTrayFull, outputTrayNearFull and allOutputTrayFull are each validated separately,
        // and no rule relates their levels to one another.
        if(validation.checkObjectIsNotNull(reqBean.getOutputTrayFull(), "outputTrayFull", errorStore)){
            if (validation.checkRequiredString(reqBean.getOutputTrayFull().getDisplayErrorLevel(), "outputTrayFull.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getOutputTrayFull().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "outputTrayFull.displayErrorLevel", reqBean.getOutputTrayFull().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        if(validation.checkObjectIsNotNull(reqBean.getOutputTrayNearFull(), "outputTrayNearFull", errorStore)){
            if (validation.checkRequiredString(reqBean.getOutputTrayNearFull().getDisplayErrorLevel(), "outputTrayNearFull.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getOutputTrayNearFull().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "outputTrayNearFull.displayErrorLevel", reqBean.getOutputTrayNearFull().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        if(validation.checkObjectIsNotNull(reqBean.getOutputTrayMissing(), "outputTrayMissing", errorStore)){
            if (validation.checkRequiredString(reqBean.getOutputTrayMissing().getDisplayErrorLevel(), "outputTrayMissing.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getOutputTrayMissing().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "outputTrayMissing.displayErrorLevel", reqBean.getOutputTrayMissing().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        if(validation.checkObjectIsNotNull(reqBean.getStackerNotInstalled(), "stackerNotInstalled", errorStore)){
            if (validation.checkRequiredString(reqBean.getStackerNotInstalled().getDisplayErrorLevel(), "stackerNotInstalled.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getStackerNotInstalled().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "stackerNotInstalled.displayErrorLevel", reqBean.getStackerNotInstalled().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        // nearOverduePreventMaintenance is a property distinct from overduePreventMaintenance and
        // goes through its own gate with its own field path.
        if(validation.checkObjectIsNotNull(reqBean.getNearOverduePreventMaintenance(), "nearOverduePreventMaintenance", errorStore)){
            if (validation.checkRequiredString(reqBean.getNearOverduePreventMaintenance().getDisplayErrorLevel(), "nearOverduePreventMaintenance.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getNearOverduePreventMaintenance().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "nearOverduePreventMaintenance.displayErrorLevel", reqBean.getNearOverduePreventMaintenance().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        // standby, warmUp, printing and online follow the same gate with no extra rules. A rule
        // specific to one condition would have to go inside that condition's own block.
        if(validation.checkObjectIsNotNull(reqBean.getStandby(), "standby", errorStore)){
            if (validation.checkRequiredString(reqBean.getStandby().getDisplayErrorLevel(), "standby.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getStandby().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "standby.displayErrorLevel", reqBean.getStandby().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        if(validation.checkObjectIsNotNull(reqBean.getWarmUp(), "warmUp", errorStore)){
            if (validation.checkRequiredString(reqBean.getWarmUp().getDisplayErrorLevel(), "warmUp.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getWarmUp().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "warmUp.displayErrorLevel", reqBean.getWarmUp().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        if(validation.checkObjectIsNotNull(reqBean.getPrinting(), "printing", errorStore)){
            if (validation.checkRequiredString(reqBean.getPrinting().getDisplayErrorLevel(), "printing.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getPrinting().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "printing.displayErrorLevel", reqBean.getPrinting().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        if(validation.checkObjectIsNotNull(reqBean.getOnline(), "online", errorStore)){
            if (validation.checkRequiredString(reqBean.getOnline().getDisplayErrorLevel(), "online.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getOnline().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "online.displayErrorLevel", reqBean.getOnline().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        // unknown is the last block. After it, every condition has been evaluated and the store
        // holds all errors collected for this request.
        if(validation.checkObjectIsNotNull(reqBean.getUnknown(), "unknown", errorStore)){
            if (validation.checkRequiredString(reqBean.getUnknown().getDisplayErrorLevel(), "unknown.displayErrorLevel", errorStore)) {
                if (!ValidationUtil.displayErrorLevel(reqBean.getUnknown().getDisplayErrorLevel())) {
                    errorStore.addError("E0014", "unknown.displayErrorLevel", reqBean.getUnknown().getDisplayErrorLevel(), "Invalid Format.");
                }
            }
        }
        
        // The boolean comes entirely from validation.check, which receives the filled store and
        // the context. That method decides whether an empty store yields true and how errors are
        // reported to the context.
        return validation.check(errorStore, context);
    }

}
