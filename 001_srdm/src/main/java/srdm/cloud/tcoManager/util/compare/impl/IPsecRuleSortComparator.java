/*
 * Orders IPsec rule nodes ascending by the numeric value of each node's priority child text, for
 * use in sorting.
 */
package srdm.cloud.tcoManager.util.compare.impl;

import java.io.Serializable;
import java.util.Comparator;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;

public class IPsecRuleSortComparator implements Comparator<Node>, Serializable {

	private static final long serialVersionUID = 2255678601708071551L;

	@Override
	public int compare(Node rule1, Node rule2) {
		// A new XPath object is created on every comparison.
		XPath xPath = XPathFactory.newInstance().newXPath();

		String xPathExpression = null;
		Node priority1 = null;
		Node priority2 = null;

		try {
			xPathExpression = "priority/text()";
			priority1 = (Node) xPath.evaluate(xPathExpression, rule1, XPathConstants.NODE);
			priority2 = (Node) xPath.evaluate(xPathExpression, rule2, XPathConstants.NODE);

			// A missing priority gives a NullPointerException and non-numeric text a
			// NumberFormatException; both are caught below.
			long p1 = Long.parseLong(priority1.getNodeValue());
			long p2 = Long.parseLong(priority2.getNodeValue());

			// Numeric, not string, ordering: priorities 3 and 10 give -1, so 3 sorts first even
			// though "10" precedes "3" as text.
			if (p1 > p2) {
				return 1;
			} else if (p1 == p2) {
				return 0;
			} else {
				return -1;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the two rules are treated as equal, so their relative order is left
			// to the sort.
			return 0;
		}

	}
}
