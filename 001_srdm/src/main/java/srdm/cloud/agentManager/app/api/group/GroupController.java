/*
 * Exposes group-management operations as POST endpoints under /group. Each handler binds the
 * request body to a request bean, which bean validation checks first, then copies the caller's
 * session id from CommonRequestData into it and passes it to one injected service. Whatever the
 * service returns becomes the response. The controller holds no data of its own besides the
 * service references. The one ordering rule inside every handler is that the session id is
 * assigned before the service call, because the bean is the only argument the service receives.
 * Twelve handlers return a String produced by the service, and the rest return a result bean.
 */
package srdm.cloud.agentManager.app.api.group;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.agentManager.app.bean.CommonRequestData;
import srdm.cloud.agentManager.app.bean.group.AccessTestReqBean;
import srdm.cloud.agentManager.app.bean.group.AccessTestResBean;
import srdm.cloud.agentManager.app.bean.group.CheckProgressUpdateSummaryReqBean;
import srdm.cloud.agentManager.app.bean.group.CheckProgressUpdateSummaryResBean;
import srdm.cloud.agentManager.app.bean.group.CreateGroupReqBean;
import srdm.cloud.agentManager.app.bean.group.CreateGroupResBean;
import srdm.cloud.agentManager.app.bean.group.CreateReferenceGroupReqBean;
import srdm.cloud.agentManager.app.bean.group.CreateReferenceGroupResBean;
import srdm.cloud.agentManager.app.bean.group.DeleteDiscoverSettingsReqBean;
import srdm.cloud.agentManager.app.bean.group.DeleteDiscoverSettingsResBean;
import srdm.cloud.agentManager.app.bean.group.DeleteSNMPv1CredentialReqBean;
import srdm.cloud.agentManager.app.bean.group.DeleteSNMPv1CredentialResBean;
import srdm.cloud.agentManager.app.bean.group.DeleteSNMPv3CredentialReqBean;
import srdm.cloud.agentManager.app.bean.group.DeleteSNMPv3CredentialResBean;
import srdm.cloud.agentManager.app.bean.group.EditGroupReqBean;
import srdm.cloud.agentManager.app.bean.group.EditGroupResBean;
import srdm.cloud.agentManager.app.bean.group.EditReferenceGroupReqBean;
import srdm.cloud.agentManager.app.bean.group.EditReferenceGroupResBean;
import srdm.cloud.agentManager.app.bean.group.GetDiscoverConditionReqBean;
import srdm.cloud.agentManager.app.bean.group.GetDiscoverSettingsReqBean;
import srdm.cloud.agentManager.app.bean.group.GetDiscoveredDeviceSettingsReqBean;
import srdm.cloud.agentManager.app.bean.group.GetDiscoveredDeviceSettingsResBean;
import srdm.cloud.agentManager.app.bean.group.GetGroupIncrementCounterReqBean;
import srdm.cloud.agentManager.app.bean.group.GetGroupInfoReqBean;
import srdm.cloud.agentManager.app.bean.group.GetGroupListReqBean;
import srdm.cloud.agentManager.app.bean.group.GetGroupReqBean;
import srdm.cloud.agentManager.app.bean.group.GetGroupTreeReqBean;
import srdm.cloud.agentManager.app.bean.group.GetGroupTreeResBean;
import srdm.cloud.agentManager.app.bean.group.GetMailAlertListReqBean;
import srdm.cloud.agentManager.app.bean.group.GetMailAlertListResBean;
import srdm.cloud.agentManager.app.bean.group.GetRefGroupSummaryInfoReqBean;
import srdm.cloud.agentManager.app.bean.group.GetSNMPv1ConditionListReqBean;
import srdm.cloud.agentManager.app.bean.group.GetSNMPv1CredentialReqBean;
import srdm.cloud.agentManager.app.bean.group.GetSNMPv3ConditionListReqBean;
import srdm.cloud.agentManager.app.bean.group.GetSNMPv3CredentialReqBean;
import srdm.cloud.agentManager.app.bean.group.GetScheduleListReqBean;
import srdm.cloud.agentManager.app.bean.group.SetDiscoverConditionReqBean;
import srdm.cloud.agentManager.app.bean.group.SetDiscoverConditionResBean;
import srdm.cloud.agentManager.app.bean.group.SetDiscoverSettingsReqBean;
import srdm.cloud.agentManager.app.bean.group.SetDiscoverSettingsResBean;
import srdm.cloud.agentManager.app.bean.group.SetDiscoveredDeviceSettingsReqBean;
import srdm.cloud.agentManager.app.bean.group.SetDiscoveredDeviceSettingsResBean;
import srdm.cloud.agentManager.app.bean.group.SetMailAlertListReqBean;
import srdm.cloud.agentManager.app.bean.group.SetMailAlertListResBean;
import srdm.cloud.agentManager.app.bean.group.SetSNMPv1CredentialReqBean;
import srdm.cloud.agentManager.app.bean.group.SetSNMPv1CredentialResBean;
import srdm.cloud.agentManager.app.bean.group.SetSNMPv3CredentialReqBean;
import srdm.cloud.agentManager.app.bean.group.SetSNMPv3CredentialResBean;
import srdm.cloud.agentManager.app.bean.group.SetScheduleListReqBean;
import srdm.cloud.agentManager.app.bean.group.SetScheduleListResBean;
import srdm.cloud.agentManager.app.bean.group.SetScheduleSettingReqBean;
import srdm.cloud.agentManager.app.bean.group.SetScheduleSettingResBean;
import srdm.cloud.agentManager.app.bean.group.UpdateSummaryInfoReqBean;
import srdm.cloud.agentManager.app.bean.group.UpdateSummaryInfoResBean;
import srdm.cloud.agentManager.domain.service.group.AccessTestServiceImpl;
import srdm.cloud.agentManager.domain.service.group.CheckProgressUpdateSummaryServiceImpl;
import srdm.cloud.agentManager.domain.service.group.CreateGroupServiceImpl;
import srdm.cloud.agentManager.domain.service.group.CreateReferenceGroupServiceImpl;
import srdm.cloud.agentManager.domain.service.group.DeleteDiscoverSettingsServiceImpl;
import srdm.cloud.agentManager.domain.service.group.DeleteSNMPv1CredentialServiceImpl;
import srdm.cloud.agentManager.domain.service.group.DeleteSNMPv3CredentialServiceImpl;
import srdm.cloud.agentManager.domain.service.group.EditGroupServiceImpl;
import srdm.cloud.agentManager.domain.service.group.EditReferenceGroupServiceImpl;
import srdm.cloud.agentManager.domain.service.group.GetDiscoverConditionServiceImpl;
import srdm.cloud.agentManager.domain.service.group.GetDiscoverSettingsServiceImpl;
import srdm.cloud.agentManager.domain.service.group.GetDiscoveredDeviceSettingsServiceImpl;
import srdm.cloud.agentManager.domain.service.group.GetGroupIncrementCounterServiceImpl;
import srdm.cloud.agentManager.domain.service.group.GetGroupInfoServiceImpl;
import srdm.cloud.agentManager.domain.service.group.GetGroupListServiceImpl;
import srdm.cloud.agentManager.domain.service.group.GetGroupServiceImpl;
import srdm.cloud.agentManager.domain.service.group.GetGroupTreeServiceImpl;
import srdm.cloud.agentManager.domain.service.group.GetMailAlertListServiceImpl;
import srdm.cloud.agentManager.domain.service.group.GetRefGroupSummaryInfoServiceImpl;
import srdm.cloud.agentManager.domain.service.group.GetSNMPv1ConditionListServiceImpl;
import srdm.cloud.agentManager.domain.service.group.GetSNMPv1CredentialServiceImpl;
import srdm.cloud.agentManager.domain.service.group.GetSNMPv3ConditionListServiceImpl;
import srdm.cloud.agentManager.domain.service.group.GetSNMPv3CredentialServiceImpl;
import srdm.cloud.agentManager.domain.service.group.GetScheduleListServiceImpl;
import srdm.cloud.agentManager.domain.service.group.SetDiscoverConditionServiceImpl;
import srdm.cloud.agentManager.domain.service.group.SetDiscoverSettingsServiceImpl;
import srdm.cloud.agentManager.domain.service.group.SetDiscoveredDeviceSettingsServiceImpl;
import srdm.cloud.agentManager.domain.service.group.SetMailAlertListServiceImpl;
import srdm.cloud.agentManager.domain.service.group.SetSNMPv1CredentialServiceImpl;
import srdm.cloud.agentManager.domain.service.group.SetSNMPv3CredentialServiceImpl;
import srdm.cloud.agentManager.domain.service.group.SetScheduleListServiceImpl;
import srdm.cloud.agentManager.domain.service.group.SetScheduleSettingServiceImpl;
import srdm.cloud.agentManager.domain.service.group.UpdateSummaryInfoServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/" + "group")
public class GroupController {
	@Autowired
	AccessTestServiceImpl accessTestService;
	/**
	 * Used only by the /checkProgressUpdateSummary/ handler, whose Java method is also named
	 * createGroup.
	 */
	@Autowired
	CheckProgressUpdateSummaryServiceImpl checkProgressUpdateSummaryService;
	/**
	 * Used only by the /createGroup/ handler, even though another handler shares that Java method
	 * name.
	 */
	@Autowired
	CreateGroupServiceImpl createGroupService;
	@Autowired
	CreateReferenceGroupServiceImpl createReferenceGroupService;
	@Autowired
	DeleteDiscoverSettingsServiceImpl deleteDiscoverSettingsService;
	@Autowired
	DeleteSNMPv1CredentialServiceImpl deleteSNMPv1CredentialService;
	@Autowired
	DeleteSNMPv3CredentialServiceImpl deleteSNMPv3CredentialService;
	@Autowired
	EditGroupServiceImpl editGroupService;
	@Autowired
	EditReferenceGroupServiceImpl editReferenceGroupService;
	@Autowired
	GetDiscoverConditionServiceImpl getDiscoverConditionService;
	@Autowired
	GetDiscoveredDeviceSettingsServiceImpl getDiscoveredDeviceSettingsService;
	/**
	 * Backs the /getDiscoverSettings/ handler, which returns the service's String unchanged.
	 */
	@Autowired
	GetDiscoverSettingsServiceImpl getDiscoverSettingsService;
	@Autowired
	GetGroupServiceImpl getGroupService;
	@Autowired
	GetGroupInfoServiceImpl getGroupInfoService;
	@Autowired
	GetGroupIncrementCounterServiceImpl getGroupIncrementCounterService;
	@Autowired
	GetGroupListServiceImpl getGroupListService;
	@Autowired
	GetMailAlertListServiceImpl getMailAlertListService;
	@Autowired
	GetGroupTreeServiceImpl getGroupTreeService;
	@Autowired
	GetRefGroupSummaryInfoServiceImpl getRefGroupSummaryInfoService;
	/**
	 * Read-side schedule service for /getScheduleList/. It is separate from
	 * setScheduleListService, even though the /setScheduleList/ handler is also named
	 * getScheduleList in Java.
	 */
	@Autowired
	GetScheduleListServiceImpl getScheduleListService;
	@Autowired
	GetSNMPv1ConditionListServiceImpl getSNMPv1ConditionListService;
	@Autowired
	GetSNMPv1CredentialServiceImpl getSNMPv1CredentialService;
	@Autowired
	GetSNMPv3ConditionListServiceImpl getSNMPv3ConditionListService;
	@Autowired
	GetSNMPv3CredentialServiceImpl getSNMPv3CredentialService;
	@Autowired
	SetDiscoverConditionServiceImpl setDiscoverConditionService;
	@Autowired
	SetDiscoverSettingsServiceImpl setDiscoverSettingsService;
	@Autowired
	SetDiscoveredDeviceSettingsServiceImpl setDiscoveredDeviceSettingsService;
	@Autowired
	SetMailAlertListServiceImpl setMailAlertListService;
	/**
	 * Called from the /setScheduleList/ handler, whose Java method is named getScheduleList.
	 */
	@Autowired
	SetScheduleListServiceImpl setScheduleListService;
	/**
	 * Called from the /setScheduleSetting/ handler, whose Java method is named getScheduleSetting.
	 */
	@Autowired
	SetScheduleSettingServiceImpl setScheduleSettingService;
	@Autowired
	SetSNMPv1CredentialServiceImpl setSNMPv1CredentialService;
	@Autowired
	SetSNMPv3CredentialServiceImpl setSNMPv3CredentialService;
	/**
	 * Backs /updateSummaryInfo/. Its counterpart, checkProgressUpdateSummaryService, is reached
	 * through a separate endpoint and shares no state with it here.
	 */
	@Autowired
	UpdateSummaryInfoServiceImpl updateSummaryInfoService;
	
