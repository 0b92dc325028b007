/*
 * Keeps a tunnel registry XML file in the servlet container's conf directory in step with a
 * service reached over HTTP on the loopback address. insertRspAccount and deleteRspAccount each
 * parse the whole file, add or remove an rspjSetup entry keyed by remote ID, and write the full
 * document back. All of this runs inside the shared mLock, so no two callers interleave a
 * read-modify-write of the file. Each of the two also calls operationRsp, which first queries the
 * service state and sends the add or delete request only when that state is the enabled code.
 * getRspTunnel reads the port from the same file under the same lock.
 */
package srdm.cloud.agentManager.server.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.util.XMLUtil;

public class RspUtil {

	private final static Logger log = Logger.getLogger(RspUtil.class);
	/** RSP Core XML File */
	private static final String RSP_CORE_FILEPATH = System.getProperties()
			.getProperty("catalina.home") + "/conf/RspjCore.xml";

	/**
	 * Every request goes to the loopback address; operationRsp adds the port from the
	 * srdm.port.http system property, and the scheme and API path complete the URL.
	 */
	private static final String RSPJ_SERVER = "127.0.0.1";
	private static final String RSPJ_SERVER_SCHEME = "http";

	/**
	 * The add and delete paths receive a JSON body holding the remote ID, while the state path is
	 * called with an empty body.
	 */
	private static final String RSPJ_API_ADD_REMOTE = "/RSPJManager/addRemote/";
	private static final String RSPJ_API_DEL_REMOTE = "/RSPJManager/deleteRemote/";
	private static final String RSPJ_API_GET_RSPJ_STATE_CODE = "/RSPJManager/getSystemManagerStateCode/";
	/**
	 * Any state other than this code, including the empty string left when the state query reports
	 * errors, takes operationRsp's disabled branch.
	 */
	private static final String RSPJ_STATE_ENABLED = "S102";
	
	// RspjCore.xml へのアクセスを直列化するためのロック
    private static Object mLock = new Object();


	/**
	 * 外部エンティティを読み込まない DocumentBuilder を生成する
	 */
	private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		// A new factory is built per call, so the entity settings apply to every parse of the
		// registry file: external general and parameter entities are not fetched and entity
		// references are not expanded.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}

