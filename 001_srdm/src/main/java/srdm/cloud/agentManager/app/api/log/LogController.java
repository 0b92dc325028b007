/*
 * Receives POST requests under /log to read, delete, or start deleting device and group operation
 * logs, and hands each one to its own injected service. Every handler first copies the session id
 * from commonRequestData into the validated request bean, because the bean is the only thing the
 * service receives. The two read handlers return the service's String unchanged as the response
 * body, while the others return response beans. startDeleteLog alone also checks the caller's
 * network address before doing anything.
 */
package srdm.cloud.agentManager.app.api.log;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.agentManager.app.bean.CommonRequestData;
import srdm.cloud.agentManager.app.bean.log.DeleteDeviceOperationLogReqBean;
import srdm.cloud.agentManager.app.bean.log.DeleteDeviceOperationLogResBean;
import srdm.cloud.agentManager.app.bean.log.DeleteGroupOperationLogReqBean;
import srdm.cloud.agentManager.app.bean.log.DeleteGroupOperationLogResBean;
import srdm.cloud.agentManager.app.bean.log.GetDeviceOperationLogReqBean;
import srdm.cloud.agentManager.app.bean.log.GetGroupOperationLogReqBean;
import srdm.cloud.agentManager.app.bean.log.StartDeleteLogReqBean;
import srdm.cloud.agentManager.app.bean.log.StartDeleteLogResBean;
import srdm.cloud.agentManager.domain.service.log.DeleteDeviceOperationLogServiceImpl;
import srdm.cloud.agentManager.domain.service.log.DeleteGroupOperationLogServiceImpl;
import srdm.cloud.agentManager.domain.service.log.GetDeviceOperationLogServiceImpl;
import srdm.cloud.agentManager.domain.service.log.GetGroupOperationLogServiceImpl;
import srdm.cloud.agentManager.domain.service.log.StartDeleteLogServiceImpl;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping(value="/log")
public class LogController {
    /**
     * Instance logger, used only by startDeleteLog to record where a call came from and why it was
     * refused.
     */
    private Logger log = Logger.getLogger (LogController.class);
    @Autowired
    DeleteDeviceOperationLogServiceImpl deleteDeviceOperationLogService;
    @Autowired
    DeleteGroupOperationLogServiceImpl deleteGroupOperationLogService;   
    @Autowired
    GetDeviceOperationLogServiceImpl getDeviceOperationLogService;
    @Autowired
    GetGroupOperationLogServiceImpl getGroupOperationLogService;
    @Autowired
    StartDeleteLogServiceImpl startDeleteLogService;

    /**
     * Spring validates the JSON body against the bean's constraints before this method runs, so an
     * invalid body never reaches the service; the same holds for every handler here.
     */
    @RequestMapping(value="/deleteDeviceOperationLog/", method=RequestMethod.POST)
    public DeleteDeviceOperationLogResBean deleteDeviceOperationLog(@Validated @RequestBody DeleteDeviceOperationLogReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return deleteDeviceOperationLogService.deleteDeviceOperationLog(reqBean);
    }

    @RequestMapping(value="/deleteGroupOperationLog/", method=RequestMethod.POST)
    public DeleteGroupOperationLogResBean deleteGroupOperationLog(@Validated @RequestBody DeleteGroupOperationLogReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return deleteGroupOperationLogService.deleteGroupOperationLog(reqBean);
    }

    /**
     * Because the class is a RestController, the returned String is written to the response as it
     * is, so the body is exactly the text the service builds.
     */
    @RequestMapping(value="/getDeviceOperationLog/", method=RequestMethod.POST)
    public String getDeviceOperationLog(@Validated @RequestBody GetDeviceOperationLogReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return getDeviceOperationLogService.getDeviceOperationLog(reqBean);
    }

    @RequestMapping(value="/getGroupOperationLog/", method=RequestMethod.POST)
    public String getGroupOperationLog(@Validated @RequestBody GetGroupOperationLogReqBean reqBean, CommonRequestData commonRequestData) throws SrdmBaseException {
        reqBean.setSessionId(commonRequestData.getSessionId());
        return getGroupOperationLogService.getGroupOperationLog(reqBean);
    }

    @RequestMapping(value="/startDeleteLog/", method=RequestMethod.POST)
    public StartDeleteLogResBean startDeleteLog(@Validated @RequestBody StartDeleteLogReqBean reqBean, CommonRequestData commonRequestData,HttpServletRequest request) throws SrdmBaseException {
         /**
         * Only callers on the local host can access this API
         **/
        final String LOCAL_HOST_ADDRESS = "127.0.0.1";
        // The local address is fetched only for the debug line below; the decision rests on the
        // remote address alone.
        String local = request.getLocalAddr();
        String addr = request.getRemoteAddr();
        log.debug (local + " called from " + addr);
        if(!LOCAL_HOST_ADDRESS.equals(addr)) {
            log.error("Can not be accsessed from remote host!");
            // Throwing here, before the session id is copied and the service is called, means a
            // refused call starts no deletion; the arguments carry the error code, the checked
            // field, the rejected address and a reason.
            throw new SrdmGeneralException("E0057","RemoteAddr",addr,"Invalid Caller");
        }
        reqBean.setSessionId(commonRequestData.getSessionId());
        return startDeleteLogService.startDeleteLog(reqBean);
    }
}