    /**
     * Handles POST /group/accessTest/. If the body fails a validation constraint, Spring rejects
     * the request before this method runs, so the service never receives an invalid bean.
     */
    @RequestMapping(value = "/accessTest/", method = RequestMethod.POST)
    public AccessTestResBean accessTest(@Validated @RequestBody AccessTestReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        // The session id comes from the per-request CommonRequestData, not from the client's body.
        // Assigning it here means the service sees the current session's value; a null id would be
        // passed through, since nothing checks it.
        reqBean.setSessionId(commonRequestData.getSessionId());
        // Any SrdmBaseException from the service propagates unchanged. This controller catches
        // nothing, so mapping errors to responses happens outside it.
        return accessTestService.accessTest(reqBean);
    }

    /**
     * Declared as an overload of createGroup, distinguished by parameter type. Spring routes by
     * the mapped path, not the Java name, so requests to /checkProgressUpdateSummary/ always
     * arrive here.
     */
    @RequestMapping(value = "/checkProgressUpdateSummary/", method = RequestMethod.POST)
    public CheckProgressUpdateSummaryResBean createGroup(@Validated @RequestBody CheckProgressUpdateSummaryReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        // Set before delegating for the same reason as in every handler: the service receives only
        // reqBean.
        reqBean.setSessionId(commonRequestData.getSessionId());
        // The service's result bean is returned as is and becomes the response body for the
        // progress query.
        return checkProgressUpdateSummaryService.checkProgressUpdateSummary(reqBean);
    }

