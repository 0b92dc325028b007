/*
 * Cross-field Bean Validation check for an IPsec rule form, run against the whole bean rather than
 * one property. isValid reads each property by name through a Spring BeanWrapper. Only when
 * execKind is 2 or 3 does it test required values, and it uses the injected Validation helper to
 * check the format of the rule name and of manually entered IPv4/IPv6 addresses. Each failed check
 * adds its own violation on the offending property, E0011 for a missing value or E0014 for a bad
 * format, and checking continues so one call can report many fields. Any other execKind, including
 * null, yields true with no violations.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Bound to the ConfirmHandleSecurityIPsecRule annotation with an Object target, so it receives the
 * whole form bean and can compare fields with one another.
 */
public class ConfirmHandleSecurityIPsecRuleValidator implements ConstraintValidator<ConfirmHandleSecurityIPsecRule, Object> {

	/**
	 * Supplies the ruleName, ipv4Address and ipv6Address format rules; isValid calls it only for
	 * values that are present, so a missing value never reaches it.
	 */
	@Autowired
	Validation validation;

	/**
	 * Nothing is read from the annotation, so the templates used below are fixed codes rather than
	 * the annotation's message.
	 */
	@Override
	public void initialize(ConfirmHandleSecurityIPsecRule constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		// Only ever moves from true to false; no later check resets it, so one failure anywhere
		// makes the result false.
		boolean isValid = true;

		// Every read below goes through this wrapper by property name, so each name must exist on
		// the bean's class. Each cast needs the stored value to be of that type or null; otherwise
		// the read or the cast throws instead of reporting a violation.
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);

		Integer execKind = (Integer) beanWrapper.getPropertyValue("execKind");

