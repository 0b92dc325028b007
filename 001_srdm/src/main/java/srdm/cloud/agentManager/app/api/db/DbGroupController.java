/*
 * Serves four POST endpoints under /db/group: two start a group move or removal and two fetch the
 * matching results, as their paths show. Each handler lets Spring bind and validate the JSON body,
 * writes the session id from CommonRequestData onto the request bean, and hands the bean to one
 * injected service. The service's response bean is returned unchanged. The controller keeps no
 * state of its own and adds no logic beyond that session-id step, so any SrdmBaseException thrown
 * by a service reaches the caller.
 */
package srdm.cloud.agentManager.app.api.db;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.agentManager.app.bean.CommonRequestData;
import srdm.cloud.agentManager.app.bean.db.group.GetMoveGroupResultReqBean;
import srdm.cloud.agentManager.app.bean.db.group.GetMoveGroupResultResBean;
import srdm.cloud.agentManager.app.bean.db.group.GetRemoveGroupResultReqBean;
import srdm.cloud.agentManager.app.bean.db.group.GetRemoveGroupResultResBean;
import srdm.cloud.agentManager.app.bean.db.group.StartMoveGroupReqBean;
import srdm.cloud.agentManager.app.bean.db.group.StartMoveGroupResBean;
import srdm.cloud.agentManager.app.bean.db.group.StartRemoveGroupReqBean;
import srdm.cloud.agentManager.app.bean.db.group.StartRemoveGroupResBean;
import srdm.cloud.agentManager.domain.service.db.group.GetMoveGroupResultServiceImpl;
import srdm.cloud.agentManager.domain.service.db.group.GetRemoveGroupResultServiceImpl;
import srdm.cloud.agentManager.domain.service.db.group.StartMoveGroupServiceImpl;
import srdm.cloud.agentManager.domain.service.db.group.StartRemoveGroupServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * The four services are field-injected, so they are null unless Spring builds this class; tests
 * that create it directly must set them.
 */
@RestController
@RequestMapping("/db/group")
public class DbGroupController {

    /**
     * GetMoveGroupResultServiceImpl
     */
    @Autowired
    GetMoveGroupResultServiceImpl getMoveGroupResultService;

    /**
     * GetRemoveGroupResultServiceImpl
     */
    @Autowired
    GetRemoveGroupResultServiceImpl getRemoveGroupResultService;

    /**
     * StartMoveGroupServiceImpl
     */
    @Autowired
    StartMoveGroupServiceImpl startMoveGroupService;

    /**
     * StartRemoveGroupServiceImpl
     */
    @Autowired
    StartRemoveGroupServiceImpl startRemoveGroupService;

    /**<pre>
     * getMoveGroupResult
     * </pre>
     * @param param {@link GetMoveGroupResultReqBean}
     * @return      {@link GetMoveGroupResultResBean}
     * @throws SrdmBaseException SrdmBaseException
     */
    @RequestMapping(value = "/getMoveGroupResult/", method = RequestMethod.POST)
    public GetMoveGroupResultResBean getMoveGroupResult(
            @Validated @RequestBody GetMoveGroupResultReqBean param,
            CommonRequestData commonParam) throws SrdmBaseException {

        // A setter, so a session id sent inside the JSON body is overwritten with the one from the
        // common request data before the service reads the bean.
        param.setSessionId(commonParam.getSessionId());

        // Returns the service's response bean without change or extra handling.
        return this.getMoveGroupResultService.getMoveGroupResult(param);
    }

    /**<pre>
     * getRemoveGroupResult
     * </pre>
     * @param param {@link GetRemoveGroupResultReqBean}
     * @return      {@link GetRemoveGroupResultResBean}
     * @throws SrdmBaseException SrdmBaseException
     */
    @RequestMapping(value = "/getRemoveGroupResult/", method = RequestMethod.POST)
    public GetRemoveGroupResultResBean getRemoveGroupResult(
            @Validated @RequestBody GetRemoveGroupResultReqBean param,
            CommonRequestData commonParam) throws SrdmBaseException {

        // The session id is set before the service call because the service sees only this bean,
        // not the common request data.
        param.setSessionId(commonParam.getSessionId());

        // The remove-result service's bean is passed back as is.
        return this.getRemoveGroupResultService.getRemoveGroupResult(param);
    }

    /**<pre>
     * startMoveGroup
     * </pre>
     * @param param {@link StartMoveGroupReqBean}
     * @return      {@link StartMoveGroupResBean}
     * @throws SrdmBaseException SrdmBaseException
     */
    @RequestMapping(value = "/startMoveGroup/", method = RequestMethod.POST)
    public StartMoveGroupResBean startMoveGroup(
            @Validated @RequestBody StartMoveGroupReqBean param,
            CommonRequestData commonParam) throws SrdmBaseException {

        // If the body broke its constraints, Spring rejected it before this point, so only the
        // session id is added.
        param.setSessionId(commonParam.getSessionId());

        // The move is started by the service, which receives only this bean.
        return this.startMoveGroupService.startMoveGroup(param);
    }

    /**<pre>
     * startRemoveGroup
     * </pre>
     * @param param {@link StartRemoveGroupReqBean}
     * @return      {@link StartRemoveGroupResBean}
     * @throws SrdmBaseException SrdmBaseException
     */
    @RequestMapping(value = "/startRemoveGroup/", method = RequestMethod.POST)
    public StartRemoveGroupResBean startRemoveGroup(
            @Validated @RequestBody StartRemoveGroupReqBean param,
            CommonRequestData commonParam) throws SrdmBaseException {

        // Same session-id step as the other handlers; no other field is changed.
        param.setSessionId(commonParam.getSessionId());

        // Any SrdmBaseException from the remove service is not caught here.
        return this.startRemoveGroupService.startRemoveGroup(param);
    }
}
