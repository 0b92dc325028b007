/*
 * Collects input-check errors on top of ErrorInfoStore. Both overloads of addError unpack an error
 * object through its getters and pass the four details to the four-argument addError that
 * ErrorInfoStore provides.
 */
package srdm.cloud.common.fss.exception;

import java.util.ArrayList;
import java.util.List;

import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.common.bean.ErrorInfo;
import srdm.common.bean.ErrorInfoStore;

public class InputCheckErrorStore extends ErrorInfoStore {

    private static final long   serialVersionUID = 3623799428865179217L;

    private List<ErrorDto> errorList        = new ArrayList<ErrorDto>(0);

    public InputCheckErrorStore() {
    }

    /**
     * エラー情報追加.
     * @param errorBean エラー情報
     */
    public void addError(final ErrorInfo errorBean) {
        addError(errorBean.getErrorCode(), errorBean.getErrorField(), errorBean.getErrorValue(), errorBean.getErrorMessage());
    }

    /**
     * エラー情報追加.
     * @param errorBean エラー情報
     */
    public void addError(final ErrorDto errorBean) {
        // An ErrorDto is also an ErrorInfo, so this overload is only chosen when the static type
        // is ErrorDto; it reads the getters, not the public fields.
        addError(errorBean.getErrorCode(), errorBean.getErrorField(), errorBean.getErrorValue(), errorBean.getErrorMessage());
    }

}
