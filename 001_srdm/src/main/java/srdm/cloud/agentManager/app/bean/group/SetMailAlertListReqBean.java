/*
 * Request body for setting a group's mail alerts: it carries a session ID, a group ID and a list
 * of alert settings, each holding nested recipient addresses plus its status condition, date
 * format, language and time zone. The class is annotated with @SetMailAlertList from the
 * validation package, and Lombok generates all accessors.
 */
package srdm.cloud.agentManager.app.bean.group;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.group.SetMailAlertList;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@SetMailAlertList
@Data
@EqualsAndHashCode(callSuper = true)
public class SetMailAlertListReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = -8986515906687372275L;
    /**
     * セッションID
     */
    private String sessionId;
    /**
     * グループID
     */

    private Long groupId;
    /**
     * 通知設定リスト
     */
    private List<AlertSetting> alertSettingList = null;

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class AlertSetting extends BaseBean {

        private static final long serialVersionUID = 957632341397967166L;

        /**
         * String fields here start as empty strings, so a value that is never set reads as ""
         * rather than null.
         */
        private String emailAlertId = "";

        private EmailAlertSetting emailAlertSetting = null;

        private Long defaultStatusCondition = null;

        private String statusCondition = "";

        private String dateTimeFormat = "";

        private String language = "";

        private String timeZoneId = "";

        @Data
        @EqualsAndHashCode(callSuper = true)
        public static class EmailAlertSetting extends BaseBean {

            private static final long serialVersionUID = 7746157270343361854L;

            private String toAddress = "";

            /**
             * Unlike toAddress, cc and bcc start as null, so an unset optional recipient stays
             * null.
             */
            private String ccAddress = null;

            private String bccAddress = null;
        }
    }
}
