package srdm.cloud.common.service.util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Xml node access by XPath
 *
 */
public class XmlUtil {

	public static final String ROOT_NAME = "CommonService";
	public static final String CHARSET = "UTF-8";

	private XmlUtil() {
	}

	/**
	 * Get node
	 *
	 * @param node node where node search starts
	 * @param expression search node query
	 *
	 * @return acquired node
	 *
	 * @throws Exception exception
	 */
	public static Node getNode(Node node, String expression) throws Exception {
		Node tempNode = null;

		// A new XPath is created on every call. XPath objects are not thread-safe, so this keeps
		// the static methods usable from several threads at once.
		XPath path = XPathFactory.newInstance().newXPath();
		tempNode = (Node) path.evaluate(expression, node, XPathConstants.NODE);

		return tempNode;
	}

	/**
	 * Get nodelist
	 *
	 * @param node node where node search starts
	 * @param expression Search node query
	 *
	 * @return  node list
	 *
	 * @throws Exception exception
	 */
	public static NodeList getNodeList(Node node, String expression) throws Exception {
		NodeList tempNodeList = null;

		XPath path = XPathFactory.newInstance().newXPath();
		tempNodeList = (NodeList) path.evaluate(expression, node, XPathConstants.NODESET);

		return tempNodeList;
	}

	/**
	 * Get text of the node
	 *
	 * @param node Start node
	 *
	 * @return text of the node
	 *
	 * @throws Exception exception
	 */
	public static String getText(Node node) throws Exception {
		String text = null;

		if (node != null) {
			XPath path = XPathFactory.newInstance().newXPath();
			// Only the first direct text child is returned. Mixed content is not joined, and an
			// element with no text gives null.
			Node textNode = (Node)path.evaluate("text()", node, XPathConstants.NODE);
			if (textNode != null) {
				text = textNode.getNodeValue();
			}
		}

		return text;
	}



	/**
	 * Get node text
	 *
	 * @param node node where node search starts
	 * @param expression search node query
	 *
	 * @return acquired text
	 *
	 * @throws Exception exception
	 */
	public static String getText(Node node, String expression) throws Exception {
		String text = null;

		Node targetNode = getNode(node, expression);
		if (targetNode != null) {
			text = getText(targetNode);
		}

		return text;
	}

	/**
	 * Get list of text
	 *
	 * @param node node where node search starts
	 * @param expression Search node query
	 *
	 * @return text list
	 *
	 * @throws Exception exception
	 */
	public static List<String> getTexts(Node node, String expression) throws Exception {
		List<String> texts = new ArrayList<>();

		// The returned list has one entry per matched node. A node without text adds null, so the
		// list can hold nulls.
		NodeList targetNodes = getNodeList(node, expression);
		if (targetNodes != null) {
			for (int index = 0; index < targetNodes.getLength(); index++) {
				texts.add(getText(targetNodes.item(index)));
			}
		}

		return texts;
	}

}
