/*
 * Request body of an operation log query with paging, group and ordering options; no field here is
 * required.
 */
package srdm.cloud.fssManager.app.bean.log;

import jakarta.validation.Valid;
import java.util.List;
import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.JsonBaseReqGetDto;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetOperationLogReqDto extends JsonBaseReqGetDto {

	private static final long serialVersionUID = 1L;

	private Long startIndex;

	private Long count;

	private Long groupId;

	private Boolean totalFlag;

	@Valid
	private List<OrderBy> orderBy;
}
