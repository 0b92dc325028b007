package srdm.cloud.agentManager;

/**
 * AgentManagerのSVNコミットリビジョン、ビルド年月日を提供する固定値。
 *
 */
public class SVNRevision {
	/**
	 * SVNコミットリビジョン番号。
	 */
	public static final String SVN_REVISION = "unknown";

	/**
	 * サーバモジュールのビルド日
	 */
	public static final String BUILT_ON = "unknown";
}