	/**
	 * RspAccountを登録する
	 *
	 * @param String localIdValue ローカルID
	 * @param String remoteIdValue リモートID
	 * @return boolean RSPJManagerへの登録結果
	 */
	public static boolean insertRspAccount(String localIdValue, String remoteIdValue) throws IPauDBErrorException {

		// The initial true is always replaced by operationRsp's result, so the return value
		// reports only the remote call, not whether the file already held the ID.
		boolean result = true;
		synchronized(mLock){
			// 0.ファイルアクセスと必要なオブジェクトの生成を行う
			File rspjCoreXml = new File(RSP_CORE_FILEPATH);
			XPath xpath = XPathFactory.newInstance().newXPath();
	
			// 追加の対象と否の判定用
			Node rspjSetupList = null;
			boolean isFind = false;
	
			Document document = null;
	
			try {
				// 1.XML読み込み
				document = newDocumentBuilder().parse(rspjCoreXml);
	
				// 2.rspjSetupListの取得
				rspjSetupList = (Node) xpath.evaluate("/rspjCore/rspjSetupList", document,
						XPathConstants.NODE);
	
				// 3.登録済みのリモートIDの一覧 取得
				NodeList nodeList = null;
	
				// Only remoteId elements under the fixed
				// rspjCore/rspjSetupList/rspjSetup/rspjTunnel path are compared; entries elsewhere
				// in the file do not count as duplicates.
				nodeList = (NodeList) xpath.evaluate(
						"/rspjCore/rspjSetupList/rspjSetup/rspjTunnel/remoteId",
						document, XPathConstants.NODESET);
	
				// 4.登録済み判定
				for(int i=0;i<nodeList.getLength();i++){
					
					// The loop does not stop at a match, so each existing entry with this ID is
					// logged, and one match is enough to skip the append.
					if(nodeList.item(i).getFirstChild().getNodeValue().equals(remoteIdValue)){
						log.info("RSPJ Account already added. [LocalID:" + localIdValue + ", RemoteID:" + remoteIdValue +"]");
						isFind = true;
					}
				}
			} catch (SAXException | IOException | ParserConfigurationException | XPathExpressionException e) {
				// ここが異常であればアプリがアクセス出来ないため例外発行
				log.error("RSPJ Account search error", e);
				// A failed parse or XPath lookup aborts before the file is rewritten and before
				// the remote call.
				throw new IPauDBErrorException("XML File Access Error", e);
			}
	
			// 5.登録済みの場合には報告のみ
			if(!isFind){
	
				// 以降の処理で取得したリモートIDが存在しない場合に登録する
				document.setXmlStandalone(true);
	
				// 6.XMLに追記
				// 追記するrspjSetupタグを作成
				Element rspjSetup = document.createElement("rspjSetup");
				// rspjSetupList配下に作成したrspjSetupを追記
				rspjSetupList.appendChild(rspjSetup);
	
				// rspjTunnelタグ配下に追記するtagを作成
				Element rspjTunnel = document.createElement("rspjTunnel");
				// rspjSetupタグ配下に追記
				rspjSetup.appendChild(rspjTunnel);
	
				// localIdタグ作成
				Element localId = document.createElement("localId");
				// localIdタグ配下に値を追記
				localId.appendChild(document.createTextNode(localIdValue));
	
				// localIdタグをrspjTunnelタグ配下に追記
				rspjTunnel.appendChild(localId);
	
				// remoteIdタグ作成
				Element remoteId = document.createElement("remoteId");
				// remoteIdタグ配下に値を追記
				remoteId.appendChild(document.createTextNode(remoteIdValue));
	
				// remoteIdタグをrspjTunnelタグ配下に追記
				rspjTunnel.appendChild(remoteId);
	
				// 8.XMLファイル書き込み
				try (BufferedOutputStream out = new BufferedOutputStream(
							new FileOutputStream(rspjCoreXml))) {
	
					// The FileOutputStream opened in the try header truncates the file, and the
					// transform then writes back the whole DOM, meaning the existing entries plus
					// the new rspjSetup; the lock keeps the other methods from reading the file in
					// between.
					TransformerFactory transFactory = TransformerFactory.newInstance();
					Transformer transformer = transFactory.newTransformer();
					transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
					transformer.transform(new DOMSource(document),new StreamResult(out));
				} catch (IOException | TransformerException e) {
					log.error("RSPJ Account add error", e);
					throw new IPauDBErrorException("XML File Access Error", e);
				}
	
				log.info("Add RSPJ Account [LocalID:" + localIdValue + ", RemoteID" + remoteIdValue + "]");
			}
		}
		// 10.RspJManagerへの登録処理を行う
		result = operationRsp(RSPJ_API_ADD_REMOTE, remoteIdValue);

		// The remote add runs outside the lock and also for an ID already in the file, so a
		// repeated insert still sends the add request.
		return result;
	}

