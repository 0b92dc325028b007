/*
 * Request for a page of one group's operation log entries, windowed by startIndex and count and
 * sorted by orderBy.
 */
package srdm.cloud.idpManager.app.bean.log;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.groups.Default;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.idpManager.app.bean.OrderBy;
import srdm.common.bean.JsonBaseReqBean;

@EqualsAndHashCode(callSuper = false)
@ToString
public class GetGroupOperationLogReqBean extends JsonBaseReqBean {

    @Getter
    @Setter
    private long startIndex;

    @Getter
    @Setter
    private long count;

    /**
     * groupId is the only required field and fails with E0011 if it is null, empty or
     * whitespace-only. The paging fields carry no checks and stay 0 when unset.
     */
    @Getter
    @Setter
    @NotBlank(message = "E0011")
    private String groupId;

    @Getter
    @Setter
    @Valid
    private List<OrderBy> orderBy;

    public interface GetGroupOperationLog extends Default {
    }
}
