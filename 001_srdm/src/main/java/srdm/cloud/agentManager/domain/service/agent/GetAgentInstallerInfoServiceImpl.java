/*
 * Builds the download details of the agent installer for one group. After the same login-group
 * check the other agent services use, it resolves the group's agent ID and reads installer
 * metadata from the first entry of the local server data. It returns a file name, size, timestamp
 * and version, with the agent ID and the configured network IP address setting appended to the
 * file name before its .zip ending. JSON lookup failures map to E0018, NumberFormatException to
 * E0001 with field Local Data, and IPauDBErrorException to E0001.
 */
package srdm.cloud.agentManager.domain.service.agent;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.agent.GetAgentInstallerInfoReqBean;
import srdm.cloud.agentManager.app.bean.agent.GetAgentInstallerInfoResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.LocalDBService;
import srdm.cloud.agentManager.server.service.SysSettingsDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetAgentInstallerInfoServiceImpl extends BaseService {


	private static final Logger log = Logger.getLogger(GetAgentInstallerInfoServiceImpl.class);

	/** ファイル名に付加するIPアドレスの最大長 */
	private static final int MAX_LENGTH_SERVER_NAME = 30;

	/**
	 * エージェントインストーラ情報取得処理
	 *
	 * @param reqBean リクエストデータ
	 * @return GetAgentInstallerInfoResBean 処理結果
	 * @throws SrdmGeneralException エラー処理対象例外
	 */
	public GetAgentInstallerInfoResBean getAgentInstallerInfo(GetAgentInstallerInfoReqBean reqBean) throws SrdmGeneralException {
		GetAgentInstallerInfoResBean resBean = new GetAgentInstallerInfoResBean();

		try{
			// グループ検索で使用するのでDB接続
			GroupDBService gdb = new GroupDBService();
			// ログインしたユーザーのLoginGroupIdを取得
			SessionService sessionService = new SessionService();
			Long  loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			// DB検索: 指定したgroupIdが親となるグループか判断
			// LoginGroupId以外はエラーとする
			String checkGroupId = reqBean.getGroupId();
			if (gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkGroupId)) {
				throw new SrdmGeneralException("E0050", "groupId", checkGroupId, "Bad LoginID");
			}

			// groupIdからagentIdを取得
			String sAgentId = gdb.getAgentIdFromTargetGroupId(checkGroupId);

			// 取得できないなら例外処理
			if("1000".equals(sAgentId)){
				// agentIdが"1000"の場合E0014
				throw new SrdmGeneralException("E0014", "groupId", checkGroupId, "Unacceptable groupId");
			}
			// The agent ID "1000" has already been rejected with E0014. A null or blank ID then
			// fails with E0018, so the suffix code below always has a non-blank ID.
			if(sAgentId == null || sAgentId.trim().length() == 0){
				// agentIdが取得できない場合E0018
				throw new SrdmGeneralException("E0018", "groupId", checkGroupId, "Invalid groupType.");
			}

			// ローカルデータの取得
			LocalDBService local = new LocalDBService();

			// Only the first entry of agentdownloadInfo is read. json-lib's getJSONObject,
			// getString and getLong throw JSONException when a key is missing, which the catch
			// below maps to E0018.
			JSONObject agentInfo = JSONObject.fromObject(local.agentdownloadInfo.get(0));
			// ServerLocalDataデータ取得
			JSONObject agentdata = agentInfo.getJSONObject("serverLocalData").getJSONObject("agent").getJSONObject("installer");

			// 実際のレスポンス応答値設定
			resBean.setFileName(agentdata.getString("fileName"));
			String suffixAgentId="";
			String suffixIpAddr="";

			// suffixを使用するか？
			if(sAgentId.trim().length() > 0){
				suffixAgentId = "_" + sAgentId;
			}
			//ipAddressを使用するか？
			SysSettingsDBService ss = new SysSettingsDBService();
			String tmpIpAddress = ss.getNetworkSettingIpAddress();
			if( tmpIpAddress != null && tmpIpAddress.trim().length() > 0){
				//設定されているならば、最大長に切り詰める
				if(tmpIpAddress.trim().length() > MAX_LENGTH_SERVER_NAME){
					// The value is trimmed only when its trimmed length exceeds 30, and is then
					// cut to 30 characters; a shorter value is used exactly as stored, including
					// any surrounding spaces.
					tmpIpAddress = tmpIpAddress.trim().substring(0,MAX_LENGTH_SERVER_NAME);
				}
				// 追加する
				suffixIpAddr = "_" + tmpIpAddress;
			}

			resBean.setFileName(agentdata.getString("fileName"));
			String fileNameStr = resBean.getFileName();
			// A case-insensitive .zip ending is replaced by the suffixes plus a lower-case .zip.
			// With agent ID 57 and IP setting value host, installer.ZIP becomes
			// installer_57_host.zip. A name without that ending is left unchanged.
			fileNameStr = fileNameStr.replaceAll("\\.[Zz][Ii][Pp]$", (suffixAgentId + suffixIpAddr + ".zip"));
			resBean.setFileName(fileNameStr);
			resBean.setFileSize(agentdata.getLong("fileSize"));
			resBean.setTimestamp(agentdata.getLong("fileTimestamp"));
			// バージョンを取得
			resBean.setVersion(agentInfo.getJSONObject("serverLocalData").getJSONObject("agent").getString("version"));
		} catch (JSONException ex) {
			// エラー発生
			log.error("Can't get AgentInstallerInfo from iPAUServerLocalCollection", ex);
			throw new SrdmGeneralException("E0018", "", "", "Unsupported temporarily.");
		} catch (NumberFormatException ex) {
			// エラー発生
			log.error("Can't get AgentInstallerInfo from ServerLocalDataDB", ex);
			throw new SrdmGeneralException("E0001", "Local Data" , "", "DB ERROR");
		} catch (IPauDBErrorException ex) {
			// エラー発生
			log.error("DB ERROR", ex);
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}
		return resBean;
	}
}
