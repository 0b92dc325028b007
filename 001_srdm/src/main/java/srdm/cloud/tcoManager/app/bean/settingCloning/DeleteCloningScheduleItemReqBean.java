/*
 * Request body for deleting schedule items of one cloning file in a group, chosen by execution ids
 * with an exclude flag; the class carries the ExecutionIdList constraint.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ExecutionIdList;
import srdm.cloud.tcoManager.validation.FileId;

@ExecutionIdList
@Data
@EqualsAndHashCode(callSuper = false)
public class DeleteCloningScheduleItemReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = 9031616144109152103L;

    private String sessionId;

    @NotNull(message = "E0011")
    @Min(value = -9998L, message = "E0011")
    private Long groupId;

    /**
     * Must not be null, empty or whitespace-only, and must also meet the FileId constraint.
     */
    @NotBlank(message = "E0011")
    @FileId
    private String fileId;

    /**
     * Starts empty; NotNull fails only when the list is explicitly set to null.
     */
    @NotNull(message = "E0011")
    private List<String> executionId = new ArrayList<>();

    private boolean exclude;
}
