/*
 * Default comparer that logs its own start line, then runs the inherited comparison unchanged.
 */
package srdm.cloud.tcoManager.util.compare.impl;

import org.apache.log4j.Logger;

/**
 * デフォルトのセキュリティ設定比較クラス
 */
public class CRDefaultSecurityCompare extends CRCommonSecurityCompare {
	/** ロガー */
	private static final Logger LOGGER = Logger.getLogger(CRDefaultSecurityCompare.class);

	@Override
	public void compare() {
		LOGGER.info("[START]compare");

		super.compare();
	}
}
