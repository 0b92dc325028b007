package srdm.cloud.tcoManager.util.service;

import net.sf.json.JSONObject;

import org.w3c.dom.Document;

/**
 * Holds the XML document or JSON object a Database entry is parsed from.
 */
public abstract class AbstractDatabase implements Database {

  protected Document document;

  protected JSONObject jsonObject;

  @Override
  public void setDocument(Document document) {
    this.document = document;
  }

  @Override
  public Document getDocument() {
    return document;
  }

  @Override
  public void setJSONObject(JSONObject jsonObject) {
    this.jsonObject = jsonObject;
  }

  @Override
  public JSONObject getJSONObject() {
    return jsonObject;
  }

  /** A text value escaped to sit inside a JSON string: quotes, backslashes and control characters. */
  protected static String escapeJson(String value) {
    String s = String.valueOf(value);
    StringBuilder b = new StringBuilder();
    for (char c : s.toCharArray()) {
      if (c == '"' || c == '\\') {
        b.append('\\').append(c);
      } else if (c < 0x20) {
        b.append(String.format("\\u%04x", (int) c));
      } else {
        b.append(c);
      }
    }
    return b.toString();
  }
}
