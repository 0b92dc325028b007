/*
 * Serves the log list, detail, delete and scheduled-delete endpoints by mapping each request bean
 * onto one LogService call and its result onto a response bean. The four list endpoints build a
 * GetListReq through listReq, add their own keys, and fill their unrelated response beans by
 * property name through listRes and copyList. The four detail endpoints pass the request to the
 * service and shape the returned items with detail. Where a session id reaches the service, it
 * comes from the CommonRequestData argument. startDeleteLog first refuses any caller whose remote
 * address text is not the IPv4 loopback.
 */
package srdm.cloud.idpManager.app.api.log;

import java.util.ArrayList;
import java.util.List;

import jakarta.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.idpManager.app.bean.CommonRequestData;
import srdm.cloud.idpManager.app.bean.log.DeleteDomainOperationLogReqBean;
import srdm.cloud.idpManager.app.bean.log.DeleteLogResBean;
import srdm.cloud.idpManager.app.bean.log.DeviceLog;
import srdm.cloud.idpManager.app.bean.log.DomainLog;
import srdm.cloud.idpManager.app.bean.log.GetDeviceLogDetailReqBean;
import srdm.cloud.idpManager.app.bean.log.GetDeviceLogReqBean;
import srdm.cloud.idpManager.app.bean.log.GetDeviceLogResBean;
import srdm.cloud.idpManager.app.bean.log.GetDeviceOperationLogDetailReqBean;
import srdm.cloud.idpManager.app.bean.log.GetDeviceOperationLogReqBean;
import srdm.cloud.idpManager.app.bean.log.GetDeviceOperationLogResBean;
import srdm.cloud.idpManager.app.bean.log.GetDomainOperationLogDetailReqBean;
import srdm.cloud.idpManager.app.bean.log.GetDomainOperationLogReqBean;
import srdm.cloud.idpManager.app.bean.log.GetDomainOperationLogResBean;
import srdm.cloud.idpManager.app.bean.log.GetGroupOperationLogDetailReqBean;
import srdm.cloud.idpManager.app.bean.log.GetGroupOperationLogReqBean;
import srdm.cloud.idpManager.app.bean.log.GetGroupOperationLogResBean;
import srdm.cloud.idpManager.app.bean.log.GetLogDetailResBean;
import srdm.cloud.idpManager.app.bean.log.Item;
import srdm.cloud.idpManager.app.bean.log.Log;
import srdm.cloud.idpManager.app.bean.log.StartDeleteLogReqBean;
import srdm.cloud.idpManager.app.bean.log.StartDeleteLogResBean;
import srdm.cloud.idpManager.domain.model.GetListReq;
import srdm.cloud.idpManager.domain.model.GetListRes;
import srdm.cloud.idpManager.domain.model.LogDetail;
import srdm.cloud.idpManager.domain.model.LogItem;
import srdm.cloud.idpManager.domain.service.log.LogService;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

/**
 * <PRE>
 * Log API (機器ログ・操作ログの一覧、詳細、削除、定期削除の実行)
 * </PRE>
 */
@RestController
@RequestMapping("/log")
public class LogController {

	private static final Logger logger = LoggerFactory.getLogger(LogController.class);

	/** Log サービス */
	@Autowired
	LogService logService;

	/**
	 * 機器ログ一覧
	 */
	@RequestMapping(value = "/getDeviceLog/", method = RequestMethod.POST)
	public GetDeviceLogResBean getDeviceLog(
			@Validated(GetDeviceLogReqBean.GetDeviceLog.class) @RequestBody GetDeviceLogReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		GetListReq req = listReq(reqBean.getStartIndex(), reqBean.getCount(), reqBean.getOrderBy());
		// The group scope and the device key travel separately: setGroupId carries the group, and
		// the key map carries deviceId.
		req.setGroupId(reqBean.getGroupId());
		req.getKeyMap().put("deviceId", reqBean.getDeviceId());
		// A null filter list leaves the GetListReq default in place instead of overwriting it with
		// null.
		if (reqBean.getSimpleFilters() != null) {
			req.setSimpleFilter(reqBean.getSimpleFilters());
		}
		GetListRes res = logService.getDeviceLogs(commonRequestData.getSessionId(), req);
		// startIndex and count are echoed from the request, not recomputed from the rows returned;
		// resultCount and totalCount come from the service.
		return listRes(new GetDeviceLogResBean(), reqBean.getStartIndex(), reqBean.getCount(), res, DeviceLog.class);
	}

