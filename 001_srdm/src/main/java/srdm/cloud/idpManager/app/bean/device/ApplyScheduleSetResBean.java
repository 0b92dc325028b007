/*
 * Response for applying a schedule set; it adds no fields beyond those of JsonBaseResBean.
 */
package srdm.cloud.idpManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseResBean;

/**
 * スケジュールセット適用レスポンスのデータ構造
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ApplyScheduleSetResBean extends JsonBaseResBean {

    private static final long serialVersionUID = 5339432803289129331L;
}
