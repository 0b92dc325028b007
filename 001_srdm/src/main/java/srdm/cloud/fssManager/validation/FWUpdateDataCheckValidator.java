/*
 * Validates a firmware-update request bean, reading it property by property through a BeanWrapper.
 * When the object is an FWUpdateData, mode must be new, update, delete or none (ignoring case),
 * and machineName and serialNumber must be present and well-formed. The new and update modes also
 * require file metadata, an update mode and, depending on that mode, a schedule time, file count,
 * transfer timestamp and time zone. Any other object is read as an exclusion request: a blank mode
 * fails, none skips all checks, and other modes get the same file-metadata checks without
 * machineName or serialNumber. Missing values are reported as E0011 through the two helper methods
 * and bad values as E0014; every check runs, so violations accumulate and the result is false if
 * any failed.
 */
package srdm.cloud.fssManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

import srdm.cloud.common.fss.constants.IPauConstants;
import srdm.cloud.fssManager.app.bean.fwupd.FWUpdateData;
import srdm.cloud.fssManager.app.bean.fwupd.OperateForExclusionFWUpdateData;
import srdm.cloud.fssManager.server.util.TimeZoneUtil;

public class FWUpdateDataCheckValidator implements ConstraintValidator<FWUpdateDataCheck, Object> {

    /**
     * ログ出力用
     */
    public Logger log = Logger.getLogger(this.getClass());
    
    private static final String errOutOfRange = "Out of Range";
    
