/*
 * REST endpoints under /log for operation logs: a paged list, the items of one log, deleting logs
 * and running the periodic deletion with a retention period. Each handler passes the session id
 * from CommonRequestData to LogService, which does the work. The handler then maps the domain
 * results into response beans. The list endpoint copies only the paging, filter and sort values
 * the client sent, so omitted ones keep the defaults of GetOperationLogReq, and its response
 * reports the values actually used.
 */
package srdm.cloud.ddManager.app.api.log;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.ddManager.app.bean.CommonRequestData;
import srdm.cloud.ddManager.app.bean.log.DeleteOperationLogReqBean;
import srdm.cloud.ddManager.app.bean.log.DeleteOperationLogResBean;
import srdm.cloud.ddManager.app.bean.log.GetOperationLogDetailReqBean;
import srdm.cloud.ddManager.app.bean.log.GetOperationLogDetailResBean;
import srdm.cloud.ddManager.app.bean.log.GetOperationLogReqBean;
import srdm.cloud.ddManager.app.bean.log.GetOperationLogResBean;
import srdm.cloud.ddManager.app.bean.log.Item;
import srdm.cloud.ddManager.app.bean.log.Log;
import srdm.cloud.ddManager.app.bean.log.StartDeleteLogReqBean;
import srdm.cloud.ddManager.app.bean.log.StartDeleteLogResBean;
import srdm.cloud.ddManager.domain.model.GetListRes;
import srdm.cloud.ddManager.domain.model.GetOperationLogReq;
import srdm.cloud.ddManager.domain.model.LogItem;
import srdm.cloud.ddManager.domain.model.OperationLog;
import srdm.cloud.ddManager.domain.service.log.LogService;
import srdm.common.exception.SrdmBaseException;

/**
 * 操作ログ: 一覧取得、詳細取得、削除、定期削除の実行 (ローカルホストのみ)
 */
@RestController
@RequestMapping("/log")
public class OperationLogController {

    @Autowired
    LogService logService;

    @RequestMapping(value = "/getOperationLog/", method = RequestMethod.POST)
    public GetOperationLogResBean getOperationLog(
            @Validated(GetOperationLogReqBean.GetOperationLog.class) @RequestBody GetOperationLogReqBean reqBean,
            CommonRequestData commonRequestData) throws SrdmBaseException {
        GetOperationLogReq req = new GetOperationLogReq();
        // Each null check keeps the request object's own default for a value the client left out,
        // instead of overwriting it with null.
        if (reqBean.getStartIndex() != null) {
            req.setStartIndex(reqBean.getStartIndex());
        }
        if (reqBean.getCount() != null) {
            req.setCount(reqBean.getCount());
        }
        if (reqBean.getSimpleFilterList() != null) {
            req.setSimpleFilterList(reqBean.getSimpleFilterList());
        }
        if (reqBean.getSortList() != null) {
            req.setSortList(reqBean.getSortList());
        }
        // The service receives the session id together with the assembled paging, filter and sort
        // request.
        GetListRes getListRes = logService.getOperationLogs(commonRequestData.getSessionId(), req);

        GetOperationLogResBean resBean = new GetOperationLogResBean();
        // startIndex and count are read back from req, so a request that omitted them is answered
        // with the defaults applied, not null.
        resBean.setStartIndex(req.getStartIndex());
        resBean.setCount(req.getCount());
        resBean.setResultCount(getListRes.getResultCount());
        resBean.setTotalCount(getListRes.getTotalCount());
        // Each element is copied into a Log by matching property names and compatible types;
        // properties Log lacks are dropped, and Log properties without a source stay unset.
        for (Object obj : getListRes.getList()) {
            Log log = new Log();
            BeanUtils.copyProperties(obj, log);
            resBean.getLogList().add(log);
        }
        return resBean;
    }

    @RequestMapping(value = "/getOperationLogDetail/", method = RequestMethod.POST)
    public GetOperationLogDetailResBean getOperationLogDetail(
            @Validated @RequestBody GetOperationLogDetailReqBean reqBean,
            CommonRequestData commonRequestData) throws SrdmBaseException {
        // The log is fetched by id for this session; the service raises SrdmBaseException when it
        // cannot return it.
        OperationLog log = logService.getOperationLog(commonRequestData.getSessionId(), reqBean.getLogId());
        // Rebuilds the log's items as name and value pairs for the response.
        List<Item> itemList = new ArrayList<>();
        for (LogItem logItem : log.getItemList()) {
            Item item = new Item();
            item.setName(logItem.getName());
            item.setValue(logItem.getValue());
            itemList.add(item);
        }
        GetOperationLogDetailResBean resBean = new GetOperationLogDetailResBean();
        resBean.setLogId(log.getLogId());
        resBean.setDomainId(log.getDomainId());
        resBean.setItemList(itemList);
        // resultCount is the number of items returned, so a log with 3 items reports 3.
        resBean.setResultCount(itemList.size());
        return resBean;
    }

    @RequestMapping(value = "/deleteOperationLog/", method = RequestMethod.POST)
    public DeleteOperationLogResBean deleteOperationLog(
            @RequestBody(required = false) DeleteOperationLogReqBean reqBean,
            CommonRequestData commonRequestData) throws SrdmBaseException {
        // Only the session id is handed to the service; the response bean carries no data of its
        // own.
        logService.deleteOperationLog(commonRequestData.getSessionId());
        return new DeleteOperationLogResBean();
    }

    @RequestMapping(value = "/startDeleteLog/", method = RequestMethod.POST)
    public StartDeleteLogResBean startDeleteLog(
            @Validated @RequestBody StartDeleteLogReqBean reqBean,
            CommonRequestData commonRequestData) throws SrdmBaseException {
        // The validated period goes with the session id to deleteOperationLogSchedule; an empty
        // StartDeleteLogResBean is returned once that call completes without an exception.
        logService.deleteOperationLogSchedule(commonRequestData.getSessionId(), reqBean.getPeriod());
        return new StartDeleteLogResBean();
    }
}
