/*
 * Validates a firmware file-metadata request whose required fields depend on its mode, which is
 * compared ignoring case. Properties are copied through a BeanWrapper into a fresh FWUpdateFile.
 * Mode new needs title, comment, a well-formed fileName and a well-formed relationId; update needs
 * a well-formed fileId plus title and comment; delete needs only a well-formed fileId. A blank
 * field is reported as E0011 by checkString, and a malformed value or unknown mode as E0014. All
 * checks for the mode run, so several violations can be returned together.
 */
package srdm.cloud.fssManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

import srdm.cloud.fssManager.app.bean.fwupd.FWUpdateFile;

public class FWUpdateFileCheckValidator implements ConstraintValidator<FWUpdateFileCheck, Object> {

    /**
     * ログ出力用
     */
    public Logger log = Logger.getLogger(this.getClass());
    
    @Override
    public void initialize(FWUpdateFileCheck constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        boolean isValid = true;
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        // Every copied property is cast to String, so a bean property of another type makes the
        // cast throw.
        FWUpdateFile f = new FWUpdateFile();
        f.setMode((String) beanWrapper.getPropertyValue("mode"));
        f.setFileId((String) beanWrapper.getPropertyValue("fileId"));
        f.setFileTitle((String) beanWrapper.getPropertyValue("fileTitle"));
        f.setFileComment((String) beanWrapper.getPropertyValue("fileComment"));
        f.setFileName((String) beanWrapper.getPropertyValue("fileName"));
        f.setRelationId((String) beanWrapper.getPropertyValue("relationId"));
        //ファイルメタ
        String field = "";
        String mode = f.getMode();
        // Logs the raw mode before validation, so null or rejected values appear in the log too.
        log.info("mode = " + mode);
        if(checkString(context, "mode", mode)){
            // The comparison ignores case, e.g. "NEW" or "New" takes this branch.
            if("new".equalsIgnoreCase(mode)){
                if(!checkString(context, "fileTitle", f.getFileTitle())){
                    isValid = false;
                }
                if(!checkString(context, "fileComment", f.getFileComment())){
                    isValid = false;
                }
                // The format check runs only after the name is known to be non-blank, so a missing
                // name gives E0011 alone.
                if(checkString(context, "fileName", f.getFileName())){
                    if(!Validation.fileName(f.getFileName())){
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0014")
                               .addPropertyNode("fileName")
                               .addConstraintViolation();
                        isValid = false;
                    }
                }
                else{
                    isValid = false;
                }
                if(checkString(context, "relationId", f.getRelationId())){
                    if(!Validation.relationId(f.getRelationId())){
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0014")
                               .addPropertyNode("relationId")
                               .addConstraintViolation();
                        isValid = false;
                    }
                }
                else{
                    isValid = false;
                }
            }
            else if("update".equalsIgnoreCase(mode)){
                // Update ignores fileName and relationId: only the id is format-checked, while
                // title and comment are checked only for presence.
                if(checkString(context, "fileId", f.getFileId())){
                    if(!Validation.fwFileId(f.getFileId())){
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0014")
                               .addPropertyNode("fileId")
                               .addConstraintViolation();
                        isValid = false;
                    }
                }
                else{
                    isValid = false;
                }
                if(!checkString(context, "fileTitle", f.getFileTitle())){
                    isValid = false;
                }
                if(!checkString(context, "fileComment", f.getFileComment())){
                    isValid = false;
                }
            }
            else if("delete".equalsIgnoreCase(mode)){
                // Delete needs nothing but a well-formed fileId; title, comment and name are not
                // looked at.
                if(checkString(context, "fileId", f.getFileId())){
                    if(!Validation.fwFileId(f.getFileId())){
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0014")
                               .addPropertyNode("fileId")
                               .addConstraintViolation();
                        isValid = false;
                    }
                }
                else{
                    isValid = false;
                }
            }
            else{
                // Any other non-blank mode, e.g. "copy", is rejected with E0014 on mode, and no
                // field checks run.
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0014")
                       .addPropertyNode("mode")
                       .addConstraintViolation();
                isValid = false;
            }
        }
        else{
            // Blank mode: checkString has already added E0011, and no field is checked.
            isValid = false;
        }
        
        return isValid;
    }
    private boolean checkString(ConstraintValidatorContext context, String item, String value){
        // Null, empty and whitespace-only values count as blank. The violation is tied to the item
        // name passed in, and the false result lets callers skip their format test.
        if(StringUtils.isBlank(value)){
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate("E0011")
                   .addPropertyNode(item)
                   .addConstraintViolation();
            return false;
        }
        return true;
    }
}
