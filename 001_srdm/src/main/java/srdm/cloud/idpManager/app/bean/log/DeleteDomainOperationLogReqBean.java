package srdm.cloud.idpManager.app.bean.log;

import jakarta.validation.groups.Default;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

/**
 * フェデレーションメニュー、ログ、ドメインで操作ログ削除APIのリクエストのBeanです。 <br>
 */
@Data
public class DeleteDomainOperationLogReqBean extends JsonBaseReqBean {

    /**
     * ドメイン・プロビジョニング操作ログ削除グループ。
     */
    public interface DeleteDomainOperationLog extends Default {
    }

}
