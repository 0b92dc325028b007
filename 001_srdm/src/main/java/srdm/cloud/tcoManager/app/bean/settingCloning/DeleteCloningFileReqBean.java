/*
 * Request body for deleting cloning files in a group by a list of file ids with an exclude flag;
 * the class carries the FileIdList constraint.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.FileIdList;

@FileIdList
@Data
@EqualsAndHashCode(callSuper = false)
public class DeleteCloningFileReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = -574476507116605433L;

    private String sessionId;

    /**
     * Must be non-null and at least -9998, else validation reports E0011.
     */
    @NotNull(message = "E0011")
    @Min(value = -9998L, message = "E0011")
    private Long groupId;

    /**
     * NotNull alone still accepts an empty list.
     */
    @NotNull(message = "E0011")
    private List<String> fileIdList;

    private boolean exclude;
}
