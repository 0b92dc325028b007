/*
 * Loads the mfp-family-names.xml resource once into a DOM document held by a singleton. For a
 * given MFP family name it looks up a parameter template, falling back to the DEFAULT entry. The
 * three-argument getPostParameter fills that template with a user name and password through
 * MessageFormat. If loading fails, the error is only logged, the document stays null, and lookups
 * then return null.
 */
package srdm.cloud.tcoManager.util.mfp;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 *
 * MFP機種の「ファミリー名」に対し、適したSOAPリクエストを生成するための
 * ヘルパーを提供します。
 *
 */
public class MfpFamilyNames {

	/**
	 * リクエストのロガー (declared before the instance, whose construction logs a file that cannot be read)
	 */
	private static final Logger LOGGER = Logger
			.getLogger(MfpFamilyNames.class);
	/**
	 * シングルトンとして動作させるための実態 インスタンス変数
	 */
	private static final MfpFamilyNames MFP_FAMILY_NAMES = new MfpFamilyNames();
	/**
	 * MFP機種の「ファミリー名」別リクエストポストパラメーターの定義ファイル
	 * がロードされたドキュメントオブジェクト
	 */
	private Document document = null;

	/**
	 * シングルトンとするためコンストラクタをprivateとしています。 また、コンストラクタではmfp-family-names.xmlを読みこみ
	 * ます。
	 */
	private MfpFamilyNames() {
		this.initialize();
	}

	/**
	 *
	 * 初期化処理を行います。
	 *
	 */
	private void initialize() {
		// try-with-resources closes the stream after parsing. A missing resource gives a null
		// stream, and parse rejects it with IllegalArgumentException, which is caught below.
		try (InputStream is = this.getClass().getResourceAsStream(
				"/mfp-family-names.xml")) {
			
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();

			// Rejects any DOCTYPE, so the resource cannot pull in external entities or DTDs.
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

			this.document = dBuilder.parse(is);
		} catch (IllegalArgumentException | FactoryConfigurationError | ParserConfigurationException | IOException | SAXException e) {
			LOGGER.error("An unexpected error", e);
		}
	}

	/**
	 *
	 * シングルトンのユニークなインスタンスを返します。
	 *
	 * @return シングルトンのユニークなインスタンス
	 */
	public static MfpFamilyNames getInstance() {
		return MFP_FAMILY_NAMES;
	}

	/**
	 * パラメーターを生成するためのテンプレートを取得します。
	 *
	 * @param familyName
	 *            MFP機種のファミリー名
	 * @return パラメーターを生成するためのテンプレート
	 */
	public String getPostParameter(final String familyName) {
		try {
			XPath xPath = XPathFactory.newInstance().newXPath();
			// ファミリー名は式に埋め込まず変数として渡す
			xPath.setXPathVariableResolver(new XPathVariableResolver() {
				@Override
				public Object resolveVariable(QName variableName) {
					return String.valueOf(familyName);
				}
			});
			Node node = (Node) xPath.evaluate(
					"/MfpFamilyNames/MfpFamilyName[Name = $familyName]/Parameter/text()", this.document,
					XPathConstants.NODE);
			// Example: for family "X" with no matching Name, the Parameter text of the DEFAULT
			// entry is returned. If that is missing too, the result is null.
			if (node != null) {
				return node.getNodeValue();
			} else {
				node = (Node) xPath.evaluate("/MfpFamilyNames/MfpFamilyName[Name = 'DEFAULT']/Parameter/text()", this.document, XPathConstants.NODE);
				if (node == null) {
					return null;
				} else {
					return node.getNodeValue();
				}
			}
		} catch (Exception e) {
			LOGGER.error("An unexpected error", e);
			return null;
		}
	}

	/**
	 * パラメーターを生成します。テンプレートはメッセージフォーマットとして
	 * 扱われ、{0}にユーザー名、{1}にパスワードが埋め込まれます。
	 *
	 * @param familyName
	 *            MFP機種のファミリー名
	 * @param userName
	 *            ユーザー名
	 * @param password
	 *            パスワード
	 * @return 生成されたパラメーター文字列
	 */
	public String getPostParameter(String familyName, String userName,
			String password) {
		String postParameter = null;

		postParameter = this.getPostParameter(familyName);

		// A null or empty template is returned as it is, without formatting.
		if (postParameter == null || postParameter.length() == 0) {
			return postParameter;
		}

		// MessageFormat treats single quotes as escapes, so a template needing a literal quote
		// must double it. Example: "u={0}&p={1}" with "admin" and "pw" gives "u=admin&p=pw".
		return new MessageFormat(postParameter).format(new String[] { userName, password });
	}
}
