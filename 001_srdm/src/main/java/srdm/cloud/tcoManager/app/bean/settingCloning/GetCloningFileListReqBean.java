package srdm.cloud.tcoManager.app.bean.settingCloning;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.groups.Default;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqListBean;

/**
 * クローニングファイルリスト取得APIリクエストBean
 */
@Data
public class GetCloningFileListReqBean extends JsonBaseReqListBean {

    /** serialVersionUID */
    private static final long serialVersionUID = 4843935161897273786L;

    /** セッションID */
    private String sessionId;

    /** GroupID */
    @NotNull(
             message = "E0011"
    )
    @Min(value = -9998L,
         message = "E0011")
    private Long groupId;

    /** fileIdList */
    private List<String> fileIdList = new ArrayList<>();

    /** fileType */
    @Pattern(regexp = "0|1|^[ ]*$",
             message = "E0029")
    private String fileType;

    /**
     * バリデーション
     */
    public interface GetCloningFileList extends Default {
    }
}
