/*
 * Answers a POST with the details a client needs for its first connection: the RSP server name and
 * the FSS server IP, HTTP port and HTTPS port. It first checks the requested group against the
 * session's login group. It then reads two systemSettings records from the database, strips
 * control characters, parses them as JSON and walks fixed key paths. Each enable flag must be the
 * string true or false, with case ignored. Any other value fails with E0001, and a null value
 * fails with E0019 naming the key path.
 */
package srdm.cloud.fssManager.app.api.service;

import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.application.fss.util.ApplicationCommonUtil;
import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.service.GetInitialConnectionUrlInfoReqDto;
import srdm.cloud.fssManager.app.bean.service.GetInitialConnectionUrlInfoResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping("/service")
public class GetInitialConnectionUrlInfoController {
	/**
	 * Logger bound to the runtime class, used for the start message and when an unexpected
	 * exception is wrapped.
	 */
	public Logger log = Logger.getLogger(this.getClass());
	/**
	 * Passed with every InputCheckRuntimeException so that each error is tied to this endpoint's
	 * response type.
	 */
	private static final Class<GetInitialConnectionUrlInfoResDto> RESPONSE_CLAZZ = GetInitialConnectionUrlInfoResDto.class;
	
	/**
	 * Supplies the last argument of each InputCheckRuntimeException; it returns an empty string
	 * whatever request it gets.
	 */
	private String getCallback(Object reqDto) {
		return "";
	}
	@RequestMapping(value = "/getInitialConnectionUrlInfo/", method = RequestMethod.POST)
	public GetInitialConnectionUrlInfoResDto execMain(
			@Validated @RequestBody GetInitialConnectionUrlInfoReqDto reqDto,
			CommonRequestData commonRequestData)
			throws SrdmGeneralException, InputCheckRuntimeException {
		GetInitialConnectionUrlInfoResDto resDto = new GetInitialConnectionUrlInfoResDto();

		log.info("GetInitialConnectionUrlInfo Start");
		String retData = "";
		try {

			SessionService sessionService =new SessionService();
			// The login group comes from the session, not from the request body; both ids are
			// turned into strings for the group check below.
			long loginGroupId=sessionService.getLoginGroupId(commonRequestData.getSessionId());
			String checkgroupId=reqDto.getGroupId().toString();

			GroupDBService groupDBService=new GroupDBService();
			
			// When GroupDBService reports true for this pair of login group and requested group,
			// the request stops with E0050 before any setting is read.
			if(groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)){
				throw new InputCheckRuntimeException(new ErrorDto("E0050", "groupId", checkgroupId, "Bad LoginID"), RESPONSE_CLAZZ, getCallback(reqDto));
			}

			//RSPサーバ情報 取得
			List<String> listResponse2=DBQuery.fetch("systemSettings")
					.where(DBPropertyEntity.withName("sys_rspSetting").isNotEqualTo(null))
					.getAsList();
			// Exactly one matching record is required: null gives E0001, while zero records or two
			// or more give E0019 for rspSettings.
			if (listResponse2 == null) {
				throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "SYSTEM ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
			}else if (listResponse2.size() != 1){
				throw new InputCheckRuntimeException(new ErrorDto("E0019", "rspSettings", "", "Not Found."), RESPONSE_CLAZZ, getCallback(reqDto));
			}
			//制御文字削除
			String strJSON=ApplicationCommonUtil.deleteControlChars(listResponse2.get(0));

			// Reads the nested path systemSettings.rspSettings inside the single record.
			JSONObject rspSettingsObj = JSONObject.fromObject(strJSON).getJSONObject("systemSettings").getJSONObject("rspSettings");
			String rspEnable = rspSettingsObj.getString("enableRsp");
			if (rspEnable == null) {
				throw new InputCheckRuntimeException(new ErrorDto("E0019", "enableRsp", "", "Not Found."), RESPONSE_CLAZZ, getCallback(reqDto));
			} else if (rspEnable.equalsIgnoreCase("true")){
				String rpsServerName =(String) JsonUtil.getValue(rspSettingsObj, "serverName");
				if (rpsServerName == null) {
					throw new InputCheckRuntimeException(new ErrorDto("E0019", "serverName", "", "Not Found."), RESPONSE_CLAZZ, getCallback(reqDto));
				}
				resDto.setRspServerId(rpsServerName);
			} else if (rspEnable.equalsIgnoreCase("false")){
				resDto.setRspServerId("");
			} else {
				throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "SYSTEM ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
			}

			//ネットワーク情報
			List<String> listResponse3=DBQuery.fetch("systemSettings")
					.where(DBPropertyEntity.withName("sys_networkSetting").isNotEqualTo(null))
					.getAsList();
			if (listResponse3 == null) {
				throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "SYSTEM ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
			}else if (listResponse3.size() != 1){
				throw new InputCheckRuntimeException(new ErrorDto("E0019", "networkSetting", "", "Not Found."), RESPONSE_CLAZZ, getCallback(reqDto));
			}
			//制御文字削除
			String strJSON1=ApplicationCommonUtil.deleteControlChars(listResponse3.get(0));

			JSONObject networkSettingsObj = JSONObject.fromObject(strJSON1).getJSONObject("systemSettings").getJSONObject("networkSetting");
			JSONObject ipAddressObj = networkSettingsObj.getJSONObject("ipAddress");
			// The ipAddress enablePublic flag picks the key for the FSS IP: publicIp when true,
			// privateIp when false. The comparison ignores case, so TRUE selects publicIp as well.
			String ipPublic = ipAddressObj.getString("enablePublic");
			if (ipPublic == null) {
				throw new InputCheckRuntimeException(new ErrorDto("E0019", "ipAddress/enablePublic", "", "Not Found."), RESPONSE_CLAZZ, getCallback(reqDto));
			} else if (ipPublic.equalsIgnoreCase("true")){
				String fssServerIp = (String) JsonUtil.getValue(ipAddressObj, "publicIp");
				if (fssServerIp == null) {
					throw new InputCheckRuntimeException(new ErrorDto("E0019", "ipAddress/publicIp", "", "Not Found."), RESPONSE_CLAZZ, getCallback(reqDto));
				}
				resDto.setFssServerIp(fssServerIp);
			} else if (ipPublic.equalsIgnoreCase("false")){
				String fssServerIp = (String) JsonUtil.getValue(ipAddressObj, "privateIp");
				if (fssServerIp == null) {
					throw new InputCheckRuntimeException(new ErrorDto("E0019", "ipAddress/privateIp", "", "Not Found."), RESPONSE_CLAZZ, getCallback(reqDto));
				}
				resDto.setFssServerIp(fssServerIp);
			} else {
				throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "SYSTEM ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
			}

			JSONObject httpPortPublicObj = networkSettingsObj.getJSONObject("httpPort");
			// Same public/private choice for the HTTP port, using publicPort or privatePort; the
			// port is passed on as a string and is not parsed.
			String httpPortPublic = httpPortPublicObj.getString("enablePublic");
			if (httpPortPublic == null) {
				throw new InputCheckRuntimeException(new ErrorDto("E0019", "httpPort/enablePublic", "", "Not Found."), RESPONSE_CLAZZ, getCallback(reqDto));
			} else if (httpPortPublic.equalsIgnoreCase("true")){
				String fssHttpPort = (String) JsonUtil.getValue(httpPortPublicObj, "publicPort");
				if (fssHttpPort == null) {
					throw new InputCheckRuntimeException(new ErrorDto("E0019", "httpPort/publicPort", "", "Not Found."), RESPONSE_CLAZZ, getCallback(reqDto));
				} else {
				 resDto.setFssServerHttpPort(fssHttpPort);
				}
			} else if (httpPortPublic.equalsIgnoreCase("false")){
				String fssHttpPort = (String) JsonUtil.getValue(httpPortPublicObj, "privatePort");
				if (fssHttpPort == null) {
					throw new InputCheckRuntimeException(new ErrorDto("E0019", "httpPort/privatePort", "", "Not Found."), RESPONSE_CLAZZ, getCallback(reqDto));
				} else {
					resDto.setFssServerHttpPort(fssHttpPort);
				}
			} else {
				throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "SYSTEM ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
			}

			// The httpsPort object is read only when enableSsl is true. When it is false that
			// object is not touched and the HTTPS port is set to the empty string.
			String useHttps = networkSettingsObj.getString("enableSsl");
			if (useHttps == null) {
					throw new InputCheckRuntimeException(new ErrorDto("E0019", "enableSsl", "", "Not Found."), RESPONSE_CLAZZ, getCallback(reqDto));
			} else if (useHttps.equalsIgnoreCase("true")){
					JSONObject httpsPortPublicObj = networkSettingsObj.getJSONObject("httpsPort");
					String httpsPortPublic = httpsPortPublicObj.getString("enablePublic");
					if (httpsPortPublic == null) {
						throw new InputCheckRuntimeException(new ErrorDto("E0019", "httpsPort/enablePublic", "", "Not Found."), RESPONSE_CLAZZ, getCallback(reqDto));
					} else if (httpsPortPublic.equalsIgnoreCase("true")){
						String fssHttpsPort = (String) JsonUtil.getValue(httpsPortPublicObj, "publicPort");
						if (fssHttpsPort == null) {
							throw new InputCheckRuntimeException(new ErrorDto("E0019", "httpsPort/publicPort", "", "Not Found."), RESPONSE_CLAZZ, getCallback(reqDto));
						} else {
							resDto.setFssServerHttpsPort(fssHttpsPort);
						}
					} else if (httpsPortPublic.equalsIgnoreCase("false")){
						String fssHttpsPort = (String) JsonUtil.getValue(httpsPortPublicObj, "privatePort");
						if (fssHttpsPort == null) {
							throw new InputCheckRuntimeException(new ErrorDto("E0019", "httpsPort/privatePort", "", "Not Found."), RESPONSE_CLAZZ, getCallback(reqDto));
						} else {
							resDto.setFssServerHttpsPort(fssHttpsPort);
						}
					} else {
						throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "SYSTEM ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
					}
			} else if(useHttps.equalsIgnoreCase("false")){
				resDto.setFssServerHttpsPort("");
			} else {
				throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "SYSTEM ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
			}

			// Reached only after all four values are set, because every failing branch above
			// throws instead.
			resDto.setIsPossible(true);

			return resDto;
		} catch (InputCheckRuntimeException e) {
			throw e;
		} catch (Exception e) {
			log.warn("DB ERROR: " + e);
			throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
		}
	}

}