    /**
     * Handles POST /group/createGroup/. Validation of CreateGroupReqBean runs before the body of
     * this overload executes.
     */
    @RequestMapping(value = "/createGroup/", method = RequestMethod.POST)
    public CreateGroupResBean createGroup(@Validated @RequestBody CreateGroupReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        // The service decides the contents of CreateGroupResBean; this method adds nothing to it.
        return createGroupService.createGroup(reqBean);
    }

    /**
     * Handles POST /group/createReferenceGroup/ and follows the same validate, stamp and delegate
     * sequence.
     */
    @RequestMapping(value = "/createReferenceGroup/", method = RequestMethod.POST)
    public CreateReferenceGroupResBean createReferenceGroup(@Validated @RequestBody CreateReferenceGroupReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        // Reference-group creation is handled by its own service, separate from
        // createGroupService.
        return createReferenceGroupService.createReferenceGroup(reqBean);
    }

    /**
     * Handles POST /group/deleteDiscoverSettings/. The request bean identifies what to remove, and
     * the service performs the deletion.
     */
    @RequestMapping(value = "/deleteDiscoverSettings/", method = RequestMethod.POST)
    public DeleteDiscoverSettingsResBean deleteDiscoverSettings(@Validated @RequestBody DeleteDiscoverSettingsReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        // Returns the service's DeleteDiscoverSettingsResBean directly, so a failure surfaces only
        // as a thrown SrdmBaseException.
        return deleteDiscoverSettingsService.deleteDiscoverSettings(reqBean);
    }

