/*
 * Exposes device management as POST endpoints under /device, each taking a validated JSON body
 * plus the caller's common request data and returning a response bean. Every handler follows the
 * same path: copy fields from the request bean into a domain request object (or pass the bean on
 * as is), call the injected DeviceService with the session id from the common data, then copy the
 * service result into a fresh response bean. The controller holds no state between calls other
 * than the shared DeviceService. unregisterDevice and startPasteDevice return a request id, which
 * the client later sends to getUnregisterDeviceResult or getPasteDeviceResult. Errors from the
 * service propagate unchanged as SrdmBaseException.
 */
package srdm.cloud.idpManager.app.api.device;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.idpManager.app.bean.CommonRequestData;
import srdm.cloud.idpManager.app.bean.RegisterTargetList;
import srdm.cloud.idpManager.app.bean.device.ApplyScheduleSetReqBean;
import srdm.cloud.idpManager.app.bean.device.ApplyScheduleSetResBean;
import srdm.cloud.idpManager.app.bean.device.CheckProgressReqBean;
import srdm.cloud.idpManager.app.bean.device.CheckProgressResBean;
import srdm.cloud.idpManager.app.bean.device.ExecuteChangeInputModeReqBean;
import srdm.cloud.idpManager.app.bean.device.ExecuteChangeInputModeResBean;
import srdm.cloud.idpManager.app.bean.device.ExecuteManagePowerReqBean;
import srdm.cloud.idpManager.app.bean.device.ExecuteManagePowerResBean;
import srdm.cloud.idpManager.app.bean.device.ExecuteUpdateInformationReqBean;
import srdm.cloud.idpManager.app.bean.device.ExecuteUpdateInformationResBean;
import srdm.cloud.idpManager.app.bean.device.GetDeviceDetailReqBean;
import srdm.cloud.idpManager.app.bean.device.GetDeviceDetailResBean;
import srdm.cloud.idpManager.app.bean.device.GetDeviceGeneralInfoReqBean;
import srdm.cloud.idpManager.app.bean.device.GetDeviceGeneralInfoResBean;
import srdm.cloud.idpManager.app.bean.device.GetDeviceListReqBean;
import srdm.cloud.idpManager.app.bean.device.GetDeviceListResBean;
import srdm.cloud.idpManager.app.bean.device.GetDeviceRegistInfoReqBean;
import srdm.cloud.idpManager.app.bean.device.GetDeviceRegistInfoResBean;
import srdm.cloud.idpManager.app.bean.device.GetScheduleReqBean;
import srdm.cloud.idpManager.app.bean.device.GetScheduleResBean;
import srdm.cloud.idpManager.app.bean.device.GetUnregisterDeviceResultReqBean;
import srdm.cloud.idpManager.app.bean.device.GetUnregisterDeviceResultResBean;
import srdm.cloud.idpManager.app.bean.device.GetWebPageUrlReqBean;
import srdm.cloud.idpManager.app.bean.device.GetWebPageUrlResBean;
import srdm.cloud.idpManager.app.bean.device.PasteDevicesReqBean;
import srdm.cloud.idpManager.app.bean.device.PasteDevicesResBean;
import srdm.cloud.idpManager.app.bean.device.PasteDevicesResultReqBean;
import srdm.cloud.idpManager.app.bean.device.PasteDevicesResultResBean;
import srdm.cloud.idpManager.app.bean.device.RegisterDeviceManuallyReqBean;
import srdm.cloud.idpManager.app.bean.device.RegisterDeviceManuallyResBean;
import srdm.cloud.idpManager.app.bean.device.ScheduleJobList;
import srdm.cloud.idpManager.app.bean.device.ScheduleJobListRes;
import srdm.cloud.idpManager.app.bean.device.ScheduleReq;
import srdm.cloud.idpManager.app.bean.device.ScheduleRes;
import srdm.cloud.idpManager.app.bean.device.UnregisterDeviceReqBean;
import srdm.cloud.idpManager.app.bean.device.UnregisterDeviceResBean;
import srdm.cloud.idpManager.app.bean.device.UpdateDeviceRegistInfoReqBean;
import srdm.cloud.idpManager.app.bean.device.UpdateDeviceRegistInfoResBean;
import srdm.cloud.idpManager.app.bean.device.UpdateRelatedGroupReqBean;
import srdm.cloud.idpManager.app.bean.device.UpdateRelatedGroupResBean;
import srdm.cloud.idpManager.app.bean.device.UpdateScheduleReqBean;
import srdm.cloud.idpManager.app.bean.device.UpdateScheduleResBean;
import srdm.cloud.idpManager.domain.model.Device;
import srdm.cloud.idpManager.domain.model.ExecuteChangeInputModeReq;
import srdm.cloud.idpManager.domain.model.ExecuteManagePowerReq;
import srdm.cloud.idpManager.domain.model.ExecuteRemoveDeviceReq;
import srdm.cloud.idpManager.domain.model.ExecuteUpdateInfomationReq;
import srdm.cloud.idpManager.domain.model.GetDeviceDetailRes;
import srdm.cloud.idpManager.domain.model.GetDeviceListRes;
import srdm.cloud.idpManager.domain.model.GetListReq;
import srdm.cloud.idpManager.domain.model.GetRemoveDeviceResultRes;
import srdm.cloud.idpManager.domain.model.PasteDevicesReq;
import srdm.cloud.idpManager.domain.model.PasteDevicesResultRes;
import srdm.cloud.idpManager.domain.model.RegisterDeviceManuallyReq;
import srdm.cloud.idpManager.domain.model.RegisterDeviceManuallyRes;
import srdm.cloud.idpManager.domain.model.device.ApplyScheduleSetReq;
import srdm.cloud.idpManager.domain.model.device.GetScheduleReq;
import srdm.cloud.idpManager.domain.model.device.GetScheduleRes;
import srdm.cloud.idpManager.domain.model.device.ScheduleData;
import srdm.cloud.idpManager.domain.model.device.ScheduleJobListData;
import srdm.cloud.idpManager.domain.model.device.UpdateRelatedGroupReq;
import srdm.cloud.idpManager.domain.model.device.UpdateScheduleReq;
import srdm.cloud.idpManager.domain.service.device.DeviceService;
import srdm.common.exception.SrdmBaseException;

