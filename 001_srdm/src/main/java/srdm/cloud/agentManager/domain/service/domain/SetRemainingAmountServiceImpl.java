/*
 * Writes the five paper or toner remaining-amount levels for the caller's login domain into
 * iPAUDomainExtensionCollection and records an operation log entry. The session ID supplies the
 * domain ID, which selects the document, and the group ID, which is used only when a connection
 * failure is logged. The levels go into a single $set on the chosen remainingAmountSet branch, and
 * OpeLogDB.insert runs only after the update returns zero. A nonzero update result or an
 * IPauDBErrorException is reported as SrdmGeneralException E0001.
 */
package srdm.cloud.agentManager.domain.service.domain;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.domain.SetRemainingAmountReqBean;
import srdm.cloud.agentManager.app.bean.domain.SetRemainingAmountResBean;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * <p>
 * setRemainingAmount service implementation : Setting remaining amount
 * </p>
 */
@Service
public class SetRemainingAmountServiceImpl extends BaseService {

	/** Initialize log class */
	private static final Logger log = Logger
			.getLogger(SetRemainingAmountServiceImpl.class);

	/**
	 * <p>
	 * Update the remaining amount data
	 * </p>
	 * 
	 * @param reqDto
	 *            SetRemainingAmountReqBean object
	 * @return SetRemainingAmountResBean object
	 * @throws SrdmGeneralException
	 */

	public SetRemainingAmountResBean setRemainingAmount(
			SetRemainingAmountReqBean reqDto) throws SrdmGeneralException {

		SetRemainingAmountResBean resDto = new SetRemainingAmountResBean();
		/******************* Get the group ID *******************/
		SessionService sessionService = new SessionService();
		// Both session lookups run before the try, so anything they throw is not turned into
		// E0001.
		Long loginGroupId = sessionService.getLoginGroupId(reqDto
				.getSessionId());
		String loginDomainId = sessionService.getLoginDomainId(reqDto
				.getSessionId());

		try {
			DBOperations req = new DBOperationsImpl();

			DBDocument conditionField = new DBDocument(
					"domainExtension.domainId", loginDomainId);

			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			DBDocument updateFieldsObj = new DBDocument();

			// Set to update the level of paper or toner
			if ("paper".equals(reqDto.getType())) {
				// Only the exact string "paper" writes the paper branch; any other type, null
				// included, writes toner. Each level is stored as a decimal string, so level1 = 30
				// is saved as "30", not as a number.
				updateFieldsObj
						.append("domainExtension.statusCondition.remainingAmountSet.paper.level1",
								Long.toString(reqDto.getLevel1()))
						.append("domainExtension.statusCondition.remainingAmountSet.paper.level2",
								Long.toString(reqDto.getLevel2()))
						.append("domainExtension.statusCondition.remainingAmountSet.paper.level3",
								Long.toString(reqDto.getLevel3()))
						.append("domainExtension.statusCondition.remainingAmountSet.paper.level4",
								Long.toString(reqDto.getLevel4()))
						.append("domainExtension.statusCondition.remainingAmountSet.paper.level5",
								Long.toString(reqDto.getLevel5()));
			} else {
				updateFieldsObj
						.append("domainExtension.statusCondition.remainingAmountSet.toner.level1",
								Long.toString(reqDto.getLevel1()))
						.append("domainExtension.statusCondition.remainingAmountSet.toner.level2",
								Long.toString(reqDto.getLevel2()))
						.append("domainExtension.statusCondition.remainingAmountSet.toner.level3",
								Long.toString(reqDto.getLevel3()))
						.append("domainExtension.statusCondition.remainingAmountSet.toner.level4",
								Long.toString(reqDto.getLevel4()))
						.append("domainExtension.statusCondition.remainingAmountSet.toner.level5",
								Long.toString(reqDto.getLevel5()));
			}
			// Set data
			DBDocument setQueryObj = new DBDocument("$set",
					updateFieldsObj);
			// Because $set uses dotted paths, only the five level fields change, and sibling
			// fields under remainingAmountSet stay as they are; the map keys this update by
			// collection name.
			collectionsMap.put("iPAUDomainExtensionCollection",
					setQueryObj);

			/******************* Execute the query *******************/
			int operationResult = req.updateDB(conditionField, collectionsMap,
					false, false);

			// A nonzero result is logged and reported to the caller as a DB error.
			if (operationResult!=0) {
				// A nonzero return skips the operation log below, so only successful writes are
				// recorded.
				log.error("Failed to update Remaining Amount");
				throw new SrdmGeneralException(
						"E0001", "", "",
						"DB ERROR");
			}
			

			/******************* Write operation log *******************/
			OpeLogDB.insert(1,
					"Infomation",
					reqDto.getSessionId(),
					"setRemainingAmount", loginDomainId,
					"normal", "-", "-",
					false, "");

		} catch (IPauDBErrorException e) {
			// Connection error
			log.error("DB ERROR", e);
			// The error log is keyed by the group ID, while the success log above uses the domain
			// ID.
			new WriteErrorLog(reqDto.getSessionId(),
					"setRemainingAmount", loginGroupId.toString(), e).write();

			throw new SrdmGeneralException(
					"E0001", "", "",
					"DB ERROR");
		}

		// resDto is returned as created; success is signalled only by the absence of an exception.
		return resDto;
	}

}
