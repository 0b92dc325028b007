/*
 * Validates a create-reference-group request whose connection details sit in a nested
 * referenceGroupInfo object. checkParameter checks the parent id and group name first. Then, only
 * if referenceGroupInfo is not null, it checks that object's URL, domain id, password, target
 * group id and user name. Last comes the time zone id. All errors go into one ErrorInfoStore under
 * dotted field names such as referenceGroupInfo.URL, and Validation.check turns the store into the
 * constraint result.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.io.UnsupportedEncodingException;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.CreateReferenceGroupReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class CreateReferenceGroupValidator implements ConstraintValidator<CreateReferenceGroup, Object> {

    @Autowired
    Validation validation;

    @Override
    public void initialize(CreateReferenceGroup constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {

        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        // The cast requires a CreateReferenceGroupReqBean; any other type throws
        // ClassCastException.
        CreateReferenceGroupReqBean reqBean = (CreateReferenceGroupReqBean) beanWrapper.getWrappedInstance();

        return this.checkParameter(reqBean, context);
    }

    private boolean checkParameter(CreateReferenceGroupReqBean reqBean, ConstraintValidatorContext context) {

        ErrorInfoStore errorStore = new ErrorInfoStore();

        this.validation.checkRequiredLong(reqBean.getParentGroupId(), "parentGroupId", errorStore);
        
        // The group name follows the same rules as in group creation: 1 to 64 characters and a
        // ValidationUtil.groupName match.
        if (this.validation.checkRequiredString(reqBean.getGroupName(), "groupName", errorStore)) {
            if (this.validation.checkIsInRangeString(reqBean.getGroupName(), 1, 64, "groupName", errorStore)) {
                if (!ValidationUtil.groupName(reqBean.getGroupName())) {
                    errorStore.addError("E0014", "groupName", reqBean.getGroupName(), "Invalid Format.");
                }
            }
        }

        // Every nested getter below dereferences getReferenceGroupInfo(), so this not-null check
        // must guard the whole block; a null info records one error and skips all the nested
        // checks.
        if (this.validation.checkObjectIsNotNull(reqBean.getReferenceGroupInfo(), "referenceGroupInfo", errorStore)) {
        // URL
            if (this.validation.checkRequiredString(reqBean.getReferenceGroupInfo().getURL(), "referenceGroupInfo.URL", errorStore)) {
                String URL = reqBean.getReferenceGroupInfo().getURL();
                if (this.validation.checkIsInRangeString(URL, 1, 255, "referenceGroupInfo.URL", errorStore)) {
                    if (!ValidationUtil.url(URL)) {
                        errorStore.addError("E0014", "referenceGroupInfo.URL", "", "Invalid Format.");
                    }
                    else {
                      try {
                          // Rejects any URL with a non-ASCII character, because UTF-8 uses more
                          // than one byte for it; for example a 10-char URL with one "ü" is 11
                          // bytes.
                          if (URL.getBytes("UTF-8").length != URL.length()) {
                              errorStore.addError("E0014", "referenceGroupInfo.URL", "", "Invalid Format.");
                          }
                      }
                      catch (UnsupportedEncodingException e) {
                          // UTF-8 is required on every Java platform; if it is missing anyway, the
                          // URL is still recorded as badly formatted.
                          errorStore.addError("E0014", "referenceGroupInfo.URL", "", "Invalid Format.");
                      }
                    }
                }
            }

        // referenceDomainId
            this.validation.checkRequiredString(reqBean.getReferenceGroupInfo().getDomainId(), "referenceGroupInfo.domainId", errorStore);

        // referencesPassword
            if (this.validation.checkRequiredString(reqBean.getReferenceGroupInfo().getPassword(), "referenceGroupInfo.password", errorStore)) {
                // The password must be 8 to 128 characters long, match ValidationUtil.password and
                // then pass the same ASCII-only byte test as the URL, and each step runs only if
                // the previous one passed.
                if (this.validation.checkIsInRangeString(reqBean.getReferenceGroupInfo().getPassword(), 8, 128,
                        "referenceGroupInfo.password", errorStore)) {
                    if (!ValidationUtil.password(reqBean.getReferenceGroupInfo().getPassword())) {
                        errorStore.addError("E0014", "referenceGroupInfo.password", reqBean.getReferenceGroupInfo().getPassword(),
                                "Invalid Format.");
                    }
                    else {
                      String password = reqBean.getReferenceGroupInfo().getPassword();
                      try {
                          // A password such as "passwörd1" has 9 chars but 10 UTF-8 bytes, so it
                          // fails here even though ValidationUtil.password accepted it.
                          if (password.getBytes("UTF-8").length != password.length()) {
                              errorStore.addError("E0014", "referenceGroupInfo.password", "", "Invalid Format.");
                          }
                      }
                      catch (UnsupportedEncodingException e) {
                          errorStore.addError("E0014", "referenceGroupInfo.password", "", "Invalid Format.");
                      }
                    }
                }
            }

        // targetGroupId
            this.validation.checkObjectIsNotNull(reqBean.getReferenceGroupInfo().getTargetGroupId(), "referenceGroupInfo.targetGroupId", errorStore);

        // userName
            if (this.validation.checkRequiredString(reqBean.getReferenceGroupInfo().getUserName(), "referenceGroupInfo.userName", errorStore)) {
                // The range starts at 0 and the format test runs only for a non-empty name, so an
                // empty user name that passes checkRequiredString is accepted, and whitespace-only
                // names get no separate check.
                if (this.validation.checkIsInRangeString(reqBean.getReferenceGroupInfo().getUserName(), 0, 64,
                        "referenceGroupInfo.userName", errorStore)) {
                    if (reqBean.getReferenceGroupInfo().getUserName().length() > 0 
                            && !ValidationUtil.userName(reqBean.getReferenceGroupInfo().getUserName())) {
                        errorStore.addError("E0014", "referenceGroupInfo.userName", reqBean.getReferenceGroupInfo().getUserName(),
                                "Invalid Format.");
                    }
                }
            }
            
        }
        
        // The time zone is checked outside the referenceGroupInfo block, so it is validated even
        // when the info object is null.
        if (this.validation.checkRequiredString(reqBean.getTimeZoneId(), "timeZoneId", errorStore)) {
            if (!ValidationUtil.timeZoneId(reqBean.getTimeZoneId())) {
                errorStore.addError("E0014", "timeZoneId", reqBean.getTimeZoneId(), "Out of Range.");
            }
        }

        return validation.check(errorStore, context);
    }
}