	/**
	 * RspAccountを削除する<BR>
	 *
	 * @param String remoteIdValue リモートID
	 */
	synchronized public static void deleteRspAccount(String remoteIdValue) throws IPauDBErrorException {

		// The remote delete is sent before the file is touched and outside mLock; a false result
		// only logs a warning, and the file entry is removed anyway.
		boolean result = operationRsp(RSPJ_API_DEL_REMOTE, remoteIdValue);

		// API実行結果判定
		if (!result) {
			log.warn("Delete RSPJ Account failed.");
		}
		
		synchronized(mLock){
			// 0.変数定義
			File rspjCoreXml = new File(RSP_CORE_FILEPATH);
			XPath xpath = XPathFactory.newInstance().newXPath();
	
			NodeList nodeList = null;
	
			boolean isDelete = false;
	
			Document document = null;
	
			try {
				// 1.XML読み込み
				document = newDocumentBuilder().parse(rspjCoreXml);
	
				// 2.登録データの一覧 取得
				nodeList = (NodeList) xpath.evaluate(
						"/rspjCore/rspjSetupList/rspjSetup/rspjTunnel/remoteId",
						document, XPathConstants.NODESET);
	
				// 3.本当に存在するか確認
				for (int i = 0; i < nodeList.getLength(); i++) {
					System.out.println(nodeList.item(i).getNodeName()+":"+nodeList.item(i).getFirstChild().getNodeValue());
					if (nodeList.item(i).getFirstChild().getNodeValue()
							.equals(remoteIdValue)) {
						// remoteId sits in rspjTunnel inside rspjSetup, so two getParentNode steps
						// reach the rspjSetup, which is then removed from rspjSetupList; every
						// entry carrying the ID is removed, not just the first.
						Node ownNode = nodeList.item(i).getParentNode()
								.getParentNode();
						Node parentNode = ownNode.getParentNode();
						log.info("Delete Node [ownNode:" + ownNode.getNodeName() + "] [parentNode:"+ parentNode.getNodeName()+ "]");
						parentNode.removeChild(ownNode);
						isDelete = true;
					}
				}
			} catch (XPathExpressionException | SAXException | IOException | ParserConfigurationException e) {
				// ここが異常であればアプリがアクセス出来ないため例外発行
				log.error("RSPJ Account search error", e);
				throw new IPauDBErrorException("XML File Access Error", e);
			}
	
			// 事前に登録済みのデータであった場合にのみ、XMLを書き込む
			if (isDelete) {
	
				// Reached only when at least one entry was removed; otherwise the file is left as
				// it was and a warning is logged.
				document.setXmlStandalone(true);
	
				// 4.XMLファイル書き込み
				try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(rspjCoreXml))) {
					TransformerFactory transFactory = TransformerFactory.newInstance();
					Transformer transformer = transFactory.newTransformer();
					transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
					transformer.transform(new DOMSource(document),new StreamResult(out));
				} catch (IOException | TransformerException e) {
					log.error("XML File Access Error", e);
					throw new IPauDBErrorException("XML File Access Error", e);
				}
	
				log.info("RSPJ Account deleted. [RemoteID:" + remoteIdValue +"]");
	
			} else {
				// 既に削除済み
				log.warn("RSPJ Account already deleted. [RemoteID:" + remoteIdValue +"]");
			}
		}
	}

	/**
	 * Returns the text of /rspjCore/port; if the file cannot be read or parsed, or the XPath
	 * fails, only a warning is logged and the default 8443 is returned.
	 */
	public static String getRspTunnel(){
		
		synchronized(mLock){
			String port = "8443";
			
			File rspjCoreXml = new File(RSP_CORE_FILEPATH);
			XPath xpath = XPathFactory.newInstance().newXPath();
	
			try{
				Document document = newDocumentBuilder().parse(rspjCoreXml);
	
				Node tunnelPort = (Node) xpath.evaluate("/rspjCore/port/text()", document, XPathConstants.NODE);
				port = tunnelPort.getNodeValue();
			}catch (XPathExpressionException | SAXException | IOException | ParserConfigurationException e) {
				log.warn("RspjCore.xml access error", e);
			}
			
			return port;
		}
	}
	
	/**
	 * RSPJの状態を確認し、有効な場合にREST APIへリクエストを送信する<BR>
	 *
	 * @param String url リクエスト先URL
	 * @param String remoteId リモートID
	 * @return boolean 成功またはRSPJ無効の場合true
	 */
	private static boolean operationRsp(String url, String remoteId){

		// Stays false unless the state query answers and either the state is not the enabled code
		// or the add or delete response has an empty errorList.
		boolean blRet = false;

		// JSONUtils.quote turns the ID into an escaped JSON string, so remote ID abc gives the
		// body {"remoteId":"abc"}.
		String reqBody = "{\"remoteId\":" + JSONUtils.quote(remoteId) + "}" ;

		// コネクションタイムアウト値とレスポンスタイムアウト値を設定ファイルより取得
		XMLUtil settingFile = new XMLUtil();
		settingFile.open();
		String sConnectTimeout = settingFile.read("rspServer/connectTimeout");
		String sReadTimeout = settingFile.read("rspServer/readTimeout");
		int port = 0;
		try{
			port = Integer.parseInt(System.getProperty("srdm.port.http", "0"));
		}catch(NumberFormatException e){
			log.warn("srdm.port.http parse error.", e);
		}

		//RSPJのステータスを確認
		RestComUtil restCom = new RestComUtil();
		String result = restCom.sendHttp(
				RSPJ_SERVER_SCHEME + "://" + RSPJ_SERVER + ":" + String.valueOf(port) +RSPJ_API_GET_RSPJ_STATE_CODE,
				"",
				Integer.parseInt(sConnectTimeout), Integer.parseInt(sReadTimeout));
		// No answer from the state query ends here with false, and the add or delete request is
		// never sent.
		if (result != null && !result.isEmpty()){

			JSONObject jResult = JSONObject.fromObject(result);

			//エラー情報チェック(共通)
			JSONObject jCommon = jResult.getJSONObject("common");
			JSONArray jErrList = jCommon.getJSONArray("errorList");

			String rspjStatus = "";
			// The state code is read only when the error list is empty; when it holds errors,
			// rspjStatus stays empty, so the disabled branch below returns true.
			if (jErrList.isEmpty()) {
				rspjStatus = jResult.getString("systemManagerStateCode");
				log.info("RSPJ Status Code : " + rspjStatus);
				// 無し(success)
			} else {
				log.error("RSPJ Access error! :");
				JSONObject jErrorDto = jErrList.getJSONObject(0);
				log.error("Error Info:" + jErrorDto.toString());
				//次のチェックへはそのまま進めるように(REST実行をブロックしない)
			}
			

			//RSPJの状態がS102(enabled) の場合にのみ、登録削除処理を行う
			if(rspjStatus.equals(RSPJ_STATE_ENABLED)){
				//RSPJへのリクエスト送信
				result = restCom.sendHttp(
						RSPJ_SERVER_SCHEME + "://" + RSPJ_SERVER + ":" + String.valueOf(port) + url,
						reqBody,
						Integer.parseInt(sConnectTimeout), Integer.parseInt(sReadTimeout));

				// Success here needs a non-empty response whose errorList is empty; an error list
				// or a missing response leaves blRet false.
				if (result != null && !result.isEmpty()) {
					//エラー情報チェック(共通)
					jResult = JSONObject.fromObject(result);
					jCommon = jResult.getJSONObject("common");
					jErrList = jCommon.getJSONArray("errorList");
					if (jErrList.isEmpty()) {
						log.info("Success. API:[" + url + "] ID:[" + remoteId + "]");
						// 無し(success)
						blRet = true;
					}else{
						log.error("RSPJ Access error! :");
						JSONObject jErrorDto = jErrList.getJSONObject(0);
						log.error("Error Info:" + jErrorDto.toString());
					}
				}else{
					log.error("RSPJ Access error!:[" + url + "]response null.");
				}

			}else{
				log.info("RSPJ Disabled");
				//RSPオフの場合RSP不要なためAPIコールは不要
				//DB・XMLのみ操作し、レスポンスをtrueで返す
				blRet =true;
			}

		} else {
			log.error("RSPJ Access error!:[" + RSPJ_API_GET_RSPJ_STATE_CODE + "]response null.");
		}

		return blRet;

	}

}
