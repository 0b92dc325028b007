/*
 * Contract for a record that is set from an XML Document or a JSONObject, parsed into fields by
 * parse or parseJSON, and written as JSON text by toJson.
 */
package srdm.cloud.tcoManager.util.service;

import net.sf.json.JSONObject;

import org.w3c.dom.Document;

public interface Database {

  public void setDocument(Document document);
  
  public void setJSONObject(JSONObject jsonObject); 

  public Document getDocument();
  
  public JSONObject getJSONObject(); 
  
  public void parse() throws Exception;

  public void parseJSON() throws Exception;
  
  public String toJson();

}
