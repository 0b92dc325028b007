package srdm.cloud.application.fss.constants;

/**
 * Fixed data of the FSS manager.
 */
public class FssManagerData {

	// スケジュールの曜日 (CalcSchedule の表記)
	public final static String[] Weeks = { "sunday", "monday", "tuesday", "wednesday", "thursday", "friday",
			"saturday" };
}
