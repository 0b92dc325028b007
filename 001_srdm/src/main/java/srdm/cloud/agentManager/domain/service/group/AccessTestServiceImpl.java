/*
 * Answers a group access test by passing the request bean to a new GroupDBService and returning
 * its referenceAccessTest result as is.
 */
package srdm.cloud.agentManager.domain.service.group;

import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.AccessTestReqBean;
import srdm.cloud.agentManager.app.bean.group.AccessTestResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.service.BaseService;

/**
 * access test for group<br>
 */
@Service
public class AccessTestServiceImpl extends BaseService {

	/**
	 * @param reqBean request parameters
	 * @return access test result
	 */
	public AccessTestResBean accessTest(AccessTestReqBean reqBean) {
		// A fresh GroupDBService is built on each call, so this service keeps no state between
		// requests.
		AccessTestResBean resBean = new GroupDBService()
				.referenceAccessTest(reqBean);

		return resBean;
	}

}
