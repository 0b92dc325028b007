/*
 * Serves six POST endpoints under /db/device: three start handlers (paste, register, remove) and
 * three result handlers, as their paths show. Every handler follows the same path. Spring
 * deserializes the JSON body into a request bean and validates it. The handler copies the session
 * id from the CommonRequestData argument onto that bean. It then passes the bean to one matching
 * injected service and returns that service's response bean as is. The handlers keep no state
 * besides the injected services, do no checks of their own and catch nothing, so a
 * SrdmBaseException from a service reaches the caller. Only the register start handler also fixes
 * a field of its own, the operation.
 */
package srdm.cloud.agentManager.app.api.db;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.agentManager.app.bean.CommonRequestData;
import srdm.cloud.agentManager.app.bean.db.device.GetPasteDeviceResultReqBean;
import srdm.cloud.agentManager.app.bean.db.device.GetPasteDeviceResultResBean;
import srdm.cloud.agentManager.app.bean.db.device.GetRegisterDeviceResultReqBean;
import srdm.cloud.agentManager.app.bean.db.device.GetRegisterDeviceResultResBean;
import srdm.cloud.agentManager.app.bean.db.device.GetRemoveDeviceResultReqBean;
import srdm.cloud.agentManager.app.bean.db.device.GetRemoveDeviceResultResBean;
import srdm.cloud.agentManager.app.bean.db.device.StartPasteDeviceReqBean;
import srdm.cloud.agentManager.app.bean.db.device.StartPasteDeviceResBean;
import srdm.cloud.agentManager.app.bean.db.device.StartRegisterDeviceReqBean;
import srdm.cloud.agentManager.app.bean.db.device.StartRegisterDeviceResBean;
import srdm.cloud.agentManager.app.bean.db.device.StartRemoveDeviceReqBean;
import srdm.cloud.agentManager.app.bean.db.device.StartRemoveDeviceResBean;
import srdm.cloud.agentManager.domain.service.db.device.GetPasteDeviceResultServiceImpl;
import srdm.cloud.agentManager.domain.service.db.device.GetRegisterDeviceResultServiceImpl;
import srdm.cloud.agentManager.domain.service.db.device.GetRemoveDeviceResultServiceImpl;
import srdm.cloud.agentManager.domain.service.db.device.StartPasteDeviceServiceImpl;
import srdm.cloud.agentManager.domain.service.db.device.StartRegisterDeviceServiceImpl;
import srdm.cloud.agentManager.domain.service.db.device.StartRemoveDeviceServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**
 * The services are injected into fields, so an instance built with new outside a Spring context
 * has all six left null and fails on the first call; tests must set the fields or load the
 * context.
 */
@RestController
@RequestMapping("/db/device")
public class DbDeviceController {

    /**
     * GetPasteDeviceResultServiceImpl
     */
    @Autowired
    GetPasteDeviceResultServiceImpl getPasteDeviceResultService;

    /**
     * GetRegisterDeviceResultServiceImpl
     */
    @Autowired
    GetRegisterDeviceResultServiceImpl getRegisterDeviceResultService;

    /**
     * GetRemoveDeviceResultServiceImpl
     */
    @Autowired
    GetRemoveDeviceResultServiceImpl getRemoveDeviceResultService;

    /**
     * StartPasteDeviceServiceImpl
     */
    @Autowired
    StartPasteDeviceServiceImpl startPasteDeviceService;

    /**
     * StartRegisterDeviceServiceImpl
     */
    @Autowired
    StartRegisterDeviceServiceImpl startRegisterDeviceService;

    /**
     * StartRemoveDeviceServiceImpl
     */
    @Autowired
    StartRemoveDeviceServiceImpl startRemoveDeviceService;

    /**<pre>
     * getPasteDeviceResult
     * </pre>
     * @param param {@link GetPasteDeviceResultReqBean}
     * @return      {@link GetPasteDeviceResultResBean}
     * @throws SrdmBaseException SrdmBaseException
     */
    @RequestMapping(value = "/getPasteDeviceResult/", method = RequestMethod.POST)
    public GetPasteDeviceResultResBean getPasteDeviceResult(
            @Validated @RequestBody GetPasteDeviceResultReqBean param,
            CommonRequestData commonParam) throws SrdmBaseException {

        // Body validation has already passed by now: with @Validated on the @RequestBody, Spring
        // rejects a bean that breaks its constraints before this method is entered, so only the
        // session id needs filling here.
        param.setSessionId(commonParam.getSessionId());

        // Returns the service's bean unchanged; the controller adds no fields and catches nothing.
        return this.getPasteDeviceResultService.getPasteDeviceResult(param);
    }