    /**
     * Handles POST /group/deleteSNMPv1Credential/, using the v1-specific bean and service.
     */
    @RequestMapping(value = "/deleteSNMPv1Credential/", method = RequestMethod.POST)
    public DeleteSNMPv1CredentialResBean deleteSNMPv1Credential(@Validated @RequestBody DeleteSNMPv1CredentialReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return deleteSNMPv1CredentialService.deleteSNMPv1Credential(reqBean);
    }

    /**
     * Handles POST /group/deleteSNMPv3Credential/. It mirrors the v1 handler but uses distinct
     * bean and service types, so changes to one do not affect the other.
     */
    @RequestMapping(value = "/deleteSNMPv3Credential/", method = RequestMethod.POST)
    public DeleteSNMPv3CredentialResBean deleteSNMPv3Credential(@Validated @RequestBody DeleteSNMPv3CredentialReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return deleteSNMPv3CredentialService.deleteSNMPv3Credential(reqBean);
    }

    /**
     * Handles POST /group/editGroup/. The edited values come only from the validated body plus the
     * session id copied in below.
     */
    @RequestMapping(value = "/editGroup/", method = RequestMethod.POST)
    public EditGroupResBean editGroup(@Validated @RequestBody EditGroupReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return editGroupService.editGroup(reqBean);
    }

