/*
 * REST endpoints under /group that list, create and remove groups for the caller's session through
 * GroupService. Listing turns the client's paging values into a GetListReq, calls the service,
 * then copies each returned group and the counts into the response. Removal maps the ErrorInfo
 * list returned by the service onto error entries in the response. Every handler validates its
 * body against the GetDeviceList group.
 */
package srdm.cloud.idpManager.app.api.group;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.idpManager.app.bean.CommonRequestData;
import srdm.cloud.idpManager.app.bean.device.GetDeviceListReqBean;
import srdm.cloud.idpManager.app.bean.group.CreateGroupReqBean;
import srdm.cloud.idpManager.app.bean.group.CreateGroupResBean;
import srdm.cloud.idpManager.app.bean.group.GetSRDMGroupListReqBean;
import srdm.cloud.idpManager.app.bean.group.GetSRDMGroupListResBean;
import srdm.cloud.idpManager.app.bean.group.RemoveGroupReqBean;
import srdm.cloud.idpManager.app.bean.group.RemoveGroupResBean;
import srdm.cloud.idpManager.domain.model.GetListReq;
import srdm.cloud.idpManager.domain.model.group.CreateGroupReq;
import srdm.cloud.idpManager.domain.model.group.GetSRDMGroupListRes;
import srdm.cloud.idpManager.domain.model.group.RemoveGroupReq;
import srdm.cloud.idpManager.domain.service.group.GroupService;
import srdm.common.bean.ErrorInfo;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/group")
public class GroupController {
    @Autowired
    GroupService groupService;

    @RequestMapping(value = "/getSRDMGroupList/", method = RequestMethod.POST)
    public GetSRDMGroupListResBean getDeviceList(
	    @Validated(GetDeviceListReqBean.GetDeviceList.class) @RequestBody final GetSRDMGroupListReqBean reqBean,
	    CommonRequestData commonRequestData) throws SrdmBaseException {

	GetSRDMGroupListResBean resBean = new GetSRDMGroupListResBean();
	GetListReq getListReq = new GetListReq();
	// The response echoes startIndex exactly as sent, but the service receives it reduced by one.
	// The client counts from 1 and the service from 0, so 1 becomes 0 and 11 becomes 10.
	resBean.setStartIndex(reqBean.getStartIndex());
	// A startIndex of 0 counts as unset. The GetListReq keeps its default start index instead of
	// receiving -1.
	if (reqBean.getStartIndex() != 0) {
	    getListReq.setStartIndex(reqBean.getStartIndex() - 1);
	}
	resBean.setCount(reqBean.getCount());
	// A count of 0 likewise leaves the GetListReq count at its default, while the response still
	// echoes 0.
	if (reqBean.getCount() != 0) {
	    getListReq.setCount(reqBean.getCount());
	}
	getListReq.setGroupId(reqBean.getGroupId());
	// The expand flag goes straight to the service, and groupId selects which group the listing is
	// based on.
	GetSRDMGroupListRes getGroupListRes = groupService.getSRDMGroupList(commonRequestData.getSessionId(),
		getListReq, reqBean.getExpand());
	// Each returned group becomes one response entry in service order, carrying parent id, id,
	// name and agent id.
	getGroupListRes.getList().stream().forEach(
		group -> resBean.addGroup(group.getParentGroupId(), group.getGroupId(), group.getGroupName(),
			group.getAgentId()));
	// The counts are cast to int before being set on the response.
	resBean.setResultCount((int) getGroupListRes.getResultCount());
	resBean.setTotalCount((int) getGroupListRes.getTotalCount());
	// The requested group id and expand flag are echoed back unchanged.
	resBean.setRequestedGroupId(reqBean.getGroupId());
	resBean.setExpand(reqBean.getExpand());

	return resBean;
    }

    @RequestMapping(value = "/createGroup/", method = RequestMethod.POST)
    public CreateGroupResBean createGroup(
	    @Validated(GetDeviceListReqBean.GetDeviceList.class) @RequestBody final CreateGroupReqBean reqBean,
	    CommonRequestData commonRequestData) throws SrdmBaseException {

	CreateGroupResBean resBean = new CreateGroupResBean();
	// Only the group id is passed to the service. The response bean returns no data.
	CreateGroupReq createGroupReq = new CreateGroupReq();
	createGroupReq.setGroupId(reqBean.getGroupId());

	groupService.createGroup(commonRequestData.getSessionId(), createGroupReq);

	return resBean;
    }

    @RequestMapping(value = "/removeGroup/", method = RequestMethod.POST)
    public RemoveGroupResBean removeGroup(
	    @Validated(GetDeviceListReqBean.GetDeviceList.class) @RequestBody final RemoveGroupReqBean reqBean,
	    CommonRequestData commonRequestData) throws SrdmBaseException {

	RemoveGroupResBean resBean = new RemoveGroupResBean();
	RemoveGroupReq removeGroupReq = new RemoveGroupReq();
	// The whole id list and the operation travel together, so one call handles every listed group.
	removeGroupReq.setGroupIdList(reqBean.getGroupIdList());
	removeGroupReq.setOperation(reqBean.getOperation());

	// Each ErrorInfo becomes one error entry in the same order. An empty list gives a response
	// with no errors.
	List<ErrorInfo> errInfoList = groupService.removeGroup(commonRequestData.getSessionId(), removeGroupReq);
	for (ErrorInfo errorInfo : errInfoList) {
	    resBean.addError(errorInfo.getErrorCode(), errorInfo.getErrorField(), errorInfo.getErrorValue(),
		    errorInfo.getErrorMessage());
	}
	return resBean;
    }
}
