/*
 * Accepts a Long when SimpleDateFormat can format it as epoch milliseconds, and returns false only
 * when format throws IllegalArgumentException. Debug logging shows the raw value and its digit
 * count.
 */
package jp.co.welrirel.uniAgent.mib.custom.validate.custom;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.text.SimpleDateFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TimestampValidator implements ConstraintValidator<Timestamp, Long> {

    private static final Logger log = LogManager.getLogger(TimestampValidator.class);

    @Override
    public boolean isValid(Long timestamp, ConstraintValidatorContext context) {

        //timestamp を yyyy/MM/dd HH:mm:ss.SSS フォーマットへ変換可能かチェック

        if(log.isDebugEnabled()) {
            log.debug("SimpleDateFormat Timestamp : " + timestamp);
            // A null timestamp prints as "null", giving length 4.
            int valLen = String.valueOf(timestamp).length();
            log.debug("Timestamp length: " + valLen);
        }

        try {
            // A fresh formatter is built per call because SimpleDateFormat keeps mutable state.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
            // DateFormat.format turns any Number into a Date, so every non-null Long formats. A
            // null falls through to the branch that throws IllegalArgumentException, which returns
            // false.
            String str = sdf.format(timestamp);
            log.debug("SimpleDateFormat Timestamp : " + str);
            return true;
        } catch(IllegalArgumentException e) {
            return false;
        }

    }
}
