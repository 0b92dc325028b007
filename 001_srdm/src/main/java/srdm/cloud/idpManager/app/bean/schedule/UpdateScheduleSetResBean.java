package srdm.cloud.idpManager.app.bean.schedule;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseResBean;

/**
 *
 * 【スケジュールセット更新】返却情報Bean<BR>
 * スケジュールセット更新リクエストに対して、処理が成功したことを知らせるBean
 *
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class UpdateScheduleSetResBean extends JsonBaseResBean {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -7167780852249011243L;

}
