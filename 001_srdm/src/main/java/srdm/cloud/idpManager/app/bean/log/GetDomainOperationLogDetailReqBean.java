/*
 * Request that names a single domain operation log entry by its id.
 */
package srdm.cloud.idpManager.app.bean.log;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.groups.Default;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.common.bean.JsonBaseReqBean;

@EqualsAndHashCode(callSuper = false)
@ToString
public class GetDomainOperationLogDetailReqBean extends JsonBaseReqBean {

    @Getter
    @Setter
    @NotBlank(message = "E0011")
    private String logId;

    /**
     * Extending Default means validating with this group also runs constraints declared without a
     * group, such as the check on logId.
     */
    public interface GetDomainOperationLogDetail extends Default {
    }
}
