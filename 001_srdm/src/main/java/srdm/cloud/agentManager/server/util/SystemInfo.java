/*
 * Keeps a count read once from the database. The lazily created single instance increments
 * ponCount in the iPAUServerLocalCollection document that lacks a version field, reads the new
 * value back, and holds it as a string. getmPonCount returns that string, or throws when no
 * document was read.
 */
package srdm.cloud.agentManager.server.util;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.common.mib.exception.IPauDBErrorException;

public class SystemInfo {

	/** ログ出力用 */
	private final static Logger log = Logger.getLogger(SystemInfo.class);


	private static SystemInfo mInstance = null;
	private String mPonCount;

	private SystemInfo() {
		// 初期化時にDBのPonCountを1加算してから取得し、保持する。
		mPonCount = String.valueOf(Long.MIN_VALUE);

		DBOperations dbRequest = new DBOperationsImpl();
		// $inc adds 1 to serverLocalData.systemInfo.ponCount on each construction, so a stored 41
		// becomes 42, and 42 is what this instance keeps.
		DBDocument setDocument = new DBDocument("$inc", new DBDocument("serverLocalData.systemInfo.ponCount", Integer.valueOf(1)));
		Map<String, DBDocument> updateDocument = new HashMap<String, DBDocument>();
		updateDocument.put("iPAUServerLocalCollection", setDocument);
		DBDocument serachFields = new DBDocument("version", new DBDocument("$exists", false));
		dbRequest.updateDB(serachFields, updateDocument, true, false);
		// The projection keeps only ponCount and drops _id, so the row looks like
		// {"serverLocalData":{"systemInfo":{"ponCount":42}}} and is unwrapped one level at a time
		// below.
		DBDocument projectFields = new DBDocument().append("serverLocalData.systemInfo.ponCount", 1).append("_id", 0);
		List<String> serverLocalListStr = dbRequest.readFromDB("iPAUServerLocalCollection", 0, 0, serachFields, projectFields, null);

		if(serverLocalListStr.size() > 0){
			JSONObject serverLocalDataObj = JSONObject.fromObject(serverLocalListStr.get(0));

			serverLocalDataObj = JSONObject.fromObject(serverLocalDataObj.get("serverLocalData"));
			JSONObject sysInfoObj = JSONObject.fromObject(serverLocalDataObj.get("systemInfo"));
			long lPonCount = Long.parseLong(sysInfoObj.get("ponCount").toString());
			mPonCount = String.valueOf(lPonCount);
		}
	}

	public static SystemInfo getInstace() {
		if (mInstance == null) {
			mInstance = new SystemInfo();
		}
		return mInstance;
	}


	public String getmPonCount() throws IPauDBErrorException {
		// mPonCount が初期値 (Long の下限) のままの場合は取得に失敗しているため例外を発生させる。
		if (mPonCount.equals(String.valueOf(Long.MIN_VALUE))) {
			throw new IPauDBErrorException("Invalid value P-on Count.");
		}
		return mPonCount;
	}
}
