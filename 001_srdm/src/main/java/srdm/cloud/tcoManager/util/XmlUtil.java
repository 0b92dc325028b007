package srdm.cloud.tcoManager.util;

import com.srdm.mongodb.util.DBUtilities;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import srdm.cloud.common.util.SMSUtil;

/**
 * XML utility class
 */
public class XmlUtil {

  /** Root node of CommonService */
  public static final String ROOT_NAME = "CommonService";

  /**
   * Constructor
   */
  private XmlUtil() {
  }

  /**
   * Delete the character with control character of ASCII code
   *  Control code, 0x0 to 0x1f, 0x7F
   * @param strXML xml
   * @return Control code deletion XML
   */
  public static String deleteControlChars(String strXML) {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < strXML.length(); i++) {
      char ch = strXML.charAt(i);
      // Tab, CR and LF are at or below 0x1F, so they are stripped as well, joining lines. For
      // example, "a\n<b>" becomes "a<b>".
      if (ch <= 0x1F || ch == 0x7F) {
        continue;
      }
      buf.append(ch);
    }
    return buf.toString();
  }

  /**
   * Returns the index at which str first appears in xml, searching from the given start position.
   * @param xml source string
   * @param str destination string
   * @param fromIndex search start position
   * @return Index
   */
  private static int xmlIndexOf(String xml, String str, int fromIndex) {
    return xml.indexOf(str, fromIndex);
  }

  /**
   * Return the value of node
   * @param strXML xml string
   * @param strNodeName node name
   * @return node value
   */
  public static String getNodeValue(String strXML, String strNodeName) {
    String nodeValue = "";
    // 開始タグ
    String nodeStart = "<" + strNodeName + ">";
    // 終了タグ
    String nodeEnd = "</" + strNodeName + ">";
    int startIdx = xmlIndexOf(strXML, nodeStart, 0);
    if (startIdx != -1) {
      // Searching for the end tag from startIdx pairs this match with the first closing tag after
      // it. With nested same-name elements the value is cut at the inner close.
      int endIdx = xmlIndexOf(strXML, nodeEnd, startIdx);
      // An unclosed start tag gives "", the same result as an absent node.
      if (endIdx == -1)
        return nodeValue;
      // Only the exact form "<name>" is matched. A tag with attributes or whitespace inside it is
      // not found, and "" is returned.
      nodeValue = strXML.substring(startIdx + nodeStart.length(), endIdx);
      nodeValue = DBUtilities.unescape(nodeValue);

    }
    return nodeValue;
  }

  /**
   * Get node list
   * @param strXML xml
   * @param strNodeName node name
   * @return Node list
   */
  public static List<String> getNodeList(String strXML, String strNodeName) {
    List<String> nodeList = new ArrayList<String>();
    // 開始タグ
    String nodeStart = "<" + strNodeName + ">";
    // 終了タグ
    String nodeEnd = "</" + strNodeName + ">";
    int startIdx = 0;
    int lastIdx = 0;
    while ((startIdx = xmlIndexOf(strXML, nodeStart, lastIdx)) != -1) {
      int endIdx = xmlIndexOf(strXML, nodeEnd, startIdx);
      if (endIdx == -1)
        break;
      // 指定ノードを切り出す
      String strTmp = strXML.substring(startIdx, endIdx + nodeEnd.length());
      nodeList.add(strTmp);
      // Scanning resumes after this element's close tag, so a start tag inside an already returned
      // span is never reported again.
      lastIdx = startIdx + strTmp.length();
    }
    return nodeList;
  }

  /**
   * Convert each XML result to JSON and insert them into the JSON string as an array
   * @param strJson JSON string
   * @param strResXmlList XML results to insert
   * @param strRep not used
   * @param resultName key of the inserted JSON array
   * @return Insert JSON string
   */
  public static String addResultJsonNotJSONObj(String strJson, List<String> strResXmlList, String strRep, String resultName) {

    if (strResXmlList == null || strResXmlList.isEmpty()) {
      return strJson;
    }
    List<String> resultList = new ArrayList<String>();
    for (String sResult : strResXmlList) {
      resultList.add(xmlToJsonNotJSONObj(sResult, ""));
    }

    // resultList has one entry per input item, so once the list is non-empty this check does not
    // trigger.
    if (resultList == null || resultList.isEmpty()) {
      return strJson;
    }

    StringBuilder sb = new StringBuilder();
    sb.append("\"" + resultName + "\":[\n");

    for (String strResult : resultList) {
      sb.append(strResult);
      sb.append(",");
    }

    // This removes the trailing comma after the last element. The list is non-empty here, so there
    // is always one to remove.
    sb.deleteCharAt(sb.length() - 1);
    // When the opening text "\"name\": [" (with a space) already appears, it is replaced by the
    // generated elements, followed by a comma if the array already has elements. Otherwise a new
    // array is appended before the final brace.
    String key = "\"" + resultName + "\": [";
    int keyIdx = strJson.indexOf(key);
    if (keyIdx != -1) {
      if (!strJson.substring(keyIdx + key.length()).trim().startsWith("]")) {
        sb.append(",");
      }
      strJson = strJson.replace(key, sb.toString() + "\n\t");
    } else {
      int index = StringUtils.lastIndexOf(strJson, "}");
      if (index != -1) {
        // This cuts at index - 1, dropping the character just before the last '}' as well as the
        // brace itself. It assumes the JSON ends with a newline followed by '}'.
        strJson = strJson.substring(0, index - 1) + ",\n";
      }
      sb.append("\n\t]");
      strJson = strJson + "\t" + sb.toString() + "\n}";
    }
    return strJson;
  }

  /**
   * XML to JSON（JSONModule未使用）
   */
  public static String xmlToJsonNotJSONObj(String sXml, String skipNode) {
    String sRet = "";
    SMSUtil sm = new SMSUtil();
    sm.set(sXml);
    sRet = sm.putDataJSON(0, skipNode);
    sRet = DBUtilities.unescape(sRet);
    return sRet;
  }

  /**
   * JSON to XML（JSONModule未使用）
   */
  public static String jsonToXml(String sJson, String selectNode) {
    String sRet = "";
    SMSUtil sm = new SMSUtil();
    sm.setJSONString(sJson);
    sm.dataEncode();
    // escapeFlag is switched off after dataEncode and before putDataXML, so the output comes from
    // that call with the flag false.
    sm.escapeFlag = false;
    sRet = sm.putDataXML();

    if (StringUtil.isNotEmpty(selectNode)) {
      String startNode = "<" + selectNode + ">";
      String endNode = "</" + selectNode + ">";
      // If the node is not present, indexOf returns -1. The start cut then lands at
      // startNode.length() - 1, and the end cut throws StringIndexOutOfBoundsException.
      sRet = sRet.substring(sRet.indexOf(startNode) + startNode.length());
      sRet = sRet.substring(0, sRet.indexOf(endNode));
    }
    return sRet;
  }

  /**
   * JSON to XML
   */
  public static String JSONtoXml(String sJson) {
    String sRet = "";
    SMSUtil sm = new SMSUtil();
    sm.setJSONString(sJson);
    sm.dataEncode();
    sm.escapeFlag = false;
    sRet = sm.putDataXML();

    return sRet;
  }
}
