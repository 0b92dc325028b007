/*
 * Exposes the system filters as maps from a filter id to a DB condition, each built by
 * DBFilterUtil.createFilterCondition with OperatorEqual. The maps hold no entries of their own,
 * because they override only get. containsKey, size, keySet and iteration therefore see empty
 * maps, and put has no effect on what get returns. Ids are compared with String.equals, so an
 * unknown id, a null id or a non-String id gives null.
 */
package srdm.cloud.fssManager.server.util;

import java.util.HashMap;
import java.util.List;

import com.srdm.mongodb.DBDocument;

import srdm.cloud.application.fss.constants.FssManagerFilter;
import srdm.cloud.fssManager.server.service.DBFilterUtil;

/**
 * The system-defined filters (TN/x/y of FssManagerFilter) as DB conditions.
 */
public class FilterUtil {

	private FilterUtil() {
	}

	/**
	 * filterId -> condition. The condition is built on each get, because the polling and alert
	 * filters compare with "24 hours before now".
	 */
	private static class SystemFilters extends HashMap<String, DBDocument> {

		private static final long serialVersionUID = 1L;

		private final String target;
		private final String key;
		private final List<String> values;
		private final String[] ids;

		/**
		 * ids and values are paired by position: the i-th id selects the i-th value, so the two
		 * must stay in the same order.
		 */
		SystemFilters(String target, String key, String[] ids, List<String> values) {
			this.target = target;
			this.key = key;
			this.ids = ids;
			this.values = values;
		}

		@Override
		public DBDocument get(Object filterId) {
			// The loop stops at the shorter of the two, so an id without a matching value gives
			// null; for example, three ids and two values leave the third id unmatched.
			for (int i = 0; i < ids.length && i < values.size(); i++) {
				if (ids[i].equals(filterId)) {
					return DBFilterUtil.createFilterCondition(target, key, FssManagerFilter.OperatorEqual, values.get(i),
							null);
				}
			}
			return null;
		}
	}

	/**
	 * TN/1/1..6: Service, Out Of Service, Alert, No Alert, Polling, No Polling.
	 */
	private static class ServiceFilters extends HashMap<String, DBDocument> {

		private static final long serialVersionUID = 1L;

		/**
		 * Row i holds the key and value for FIDService[i], so the rows must follow FIDService's
		 * order, and a FIDService with more than six entries would index past this table.
		 */
		private static final String[][] CONDITIONS = {
			{ FssManagerFilter.KeyServiceStatus, FssManagerFilter.ValueServiceService },
			{ FssManagerFilter.KeyServiceStatus, FssManagerFilter.ValueServiceOutOfService },
			{ FssManagerFilter.KeyAlert, "true" },
			{ FssManagerFilter.KeyAlert, "false" },
			{ FssManagerFilter.KeyPolling, "true" },
			{ FssManagerFilter.KeyPolling, "false" } };

		@Override
		public DBDocument get(Object filterId) {
			for (int i = 0; i < FssManagerFilter.FIDService.length; i++) {
				if (FssManagerFilter.FIDService[i].equals(filterId)) {
					return DBFilterUtil.createFilterCondition(FssManagerFilter.TargetService, CONDITIONS[i][0],
							FssManagerFilter.OperatorEqual, CONDITIONS[i][1], null);
				}
			}
			return null;
		}
	}

	public static class FIDSystemFilters {

		public static final HashMap<String, DBDocument> FIDServiceFilters = new ServiceFilters();

		public static final HashMap<String, DBDocument> FIDAlertFilters = new SystemFilters(
				FssManagerFilter.TargetAlert, FssManagerFilter.KeyAlertType, FssManagerFilter.FIDAlert,
				FssManagerFilter.AlertTypeValue);

		public static final HashMap<String, DBDocument> FIDDATAFilters = new SystemFilters(
				FssManagerFilter.TargetData, FssManagerFilter.KeyLastResult, FssManagerFilter.FIDData,
				FssManagerFilter.LastResultValue);

		public static final HashMap<String, DBDocument> FIDDIAGFilters = new SystemFilters(
				FssManagerFilter.TargetDiag, FssManagerFilter.KeyExecuteResult, FssManagerFilter.FIDDiag,
				FssManagerFilter.ExecuteResultValue);

		public static final HashMap<String, DBDocument> FIDFWFilters = new SystemFilters(
				FssManagerFilter.TargetFwupd, FssManagerFilter.KeyStatus, FssManagerFilter.FIDFwupd,
				FssManagerFilter.StatusValue);
	}
}
