/*
 * REST endpoints under /agent for agent update checks, installer creation, lookup and download,
 * and agent schedule lists and settings. Each handler copies the session ID from the
 * CommonRequestData argument into a request bean, hands the bean to one matching service and
 * returns that service's result unchanged, so this layer adds no business logic. POST handlers
 * take a JSON body that @Validated checks before the method body runs. The installer download is
 * the only GET and builds its bean from query parameters instead.
 */
package srdm.cloud.agentManager.app.api.agent;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.agentManager.app.bean.CommonRequestData;
import srdm.cloud.agentManager.app.bean.agent.CheckAgentInstallerReqBean;
import srdm.cloud.agentManager.app.bean.agent.CheckAgentInstallerResBean;
import srdm.cloud.agentManager.app.bean.agent.CheckAgentUpdateReqBean;
import srdm.cloud.agentManager.app.bean.agent.CheckAgentUpdateResBean;
import srdm.cloud.agentManager.app.bean.agent.GetAgentInstallerInfoReqBean;
import srdm.cloud.agentManager.app.bean.agent.GetAgentInstallerInfoResBean;
import srdm.cloud.agentManager.app.bean.agent.GetAgentInstallerReqBean;
import srdm.cloud.agentManager.app.bean.agent.GetAgentInstallerResBean;
import srdm.cloud.agentManager.app.bean.agent.GetAgentReqBean;
import srdm.cloud.agentManager.app.bean.agent.GetAgentScheduleListReqBean;
import srdm.cloud.agentManager.app.bean.agent.GetAgentScheduleListResBean;
import srdm.cloud.agentManager.app.bean.agent.GetAgentScheduleSettingReqBean;
import srdm.cloud.agentManager.app.bean.agent.GetAgentScheduleSettingResBean;
import srdm.cloud.agentManager.app.bean.agent.MakeAgentInstallerReqBean;
import srdm.cloud.agentManager.app.bean.agent.MakeAgentInstallerResBean;
import srdm.cloud.agentManager.app.bean.agent.SetAgentScheduleListReqBean;
import srdm.cloud.agentManager.app.bean.agent.SetAgentScheduleListResBean;
import srdm.cloud.agentManager.app.bean.agent.SetAgentScheduleSettingReqBean;
import srdm.cloud.agentManager.app.bean.agent.SetAgentScheduleSettingResBean;
import srdm.cloud.agentManager.domain.service.agent.CheckAgentInstallerServiceImpl;
import srdm.cloud.agentManager.domain.service.agent.CheckAgentUpdateServiceImpl;
import srdm.cloud.agentManager.domain.service.agent.GetAgentInstallerInfoServiceImpl;
import srdm.cloud.agentManager.domain.service.agent.GetAgentInstallerServiceImpl;
import srdm.cloud.agentManager.domain.service.agent.GetAgentScheduleListServiceImpl;
import srdm.cloud.agentManager.domain.service.agent.GetAgentScheduleSettingServiceImpl;
import srdm.cloud.agentManager.domain.service.agent.GetAgentServiceImpl;
import srdm.cloud.agentManager.domain.service.agent.MakeAgentInstallerServiceImpl;
import srdm.cloud.agentManager.domain.service.agent.SetAgentScheduleListServiceImpl;
import srdm.cloud.agentManager.domain.service.agent.SetAgentScheduleSettingServiceImpl;
import srdm.common.exception.SrdmBaseException;

@RestController
@RequestMapping("/agent")
public class AgentController {


    /**
     * One injected service per endpoint; Spring sets these fields after construction, so they stay
     * null if the controller is created by hand outside the container.
     */
    @Autowired
    CheckAgentUpdateServiceImpl checkAgentUpdateService;
    @Autowired
    CheckAgentInstallerServiceImpl checkAgentInstallerService;
    @Autowired
    GetAgentServiceImpl getAgentService;
    @Autowired 
    GetAgentInstallerServiceImpl getAgentInstallerService;
    @Autowired 
    GetAgentInstallerInfoServiceImpl getAgentInstallerInfoService;
    @Autowired             
    GetAgentScheduleListServiceImpl getAgentScheduleListService;
    @Autowired             
    GetAgentScheduleSettingServiceImpl getAgentScheduleSettingService;
    @Autowired 
    MakeAgentInstallerServiceImpl makeAgentInstallerService;
    @Autowired 
    SetAgentScheduleListServiceImpl setAgentScheduleListService;
    @Autowired 
    SetAgentScheduleSettingServiceImpl setAgentScheduleSettingService;

    /**
     * Both spellings map to this one handler, so a client posting to either path reaches the same
     * update check.
     */
    @RequestMapping(value = { "/checkAgentUpdate/", "/checkAgentUpDate/" }, method = RequestMethod.POST)
    public CheckAgentUpdateResBean checkAgentUpDate(@Validated @RequestBody CheckAgentUpdateReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
        // The session ID is taken from CommonRequestData rather than from the JSON body, and it
        // has to be set before the service call because the service receives only the bean.
        reqBean.setSessionId(commonRequestData.getSessionId());
        // Any SrdmBaseException from the service propagates out uncaught, so turning it into an
        // HTTP response is left to handling outside this class.
        return checkAgentUpdateService.checkAgentUpdate(reqBean);
    }


