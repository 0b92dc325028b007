/*
 * Response body for the unregister-result query: a Count plus a list of devices whose
 * unregistration failed, each holding a device ID and a numeric error code. Callers append
 * failures through addRemoveErrorDeviceList, because the entry class is private and cannot be
 * built from outside.
 */
package srdm.cloud.idpManager.app.bean.device;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.idpManager.app.bean.Count;
import srdm.common.bean.BaseBean;
import srdm.common.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetUnregisterDeviceResultResBean extends JsonBaseResBean {

    private static final long serialVersionUID = 404980384489706107L;

    /** カウント */
    private Count count = new Count();

    /** 参照解除失敗装置一覧 */
    private List<ErrorDeviceList> errorDeviceList = new ArrayList<>();

    /**
     * Appends one failure entry in call order and keeps duplicates; the list starts empty, so this
     * works on a freshly constructed bean.
     */
    public void addRemoveErrorDeviceList(final String deviceId, final long errorCode) {
        errorDeviceList.add(new ErrorDeviceList(deviceId, errorCode));
    }

    /** 参照解除失敗装置一覧 */
    @ToString
    @Getter
    @Setter
    private static class ErrorDeviceList extends BaseBean {

        private static final long serialVersionUID = 2343944919435469495L;

        /** デバイスID */
        private String deviceId;

        /** エラーコード */
        private long errorCode;

        protected ErrorDeviceList(final String deviceId, final long errorCode) {
            this.deviceId = deviceId;
            this.errorCode = errorCode;
        }
    }

}