    /**<pre>
     * getRegisterDeviceResult
     * </pre>
     * @param param {@link GetRegisterDeviceResultReqBean}
     * @return      {@link GetRegisterDeviceResultResBean}
     * @throws SrdmBaseException SrdmBaseException
     */
    @RequestMapping(value = "/getRegisterDeviceResult/", method = RequestMethod.POST)
    public GetRegisterDeviceResultResBean getRegisterDeviceResult(
            @Validated @RequestBody GetRegisterDeviceResultReqBean param,
            CommonRequestData commonParam) throws SrdmBaseException {

        // The session id must be set before the service call, because the service receives only
        // the bean and not the common request data.
        param.setSessionId(commonParam.getSessionId());

        // Delegates to the register-result service; this handler does not set the operation field
        // that startRegisterDevice sets.
        return this.getRegisterDeviceResultService.getRegisterDeviceResult(param);
    }

    /**<pre>
     * getRemoveDeviceResult
     * </pre>
     * @param param {@link GetRemoveDeviceResultReqBean}
     * @return      {@link GetRemoveDeviceResultResBean}
     * @throws SrdmBaseException SrdmBaseException
     */
    @RequestMapping(value = "/getRemoveDeviceResult/", method = RequestMethod.POST)
    public GetRemoveDeviceResultResBean getRemoveDeviceResult(
            @Validated @RequestBody GetRemoveDeviceResultReqBean param,
            CommonRequestData commonParam) throws SrdmBaseException {

        // Any session id arriving in the JSON body is replaced here.
        param.setSessionId(commonParam.getSessionId());

        // The bean returned by the remove-result service goes back to the client as is.
        return this.getRemoveDeviceResultService.getRemoveDeviceResult(param);
    }

    /**<pre>
     * startPasteDevice
     * </pre>
     * @param param {@link StartPasteDeviceReqBean}
     * @return      {@link StartPasteDeviceResBean}
     * @throws SrdmBaseException SrdmBaseException
     */
    @RequestMapping(value = "/startPasteDevice/", method = RequestMethod.POST)
    public StartPasteDeviceResBean startPasteDevice(
            @Validated @RequestBody StartPasteDeviceReqBean param,
            CommonRequestData commonParam) throws SrdmBaseException {

        // The session id is copied onto the paste request before it is started.
        param.setSessionId(commonParam.getSessionId());

        // Unlike the register handler, this one writes no operation value, so the bean reaches the
        // service with whatever the body binding left in it.
        return this.startPasteDeviceService.startPasteDevice(param);
    }

    /**<pre>
     * startRegisterDevice
     * </pre>
     * @param param {@link StartRegisterDeviceReqBean}
     * @return      {@link StartRegisterDeviceResBean}
     * @throws SrdmBaseException SrdmBaseException
     */
    @RequestMapping(value = "/startRegisterDevice/", method = RequestMethod.POST)
    public StartRegisterDeviceResBean startRegisterDevice(
            @Validated @RequestBody StartRegisterDeviceReqBean param,
            CommonRequestData commonParam) throws SrdmBaseException {

        param.setSessionId(commonParam.getSessionId());
        // Fixes the operation to the literal "register" after binding, so an operation value sent
        // by the client never reaches the service; the paste and remove start handlers set no such
        // field.
        param.setOperation("register");
        // Both fields set above must be in place before this call, since the service gets them
        // only through the bean.
        return this.startRegisterDeviceService.startRegisterDevice(param);
    }

    /**<pre>
     * startRemoveDevice
     * </pre>
     * @param param {@link StartRemoveDeviceReqBean}
     * @return      {@link StartRemoveDeviceResBean}
     * @throws SrdmBaseException SrdmBaseException
     */
    @RequestMapping(value = "/startRemoveDevice/", method = RequestMethod.POST)
    public StartRemoveDeviceResBean startRemoveDevice(
            @Validated @RequestBody StartRemoveDeviceReqBean param,
            CommonRequestData commonParam) throws SrdmBaseException {

        param.setSessionId(commonParam.getSessionId());
        // The remove start is passed on with only the session id added.
        return this.startRemoveDeviceService.startRemoveDevice(param);
    }
}
