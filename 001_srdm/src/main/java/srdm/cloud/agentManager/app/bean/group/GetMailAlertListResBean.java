/*
 * Response body holding a list of mail alert settings. Each setting nests an address holder for
 * to, cc and bcc recipients. Lombok generates accessors and equality that also compare each
 * superclass's fields.
 */
package srdm.cloud.agentManager.app.bean.group;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetMailAlertListResBean extends JsonBaseResBean {

    /**
     * メールアラート設定一覧
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class AlertSetting extends BaseBean {

        /**
         * メールアラート送信先アドレス情報
         */
        @Data
        @EqualsAndHashCode(callSuper = true)
        public static class EmailAlertSetting extends BaseBean {

            private static final long serialVersionUID = 1551519343436287425L;

            /**
             * All three address fields start null, so an unset field stays null rather than empty.
             */
            private String toAddress = null;
            private String ccAddress = null;
            private String bccAddress = null;
        }

        private static final long serialVersionUID = 7666278834222880313L;

        /**
         * Each setting's fields start null, and equality compares all of them together with the
         * nested address object.
         */
        private String emailAlertId = null;
        private EmailAlertSetting emailAlertSetting = null;
        /**
         * Boxed Long, so the default condition can be null, as the String condition beside it can.
         */
        private Long defaultStatusCondition = null;
        private String statusCondition = null;
        private String dateTimeFormat = null;
        private String language = null;
        private String timeZoneId = null;
    }

    private static final long serialVersionUID = 3619631401751729275L;

    /**
     * Starts as an empty list, so callers can add to it or loop over it without a null check. The
     * generated setter can still replace it with null.
     */
    private List<AlertSetting> alertSettingList = new ArrayList<>();
}