	/**
	 * 機器操作ログ一覧
	 */
	@RequestMapping(value = "/getDeviceOperationLog/", method = RequestMethod.POST)
	public GetDeviceOperationLogResBean getDeviceOperationLog(
			@Validated(GetDeviceOperationLogReqBean.GetDeviceOperationLog.class) @RequestBody GetDeviceOperationLogReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		GetListReq req = listReq(reqBean.getStartIndex(), reqBean.getCount(), reqBean.getOrderBy());
		// Only the device id keys this query; unlike getDeviceLog, no group id or simple filter is
		// set.
		req.getKeyMap().put("deviceId", reqBean.getDeviceId());
		GetListRes res = logService.getDeviceOpeLogs(commonRequestData.getSessionId(), req);
		return listRes(new GetDeviceOperationLogResBean(), reqBean.getStartIndex(), reqBean.getCount(), res, Log.class);
	}

	/**
	 * グループ操作ログ一覧
	 */
	@RequestMapping(value = "/getGroupOperationLog/", method = RequestMethod.POST)
	public GetGroupOperationLogResBean getGroupOperationLog(
			@Validated(GetGroupOperationLogReqBean.GetGroupOperationLog.class) @RequestBody GetGroupOperationLogReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		GetListReq req = listReq(reqBean.getStartIndex(), reqBean.getCount(), reqBean.getOrderBy());
		req.setGroupId(reqBean.getGroupId());
		// The group id is set twice, as the request's group scope and as the groupId entry of the
		// key map.
		req.getKeyMap().put("groupId", reqBean.getGroupId());
		GetListRes res = logService.getGroupOpeLogs(commonRequestData.getSessionId(), req);
		return listRes(new GetGroupOperationLogResBean(), reqBean.getStartIndex(), reqBean.getCount(), res, Log.class);
	}

	/**
	 * ドメイン操作ログ一覧
	 */
	@RequestMapping(value = "/getDomainOperationLog/", method = RequestMethod.POST)
	public GetDomainOperationLogResBean getDomainOperationLog(
			@Validated(GetDomainOperationLogReqBean.GetDomainOperationLog.class) @RequestBody GetDomainOperationLogReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		GetListReq req = listReq(reqBean.getStartIndex(), reqBean.getCount(), reqBean.getOrderBy());
		// No key is added here, so only paging, order and the session id reach the service.
		GetListRes res = logService.getDomainOpeLogs(commonRequestData.getSessionId(), req);
		return listRes(new GetDomainOperationLogResBean(), reqBean.getStartIndex(), reqBean.getCount(), res, DomainLog.class);
	}

	/** 機器ログ詳細 */
	@RequestMapping(value = "/getDeviceLogDetail/", method = RequestMethod.POST)
	public GetLogDetailResBean getDeviceLogDetail(@Validated @RequestBody GetDeviceLogDetailReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		// This detail call, like the next two, hands the service only the request bean; the domain
		// detail call below also passes the session id.
		return detail(reqBean.getLogId(), logService.getDeviceLogDetail(reqBean));
	}

	/** 機器操作ログ詳細 */
	@RequestMapping(value = "/getDeviceOperationLogDetail/", method = RequestMethod.POST)
	public GetLogDetailResBean getDeviceOperationLogDetail(
			@Validated @RequestBody GetDeviceOperationLogDetailReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		return detail(reqBean.getLogId(), logService.getDeviceOpeLogDetail(reqBean));
	}

	/** グループ操作ログ詳細 */
	@RequestMapping(value = "/getGroupOperationLogDetail/", method = RequestMethod.POST)
	public GetLogDetailResBean getGroupOperationLogDetail(
			@Validated @RequestBody GetGroupOperationLogDetailReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		return detail(reqBean.getLogId(), logService.getGroupOpeLogDetail(reqBean));
	}

	/** ドメイン操作ログ詳細 */
	@RequestMapping(value = "/getDomainOperationLogDetail/", method = RequestMethod.POST)
	public GetLogDetailResBean getDomainOperationLogDetail(
			@Validated @RequestBody GetDomainOperationLogDetailReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		return detail(reqBean.getLogId(), logService.getDomainOpeLogDetail(commonRequestData.getSessionId(), reqBean));
	}

