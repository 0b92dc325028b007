/*
 * Holds one compared entry (kind, category, item, and the item's old and new values) and renders
 * it as flat XML elements or as a DBDocument. SecurityCheckHistory calls both methods once per
 * entry when serializing its detail list.
 */
package srdm.cloud.tcoManager.util.compare.dto;

import com.srdm.mongodb.DBDocument;

import srdm.cloud.tcoManager.util.StringUtil;

public class SecurityCheckHistoryDetail {
	
	private String kind		= null;
	private String category	= null;	
	private String item		= null;
	private String oldValue	= null;
	private String newValue	= null;
	
	public String getKind() {
		return kind;
	}
	public void setKind(String kind) {
		this.kind = kind;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getItem() {
		return item;
	}
	public void setItem(String item) {
		this.item = item;
	}
	public String getOldValue() {
		return oldValue;
	}
	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}
	public String getNewValue() {
		return newValue;
	}
	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	/**
	 * Returns bare sibling elements with no enclosing tag; SecurityCheckHistory.toXml adds the
	 * surrounding detail element.
	 */
	public String toXml() {
		String toXml = "";
		
		toXml += "<kind>"+StringUtil.emptyString(this.kind)+"</kind>";
		toXml += "<category>"+StringUtil.emptyString(this.category)+"</category>";
		toXml += "<item>"+StringUtil.emptyString(this.item)+"</item>";
		toXml += "<oldValue>"+StringUtil.emptyString(this.oldValue)+"</oldValue>";
		toXml += "<newValue>"+StringUtil.emptyString(this.newValue)+"</newValue>";
		
		return toXml;
	}
	
	public DBDocument toJson() {
		DBDocument detail = new DBDocument();
		detail.put("kind", StringUtil.emptyString(this.kind));
		detail.put("category", StringUtil.emptyString(this.category));
		detail.put("item", StringUtil.emptyString(this.item));
		detail.put("oldValue", StringUtil.emptyString(this.oldValue));
		detail.put("newValue", StringUtil.emptyString(this.newValue));
		
		// The fields are nested under one key, so each entry in the history's detailList has the
		// shape detail: {kind, category, item, oldValue, newValue}.
		return new DBDocument("detail", detail);
	}

}
