package srdm.cloud.agentManager.server.service;

import srdm.cloud.common.mib.util.SMSUtil;

/**
 * <code>JsonLibService</code>class object instance.
 *
 */
public class JsonLibService {

  /**
   * Converts XML to JSON.
   * @param sXml xmldata.
   * @param skipNode node object
   *
   * @return JSON.
   */
  public String xmlToJson(String sXml,String skipNode){

      // Converts with SMSUtil, starting at level 0, with skipNode passed through unchanged.
      SMSUtil sm = new SMSUtil();
      sm.set(sXml);

      // XML->JSON.
      String sRet = sm.putDataJSON(0,skipNode);

      // Replace "&amp;" with "&".
      sRet = sRet.replace("&amp;", "&");

      return sRet;

  }

  /**
   * To replace character string.
   * @param  decodeData  Replaced target
   * @return  processing result
   */
  public String encode(String decodeData)
  {
      // "&" must be replaced first, otherwise the "&" inside the entities added later would be
      // escaped a second time.
      decodeData = decodeData.replace("&",  "&amp;");
      decodeData = decodeData.replace("<",  "&lt;");
      decodeData = decodeData.replace(">",  "&gt;");
      decodeData = decodeData.replace("\"", "&quot;");
      decodeData = decodeData.replace("'",  "&apos;");

      return decodeData;
  }

}
