/*
 * Class-level check for an IP range condition. A start address given without an end address is
 * rejected; every other combination passes, including an end with no start, or both absent.
 */
package jp.co.welrirel.uniAgent.mib.custom.validate.custom;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import jp.co.welrirel.uniAgent.mib.custom.dto.request.fnd.ReqIpAddrRangeCond;

public class IpRangeListValidator implements ConstraintValidator<IpRangeList, ReqIpAddrRangeCond> {

    @Override
    public boolean isValid(ReqIpAddrRangeCond reqIpAddrRangeCond, ConstraintValidatorContext context) {

        String startIpAddress = reqIpAddrRangeCond.getStartIpAddress();
        String endIpAddress = reqIpAddrRangeCond.getEndIpAddress();

        if ((startIpAddress != null && startIpAddress.length() > 0)
                && (endIpAddress == null || endIpAddress.length() < 1)) {
            return false;
        }
        return true;
    }
}
