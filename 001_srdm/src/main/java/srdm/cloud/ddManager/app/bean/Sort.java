/*
 * Holds the sort key and sort order sent with list requests. The key must not be blank, and each
 * key pattern applies only when its validation group is active, so driver file lists and operation
 * log lists accept different key sets.
 */
package srdm.cloud.ddManager.app.bean;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

import lombok.Data;

import srdm.cloud.ddManager.app.bean.file.GetDriverFileListReqBean;
import srdm.cloud.ddManager.app.bean.log.GetOperationLogReqBean;
import srdm.common.bean.BaseBean;

/**
 * ソート条件Bean
 */
@Data
public class Sort extends BaseBean {

    private static final long serialVersionUID = -2169392293678426422L;

    /** ソートキー */
    @NotBlank(message = "E0011")
    @Pattern.List({
        // @Pattern must match the whole value, so each alternative is an exact key, while the ^[
        // ]*$ branch also lets a value of only spaces pass this check.
        @Pattern(regexp = "domainId|driverId|driverIdName|timestamp|"
                + "fileSizeMB|description|^[ ]*$",
                message = "E0014", groups = {
                    GetDriverFileListReqBean.GetDriverFileList.class
                }), // ドライバーファイル一覧取得
        @Pattern(regexp = "kind|timestamp|domainId|domainName|accountId|"
                + "accountName|operation|code|^[ ]*$",
                message = "E0014", groups = {
                    GetOperationLogReqBean.GetOperationLog.class
                }), // 操作ログ一覧取得
    })
    private String sortKey;

    /** ソート順 */
    @Pattern(regexp = "ascending|descending|^[ ]*$", message = "E0014")
    private String sortOrder;

}
