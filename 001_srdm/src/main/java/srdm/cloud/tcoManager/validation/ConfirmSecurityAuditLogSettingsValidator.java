/*
 * Checks, as a class-level constraint, the audit log settings of a bean whose execKind is 2, and
 * lets every other bean pass. Each property is read by name through a Spring BeanWrapper, so the
 * bean needs readable properties with these names and the types the casts expect. The high, middle
 * and low levels and the ports are range-checked by the injected Validation bean. A missing value
 * gets E0011 and a rejected one gets E0014. The storageServer and serverSend flags must differ,
 * and the server address, SSL switch and port are required only when serverSend is chosen.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

public class ConfirmSecurityAuditLogSettingsValidator implements ConstraintValidator<ConfirmSecurityAuditLogSettings, Object> {
	
	/**
	 * Filled by Spring injection, which works when Spring's validator factory creates this
	 * validator; every range check below calls it.
	 */
	@Autowired
	Validation validation;
	
	@Override
	public void initialize(ConfirmSecurityAuditLogSettings constraintAnnotation) {
	}
	
	/**
	 * Runs every check instead of stopping at the first failure, so one call can add several
	 * violations, each attached to the property it concerns.
	 */
	@Override
    public boolean isValid(final Object value, final ConstraintValidatorContext context) {
		
		boolean isValid = true;
		
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        
        // A null execKind or any value other than 2 skips all checks; for example, execKind 1
        // returns true even when every other property is null.
        final Integer execKind = (Integer)beanWrapper.getPropertyValue("execKind");
        
        // execKind が 2 の場合のみチェック
		if(execKind != null && execKind.intValue() == 2) {
			
	    	{
	    		// A null level gets E0011 on auditLogHigh, and a present value that protocolHigh
	    		// rejects gets E0014; the middle and low levels follow the same pattern with their
	    		// own checks.
	    		final Integer high = (Integer)beanWrapper.getPropertyValue("auditLogHigh");
	            if(high != null) {
	            	if(!validation.protocolHigh(high)) {
	            		// Turning off the default violation keeps only the coded message built on
	            		// the next line, so the annotation's own message is not reported alongside
	            		// it.
	            		context.disableDefaultConstraintViolation();
	            		context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("auditLogHigh").addConstraintViolation();
	            		isValid = false;
	            	}
	            } else {
	            	context.disableDefaultConstraintViolation();
            		context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("auditLogHigh").addConstraintViolation();
            		isValid = false;
	            }
	    	}
	    	
	    	{
	    		final Integer middle = (Integer)beanWrapper.getPropertyValue("auditLogMiddle");
	    		if(middle != null) {
	    			if(!validation.protocolMiddle(middle)) {
	    				context.disableDefaultConstraintViolation();
	    				context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("auditLogMiddle").addConstraintViolation();
	    				isValid = false;
	    			}
	    		} else {
	    			context.disableDefaultConstraintViolation();
            		context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("auditLogMiddle").addConstraintViolation();
            		isValid = false;
	    		}
	    	}
	    	
	    	{
	    		final Integer low = (Integer)beanWrapper.getPropertyValue("auditLogLow");
	        	if(low != null) {
	        		if(!validation.protocolLow(low)) {
	        			context.disableDefaultConstraintViolation();
	            		context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("auditLogLow").addConstraintViolation();
	            		isValid = false;
	        		}
	        	} else {
	        		context.disableDefaultConstraintViolation();
        			context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("auditLogLow").addConstraintViolation();
        			isValid = false;
	        	}
	        }
	        
	        // Both flags are required; a null flag gets E0011 and, because the comparison below
	        // needs both values, no E0018 as well.
	        final Boolean storageServerFlag = (Boolean)beanWrapper.getPropertyValue("storageServer");
	        if(storageServerFlag == null) {
	        	context.disableDefaultConstraintViolation();
    			context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("storageServer").addConstraintViolation();
    			isValid = false;
	        }
	    	
	        final Boolean serverSendFlag = (Boolean)beanWrapper.getPropertyValue("serverSend");
	        if(serverSendFlag == null) {
	        	context.disableDefaultConstraintViolation();
    			context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("serverSend").addConstraintViolation();
    			isValid = false;
	        }
	        
			// どちらか一方は選択されている必要がある。
	        if(storageServerFlag != null && serverSendFlag != null) {
	        	// Equal values, whether both true or both false, fail with E0018 on storageServer;
	        	// storageServer true with serverSend false passes, and no server fields are
	        	// checked.
	        	if(storageServerFlag.booleanValue() == serverSendFlag.booleanValue()) {
	        		context.disableDefaultConstraintViolation();
	    			context.buildConstraintViolationWithTemplate("E0018").addPropertyNode("storageServer").addConstraintViolation();
	    			isValid = false;
	        	} else {
	        		// サーバ送信の場合のみチェック
	        		if(serverSendFlag) {
	        		
	        			{	
	        				// An empty string counts as missing, just as null does; a single space
	        				// has length 1 and passes.
	        				final String serverAddress = (String)beanWrapper.getPropertyValue("serverAddress");
	        				if(serverAddress == null || serverAddress.length() == 0) {
	        					context.disableDefaultConstraintViolation();
	        					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("serverAddress").addConstraintViolation();
	        					isValid = false;
	        				}
	        			}
	        			
	        			{
	        				// The ssl switch is required and decides which port is checked: true
	        				// checks sslPort, false checks port, and the other port is ignored
	        				// even if it is null.
	        				final Boolean ssl = (Boolean)beanWrapper.getPropertyValue("ssl");
	        				if(ssl != null) {
	        					if(ssl.booleanValue()) {
	        						final Integer sslport = (Integer)beanWrapper.getPropertyValue("sslPort");
	        						if(sslport != null) {
	        							if(!validation.protocolPort(sslport)) {
	        		        				context.disableDefaultConstraintViolation();
	        		        				context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("sslPort").addConstraintViolation();
	        		        				isValid = false;
	        		        			}
	        		        		} else {
	        		        			context.disableDefaultConstraintViolation();
	                					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("sslPort").addConstraintViolation();
	                					isValid = false;
	        		        		}
	        					} else {
	        						final Integer port = (Integer)beanWrapper.getPropertyValue("port");
	        		        		if(port != null) {
	        		        			if(!validation.protocolPort(port)) {
	        		        				context.disableDefaultConstraintViolation();
	        		        				context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("port").addConstraintViolation();
	        		        				isValid = false;
	        		        			}
	        		        		} else {
	        		        			context.disableDefaultConstraintViolation();
	                					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("port").addConstraintViolation();
	                					isValid = false;
	        		        		}
	        					}
	        				} else {
	        					context.disableDefaultConstraintViolation();
	        					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("ssl").addConstraintViolation();
	        					isValid = false;
	        				}
	        			}
	        		}
	        	}
	        }
		}
		
        // True only when no branch above added a violation.
        return isValid;
    }

}