/**
 * <PRE>
 * Device API
 * </PRE>
 */
@RestController
@RequestMapping("/device")
public class DeviceController {

	/** Device サービス */
	@Autowired
	DeviceService deviceService;

	/**
	 * getDeviceList API 実行メソッド
	 *
	 * @param reqBean 入力パラメータ
	 * @param commonRequestData 共通ヘッダ
	 * @return 実行結果
	 * @throws SrdmBaseException tokenが期限切れ、権限不足などが発生した場合、エラー
	 */
	@RequestMapping(value = "/getDeviceList/", method = RequestMethod.POST)
	public GetDeviceListResBean getDeviceList(
			@Validated(GetDeviceListReqBean.GetDeviceList.class) @RequestBody GetDeviceListReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException
	{
		// Validation uses the GetDeviceList group, so only constraints tagged with that group are
		// checked on the request bean.
		GetDeviceListResBean resBean = new GetDeviceListResBean();
		GetListReq req = new GetListReq();

		// The response always echoes the requested startIndex, but GetListReq only receives it
		// when it is nonzero. For example, startIndex 0 leaves req as constructed while the
		// response still says 0; startIndex 20 sets both to 20.
		resBean.setStartIndex(reqBean.getStartIndex());
		if (reqBean.getStartIndex() != 0) {
			req.setStartIndex(reqBean.getStartIndex());
		}

		// Same rule as startIndex: count is always echoed, but a count of 0 is not forwarded and
		// GetListReq keeps its constructed value.
		resBean.setCount(reqBean.getCount());
		if (reqBean.getCount() != 0) {
			req.setCount(reqBean.getCount());
		}

		// Group, filter and attribute are passed through unchecked here, nulls included; how they
		// narrow the list is up to the service.
		req.setGroupId(reqBean.getGroupId());
		req.setFilterId(reqBean.getFilterId());
		req.setAttribute(reqBean.getAttribute());

		// An empty simpleFilters list is treated the same as a missing one, so the service never
		// receives an empty filter list from this path.
		if (reqBean.getSimpleFilters() != null && !reqBean.getSimpleFilters().isEmpty()) {
			req.setSimpleFilter(reqBean.getSimpleFilters());
		}

		// orderBy follows the same rule: it is forwarded only when it is non-null and non-empty.
		if (reqBean.getOrderBy() != null && !reqBean.getOrderBy().isEmpty()) {
			req.setOrderBy(reqBean.getOrderBy());
		}

		// The session id from the common header is the only caller identity the service gets.
		// Checks such as token expiry and permission happen behind this call.
		GetDeviceListRes res = deviceService.getDeviceList(
				commonRequestData.getSessionId(),
				req);

		// Seven summary fields of each returned device become one response entry, in the order the
		// service listed them.
		res.getList().stream().forEach(d -> resBean.addDevice(d.getDeviceId(),
				d.getModelName(),
				d.getSerialNumber(),
				d.getIpAddress(),
				d.getFriendlyName(),
				d.getPowerStatus(),
				d.getCommunicationStatus()));

		// Both counts are narrowed with an int cast. Any value above Integer.MAX_VALUE would keep
		// only its low 32 bits.
		resBean.setResultCount((int) res.getResultCount());
		resBean.setTotalCount((int) res.getTotalCount());
		return resBean;
	}

	/**
	 * getDeviceGeneralInfo APIを実行する。
	 *
	 * @param reqBean 入力パラメータ
	 * @param commonRequestData 共通ヘッダ
	 * @return 実行結果
	 * @throws SrdmBaseException tokenが期限切れ、権限不足などが発生した場合、エラー
	 */
	@RequestMapping(value = "/getDeviceGeneralInfo/", method = RequestMethod.POST)
	public GetDeviceGeneralInfoResBean getDeviceGeneralInfo(
			@Validated @RequestBody GetDeviceGeneralInfoReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException
	{
		// Builds the general-info subset of device data.
		GetDeviceGeneralInfoResBean resBean = new GetDeviceGeneralInfoResBean();
		// Uses the same service call as getDeviceDetail but copies only the summary fields that
		// the device list also shows.
		GetDeviceDetailRes res = deviceService.getDeviceDetail(commonRequestData.getSessionId(),reqBean.getDeviceId());
		// The device id comes from the request, not the service result, so the response always
		// repeats what the client asked for.
		resBean.setDeviceId(reqBean.getDeviceId());
		resBean.setModelName(res.getModelName());
		resBean.setSerialNumber(res.getSerialNumber());
		resBean.setFriendlyName(res.getFriendlyName());
		resBean.setPowerStatus(res.getPowerStatus());
		resBean.setIpAddress(res.getIpAddress());
		resBean.setCommunicationStatus(res.getCommunicationStatus());

		return resBean;
	}

	/**
	 * getDeviceDetailAPIを実行する
	 *
	 * @param reqBean 入力パラメータ
	 * @param commonRequestData 共通ヘッダ
	 * @return 実行結果
	 * @throws SrdmBaseException tokenが期限切れ、権限不足などが発生した場合、エラー
	 */
	@RequestMapping(value = "/getDeviceDetail/", method = RequestMethod.POST)
	public GetDeviceDetailResBean getDeviceDetail(
			@Validated @RequestBody GetDeviceDetailReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException
	{
		// Builds the full detail view from a single service call.
		GetDeviceDetailResBean resBean = new GetDeviceDetailResBean();
		// getDeviceGeneralInfo and getDeviceRegistrationInformation share this call; each copies a
		// different subset of GetDeviceDetailRes.
		GetDeviceDetailRes res = deviceService.getDeviceDetail(commonRequestData.getSessionId(),reqBean.getDeviceId());
		resBean.setDeviceId(reqBean.getDeviceId());
		resBean.setModelName(res.getModelName());
		resBean.setSerialNumber(res.getSerialNumber());
		resBean.setFriendlyName(res.getFriendlyName());
		resBean.setPowerStatus(res.getPowerStatus());
		resBean.setCreateTimestamp(res.getCreateTimestamp());
		resBean.setUpdateTimestamp(res.getUpdateTimestamp());
		resBean.setInputMode(res.getInputMode());
		resBean.setDisplaySize(res.getDisplaySize());
		resBean.setColorMode(res.getColorMode());
		resBean.setBrightness(res.getBrightness());
		resBean.setVolume(res.getVolume());
		resBean.setMute(res.getMute());
		resBean.setDirection(res.getDirection());
		// The domain field tempSensorStatus is exposed to clients as temperatureSensorStatus.
		resBean.setTemperatureSensorStatus(res.getTempSensorStatus());
		resBean.setTemperature(res.getTemperature());
		resBean.setIpAddress(res.getIpAddress());
		resBean.setCommunicationStatus(res.getCommunicationStatus());
		resBean.setUsageTime(res.getUsageTime());
		// The detail record is copied field by field. A field added to GetDeviceDetailRes does not
		// reach clients unless a setter line is added here.
		resBean.setHardwareStatus(res.getHardwareStatus());

		return resBean;
	}

	/**
	 * 機器のウェブページ URL を取得
	 * @param reqBean 入力パラメータ
	 * @param commonRequestData 共通ヘッダ
	 * @return 実行結果
	 * @throws SrdmBaseException tokenが期限切れ、権限不足などが発生した場合、エラー
	 */
	@RequestMapping(value = "/getWebPageUrl/", method = RequestMethod.POST)
	public GetWebPageUrlResBean getWebPageUrl(@Validated @RequestBody GetWebPageUrlReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
	{
		// The service resolves the device's web page URL.
		GetWebPageUrlResBean resBean = new GetWebPageUrlResBean();
		String url = deviceService.getWebPageUrl(commonRequestData.getSessionId(),reqBean.getDeviceId());
		// The URL is returned exactly as the service produced it, with no checks here.
		resBean.setUrl(url);

		return resBean;
	}

	/**
	 * 個別機器登録
	 *
	 * @param reqBean 入力パラメータ
	 * @param commonRequestData 共通ヘッダ
	 * @return 実行結果
	 * @throws SrdmBaseException tokenが期限切れ、権限不足などが発生した場合、エラー
	 */
	@RequestMapping(value = "/registerDeviceManually/", method = RequestMethod.POST)
	public RegisterDeviceManuallyResBean registerDeviceManually(
			@Validated @RequestBody RegisterDeviceManuallyReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {

		// 返り値の作成
		RegisterDeviceManuallyResBean resBean = new RegisterDeviceManuallyResBean();

		// サービスの引数作成
		RegisterDeviceManuallyReq req = new RegisterDeviceManuallyReq();
		// All devices in one call are registered under this single group id.
		req.setGroupId(reqBean.getGroupId());

		// A null or empty target list is not an error here. The service is still called, with an
		// empty device list.
		if (reqBean.getRegisterTargetList() != null && !reqBean.getRegisterTargetList().isEmpty()) {
			for (final RegisterTargetList target : reqBean.getRegisterTargetList()) {
				// Each target becomes a new Device that carries its address, port, credentials and
				// friendly name. This relies on req.getDeviceList() already holding a mutable
				// list.
				Device device = new Device();
				// The client's targetAddress field is stored as the device IP address, mirroring
				// how getDeviceRegistrationInformation maps it back.
				device.setIpAddress(target.getTargetAddress());
				device.setPort(target.getPort());
				device.setUserName(target.getUserName());
				device.setPassword(target.getPassword());
				device.setFriendlyName(target.getFriendlyName());
				req.getDeviceList().add(device);
			}
		}

		// サービスを実行して実行結果を返り値に代入
		RegisterDeviceManuallyRes res = deviceService.registerDeviceManually(commonRequestData.getSessionId(), req);
		// Success and failure counts are written into the count object that resBean already holds,
		// rather than a new one.
		resBean.getCount().setSuccess(res.getCount().getSuccess());
		resBean.getCount().setFailed(res.getCount().getFailed());
		// Every address that failed to register is appended with its error code, in service order.
		res.getRegisterErrorIPList().stream().forEach(d -> resBean.addRegisterErrorList(d.getIp(),
				d.getErrorCode()));

		return resBean;
	}

	/**
	 * getDeviceRegistrationInformation APIを実行する。
	 *
	 * @param reqBean 入力パラメータ
	 * @param commonRequestData 共通ヘッダ
	 * @return 実行結果
	 * @throws SrdmBaseException tokenが期限切れ、権限不足などが発生した場合、エラー
	 */
	@RequestMapping(value = "/getDeviceRegistrationInformation/", method = RequestMethod.POST)
	public GetDeviceRegistInfoResBean getDeviceRegistrationInformation(
			@Validated @RequestBody GetDeviceRegistInfoReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException
	{
		// Builds the editable registration fields of a device.
		GetDeviceRegistInfoResBean resBean = new GetDeviceRegistInfoResBean();
		// The registration fields are read through the same detail lookup as the other device
		// reads.
		GetDeviceDetailRes res = deviceService.getDeviceDetail(commonRequestData.getSessionId(),reqBean.getDeviceId());
		resBean.setDeviceId(reqBean.getDeviceId());
		// The stored IP address is returned under the name targetAddress, the same name
		// registerDeviceManually accepts. Only the user name is returned, not the password.
		resBean.setTargetAddress(res.getIpAddress());
		resBean.setPort(res.getPort());
		resBean.setUserName(res.getUserName());
		// The response carries only the fields shown here, so they are what a client can use to
		// pre-fill an edit of the device's registration.
		resBean.setFriendlyName(res.getFriendlyName());

		return resBean;
	}

	/**
	 * updateDeviceRegistrationInformation APIを実行する。
	 *
	 * @param reqBean 入力パラメータ
	 * @param commonRequestData 共通ヘッダ
	 * @return 実行結果
	 * @throws SrdmBaseException tokenが期限切れ、権限不足などが発生した場合、エラー
	 */
	@RequestMapping(value = "/updateDeviceRegistrationInformation/", method = RequestMethod.POST)
	public UpdateDeviceRegistInfoResBean updateDeviceRegistrationInformation(
			@Validated @RequestBody UpdateDeviceRegistInfoReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {

		// 返り値の作成
		UpdateDeviceRegistInfoResBean resBean = new UpdateDeviceRegistInfoResBean();

		// サービスを実行
		deviceService.updateDeviceRegistInfo(commonRequestData.getSessionId(), reqBean);

		// The request bean goes to the service without conversion. An empty response means
		// success; failures arrive only as exceptions.
		return resBean;
	}

	/**
	 * 機器に情報の更新を指示する。
	 *
	 * @param reqBean 入力パラメータ
	 * @param commonRequestData 共通ヘッダ
	 * @return 実行結果
	 * @throws SrdmBaseException tokenが期限切れ、権限不足などが発生した場合、エラー
	 */
	@RequestMapping(value = "/executeUpdateInformation/", method = RequestMethod.POST)
	public ExecuteUpdateInformationResBean executeUpdateInformation(
			@Validated @RequestBody ExecuteUpdateInformationReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException
	{
		// 返り値の作成
		ExecuteUpdateInformationResBean resBean = new ExecuteUpdateInformationResBean();

		// サービスの引数作成
		ExecuteUpdateInfomationReq req= new ExecuteUpdateInfomationReq();
		// Group id, device id list and the exclude flag together define which devices the service
		// targets.
		req.setGroupId(reqBean.getGroupId());
		req.setDeviceIdList(reqBean.getDeviceIds());
		// isExclude is passed through as received; this controller gives it no default.
		req.setIsExclude(reqBean.getIsExclude());

		// サービスを実行して実行結果を返り値に代入
		List<String> res= deviceService.executeUpdateInfomation(commonRequestData.getSessionId(), req);

		// The service returns a list of strings, which is handed back unchanged as the target
		// list.
		resBean.setTargetList(res);

		return resBean;

	}

	/**
	 * 機器の電源操作を指示する。
	 *
	 * @param reqBean 入力パラメータ
	 * @param commonRequestData 共通ヘッダ
	 * @return 実行結果
	 * @throws SrdmBaseException tokenが期限切れ、権限不足などが発生した場合、エラー
	 */
	@RequestMapping(value = "/executeManagePower/", method = RequestMethod.POST)
	public ExecuteManagePowerResBean executeManagePower(
			@Validated @RequestBody ExecuteManagePowerReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException
	{
		// 返り値の作成
		ExecuteManagePowerResBean resBean = new ExecuteManagePowerResBean();

		// サービスの引数作成
		ExecuteManagePowerReq req= new ExecuteManagePowerReq();
		// Same target selection as executeUpdateInformation, plus the power command taken from the
		// client.
		req.setGroupId(reqBean.getGroupId());
		// The command value is forwarded unchecked here; any limits on it come from request
		// validation or the service.
		req.setCommand(reqBean.getCommand());
		req.setDeviceIdList(reqBean.getDeviceIds());
		req.setIsExclude(reqBean.getIsExclude());

		// サービスを実行して実行結果を返り値に代入
		List<String> res= deviceService.executeManagePower(commonRequestData.getSessionId(), req);

		// The string list from the service is returned as the target list.
		resBean.setTargetList(res);

		return resBean;

	}

	/**
	 * 機器の入力モードを変更させる。
	 *
	 * @param reqBean 入力パラメータ
	 * @param commonRequestData 共通ヘッダ
	 * @return 実行結果
	 * @throws SrdmBaseException tokenが期限切れ、権限不足などが発生した場合、エラー
	 */
	@RequestMapping(value = "/executeChangeInputMode/", method = RequestMethod.POST)
	public ExecuteChangeInputModeResBean executeChangeInputMode(
			@Validated @RequestBody ExecuteChangeInputModeReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException
	{
		// 返り値の作成
		ExecuteChangeInputModeResBean resBean = new ExecuteChangeInputModeResBean();

		// サービスの引数作成
		ExecuteChangeInputModeReq req= new ExecuteChangeInputModeReq();
		// Follows the same pattern as executeManagePower, with command carrying the requested
		// input mode change.
		req.setGroupId(reqBean.getGroupId());
		req.setCommand(reqBean.getCommand());
		req.setDeviceIdList(reqBean.getDeviceIds());
		req.setIsExclude(reqBean.getIsExclude());

		// サービスを実行して実行結果を返り値に代入
		List<String> res= deviceService.executeChangeInputMode(commonRequestData.getSessionId(), req);

		// The list returned by the service is placed in the response without change.
		resBean.setTargetList(res);

		return resBean;

	}

	/**
	 * 機器の登録解除を開始する。
	 *
	 * @param reqBean 入力パラメータ
	 * @param commonRequestData 共通ヘッダ
	 * @return 実行結果
	 * @throws SrdmBaseException tokenが期限切れ、権限不足などが発生した場合、エラー
	 */
	@RequestMapping(value = "/unregisterDevice/", method = RequestMethod.POST)
	public UnregisterDeviceResBean unregisterDevice(
			@Validated @RequestBody UnregisterDeviceReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException
	{
		// 返り値の作成
		UnregisterDeviceResBean resBean = new UnregisterDeviceResBean();

		// サービスの引数作成
		ExecuteRemoveDeviceReq req = new ExecuteRemoveDeviceReq();
		// Unregistration only starts here. The response carries a request id, not the outcome.
		req.setGroupId(reqBean.getGroupId());
		// operation is copied through as received; the service interprets it.
		req.setOperation(reqBean.getOperation());
		req.setIsExclude(reqBean.getIsExclude());
		req.setDeviceIdList(reqBean.getDeviceIds());

		// サービスを実行して実行結果を返り値に代入
		Integer requestId = deviceService.executeRemoveDevice(commonRequestData.getSessionId(), req);
		// Clients keep this id and pass it to getUnregisterDeviceResult to read the counts and
		// errors.
		resBean.setRequestId(requestId);

		return resBean;
	}

	/**
	 *	機器の登録解除の結果を確認する。
	 *
	 * @param reqBean 入力パラメータ
	 * @param commonRequestData 共通ヘッダ
	 * @return 実行結果
	 * @throws SrdmBaseException tokenが期限切れ、権限不足などが発生した場合、エラー
	 */
	@RequestMapping(value = "/getUnregisterDeviceResult/", method = RequestMethod.POST)
	public GetUnregisterDeviceResultResBean getUnregisterDeviceResult(
			@Validated @RequestBody GetUnregisterDeviceResultReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException
	{
		// 返り値の作成
		GetUnregisterDeviceResultResBean resBean = new GetUnregisterDeviceResultResBean();

		// The request id must be one returned by unregisterDevice; the service looks up that run's
		// outcome.
		GetRemoveDeviceResultRes res = deviceService.getRemoveDeviceResult(commonRequestData.getSessionId(), reqBean.getRequestId());
		// Counts are copied into the count object that the response bean already holds.
		resBean.getCount().setSuccess(res.getCount().getSuccess());
		resBean.getCount().setFailed(res.getCount().getFailed());

		// intValue is called on each error code, so every entry in removeErrorDeviceList needs a
		// non-null error code.
		res.getRemoveErrorDeviceList().stream().forEach(d -> resBean.addRemoveErrorDeviceList(d.getDeviceId(),
							d.getErrorCode().intValue()));

		return resBean;
	}

	/**
	 * 進捗を確認する
	 *
	 * @param reqBean 入力パラメータ
	 * @param commonRequestData 共通ヘッダ
	 * @return 実行結果
	 * @throws SrdmBaseException tokenが期限切れ、権限不足などが発生した場合、エラー
	 */
	@RequestMapping(value = "/checkProgress/", method = RequestMethod.POST)
	public CheckProgressResBean checkProgress(
			@Validated @RequestBody CheckProgressReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException
	{
		// 返り値の作成
		CheckProgressResBean resBean = new CheckProgressResBean();

		// Takes a request id and reports only whether the service considers that request complete.
		Boolean isComplete = deviceService.checkProgress(commonRequestData.getSessionId(), reqBean.getRequestId());
		// The Boolean from the service is passed straight to the response.
		resBean.setComplete(isComplete);

		return resBean;
	}

	/**
	 * グループの機器とリンクをさせる。
	 *
	 * @param reqBean 入力パラメータ
	 * @param commonRequestData 共通ヘッダ
	 * @return 実行結果
	 * @throws SrdmBaseException tokenが期限切れ、権限不足などが発生した場合、エラー
	 */
	@RequestMapping(value = "/updateRelatedGroup/", method = RequestMethod.POST)
	public UpdateRelatedGroupResBean updateRelatedGroup(
			@Validated @RequestBody UpdateRelatedGroupReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException
	{
		// 返り値の作成
		UpdateRelatedGroupResBean resBean = new UpdateRelatedGroupResBean();

		// サービスの引数作成
		UpdateRelatedGroupReq req = new UpdateRelatedGroupReq();
		// The target group's links are changed using separate delete and add lists; both are
		// passed on as received.
		req.setTargetGroupId(reqBean.getTargetGroupId());
		req.setDeleteGroupIdList(reqBean.getDeleteGroupIdList());
		req.setAddGroupIdList(reqBean.getAddGroupIdList());

		// サービスを実行
		deviceService.updateRelatedGroup(commonRequestData.getSessionId(), req);

		// An empty response means success; the service reports failures by throwing.
		return resBean;
	}

	/**
	 * 機器にスケジュールセットを適用させる
	 *
	 * @param reqBean 入力パラメータ
	 * @param commonRequestData 共通ヘッダ
	 * @return 実行結果
	 * @throws SrdmBaseException tokenが期限切れ、権限不足などが発生した場合、エラー
	 */
	@RequestMapping(value = "/applyScheduleSet/", method = RequestMethod.POST)
	public ApplyScheduleSetResBean applyScheduleSet(
			@Validated @RequestBody ApplyScheduleSetReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException
	{
		// 返り値の作成
		ApplyScheduleSetResBean resBean = new ApplyScheduleSetResBean();

		// サービスの引数作成
		ApplyScheduleSetReq req = new ApplyScheduleSetReq();
		// The schedule set id, together with group, device list and exclude flag, tells the
		// service which devices get which set.
		req.setGroupId(reqBean.getGroupId());
		req.setScheduleSetId(reqBean.getScheduleSetId());
		req.setDeviceIds(reqBean.getDeviceIds());
		req.setIsExclude(reqBean.getIsExclude());

		// サービスを実行
		deviceService.applyScheduleSet(commonRequestData.getSessionId(), req);

		// Nothing from the service is returned; the response bean is empty.
		return resBean;
	}

	/**
	 * 機器のスケジュールを取得する。
	 *
	 * @param reqBean 入力パラメータ
	 * @param commonRequestData 共通ヘッダ
	 * @return 実行結果
	 * @throws SrdmBaseException tokenが期限切れ、権限不足などが発生した場合、エラー
	 */
	@RequestMapping(value = "/getSchedule/", method = RequestMethod.POST)
	public GetScheduleResBean getSchedule(
			@Validated @RequestBody GetScheduleReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException
	{
		// 返り値の作成
		GetScheduleResBean resBean = new GetScheduleResBean();

		// サービスの引数作成
		GetScheduleReq req = new GetScheduleReq();
		// Only the device id is needed to read that device's schedule.
		req.setDeviceId(reqBean.getDeviceId());

		// サービスを実行
		GetScheduleRes res = deviceService.getSchedule(commonRequestData.getSessionId(), req);

		// 実行結果を返り値に設定
		for (ScheduleJobListData listData : res.getSchedule()) {
			// Converts one job level: job type and input-change parameter are copied once per job,
			// then its own schedule entries are copied below.
			ScheduleJobListRes bean2 = new ScheduleJobListRes();
			bean2.setJobType(listData.getJobType());
			bean2.setInputChangeParam(listData.getInputChangeParam());
			// Each schedule entry is copied with its start, end and interval values into the job's
			// response schedule list. That list must already exist, since add is called on it.
			for (ScheduleData data : listData.getSchedule()) {
				ScheduleRes bean3 = new ScheduleRes();
				bean3.setStartTimestamp(data.getStartTimestamp());
				bean3.setEndTimestamp(data.getEndTimestamp());
				bean3.setInterval(data.getInterval());
				bean2.getSchedule().add(bean3);
			}
			// Because both loops append, a job with no schedule entries still yields a response
			// job with an empty schedule list.
			resBean.getScheduleJobList().add(bean2);
		}

		return resBean;
	}

	/**
	 * 単体に設定されたスケジュールの設定内容を更新する。
	 *
	 * @param reqBean 入力パラメータ
	 * @param commonRequestData 共通ヘッダ
	 * @return 実行結果
	 * @throws SrdmBaseException tokenが期限切れ、権限不足などが発生した場合、エラー
	 */
	@RequestMapping(value = "/updateSchedule/", method = RequestMethod.POST)
	public UpdateScheduleResBean updateSchedule(
			@Validated @RequestBody UpdateScheduleReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException
	{
		// 返り値の作成
		UpdateScheduleResBean resBean = new UpdateScheduleResBean();

		// サービスの引数作成
		UpdateScheduleReq req = new UpdateScheduleReq();
		// The device id and group id are both forwarded; the service decides how they scope the
		// update.
		req.setDeviceId(reqBean.getDeviceId());
		req.setGroupId(reqBean.getGroupId());
		// The schedule job list is iterated without a null check, unlike registerDeviceManually's
		// guard, so a null list in the request would throw here.
		for (ScheduleJobList listData : reqBean.getScheduleJobList()) {
			ScheduleJobListData bean2 = new ScheduleJobListData();
			bean2.setJobType(listData.getJobType());
			bean2.setInputChangeParam(listData.getInputChangeParam());
			// Mirrors getSchedule in reverse, copying request schedule entries into domain
			// ScheduleData objects.
			for (ScheduleReq data : listData.getSchedule()) {
				ScheduleData bean3 = new ScheduleData();
				bean3.setStartTimestamp(data.getStartTimestamp());
				bean3.setEndTimestamp(data.getEndTimestamp());
				bean3.setInterval(data.getInterval());
				bean2.getSchedule().add(bean3);
			}
			// Converted jobs keep the request order in the domain request's list.
			req.getScheduleJobList().add(bean2);
		}

		// サービスを実行
		deviceService.updateSchedule(commonRequestData.getSessionId(), req);

		// The response carries no data; failures arrive as exceptions.
		return resBean;
	}

	/**
	 * グループと機器リスト、または全機器間で機器の貼り付け処理を開始する。
	 *
	 * @param reqBean 入力パラメータ
	 * @param commonRequestData 共通ヘッダ
	 * @return 実行結果
	 * @throws SrdmBaseException tokenが期限切れ、権限不足などが発生した場合、エラー
	 */
	@RequestMapping(value = "/startPasteDevice/", method = RequestMethod.POST)
	public PasteDevicesResBean startPasteDevice(@Validated @RequestBody PasteDevicesReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		// 返り値の作成
		PasteDevicesResBean resBean = new PasteDevicesResBean();

		// サービスの引数へ設定
		PasteDevicesReq pasteReq = new PasteDevicesReq();
		// Source and destination group ids are copied in separately from mode, so a caller can
		// choose the pair and mode independently.
		pasteReq.setSrcGroupId(reqBean.getSrcGroupId());
		pasteReq.setDstGroupId(reqBean.getDstGroupId());
		pasteReq.setMode(reqBean.getMode());
		// The domain setter is named setExclude, while the bean getter is getIsExclude. It is the
		// same flag.
		pasteReq.setExclude(reqBean.getIsExclude());
		pasteReq.setDeviceIds(reqBean.getDeviceIds());

		// サービスを実行して実行結果を返り値に代入
		int requestId = deviceService.executePasteDevices(commonRequestData.getSessionId(), pasteReq);

		// The int request id is what a client later passes to getPasteDeviceResult.
		resBean.setRequestId(requestId);

		return resBean;
	}

	/**
	 * 貼り付け処理の結果を確認する。
	 *
	 * @param reqBean 入力パラメータ
	 * @param commonRequestData 共通ヘッダ
	 * @return 実行結果
	 * @throws SrdmBaseException tokenが期限切れ、権限不足などが発生した場合、エラー
	 */
	@RequestMapping(value = "/getPasteDeviceResult/", method = RequestMethod.POST)
	public PasteDevicesResultResBean getPasteDeviceResult(@Validated @RequestBody PasteDevicesResultReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {

		// 返り値の作成
		PasteDevicesResultResBean resBean = new PasteDevicesResultResBean();

		// サービスを実行して実行結果を返り値に代入
		PasteDevicesResultRes pasteRes = deviceService.getPasteDevicesResult(commonRequestData.getSessionId(), reqBean.getRequestId());

		// Device count, success and failure counts, the overall result flag and the per-device
		// result list are all copied from the service result.
		resBean.setDeviceCount(pasteRes.getDeviceCount());
		resBean.setSuccessCount(pasteRes.getSuccessCount());
		resBean.setFailureCount(pasteRes.getFailureCount());
		resBean.setResult(pasteRes.isResult());
		// The per-device result list is handed over as the same object the service returned, with
		// no conversion.
		resBean.setResultList(pasteRes.getResultList());

		return resBean;
	}
}
