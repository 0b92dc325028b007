/*
 * Reports whether an import identified by its request ID has finished by asking ImportThreadUtil.
 * The resulting flag is the whole response.
 */
package srdm.cloud.agentManager.domain.service.device;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.CheckImportProgressReqBean;
import srdm.cloud.agentManager.app.bean.device.CheckImportProgressResBean;
import srdm.cloud.agentManager.server.util.ImportThreadUtil;
import srdm.cloud.common.mib.service.BaseService;

/**
 * 監視対象デバイス登録の実行結果を確認します。
 *
 */
@Service
public class CheckImportProgressServiceImpl extends BaseService{

	private static final Logger log = Logger.getLogger( CheckImportProgressServiceImpl.class );                       

	public CheckImportProgressResBean checkImportProgress(CheckImportProgressReqBean reqBean){
		
		CheckImportProgressResBean resBean = new CheckImportProgressResBean();	
		
		log.debug("CheckProgressAction#execMain(): sessionId=" + reqBean.getSessionId() 
					+ " requestId=" + reqBean.getRequestId() );

		// Only the request ID is passed to the check; the session ID is used just in the debug log
		// line above.
		resBean.setProgressCompleteFlg( ImportThreadUtil.check( reqBean.getRequestId() ) );
		
		return resBean;
	}

}
