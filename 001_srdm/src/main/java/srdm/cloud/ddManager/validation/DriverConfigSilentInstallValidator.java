/*
 * Validates the silent-install settings of a driver configuration at class level. useFlag must be
 * a non-blank string; when it parses as true, the code checks emulation, then the nested port
 * object, then, if printServer is present and its own useFlag is true, the print server address
 * and printer name. Each check replaces the default violation with E0011 for a missing value or
 * E0014 for an invalid one, on a property path such as "port.protocol". Checks continue after a
 * failure, and the method returns false if any check failed.
 */
package srdm.cloud.ddManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.regex.Pattern;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

import srdm.cloud.ddManager.app.bean.file.Port;
import srdm.cloud.ddManager.app.bean.file.PrintServerForSet;

public class DriverConfigSilentInstallValidator implements ConstraintValidator<DriverConfigSilentInstall, Object> {
	/**
	 * find() searches for a substring, so any emulation value that contains one of these
	 * alternatives passes.
	 */
	private static final Pattern PatternEmulation = Pattern.compile("PCL6|SPDL2-c|SPDL2|PS|FAX|GDI");
	/**
	 * A character class of characters that a printer name may not contain; one match anywhere gets
	 * E0014.
	 */
	private static final Pattern PatternInvalidPrinterName = Pattern.compile("[\"=\\\\,;/:*?\"<>|]");
	
	/**
	 * コンストラクタ
	 */
	public DriverConfigSilentInstallValidator() {
		super();
	}
	
	/**
	 * 初期化処理
	 * @param constraintAnnotation ConstraintValidator
	 */
	@Override
	public void initialize(DriverConfigSilentInstall constraintAnnotation){}
	
	/**
	 * バリデーションチェック処理
	 * @param value オブジェクト
	 * @param context ConstraintValidatorContext
	 * @return チェック結果
	 */
	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		String useFlagField = "useFlag";
		Object useFlagValue = beanWrapper.getPropertyValue(useFlagField);
		if (useFlagValue != null && ((String)useFlagValue).trim().length() != 0) {
			boolean bValid = true;
			boolean useFlag = Boolean.parseBoolean((String)useFlagValue);
			// ドライバーのサイレントインストール設定を使用する場合
			if (useFlag) {
				String emulationField = "emulation";
				Object emulationValue = beanWrapper.getPropertyValue(emulationField);
				if (emulationValue == null || ((String)emulationValue).trim().length() == 0) {
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(emulationField).addConstraintViolation();
					bValid = false;					
				} else if(!PatternEmulation.matcher((String)emulationValue).find()){
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0014").addPropertyNode(emulationField).addConstraintViolation();
					bValid = false;
				}
				String portField = "port";
				Object portValue = beanWrapper.getPropertyValue(portField);
				if(portValue == null) {
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(portField).addConstraintViolation();
					bValid = false;
				} else {
					// The cast assumes the port property holds a Port; any other type throws
					// ClassCastException.
					Port port = (Port)portValue;
					String protocolField = portField + ".protocol";
					String protocol = port.getProtocol();
					if (protocol == null || protocol.trim().length() == 0) {
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(protocolField).addConstraintViolation();
						bValid = false;						
					} else if("raw".equals(protocol)) {
						String rawPortNumberField = portField + ".rawPortNumber";
						Long rawPortNumber = port.getRawPortNumber();
						if (rawPortNumber == null) {
							context.disableDefaultConstraintViolation();
							context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(rawPortNumberField).addConstraintViolation();
							bValid = false;
						} else if (rawPortNumber < 1 ||  rawPortNumber > 65535){
							context.disableDefaultConstraintViolation();
							context.buildConstraintViolationWithTemplate("E0014").addPropertyNode(rawPortNumberField).addConstraintViolation();
							bValid = false;
						}
					} else if("lpr".equals(protocol)) {
						String lprQueueNameField = portField + ".lprQueueName";
						String lprQueueName = port.getLprQueueName();
						if (lprQueueName == null) {
							context.disableDefaultConstraintViolation();
							context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(lprQueueNameField).addConstraintViolation();
							bValid = false;
						} else if (lprQueueName.length() > 32){
							context.disableDefaultConstraintViolation();
							context.buildConstraintViolationWithTemplate("E0014").addPropertyNode(lprQueueNameField).addConstraintViolation();
							bValid = false;
						}
					} else {
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0014").addPropertyNode(protocolField).addConstraintViolation();
						bValid = false;
					}
				}
				String printServerField = "printServer";
				Object printServerValue = beanWrapper.getPropertyValue(printServerField);
				// printServer is optional, and a null value skips all print server checks.
				if(printServerValue != null) {
					// printServerのuseFlagがtrueの場合PrintServerのチェック実施
					PrintServerForSet printServer = (PrintServerForSet)printServerValue;
					// parseBoolean returns false for null or any text other than "true" in any
					// case, and that skips the checks below.
					boolean psUseFlag = Boolean.parseBoolean(printServer.getUseFlag());
					if (psUseFlag) {
						String ipAddressField = printServerField + ".ipAddress";
						String psIpAddress = printServer.getIpAddress();
						// The address must be non-blank, and its trimmed length must be at most
						// 256.
						if (psIpAddress == null || psIpAddress.trim().length() == 0) {
							context.disableDefaultConstraintViolation();
							context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(ipAddressField).addConstraintViolation();
							bValid = false;
						} else if(psIpAddress.trim().length() > 256){
							context.disableDefaultConstraintViolation();
							context.buildConstraintViolationWithTemplate("E0014").addPropertyNode(ipAddressField).addConstraintViolation();
							bValid = false;
						}
						String printerNameField = printServerField + ".printerName";
						String psPrinterName = printServer.getPrinterName();
						// A null name or a whitespace-only name gets E0011, while an empty string
						// passes this check and the next one.
						if (psPrinterName == null || (psPrinterName.length() > 0 && psPrinterName.trim().length() == 0)) {
							context.disableDefaultConstraintViolation();
							context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(printerNameField).addConstraintViolation();
							bValid = false;
						} else if(psPrinterName.trim().length() > 128
						|| PatternInvalidPrinterName.matcher(psPrinterName).find()){
							context.disableDefaultConstraintViolation();
							context.buildConstraintViolationWithTemplate("E0014").addPropertyNode(printerNameField).addConstraintViolation();
							bValid = false;
						}
					}
				}
			}
			return bValid;
		} else {
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(useFlagField).addConstraintViolation();
			return false;
		}
	}
}
