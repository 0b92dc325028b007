/*
 * Response for manual device registration: a Count plus a list of target addresses whose
 * registration failed, each with an integer error code. Failures are appended through
 * addRegisterErrorList, since the entry class is private and cannot be built from outside.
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

/**
 * 参照通信による装置新規登録依頼応答
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class RegisterDeviceManuallyResBean extends JsonBaseResBean {

    private static final long serialVersionUID = 404980384489706107L;

    /** カウント */
    private Count count = new Count();

    /** 登録失敗一覧 */
    private List<RegisterErrorList> registerErrorList = new ArrayList<>();

    /**
     * The Integer errorCode is unboxed to int for the constructor, so passing null throws
     * NullPointerException; entries are kept in call order, duplicates included.
     */
    public void addRegisterErrorList(final String targetAddress, final Integer errorCode) {
        registerErrorList.add(new RegisterErrorList(targetAddress, errorCode));
    }

    /** 登録失敗一覧 */
    @ToString
    @Getter
    @Setter
    private static class RegisterErrorList extends BaseBean {

        private static final long serialVersionUID = 2343944919435469495L;

        /** 登録対象アドレス */
        private String targetAddress;

        /** エラーコード */
        private Integer errorCode;

        /**
         * Takes a primitive int and boxes it with Integer.valueOf, so a stored errorCode is never
         * null.
         */
        protected RegisterErrorList(final String targetAddress, final int errorCode) {
            this.targetAddress = targetAddress;
            this.errorCode = Integer.valueOf(errorCode);
        }
    }

}
