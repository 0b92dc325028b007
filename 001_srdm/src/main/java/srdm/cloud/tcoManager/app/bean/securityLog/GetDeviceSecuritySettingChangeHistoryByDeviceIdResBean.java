/*
 * Response bean holding a group ID and a list of device security setting change history entries,
 * on top of the list fields inherited from JsonBaseResList2Bean. logList starts as an empty
 * ArrayList, so entries can be added without a null check.
 */
package srdm.cloud.tcoManager.app.bean.securityLog;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.tco.bean.JsonBaseResList2Bean;
import srdm.common.bean.BaseBean;

/**
 * getDeviceSecuritySettingChangeHistoryByDeviceIdAdapterBean
 */
@Data
public class GetDeviceSecuritySettingChangeHistoryByDeviceIdResBean extends JsonBaseResList2Bean {
    
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -6711955072555696985L;
    /**
     * Group Id
     */
    private Long groupId;
    /**
     * Log List
     */
    private List<Log> logList = new ArrayList<Log>();

    /**
     * One history entry for one device. callSuper = false makes equals and hashCode compare only
     * the fields declared here and ignore any state inherited from BaseBean.
     */
    @Data
    @EqualsAndHashCode(callSuper = false)
    public static class Log extends BaseBean{
        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = 988758187005691326L;

        /** デバイスID */
        private String deviceId;
        /** モデル名 */
        private String modelName;
        /** IPアドレス */
        private String ipAddress;
        /** ログID */
        private Long logId;
        /** 設定日時 */
        private Long execDatetime;
        /** 変更有無 */
        private Boolean difference;
        /** 取得結果 */
        private String result;
        /** セキュリティオプション */
        private String securityOption;
        /** Operation */
        public String operation;

    }
}
