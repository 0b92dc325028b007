package srdm.cloud.fssManager.server.service;

import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * 機能概要 : グループDBクラス
 * 基準グループIDが上位階層に存在するか検索する。
 */
public class GroupDBService {

	/** ログ出力 */
	public static Logger log = Logger.getLogger(GroupDBService.class.getClass());

	/**
	 * 基準グループIDが検索対象グループIDの上位階層に含まれるか検索する
	 * @param baseGroupId  検索基準グループID
	 * @param checkGroupId 上位階層に含まれるかを確認するためのグループID
	 * @return 上位階層に含まれない、またはグループが見つからない:true, 含まれる:false
	 * @throws Exception 例外
	 */
	public boolean containsUpperSpecifiedGroupId(String baseGroupId, String checkGroupId)
			throws Exception {
		boolean ret = false;

		List<String> result = DBQuery
				.fetch("UpperGroupList")
				.where(DBPropertyEntity.withName("g_groupId").isEqualTo(checkGroupId)).getAsList();

		// A missing upper-group list counts as "not contained" and returns true, so callers treat
		// an unknown group like an unrelated one.
		if (result == null || result.size() == 0) {
			log.error("UpperGroupList not found or group not found. checkGroupId:[" + checkGroupId + "]");
			return true;
		} else if (Pattern.compile("(?<![\\p{Alnum}_])" + Pattern.quote(baseGroupId) + "(?![\\p{Alnum}_])")
				.matcher(result.get(0)).find() || checkGroupId.equals(baseGroupId)) {
			// groupId contains base groupId
			ret = false;
		} else if (result.size() == 0) {
			// not found or group not found
			log.error("UpperGroupList not found or group not found. checkGroupId:[" + checkGroupId + "]");
		} else {
			// groupId not found
			log.error("groupId not found: baseGroupId=" + baseGroupId + " checkGroupId=" + checkGroupId);
			ret = true;
		}

		// False only when the base ID appears in the first result entry or equals checkGroupId
		// itself; the match is a whole-ID test on that entry.
		return ret;
	}
}
