/*
 * Names the position of each part of a slash-separated topic, counting from 1, from system ID
 * through the global device ID.
 */
package srdm.cloud.idpManager.util;

/**
* 項目：
* 	トピック関連
* 概要：
* 	トピックに関するユーティリティ
* 注意事項：
* 	なし
*/
@SuppressWarnings("javadoc")
public class TopicUtil {

	/**
	 * 項目：
	 * 概要：
	 * 	トピックレベル(何階層目か。セパレータは「/」)
	 * 	  1        2            3            4            5        6       7            8
	 *     systemId/regionIdLv1/regionIdLv2/regionIdLv3/protocol/command/appReserved/globalDeviceId
	 * 注意事項：
	 * 	なし
	 */
	public static class Level {
		public static final int SYSTEMID   = 1;
		public static final int REGIONID_LV1    = 2;
		public static final int REGIONID_LV2    = 3;
		public static final int REGIONID_LV3    = 4;
		public static final int PROTOCOL  = 5;
		public static final int COMMAND = 6;
		public static final int APP_RESERVED = 7;
		/** デバイスID（全体） */
		public static final int GLOBAL_DEVICEID = 8;
		/**
		 * Equal to the highest level, 8, so a topic with every part has this many parts.
		 */
		public static final int NUMBER_MAX  = 8;
	}
}