    @RequestMapping(value = { "/checkAgentInstaller/" }, method = RequestMethod.POST)
    public CheckAgentInstallerResBean checkAgentInstaller(@Validated @RequestBody CheckAgentInstallerReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return checkAgentInstallerService.checkAgentInstaller(reqBean);
    }

    /**
     * Unlike the other handlers this returns a plain String from the service, which Spring writes
     * out as the response body as it is instead of serialising a bean.
     */
    @RequestMapping(value = { "/getAgent/" }, method = RequestMethod.POST)
    public String getAgent(@Validated @RequestBody GetAgentReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return getAgentService.getAgent(reqBean);
    }

    /**
     * エージェントインストーラのリクエスト処理を行う。
     *
     * @param groupId グループID
     * @param requestId リクエストID
     * @param commonRequestData 共通リクエストデータ
     * @return エージェントインストーラ取得結果
     * @throws SrdmBaseException
     */
    @RequestMapping(value = { "/getAgentInstaller/" }, method = RequestMethod.GET)
    public GetAgentInstallerResBean getAgentInstaller(@RequestParam(required=true) String groupId, @RequestParam(required=true) String requestId, CommonRequestData commonRequestData)
            throws SrdmBaseException {
        // With no body on this GET, the bean is built by hand from the query parameters; a request
        // that omits groupId or requestId is refused by Spring before this line.
        GetAgentInstallerReqBean reqBean = new GetAgentInstallerReqBean();
        reqBean.setSessionId(commonRequestData.getSessionId());
        reqBean.setGroupId(groupId);
        // No @Validated runs on this path, so groupId and requestId are checked only for presence;
        // a query such as groupId=&requestId=1 passes with an empty group ID.
        reqBean.setRequestId(requestId);

        // The session ID, group ID and request ID are all set before the service reads the bean,
        // the same order the POST handlers keep.
        return getAgentInstallerService.getAgentInstaller(reqBean);
    }
    

    @RequestMapping(value = { "/getAgentInstallerInfo/" }, method = RequestMethod.POST)
    public GetAgentInstallerInfoResBean getAgentInstallerInfo(@Validated @RequestBody GetAgentInstallerInfoReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
        // Same session hand-off as the other POST handlers: the body bean is filled in from
        // CommonRequestData, then passed on whole.
        reqBean.setSessionId(commonRequestData.getSessionId());
        return getAgentInstallerInfoService.getAgentInstallerInfo(reqBean);
    }
    

    @RequestMapping(value = { "/getAgentScheduleList/" }, method = RequestMethod.POST)
    public GetAgentScheduleListResBean getAgentScheduleList(@Validated @RequestBody GetAgentScheduleListReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
        reqBean.setSessionId(commonRequestData.getSessionId());
        // The result bean comes straight from the service; nothing here filters or reshapes the
        // returned schedule list.
        return getAgentScheduleListService.getAgentScheduleList(reqBean);
    }
    

    @RequestMapping(value = { "/getAgentScheduleSetting/" }, method = RequestMethod.POST)
    public GetAgentScheduleSettingResBean getAgentScheduleSetting(@Validated @RequestBody GetAgentScheduleSettingReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
        reqBean.setSessionId(commonRequestData.getSessionId());
        // As with the list lookup, the service result is returned untouched for Spring to
        // serialise as the JSON response.
        return getAgentScheduleSettingService.getAgentScheduleSetting(reqBean);
    }    


    @RequestMapping(value = { "/makeAgentInstaller/" }, method = RequestMethod.POST)
    public MakeAgentInstallerResBean makeAgentInstaller(@Validated @RequestBody MakeAgentInstallerReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
        reqBean.setSessionId(commonRequestData.getSessionId());
        // Creation is delegated in full to the service; this handler neither waits on nor inspects
        // the installer it produces.
        return makeAgentInstallerService.makeAgentInstaller(reqBean);
    }
    

    @RequestMapping(value = { "/setAgentScheduleList/" }, method = RequestMethod.POST)
    public SetAgentScheduleListResBean setAgentScheduleList(@Validated @RequestBody SetAgentScheduleListReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
        reqBean.setSessionId(commonRequestData.getSessionId());
        // The validated body and the session ID travel together in the bean, so the service
        // decides what to store for this session.
        return setAgentScheduleListService.setAgentScheduleList(reqBean);
    }
    
    @RequestMapping(value = { "/setAgentScheduleSetting/" }, method = RequestMethod.POST)
    public SetAgentScheduleSettingResBean setAgentScheduleSetting(@Validated @RequestBody SetAgentScheduleSettingReqBean reqBean, CommonRequestData commonRequestData)
            throws SrdmBaseException {
        reqBean.setSessionId(commonRequestData.getSessionId());
        // The setting update follows the same flow as every other handler here: validate the body,
        // attach the session ID, delegate and return.
        return setAgentScheduleSettingService.setAgentScheduleSetting(reqBean);
    }
    
    
}
