/*
 * Request for a page of domain operation log entries, where startIndex and count select the window
 * and orderBy gives the sort.
 */
package srdm.cloud.idpManager.app.bean.log;

import jakarta.validation.Valid;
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
public class GetDomainOperationLogReqBean extends JsonBaseReqBean {

    @Getter
    @Setter
    private long startIndex;

    @Getter
    @Setter
    private long count;

    @Getter
    @Setter
    @Valid
    private List<OrderBy> orderBy;

    /**
     * This group extends Default, so it also runs ungrouped constraints.
     */
    public interface GetDomainOperationLog extends Default {
    }
}
