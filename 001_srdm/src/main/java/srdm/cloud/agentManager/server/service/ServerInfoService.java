/*
 * Keeps one static server ID shared by all callers through an eagerly built singleton. The setter
 * and getter both synchronize on the static lock, so a read sees the last completed write.
 */
package srdm.cloud.agentManager.server.service;

public class ServerInfoService { 

	private static final ServerInfoService instance = new ServerInfoService();

	// クライアントのサーバへの接続ID
	private static String sServerId = "";
	
	static Object lock = new Object();
	
	public static ServerInfoService getInstance() {
		return instance;
	}

	/**
	 * サーバIDのセッター
	 * @param value サーバID
	 */
	public void setServerId(String value) {
		synchronized(lock){
			sServerId = value;			
		}
	}

	/**
	 * サーバIDのゲッター
	 * @return サーバID
	 */
	public String getServerId() {
		synchronized(lock){
			return sServerId;	
		}
	}
}
