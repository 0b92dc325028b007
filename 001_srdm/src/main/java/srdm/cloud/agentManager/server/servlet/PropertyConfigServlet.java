/*
 * Loads a properties file from the classpath during servlet initialization and publishes its
 * entries as a String-to-String map under the servlet-context attribute "srdmProperties", where
 * other code in the same web application can read them. The resource path comes from the init
 * parameter "srdmPropertyFileName". Any failure while loading is logged at fatal level and leaves
 * the attribute unset instead of failing init.
 */
package srdm.cloud.agentManager.server.servlet;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 統合基盤ポータルに必要なシステムプロパティを持つサーブレット<br>
 * 
 * パラメータを読み込み、アプリケーション全体で使えるようにする<br>
 * 
 * Precondition:<br>
 * 1.以下のようにinit-paramにユーザ定義のプロパティファイルのパスを記述し、サーブレットを<br>
 * Web-INFのweb.xmlに登録が必要<br>
 * <init-param><br>
 * <param-name>srdmPropertyFileName</param-name><br>
 * <param-value>{プロパティファイルの相対パス}</param-value><br>
 * </init-param><br>
 */
@Deprecated
public class PropertyConfigServlet extends HttpServlet {
	private static final long serialVersionUID = -2542714371406635876L;
	/** logger */
	private static final Logger log = Logger
			.getLogger(PropertyConfigServlet.class);

	/**
	 * 初期化処理<br>
	 * システムプロパティをアプリケーションのコンテキストに登録<br>
	 * 
	 * @see jakarta.servlet.GenericServlet#init(jakarta.servlet.ServletConfig)
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// Declared outside the try so the finally block can close it. It stays null when the
		// resource is not found; load then throws, the catch logs the exception and no attribute
		// is set.
		InputStream is = null;
		try {
			Properties prop = new Properties();
			//パラメータのプロパティファイルの相対パスから取得対象のストリームを取得
			is = this.getClass().getClassLoader().getResourceAsStream(
					config.getInitParameter("srdmPropertyFileName"));
			//ストリームからファイルの読み出し
			prop.load(is);
			//propertiesからMapへ変換
			Map<String, String> map = new HashMap<String, String>();
			Set<Map.Entry<Object, Object>> entrySet = prop.entrySet();
			for (Map.Entry<Object, Object> entry : entrySet) {
				map.put((String) entry.getKey(), (String) entry.getValue());
			}
			//サーブレットコンテキストへの設定
			getServletContext().setAttribute("srdmProperties", map);
		} catch (Exception e) {
			//初期化エラーの場合はログを出力
			log.fatal(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					log.fatal(e);
				}
			}
		}
	}
}