    /**
     * Handles POST /group/editReferenceGroup/, delegating to a service distinct from
     * editGroupService.
     */
    @RequestMapping(value = "/editReferenceGroup/", method = RequestMethod.POST)
    public EditReferenceGroupResBean editReferenceGroup(@Validated @RequestBody EditReferenceGroupReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return editReferenceGroupService.editReferenceGroup(reqBean);
    }

    /**
     * Handles POST /group/getDiscoverCondition/. It returns a String, so the service's text goes
     * into the body without further conversion.
     */
    @RequestMapping(value = "/getDiscoverCondition/", method = RequestMethod.POST)
    public String getDiscoverCondition(@Validated @RequestBody GetDiscoverConditionReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return getDiscoverConditionService.getDiscoverCondition(reqBean);
    }

    /**
     * Handles POST /group/getDiscoveredDeviceSettings/. Unlike most read handlers here, it returns
     * a result bean, so a message converter serializes the response.
     */
    @RequestMapping(value = "/getDiscoveredDeviceSettings/", method = RequestMethod.POST)
    public GetDiscoveredDeviceSettingsResBean getDiscoveredDeviceSettings(@Validated @RequestBody GetDiscoveredDeviceSettingsReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return getDiscoveredDeviceSettingsService.getDiscoveredDeviceSettings(reqBean);
    }

    /**
     * Handles POST /group/getDiscoverSettings/, returning the service-built String as the body.
     */
    @RequestMapping(value = "/getDiscoverSettings/", method = RequestMethod.POST)
    public String getDiscoverSettings(@Validated @RequestBody GetDiscoverSettingsReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return getDiscoverSettingsService.getDiscoverSettings(reqBean);
    }

    /**
     * Handles POST /group/getGroup/. The String from GetGroupServiceImpl is the complete response
     * body.
     */
    @RequestMapping(value = "/getGroup/", method = RequestMethod.POST)
    public String getGroup(@Validated @RequestBody GetGroupReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return getGroupService.getGroup(reqBean);
    }
    
    /**
     * Handles POST /group/getGroupInfo/. It is served by a separate service from /getGroup/,
     * although both return a String.
     */
    @RequestMapping(value = "/getGroupInfo/", method = RequestMethod.POST)
    public String getGroupInfo(@Validated @RequestBody GetGroupInfoReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return getGroupInfoService.getGroupInfo(reqBean);
    }

    /**
     * Handles POST /group/getGroupIncrementCounter/. Whatever counter text the service builds is
     * passed back verbatim.
     */
    @RequestMapping(value = "/getGroupIncrementCounter/", method = RequestMethod.POST)
    public String getGroupIncrementCounter(@Validated @RequestBody GetGroupIncrementCounterReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return getGroupIncrementCounterService.getGroupIncrementCounter(reqBean);
    }