	/** ドメイン操作ログ削除 */
	@RequestMapping(value = "/deleteDomainOperationLog/", method = RequestMethod.POST)
	public DeleteLogResBean deleteDomainOperationLog(@Validated @RequestBody DeleteDomainOperationLogReqBean reqBean,
			CommonRequestData commonRequestData) throws SrdmBaseException {
		// The request bean is validated, but nothing from it is passed on; the service receives
		// only the session id.
		logService.deleteDomainOpeLog(commonRequestData.getSessionId());
		return new DeleteLogResBean();
	}

	/**
	 * ログ定期削除の実行（スケジュールからの呼び出し、ローカルホストのみ）。period: 月数、0 で全削除
	 */
	@RequestMapping(value = "/startDeleteLog/", method = RequestMethod.POST)
	public StartDeleteLogResBean startDeleteLog(@Validated @RequestBody StartDeleteLogReqBean reqBean,
			CommonRequestData commonRequestData, HttpServletRequest request) throws SrdmBaseException {
		// This is an exact string match, so only the literal IPv4 loopback passes; any other
		// address text, including an IPv6 loopback form, is rejected before any service work.
		if (!"127.0.0.1".equals(request.getRemoteAddr())) {
			logger.error("Can not be accessed from remote host! [{}]", request.getRemoteAddr());
			// The rejection is logged and raised as E0057, with RemoteAddr, the address and a
			// reason as its arguments.
			throw new SrdmGeneralException("E0057", "RemoteAddr", request.getRemoteAddr(), "Invalid Caller");
		}
		// A missing period is treated the same as an explicit 0: a body of {} and a body of
		// {"period":0} reach the service identically.
		int period = reqBean.getPeriod() == null ? 0 : reqBean.getPeriod();
		logService.startDeleteLog(commonRequestData.getSessionId(), period);
		return new StartDeleteLogResBean();
	}

	/**
	 * Builds the paging part shared by every list request; a null orderBy leaves the GetListReq
	 * default order untouched.
	 */
	private static GetListReq listReq(long startIndex, long count,
			List<srdm.cloud.idpManager.app.bean.OrderBy> orderBy) {
		GetListReq req = new GetListReq();
		req.setStartIndex(startIndex);
		req.setCount(count);
		if (orderBy != null) {
			req.setOrderBy(orderBy);
		}
		return req;
	}

	/** a list response (the four response beans share these properties but no type): paging as requested, rows copied */
	private static <B> B listRes(B resBean, long startIndex, long count, GetListRes res, Class<?> rowType) {
		// BeanWrapper sets properties by name, so each response bean needs writable startIndex,
		// count, resultCount, totalCount and logList properties. A missing one fails only at run
		// time, and Spring converts each value to the property's type where it can.
		BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(resBean);
		bean.setPropertyValue("startIndex", startIndex);
		bean.setPropertyValue("count", count);
		bean.setPropertyValue("resultCount", res.getResultCount());
		bean.setPropertyValue("totalCount", res.getTotalCount());
		bean.setPropertyValue("logList", copyList(res, rowType));
		return resBean;
	}

	/**
	 * Returns an empty list when the service list is null, never null. Each row becomes a new
	 * instance of type, which needs a no-argument constructor. BeanUtils.copyProperties copies
	 * only properties whose names match and whose types are assignable, and it leaves the rest at
	 * their defaults.
	 */
	private static <T> List<T> copyList(GetListRes res, Class<T> type) {
		List<T> list = new ArrayList<>();
		if (res.getList() != null) {
			for (Object row : res.getList()) {
				T bean = BeanUtils.instantiateClass(type);
				BeanUtils.copyProperties(row, bean);
				list.add(bean);
			}
		}
		return list;
	}

	/** the repositories read only the items of the entry: the logId is the requested one */
	private static GetLogDetailResBean detail(String logId, LogDetail logDetail) {
		// logDetail must not be null. Only name and value are copied from each item, and
		// resultCount is their number: three items give 3, while an empty or null list gives 0.
		GetLogDetailResBean resBean = new GetLogDetailResBean();
		resBean.setLogId(logId);
		List<Item> items = new ArrayList<>();
		if (logDetail.getItemList() != null) {
			for (LogItem logItem : logDetail.getItemList()) {
				Item item = new Item();
				item.setName(logItem.getName());
				item.setValue(logItem.getValue());
				items.add(item);
			}
		}
		resBean.setItemList(items);
		resBean.setResultCount(items.size());
		return resBean;
	}
}
