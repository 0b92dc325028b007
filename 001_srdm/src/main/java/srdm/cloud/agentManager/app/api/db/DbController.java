/*
 * Exposes one POST endpoint, /db/checkDBProgress/, which takes a validated JSON body, stamps it
 * with the caller's session id from the common request data, and returns whatever the injected
 * progress-check service builds from it.
 */
package srdm.cloud.agentManager.app.api.db;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.agentManager.app.bean.CommonRequestData;
import srdm.cloud.agentManager.app.bean.db.CheckDBProgressReqBean;
import srdm.cloud.agentManager.app.bean.db.CheckDBProgressResBean;
import srdm.cloud.agentManager.domain.service.db.CheckDBProgressServiceImpl;
import srdm.common.exception.SrdmBaseException;

/**<pre>
 * DB処理の進捗確認用I/F
 * </pre>
 */
@RestController
@RequestMapping("/db")
public class DbController {

    /**
     * CheckDBProgressServiceImpl
     */
    @Autowired
    CheckDBProgressServiceImpl checkDBProgressService;

    /**<pre>
     * getRemoveGroupResult
     * </pre>
     * @param param {@link CheckDBProgressReqBean}
     * @return      {@link CheckDBProgressResBean}
     * @throws SrdmBaseException SrdmBaseException
     */
    @RequestMapping(value = "/checkDBProgress/", method = RequestMethod.POST)
    public CheckDBProgressResBean getRemoveGroupResult(
            @Validated @RequestBody CheckDBProgressReqBean param,
            CommonRequestData commonParam) throws SrdmBaseException {

        // The session id comes from the common request data, not from the JSON body, so any
        // session id a client puts in the body is overwritten by this setter before the service
        // sees the bean.
        param.setSessionId(commonParam.getSessionId());

        // The service's response bean is returned unchanged, and any SrdmBaseException it throws
        // passes straight up to Spring.
        return this.checkDBProgressService.checkDBProgress(param);
    }
}