    /**
     * Handles POST /group/getGroupList/. Filtering or paging, if any, is decided by the service
     * from the fields of the request bean.
     */
    @RequestMapping(value = "/getGroupList/", method = RequestMethod.POST)
    public String getGroupList(@Validated @RequestBody GetGroupListReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return getGroupListService.getGroupList(reqBean);
    }

    /**
     * Handles POST /group/getMailAlertList/ and returns GetMailAlertListResBean for serialization.
     */
    @RequestMapping(value = "/getMailAlertList/", method = RequestMethod.POST)
    public GetMailAlertListResBean getMailAlertList(@Validated @RequestBody GetMailAlertListReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return getMailAlertListService.getMailAlertList(reqBean);
    }

    /**
     * Handles POST /group/getGroupTree/. It returns GetGroupTreeResBean, so the tree reaches the
     * client through the message converter rather than as a prebuilt String.
     */
    @RequestMapping(value = "/getGroupTree/", method = RequestMethod.POST)
    public GetGroupTreeResBean getGroupTree(@Validated @RequestBody GetGroupTreeReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return getGroupTreeService.getGroupTree(reqBean);
    }

    /**
     * Handles POST /group/getRefGroupSummaryInfo/, returning the service's String unchanged.
     */
    @RequestMapping(value = "/getRefGroupSummaryInfo/", method = RequestMethod.POST)
    public String getRefGroupSummaryInfo(@Validated @RequestBody GetRefGroupSummaryInfoReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return getRefGroupSummaryInfoService.getRefGroupSummaryInfo(reqBean);
    }

    /**
     * Handles POST /group/getScheduleList/. Its Java name is shared by the /setScheduleList/
     * handler, but the two overloads take different request beans and paths.
     */
    @RequestMapping(value = "/getScheduleList/", method = RequestMethod.POST)
    public String getScheduleList(@Validated @RequestBody GetScheduleListReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return getScheduleListService.getScheduleList(reqBean);
    }

    /**
     * Handles POST /group/getSNMPv1ConditionList/. The condition list comes back as a String from
     * the v1 service.
     */
    @RequestMapping(value = "/getSNMPv1ConditionList/", method = RequestMethod.POST)
    public String getSNMPv1ConditionList(@Validated @RequestBody GetSNMPv1ConditionListReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return getSNMPv1ConditionListService.getSNMPv1ConditionList(reqBean);
    }

    /**
     * Handles POST /group/getSNMPv1Credential/. The response text is whatever the service chooses
     * to include.
     */
    @RequestMapping(value = "/getSNMPv1Credential/", method = RequestMethod.POST)
    public String getSNMPv1Credential(@Validated @RequestBody GetSNMPv1CredentialReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return getSNMPv1CredentialService.getSNMPv1Credential(reqBean);
    }

    /**
     * Handles POST /group/getSNMPv3ConditionList/, the v3 counterpart of the v1 condition-list
     * handler.
     */
    @RequestMapping(value = "/getSNMPv3ConditionList/", method = RequestMethod.POST)
    public String getSNMPv3ConditionList(@Validated @RequestBody GetSNMPv3ConditionListReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return getSNMPv3ConditionListService.getSNMPv3ConditionList(reqBean);
    }

    /**
     * Handles POST /group/getSNMPv3Credential/, returning the v3 service's String as the body.
     */
    @RequestMapping(value = "/getSNMPv3Credential/", method = RequestMethod.POST)
    public String getSNMPv3Credential(@Validated @RequestBody GetSNMPv3CredentialReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return getSNMPv3CredentialService.getSNMPv3Credential(reqBean);
    }

    /**
     * Handles POST /group/setDiscoverCondition/. The validated condition bean, carrying the
     * session id, is the service's only input.
     */
    @RequestMapping(value = "/setDiscoverCondition/", method = RequestMethod.POST)
    public SetDiscoverConditionResBean setDiscoverCondition(@Validated @RequestBody SetDiscoverConditionReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return setDiscoverConditionService.setDiscoverCondition(reqBean);
    }
    
