/*
 * Response listing a group's cloning files, one CloningFileList per file. uploadDate and
 * executionDate are Long and downloadFlag is Boolean, so each stays null when unset. fileList
 * starts empty.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.tco.bean.JsonBaseResListBean;
import srdm.common.bean.BaseBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetCloningFileListResBean extends JsonBaseResListBean {

	private static final long serialVersionUID = 3380520465177669303L;

	private Long groupId;
	private List<CloningFileList> fileList = new ArrayList<>();

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class CloningFileList extends BaseBean {
		private static final long serialVersionUID = -3385127794408046162L;
		private String fileId;
		private String fileName;
		private String fileType;
		private String familyName;
		private String comment;
		private Long uploadDate;
		private Long executionDate;
		private String executionStatus;
		private Boolean downloadFlag;
	}
}