		// Values 2 and 3 share all the checks below, and 2 alone also needs ipsecRuleId. Example:
		// execKind 3 with ruleName null, every other field present and both manual flags false
		// gives exactly one E0011 on ruleName and returns false; ipsecRuleId is not looked at.
		if (execKind != null && (execKind == 2 || execKind == 3)) {

			// 実行種別：変更
			if (execKind == 2) {
				Long ipsecRuleId = (Long) beanWrapper.getPropertyValue("ipsecRuleId");

				if (ipsecRuleId == null) {
					// Disabling the default violation keeps the annotation's own message from
					// being reported next to the per-property ones; repeating the call in every
					// branch has no further effect.
					context.disableDefaultConstraintViolation();
					// E0011 is the code used throughout for a null or absent value, and
					// addPropertyNode reports it against ipsecRuleId rather than against the bean
					// as a whole.
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("ipsecRuleId").addConstraintViolation();

					isValid = false;
				}
			}

			// 実行種別：登録・変更
            // ルール名
			String ruleName = (String) beanWrapper.getPropertyValue("ruleName");
			if (ruleName != null) {
				// An empty string counts as present here and goes to validation.ruleName, unlike
				// the manual address fields below. A null name gives E0011, a rejected one E0014,
				// so the two codes separate missing from malformed.
				if (!validation.ruleName(ruleName)) {
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("ruleName").addConstraintViolation();

					isValid = false;
				}
			} else {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("ruleName").addConstraintViolation();

				isValid = false;
			}

			// 優先順位
			Integer priority = (Integer) beanWrapper.getPropertyValue("priority");
			if (priority == null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("priority").addConstraintViolation();

				isValid = false;
			}

			// モデル互換/完全一致
			Integer modelRule = (Integer) beanWrapper.getPropertyValue("modelRule");
			if (modelRule == null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("modelRule").addConstraintViolation();

				isValid = false;
			}

			//--------------------

			// 【ループバック除外】
			// IPv4アドレス/サブネットマスク/[ポート]
			if (beanWrapper.getPropertyValue("deviceAllIpv4Address") == null) {
				// The All address properties are only tested for null and never cast, so any
				// non-null value of any type passes.
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("deviceAllIpv4Address").addConstraintViolation();

				isValid = false;
			}
			// The cast requires an Integer or null; a null port is reported as E0011 just like a
			// missing address.
			if ((Integer) beanWrapper.getPropertyValue("deviceAllIpv4AddressPort") == null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("deviceAllIpv4AddressPort").addConstraintViolation();

				isValid = false;
			}

			// IPv6アドレス/サブネットマスク/[ポート]
			if (beanWrapper.getPropertyValue("deviceAllIpv6Address") == null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("deviceAllIpv6Address").addConstraintViolation();

				isValid = false;
			}
			if ((Integer) beanWrapper.getPropertyValue("deviceAllIpv6AddressPort") == null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("deviceAllIpv6AddressPort").addConstraintViolation();

				isValid = false;
			}

			// 【自端末のIPアドレス/Subnet Mask/ポート】、
			// IPv4手動
			Boolean deviceManualIpv4Address = (Boolean) beanWrapper.getPropertyValue("deviceManualIpv4Address");
			// Three cases. A null flag is itself an E0011 on deviceManualIpv4Address. True makes
			// deviceIpv4Address required and format-checked. False skips the address entirely.
			if (deviceManualIpv4Address != null) {

				if (deviceManualIpv4Address) {
					// IPv4手動：〇
					String deviceIpv4Address = (String) beanWrapper.getPropertyValue("deviceIpv4Address");
					// Null and empty string are both treated as missing (E0011), so only a
					// non-empty string reaches validation.ipv4Address.
					if (deviceIpv4Address != null && deviceIpv4Address.length() > 0) {
						if (!validation.ipv4Address(deviceIpv4Address)) {
							context.disableDefaultConstraintViolation();
							context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("deviceIpv4Address").addConstraintViolation();

							isValid = false;
						}
					} else {
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("deviceIpv4Address").addConstraintViolation();

						isValid = false;
					}
				}
			} else {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("deviceManualIpv4Address").addConstraintViolation();

				isValid = false;
			}

			// サブネットマスク/ポート
			if ((Integer) beanWrapper.getPropertyValue("deviceIpv4AddressPrefix") == null) {
				// Prefix and port are required whatever the manual flag says, so a rule whose
				// manual flag is false must still carry them.
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("deviceIpv4AddressPrefix").addConstraintViolation();

				isValid = false;
			}
			if ((Integer) beanWrapper.getPropertyValue("deviceManualIpv4AddressPort") == null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("deviceManualIpv4AddressPort").addConstraintViolation();

				isValid = false;
			}

			// IPv6手動
			Boolean deviceManualIpv6Address = (Boolean) beanWrapper.getPropertyValue("deviceManualIpv6Address");
			// Same three-way handling as the IPv4 manual flag, with validation.ipv6Address as the
			// format rule.
			if (deviceManualIpv6Address != null) {

				if (deviceManualIpv6Address) {
					// IPv6手動：〇
					String deviceIpv6Address = (String) beanWrapper.getPropertyValue("deviceIpv6Address");
					if (deviceIpv6Address != null && deviceIpv6Address.length() > 0) {
						if (!validation.ipv6Address(deviceIpv6Address)) {
							context.disableDefaultConstraintViolation();
							context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("deviceIpv6Address").addConstraintViolation();

							isValid = false;
						}
					} else {
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("deviceIpv6Address").addConstraintViolation();

						isValid = false;
					}
				}
			} else {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("deviceManualIpv6Address").addConstraintViolation();

				isValid = false;
			}

			// サブネットマスク/ポート
			if ((Integer) beanWrapper.getPropertyValue("deviceIpv6AddressPrefix") == null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("deviceIpv6AddressPrefix").addConstraintViolation();

				isValid = false;
			}
			if ((Integer) beanWrapper.getPropertyValue("deviceManualIpv6AddressPort") == null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("deviceManualIpv6AddressPort").addConstraintViolation();

				isValid = false;
			}

			//-----
			// 【通信相手のIPアドレス/Subnet Mask/ポート】、
			// ※【自端末のIPアドレス/Subnet Mask/ポート】の場合と同様
			// [All]
			// IPv4アドレス/サブネットマスク
			if (beanWrapper.getPropertyValue("clientAllIpv4Address")== null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("clientAllIpv4Address").addConstraintViolation();

				isValid = false;
			}

			// ポート
			if ((Integer) beanWrapper.getPropertyValue("clientAllIpv4AddressPort") == null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("clientAllIpv4AddressPort").addConstraintViolation();

				isValid = false;
			}

			// IPv6アドレス/サブネットマスク
			if (beanWrapper.getPropertyValue("clientAllIpv6Address") == null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("clientAllIpv6Address").addConstraintViolation();

				isValid = false;
			}

			// ポート
			if ((Integer) beanWrapper.getPropertyValue("clientAllIpv6AddressPort") == null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("clientAllIpv6AddressPort").addConstraintViolation();

				isValid = false;
			}

			// [手動]
			// IPv4手動
			Boolean clientManualIpv4Address = (Boolean) beanWrapper.getPropertyValue("clientManualIpv4Address");
			// A true flag with a blank clientIpv4Address reports E0011 on clientIpv4Address, not
			// on the flag itself.
			if (clientManualIpv4Address != null) {

				if (clientManualIpv4Address) {
					// IPv4手動：〇
					String clientIpv4Address = (String) beanWrapper.getPropertyValue("clientIpv4Address");
					if (clientIpv4Address != null && clientIpv4Address.length() > 0) {
						if (!validation.ipv4Address(clientIpv4Address)) {
							context.disableDefaultConstraintViolation();
							context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("clientIpv4Address").addConstraintViolation();

							isValid = false;
						}
					} else {
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("clientIpv4Address").addConstraintViolation();

						isValid = false;
					}
				}
			} else {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("clientManualIpv4Address").addConstraintViolation();

				isValid = false;
			}

			// サブネットマスク/ポート
			if ((Integer) beanWrapper.getPropertyValue("clientIpv4AddressPrefix") == null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("clientIpv4AddressPrefix").addConstraintViolation();

				isValid = false;
			}
			if ((Integer) beanWrapper.getPropertyValue("clientManualIpv4AddressPort") == null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("clientManualIpv4AddressPort").addConstraintViolation();

				isValid = false;
			}
 
			// IPv6手動
			Boolean clientManualIpv6Address = (Boolean) beanWrapper.getPropertyValue("clientManualIpv6Address");
			if (clientManualIpv6Address != null) {

				if (clientManualIpv6Address) {
					// IPv6手動：〇
					String clientIpv6Address = (String) beanWrapper.getPropertyValue("clientIpv6Address");
					if (clientIpv6Address != null && clientIpv6Address.length() > 0) {
						if (!validation.ipv6Address(clientIpv6Address)) {
							context.disableDefaultConstraintViolation();
							context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("clientIpv6Address").addConstraintViolation();

							isValid = false;
						}
					} else {
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("clientIpv6Address").addConstraintViolation();

						isValid = false;
					}
				}
			} else {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("clientManualIpv6Address").addConstraintViolation();

				isValid = false;
			}

			// サブネットマスク/ポート
			if ((Integer) beanWrapper.getPropertyValue("clientIpv6AddressPrefix") == null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("clientIpv6AddressPrefix").addConstraintViolation();

				isValid = false;
			}
			if ((Integer) beanWrapper.getPropertyValue("clientManualIpv6AddressPort") == null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("clientManualIpv6AddressPort").addConstraintViolation();

				isValid = false;
			}

			// 対象通信
			if ((Integer) beanWrapper.getPropertyValue("targetCommunication") == null) {
				// Like the protocol and filter mode that follow, only presence is checked; no
				// range is enforced on the value here.
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("targetCommunication").addConstraintViolation();

				isValid = false;
			}

			// プロトコル
			Integer protocol = (Integer) beanWrapper.getPropertyValue("protocol");
			if (protocol == null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("protocol").addConstraintViolation();

				isValid = false;
			}

			// フィルターモード
			Integer filterMode = (Integer) beanWrapper.getPropertyValue("filterMode");
			if (filterMode == null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("filterMode").addConstraintViolation();

				isValid = false;
			}

			// ESP有効性/認証ヘッダー有効性
			Object validEsp = beanWrapper.getPropertyValue("validEsp");
			// The ESP and AH properties are read as plain Object and only null-checked, so neither
			// their type nor their value is constrained here.
			if (validEsp == null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("validEsp").addConstraintViolation();

				isValid = false;
			}

			// ESP受信/認証ヘッダー受信
			Object acceptEsp = beanWrapper.getPropertyValue("acceptEsp");
			if (acceptEsp == null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("acceptEsp").addConstraintViolation();

				isValid = false;
			}

			// ESP有効性/認証ヘッダー有効性
			Object validAH = beanWrapper.getPropertyValue("validAH");
			if (validAH == null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("validAH").addConstraintViolation();

				isValid = false;
			}

			// ESP受信/認証ヘッダー受信
			Object acceptAH = beanWrapper.getPropertyValue("acceptAH");
			if (acceptAH == null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("acceptAH").addConstraintViolation();

				isValid = false;
			}
		}
		// Each assignment of false above follows an addConstraintViolation call, so a false result
		// always comes with at least one property-level violation.
		return isValid;

	}
}
