package srdm.cloud.fssManager.app.bean.fwupd;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.BaseDto;
import srdm.cloud.fssManager.Unk;

@Data
@EqualsAndHashCode(callSuper = false)
public class FWUpdateFile extends BaseDto {

	private static final long serialVersionUID = 1L;

	private Unk mode;

	private Unk fileId;

	private Unk fileName;

	private Unk fileTitle;

	private Unk fileComment;

	private Unk relationId;
}