    @Override
    public void initialize(FWUpdateDataCheck constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        // Starts true and is only ever set to false, so one failed check decides the result while
        // later checks still add their own violations.
        boolean isValid = true;
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        if (value instanceof FWUpdateData){
	        // Each property is cast to the type of the matching setter. The mode, text and id
	        // properties must therefore be Strings, and fileSize, fileCount and
	        // fileTransferTimestamp must be Long, or the cast throws.
	        FWUpdateData fdata = new FWUpdateData();
	        fdata.setMode((String) beanWrapper.getPropertyValue("mode"));
	        fdata.setMachineName((String) beanWrapper.getPropertyValue("machineName"));
	        fdata.setSerialNumber((String) beanWrapper.getPropertyValue("serialNumber"));
	        fdata.setFwUpdateMode((String) beanWrapper.getPropertyValue("fwUpdateMode"));
	        fdata.setFwUpdateId((String) beanWrapper.getPropertyValue("fwUpdateId"));
	        fdata.setFwUpdateDateTime((String) beanWrapper.getPropertyValue("fwUpdateDateTime"));
	        fdata.setFwUpdateMemo((String) beanWrapper.getPropertyValue("fwUpdateMemo"));
	        fdata.setFileId((String) beanWrapper.getPropertyValue("fileId"));
	        fdata.setFileTitle((String) beanWrapper.getPropertyValue("fileTitle"));
	        fdata.setFileComment((String) beanWrapper.getPropertyValue("fileComment"));
	        fdata.setFileName((String) beanWrapper.getPropertyValue("fileName"));
	        fdata.setFileSize((Long) beanWrapper.getPropertyValue("fileSize"));
	        fdata.setFileCount((Long) beanWrapper.getPropertyValue("fileCount"));
	        fdata.setFileTransferTimestamp((Long) beanWrapper.getPropertyValue("fileTransferTimestamp"));
	        fdata.setFileTransferTimeZoneId((String) beanWrapper.getPropertyValue("fileTransferTimeZoneId"));
	        
	        // When checkRequiredString returns false it has already added E0011, so the value test
	        // below runs only on non-blank input and each field yields at most one violation from
	        // this pair.
	        if (checkRequiredString(fdata.getMode(), "mode", context)){
	            if (!"new".equalsIgnoreCase(fdata.getMode())
	                    &&!"update".equalsIgnoreCase(fdata.getMode())
	                    &&!"delete".equalsIgnoreCase(fdata.getMode())
	                    &&!"none".equalsIgnoreCase(fdata.getMode())){
	                // Disabling the default violation leaves only the explicit message keys, each
	                // attached to the property it concerns.
	                context.disableDefaultConstraintViolation();
	                context.buildConstraintViolationWithTemplate("E0014")
	                        .addPropertyNode("mode")
	                        .addConstraintViolation();
	                isValid = false;
	            }
	        }
	        else{
	            isValid = false;
	        }
	        if (checkRequiredString(fdata.getMachineName(), "machineName", context)){
	            // The format rules for machine name and serial number live in Validation; a value
	            // failing them is reported as E0014.
	            if (!Validation.machineName(fdata.getMachineName())){
	                context.disableDefaultConstraintViolation();
	                context.buildConstraintViolationWithTemplate("E0014")
	                        .addPropertyNode("machineName")
	                        .addConstraintViolation();
	                isValid = false;
	            }
	        }
	        else{
	            isValid = false;
	        }
	        if (checkRequiredString(fdata.getSerialNumber(), "serialNumber", context)){
	            if (!Validation.serialNumber(fdata.getSerialNumber())){
	                context.disableDefaultConstraintViolation();
	                context.buildConstraintViolationWithTemplate("E0014")
	                        .addPropertyNode("serialNumber")
	                        .addConstraintViolation();
	                isValid = false;
	            }
	        }
	        else{
	            isValid = false;
	        }
	        //modeがnewまたはupdateの場合
	        if ("new".equalsIgnoreCase(fdata.getMode())||"update".equalsIgnoreCase(fdata.getMode())){
	            //fwUpdateModeのチェック
	            if (checkRequiredString(fdata.getFwUpdateMode(), "fwUpdateMode", context)){
	                // For mode new, fwUpdateMode must be exactly "update"; for mode update it may
	                // be update, cancel or change. These comparisons are case-sensitive while mode
	                // itself is not, so mode "NEW" with fwUpdateMode "Update" fails here.
	                if ("new".equalsIgnoreCase(fdata.getMode())&&!"update".equals(fdata.getFwUpdateMode())){
	                    context.disableDefaultConstraintViolation();
	                    context.buildConstraintViolationWithTemplate("E0014")
	                            .addPropertyNode("fwUpdateMode")
	                            .addConstraintViolation();
	                    isValid = false;
	                }
	                if ("update".equalsIgnoreCase(fdata.getMode())
	                        &&!"update".equals(fdata.getFwUpdateMode())
	                        &&!"cancel".equals(fdata.getFwUpdateMode())
	                        &&!"change".equals(fdata.getFwUpdateMode())){
	                    context.disableDefaultConstraintViolation();
	                    context.buildConstraintViolationWithTemplate("E0014")
	                            .addPropertyNode("fwUpdateMode")
	                            .addConstraintViolation();
	                    isValid = false;
	                }
	            }
	            else{
	                // A blank fwUpdateMode has already produced E0011. It then matches neither
	                // cancel nor update below, so the schedule time is still required and the
	                // count, timestamp and time-zone checks are skipped.
	                isValid = false;
	            }
	            // File id, title, comment, name and size are required for both new and update;
	            // only the id and the name also get a format check.
	            if (checkRequiredString(fdata.getFileId(), "fileId", context)){
	                if (!Validation.fwFileId(fdata.getFileId())){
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
	            // Title and comment only need to be non-blank; no format rule applies to them.
	            if (!checkRequiredString(fdata.getFileTitle(), "fileTitle", context)){
	                isValid = false;
	            }
	            if (!checkRequiredString(fdata.getFileComment(), "fileComment", context)){
	                isValid = false;
	            }
	            if (checkRequiredString(fdata.getFileName(), "fileName", context)){
	                if (!Validation.fileName(fdata.getFileName())){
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
	            // Only presence is checked for the size: null or the INVALID_LONG_NUMBER constant
	            // fails, and any other value passes, including zero or a negative number.
	            if (!checkRequiredLong(fdata.getFileSize(), "fileSize", context)){
	                isValid = false;
	            }
	            // A cancel needs no schedule time, so fwUpdateDateTime is checked only for the
	            // other update modes.
	            if (!"cancel".equals(fdata.getFwUpdateMode())){
	            	if (!checkRequiredString(fdata.getFwUpdateDateTime(), "fwUpdateDateTime", context)){
	                    isValid = false;
	                }
	                // An empty value was already reported as E0011 above, and the else branch only
	                // keeps the result false without a second violation. A whitespace-only value
	                // is blank above yet non-empty here, so it can receive both E0011 and E0014.
	                if (fdata.getFwUpdateDateTime() != null
	                        &&fdata.getFwUpdateDateTime().length() > 0){
	                    if (!Validation.fwUpdateDateTime(fdata.getFwUpdateDateTime())){
	                        context.disableDefaultConstraintViolation();
	                        context.buildConstraintViolationWithTemplate("E0014")
	                                .addPropertyNode("fwUpdateDateTime")
	                                .addConstraintViolation();
	                        isValid = false;
	                    }
	                }
	                else{
	                    isValid = false;
	                }
	            }
	            //fwUpdateModeがupdateの場合
	            if("update".equals(fdata.getFwUpdateMode())){
	            	// A missing file count defaults to 1 before the required check, so only the
	            	// INVALID_LONG_NUMBER constant fails it. The default is set on the local copy,
	            	// not on the validated bean.
	            	if(fdata.getFileCount() == null){
	            		fdata.setFileCount(1l);
	            	}
	            	if (checkRequiredLong(fdata.getFileCount(), "fileCount", context)){
		                // Accepted counts run from 1 to 255 inclusive: 0 and 256 fail with E0014,
		                // while 255 passes.
		                if (fdata.getFileCount() < 1L || fdata.getFileCount() > 255L){
		                    context.disableDefaultConstraintViolation();
		                    context.buildConstraintViolationWithTemplate("E0014")
		                            .addPropertyNode("fileCount")
		                            .addConstraintViolation();
		                    isValid = false;
		                }
		            }
		            else{
		                isValid = false;
		            }	
	            	// The transfer timestamp and time zone are checked only when fwUpdateMode is
	            	// update. A null timestamp fails as missing, and a value of zero is excluded
	            	// from the range test below.
	            	if (!checkRequiredLong(fdata.getFileTransferTimestamp(), "fileTransferTimestamp", context)){
	                    isValid = false;
	                }
	            	//0相当のデータは、入力チェックを行わない
	            	if (fdata.getFileTransferTimestamp() != null && fdata.getFileTransferTimestamp() != 0){
		            	/**
		            	 * ファイル転送日時の有効範囲チェック
		            	 */
		            	if (fdata.getFileTransferTimestamp() < 946684800000l || fdata.getFileTransferTimestamp() >= 7258118400000l){
		            		// Reached when a nonzero timestamp lies outside the accepted window,
		            		// whose lower bound is inclusive and upper bound exclusive:
		            		// 946684800000 passes, while 946684799999 and 7258118400000 fail.
		            		context.disableDefaultConstraintViolation();
		                    context.buildConstraintViolationWithTemplate("E0014")
		                            .addPropertyNode("fileTransferTimestamp")
		                            .addConstraintViolation();
		                    isValid = false;
		            	}
	            	}
	            	// ファイル転送時間帯IDが存在するか。
	            	if (fdata.getFileTransferTimeZoneId() != null){
	            		// The time zone id is optional: null skips the check, while any other
	            		// value, including an empty string, must be accepted by
	            		// TimeZoneUtil.checkTimeZoneId.
	            		if (TimeZoneUtil.checkTimeZoneId(fdata.getFileTransferTimeZoneId()) == false){
	            			context.disableDefaultConstraintViolation();
		                    context.buildConstraintViolationWithTemplate("E0014")
		                            .addPropertyNode("fileTransferTimeZoneId")
		                            .addConstraintViolation();
		                    isValid = false;
	            		}
	            	}
	            } 
	        }    
        } 
        // 例外除外依頼
        else{
        	// Objects other than FWUpdateData take this branch. Both exclusiondata and fdata read
        	// the same mode property, and fdata copies no machineName or serialNumber, so those
        	// two fields are never checked here.
        	OperateForExclusionFWUpdateData exclusiondata = new OperateForExclusionFWUpdateData();
        	exclusiondata.setMode((String) beanWrapper.getPropertyValue("mode"));
        	FWUpdateData fdata = new FWUpdateData();
        	
            	fdata.setMode((String) beanWrapper.getPropertyValue("mode"));
                fdata.setFwUpdateMode((String) beanWrapper.getPropertyValue("fwUpdateMode"));
                fdata.setFwUpdateDateTime((String) beanWrapper.getPropertyValue("fwUpdateDateTime"));
                fdata.setFileId((String) beanWrapper.getPropertyValue("fileId"));
                fdata.setFileTitle((String) beanWrapper.getPropertyValue("fileTitle"));
                fdata.setFileComment((String) beanWrapper.getPropertyValue("fileComment"));
                fdata.setFileName((String) beanWrapper.getPropertyValue("fileName"));
                fdata.setFileSize((Long) beanWrapper.getPropertyValue("fileSize"));
                fdata.setFileCount((Long) beanWrapper.getPropertyValue("fileCount"));
                fdata.setFileTransferTimestamp((Long) beanWrapper.getPropertyValue("fileTransferTimestamp"));
                fdata.setFileTransferTimeZoneId((String) beanWrapper.getPropertyValue("fileTransferTimeZoneId"));
                

                
                // A blank mode fails with E0011, and the result is set false at the final else.
                // Mode none is only logged and passes, and any other mode runs the file checks
                // below.
                if (checkRequiredString(exclusiondata.getMode(), "mode", context)){
                	// modeがnone以外の場合のみファイルメタのチェックを行う
                	if(!"none".equalsIgnoreCase(exclusiondata.getMode())){
                		//operateForExclusionケースの開始
                		log.info("check to operateForExclusion.");
                		// This is the same mode value as the test above, so it is non-blank and
                		// not none. It must still be new, update or delete, and delete passes with
                		// no further checks.
                		if (checkRequiredString(fdata.getMode(), "mode", context)){
                			if (!"new".equalsIgnoreCase(fdata.getMode())
                					&&!"update".equalsIgnoreCase(fdata.getMode())
                					&&!"delete".equalsIgnoreCase(fdata.getMode())
                					&&!"none".equalsIgnoreCase(fdata.getMode())){
                				context.disableDefaultConstraintViolation();
                				context.buildConstraintViolationWithTemplate("E0014")
                				.addPropertyNode("mode")
                				.addConstraintViolation();
                				isValid = false;
                			}
                		}
                		else{
                			isValid = false;
                		}
                		//modeがnewまたはupdateの場合
                		if ("new".equalsIgnoreCase(fdata.getMode())||"update".equalsIgnoreCase(fdata.getMode())){
                			//fwUpdateModeのチェック
                			if (checkRequiredString(fdata.getFwUpdateMode(), "fwUpdateMode", context)){
                				// From here on the rules mirror the FWUpdateData branch:
                				// fwUpdateMode is checked by mode, then the required file
                				// metadata, then the schedule time unless the mode is cancel, and
                				// finally count, timestamp and time zone only for update.
                				if ("new".equalsIgnoreCase(fdata.getMode())&&!"update".equals(fdata.getFwUpdateMode())){
                					context.disableDefaultConstraintViolation();
                					context.buildConstraintViolationWithTemplate("E0014")
                					.addPropertyNode("fwUpdateMode")
                					.addConstraintViolation();
                					isValid = false;
                				}
                				if ("update".equalsIgnoreCase(fdata.getMode())
                						&&!"update".equals(fdata.getFwUpdateMode())
                						&&!"cancel".equals(fdata.getFwUpdateMode())
                						&&!"change".equals(fdata.getFwUpdateMode())){
                					context.disableDefaultConstraintViolation();
                					context.buildConstraintViolationWithTemplate("E0014")
                					.addPropertyNode("fwUpdateMode")
                					.addConstraintViolation();
                					isValid = false;
                				}
                			}
                			else{
                				isValid = false;
                			}
                			// The fileId and fileName format checks run only on non-blank values,
                			// exactly as in the first branch.
                			if (checkRequiredString(fdata.getFileId(), "fileId", context)){
                				if (!Validation.fwFileId(fdata.getFileId())){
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
                			if (!checkRequiredString(fdata.getFileTitle(), "fileTitle", context)){
                				isValid = false;
                			}
                			if (!checkRequiredString(fdata.getFileComment(), "fileComment", context)){
                				isValid = false;
                			}
                			if (checkRequiredString(fdata.getFileName(), "fileName", context)){
                				if (!Validation.fileName(fdata.getFileName())){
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
                			if (!checkRequiredLong(fdata.getFileSize(), "fileSize", context)){
                				isValid = false;
                			}
                			// Cancel again exempts the schedule time from being required or
                			// format-checked.
                			if (!"cancel".equals(fdata.getFwUpdateMode())){
                				if (!checkRequiredString(fdata.getFwUpdateDateTime(), "fwUpdateDateTime", context)){
                					isValid = false;
                				}
                				if (fdata.getFwUpdateDateTime() != null
                						&&fdata.getFwUpdateDateTime().length() > 0){
                					if (!Validation.fwUpdateDateTime(fdata.getFwUpdateDateTime())){
                						context.disableDefaultConstraintViolation();
                						context.buildConstraintViolationWithTemplate("E0014")
                						.addPropertyNode("fwUpdateDateTime")
                						.addConstraintViolation();
                						isValid = false;
                					}
                				}
                				else{
                					isValid = false;
                				}
                			}
                			//fwUpdateModeがupdateの場合
                			if("update".equals(fdata.getFwUpdateMode())){
                				// Defaults a missing count to 1 on the local copy, as in the first
                				// branch, so only the invalid-number constant or a value outside 1
                				// to 255 fails.
                				if(fdata.getFileCount() == null){
                					fdata.setFileCount(1l);
                				}
                				if (checkRequiredLong(fdata.getFileCount(), "fileCount", context)){
                					if (fdata.getFileCount() < 1L || fdata.getFileCount() > 255L){
                						context.disableDefaultConstraintViolation();
                						context.buildConstraintViolationWithTemplate("E0014")
                						.addPropertyNode("fileCount")
                						.addConstraintViolation();
                						isValid = false;
                					}
                				}
                				else{
                					isValid = false;
                				}	
                				if (!checkRequiredLong(fdata.getFileTransferTimestamp(), "fileTransferTimestamp", context)){
                					isValid = false;
                				}
                				//0相当のデータは、入力チェックを行わない
                				if (fdata.getFileTransferTimestamp() != null && fdata.getFileTransferTimestamp() != 0){
                					/**
                					 * ファイル転送日時の有効範囲チェック
                					 */
                					if (fdata.getFileTransferTimestamp() < 946684800000l || fdata.getFileTransferTimestamp() >= 7258118400000l){
                						// Same window as the first branch; zero and null
                						// timestamps never reach this range test.
                						context.disableDefaultConstraintViolation();
                						context.buildConstraintViolationWithTemplate("E0014")
                						.addPropertyNode("fileTransferTimestamp")
                						.addConstraintViolation();
                						isValid = false;
                					}
                				}
                    	// ファイル転送時間帯IDが存在するか。
                    	if (fdata.getFileTransferTimeZoneId() != null){
                    		// This check sits inside the fwUpdateMode update block, like the first
                    		// branch, so the cancel and change modes never check the time zone.
                    		if (TimeZoneUtil.checkTimeZoneId(fdata.getFileTransferTimeZoneId()) == false){
                    			context.disableDefaultConstraintViolation();
                    			context.buildConstraintViolationWithTemplate("E0014")
                    			.addPropertyNode("fileTransferTimeZoneId")
                    			.addConstraintViolation();
                    			isValid = false;
                    		}
                    	}

                    }
                }
                //operateForExclusionケースの終了
            }
        	// modeがnoneの場合
        	else{
        		// Mode none needs no further data, so the result stays true.
        		log.info("operateForExclusion.mode is none."); 
        	}
        }
       	else{
                // Blank mode: checkRequiredString has added E0011 and the request fails.
                isValid = false;
            }
        }
        
        // Violations are already in the context; the boolean only tells the framework whether any
        // check failed.
        return isValid;
    }
        
    /**
     * 文字列チェック
     * @param obj
     * @return true=エラーなし
     * false=エラーあり
     */
    protected boolean checkRequiredString(final String obj, final String fieldName, final ConstraintValidatorContext context){
        // StringUtils.isBlank treats null, empty and whitespace-only text as missing, e.g. " "
        // fails. The message key E0011 is attached to the named field, and the false result tells
        // the caller to skip its format test.
        if (StringUtils.isBlank(obj)){
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode(fieldName)
                    .addConstraintViolation();
            
            return false;
        }
        else{
            return true;
        }
    }
    
    /**
     * 数値Longチェック
     * @param obj
     * @return true=エラーなし
     * false=エラーあり
     */
    protected boolean checkRequiredLong(final Long obj, final String fieldName, final ConstraintValidatorContext context){
        // A null Long, or one equal to IPauConstants.INVALID_LONG_NUMBER, counts as missing. Any
        // other value, including zero or a negative one, is reported as present.
        if (obj == null || obj.equals(IPauConstants.INVALID_LONG_NUMBER)){
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode(fieldName)
                    .addConstraintViolation();
            
            return false;
        }
        else{
            return true;
        }
    }
    
}
