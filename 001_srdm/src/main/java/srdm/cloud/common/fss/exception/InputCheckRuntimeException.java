/*
 * Runtime input-check exception built on SrdmBaseException. It is created either from one
 * ErrorDto, whose public fields supply the code, field, value and message, or from a whole
 * ErrorInfoStore. The class and callback arguments are accepted but none of the constructors shown
 * stores them.
 */
package srdm.cloud.common.fss.exception;

import java.util.List;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.dto.JsonBaseResDto;
import srdm.common.bean.ErrorInfo;
import srdm.common.bean.ErrorInfoStore;
import srdm.common.exception.SrdmBaseException;

public class InputCheckRuntimeException extends SrdmBaseException {

    private static final long serialVersionUID = 2976864275152030348L;

    public List<ErrorInfo>    errorList;

    private String            jsonMessage;

    public <T extends JsonBaseResDto> InputCheckRuntimeException(final ErrorDto dto,
                                                                 final Class<T> clazz) {

        // Delegates to the three-argument constructor with a null callback.
        this(dto, clazz, null);
    }

    public <T extends JsonBaseResDto> InputCheckRuntimeException(final ErrorDto dto,
                                                                 final Object clazz,
                                                                 final String callback) {
        // Reads the public fields of dto, so an ErrorDto built with its two-argument constructor
        // passes null for field and value here.
        super(dto.errorCode, dto.errorField, dto.errorValue, dto.errorMessage);
    }

    public InputCheckRuntimeException(final ErrorInfoStore errorStore,
                                      final Object clazz,
                                      final String callback) {
        // Hands the entire store, together with an empty string, to SrdmBaseException.
        super(errorStore, "");

    }

    @Override
    public String toString() {
        // Lists the fields reflectively, including errorList and jsonMessage, which none of these
        // constructors sets.
        return new ReflectionToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).toString();
    }
}
