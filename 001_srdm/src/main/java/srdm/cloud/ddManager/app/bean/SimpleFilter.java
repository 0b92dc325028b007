/*
 * Carries one key/value filter condition from a list request. The key must be non-blank and is
 * checked against a separate list of allowed keys for each validation group, so the same bean
 * serves both the driver file list and the operation log list.
 */
package srdm.cloud.ddManager.app.bean;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

import lombok.Data;
import srdm.cloud.ddManager.app.bean.file.GetDriverFileListReqBean;
import srdm.cloud.ddManager.app.bean.log.GetOperationLogReqBean;
import srdm.common.bean.BaseBean;

/**
 * 簡易フィルタ条件Bean
 */
@Data
public class SimpleFilter extends BaseBean {

    private static final long serialVersionUID = 3171405417380962387L;

    /** フィルタキー (キーの許容値はSortと同じ) */
    @NotBlank(message = "E0011")
    @Pattern.List({
        // Each pattern applies only when its group is validated, and Bean Validation matches the
        // whole value, so "timestamp2" fails. The last alternative accepts a key made only of
        // spaces.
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
    private String key;

    /** フィルタ値 */
    private String value;
}