    /**
     * Handles POST /group/setDiscoverSettings/. It pairs with /getDiscoverSettings/ and
     * /deleteDiscoverSettings/, but each is served by its own service.
     */
    @RequestMapping(value = "/setDiscoverSettings/", method = RequestMethod.POST)
    public SetDiscoverSettingsResBean setDiscoverSettings(@Validated @RequestBody SetDiscoverSettingsReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return setDiscoverSettingsService.setDiscoverSettings(reqBean);
    }

    /**
     * Handles POST /group/setDiscoveredDeviceSettings/ and returns the service's result bean.
     */
    @RequestMapping(value = "/setDiscoveredDeviceSettings/", method = RequestMethod.POST)
    public SetDiscoveredDeviceSettingsResBean setDiscoveredDeviceSettings(@Validated @RequestBody SetDiscoveredDeviceSettingsReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return setDiscoveredDeviceSettingsService.setDiscoveredDeviceSettings(reqBean);
    }

    /**
     * Handles POST /group/setMailAlertList/. The list to store arrives in the body, and the
     * session id is added before delegation.
     */
    @RequestMapping(value = "/setMailAlertList/", method = RequestMethod.POST)
    public SetMailAlertListResBean setMailAlertList(@Validated @RequestBody SetMailAlertListReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return setMailAlertListService.setMailAlertList(reqBean);
    }

    /**
     * Handles POST /group/setScheduleList/. The Java name getScheduleList overloads the read
     * handler, and routing depends only on the mapped path.
     */
    @RequestMapping(value = "/setScheduleList/", method = RequestMethod.POST)
    public SetScheduleListResBean getScheduleList(@Validated @RequestBody SetScheduleListReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        // Delegates to setScheduleListService, not getScheduleListService, and returns
        // SetScheduleListResBean.
        return setScheduleListService.setScheduleList(reqBean);
    }

    /**
     * Handles POST /group/setScheduleSetting/. The Java method is named getScheduleSetting, and it
     * calls setScheduleSettingService.
     */
    @RequestMapping(value = "/setScheduleSetting/", method = RequestMethod.POST)
    public SetScheduleSettingResBean getScheduleSetting(@Validated @RequestBody SetScheduleSettingReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return setScheduleSettingService.setScheduleSetting(reqBean);
    }

    /**
     * Handles POST /group/setSNMPv1Credential/. Any bean-validation constraints on the credential
     * fields are enforced before this method runs.
     */
    @RequestMapping(value = "/setSNMPv1Credential/", method = RequestMethod.POST)
    public SetSNMPv1CredentialResBean setSNMPv1Credential(@Validated @RequestBody SetSNMPv1CredentialReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return setSNMPv1CredentialService.setSNMPv1Credential(reqBean);
    }

    /**
     * Handles POST /group/setSNMPv3Credential/. It uses its own request bean and service, separate
     * from the v1 credential handler.
     */
    @RequestMapping(value = "/setSNMPv3Credential/", method = RequestMethod.POST)
    public SetSNMPv3CredentialResBean setSNMPv3Credential(@Validated @RequestBody SetSNMPv3CredentialReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return setSNMPv3CredentialService.setSNMPv3Credential(reqBean);
    }

    /**
     * Handles POST /group/updateSummaryInfo/. This is the last handler, and it follows the same
     * validate, stamp and delegate steps as the others.
     */
    @RequestMapping(value = "/updateSummaryInfo/", method = RequestMethod.POST)
    public UpdateSummaryInfoResBean updateSummaryInfo(@Validated @RequestBody UpdateSummaryInfoReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException
    {
        reqBean.setSessionId(commonRequestData.getSessionId());
        // The UpdateSummaryInfoResBean from the service becomes the response body; any
        // SrdmBaseException propagates out of the controller.
        return updateSummaryInfoService.updateSummaryInfo(reqBean);
    }
}
